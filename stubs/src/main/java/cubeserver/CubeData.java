// Stand-in cube server: the one cube it serves (dimensions, members, facts, users), read from a data file.
package cubeserver;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.MDXMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cube read from the tab separated data file (see the comment at its top). Dimensions are
 * numbered in file order and the measures come last; members are kept in hierarchy order, each
 * parent before its children.
 */
public class CubeData {

    public static final String RESOURCE = "/cubeserver/Sales.cube";

    public static final String MEASURES = "Measures";

    public static class Dim {
        public int number;
        public String name;
        public Member all;
        public final List<String> levels = new ArrayList<String>();
        public final List<Member> members = new ArrayList<Member>();

        public boolean isMeasures() {
            return MEASURES.equals(name);
        }

        public String getUniqueName() {
            return MDXMessage.QuoteIdentifier(name);
        }

        public String getLevelUniqueName(int level) {
            return getUniqueName() + "." + MDXMessage.QuoteIdentifier(levels.get(level));
        }

        public Member getDefaultMember() {
            return all != null ? all : members.get(0);
        }

        public List<Member> getRootMembers() {
            List<Member> roots = new ArrayList<Member>();
            for (Member m : members) {
                if (m.parent == null) {
                    roots.add(m);
                }
            }
            return roots;
        }

        public List<Member> getLevelMembers(int level) {
            List<Member> result = new ArrayList<Member>();
            for (Member m : members) {
                if (m.level == level) {
                    result.add(m);
                }
            }
            return result;
        }
    }

    public static class Member {
        public Dim dim;
        public int id;
        public String name;
        public String uniqueName;
        public int level;
        public Member parent;
        public final List<Member> children = new ArrayList<Member>();

        /** True when this member is m or one of its ancestors. */
        public boolean contains(Member m) {
            for (; m != null; m = m.parent) {
                if (m == this) {
                    return true;
                }
            }
            return false;
        }
    }

    /** One leaf cell of the data file: a leaf member per dimension (measures aside) and the values. */
    static class Fact {
        Member[] members;
        double[] values;
    }

    public String name;
    public String description;
    public final List<Dim> dims = new ArrayList<Dim>();
    final List<Fact> facts = new ArrayList<Fact>();
    private final Map<String, String[]> users = new HashMap<String, String[]>();
    private final Map<String, Member> byUniqueName = new HashMap<String, Member>();

    public volatile int status = CubeServerConstants.CUBE_STATE_RUNNING;
    public Date created;
    public volatile Date started;
    public volatile Date stopped;
    public Date schemaUpdated;
    public volatile Date dataUpdated;

    public static CubeData load() throws IOException {
        InputStream in = CubeData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("data file " + RESOURCE + " not found on the class path");
        }
        CubeData cube = new CubeData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    cube.read(line.split("\t"));
                }
            }
        } finally {
            reader.close();
        }
        cube.created = cube.started = cube.schemaUpdated = cube.dataUpdated = new Date();
        return cube;
    }

    private void read(String[] f) throws IOException {
        if (f[0].equals("cube")) {
            name = f[1];
            description = f.length > 2 ? f[2] : "";
        } else if (f[0].equals("dimension")) {
            Dim dim = addDim(f[1]);
            if (!f[2].equals("-")) {
                dim.levels.add("(All)");
                dim.all = addMember(dim, null, f[2]);
            }
            for (int i = 3; i < f.length; i++) {
                dim.levels.add(f[i]);
            }
        } else if (f[0].equals("measures")) {
            Dim dim = addDim(MEASURES);
            dim.levels.add("MeasuresLevel");
            for (int i = 1; i < f.length; i++) {
                addMember(dim, null, f[i]);
            }
        } else if (f[0].equals("user")) {
            users.put(f[1], new String[] { f[2], f[3] });
        } else if (f[0].equals("fact")) {
            Dim measures = getDim(MEASURES);
            Fact fact = new Fact();
            fact.members = new Member[dims.size()];
            fact.values = new double[measures.members.size()];
            int col = 1;
            for (Dim dim : dims) {
                if (!dim.isMeasures()) {
                    Member m = dim.all;
                    for (String part : f[col++].split("/")) {
                        m = getOrAddChild(dim, m, part);
                    }
                    fact.members[dim.number] = m;
                }
            }
            for (int i = 0; i < fact.values.length; i++) {
                fact.values[i] = Double.parseDouble(f[col++]);
            }
            facts.add(fact);
        } else {
            throw new IOException("unknown line in " + RESOURCE + ": " + f[0]);
        }
    }

    private Dim addDim(String dimName) {
        Dim dim = new Dim();
        dim.number = dims.size();
        dim.name = dimName;
        dims.add(dim);
        return dim;
    }

    private Member getOrAddChild(Dim dim, Member parent, String memberName) {
        List<Member> siblings = parent != null ? parent.children : dim.getRootMembers();
        for (Member m : siblings) {
            if (m.name.equals(memberName)) {
                return m;
            }
        }
        return addMember(dim, parent, memberName);
    }

    /** Adds a member after the last descendant of its parent, so the list stays in hierarchy order. */
    private Member addMember(Dim dim, Member parent, String memberName) {
        Member m = new Member();
        m.dim = dim;
        m.name = memberName;
        m.parent = parent;
        m.level = parent != null ? parent.level + 1 : 0;
        if (parent != null && parent != dim.all) {
            m.uniqueName = parent.uniqueName + "." + MDXMessage.QuoteIdentifier(memberName);
        } else {
            m.uniqueName = dim.getUniqueName() + "." + MDXMessage.QuoteIdentifier(memberName);
        }
        int at = dim.members.size();
        if (parent != null) {
            Member last = parent;
            while (!last.children.isEmpty()) {
                last = last.children.get(last.children.size() - 1);
            }
            at = dim.members.indexOf(last) + 1;
            parent.children.add(m);
        }
        dim.members.add(at, m);
        for (int i = 0; i < dim.members.size(); i++) {
            dim.members.get(i).id = i;
        }
        byUniqueName.put(m.uniqueName, m);
        return m;
    }

    public Dim getDim(String dimName) {
        for (Dim dim : dims) {
            if (dim.name.equals(dimName)) {
                return dim;
            }
        }
        return null;
    }

    public Member getMember(String uniqueName) {
        return byUniqueName.get(uniqueName);
    }

    /** Returns the role of the user ("admin" or "user"), or null when the name or password is wrong. */
    public synchronized String authenticate(String user, String password) {
        String[] entry = users.get(user);
        if (entry == null || !entry[0].equals(password)) {
            return null;
        }
        return entry[1];
    }

    /** Reads the users of the data file again (the security refresh). */
    public synchronized void reloadUsers() throws IOException {
        CubeData fresh = load();
        users.clear();
        users.putAll(fresh.users);
    }

    public boolean isRunning() {
        return status == CubeServerConstants.CUBE_STATE_RUNNING;
    }

    /**
     * The value of one cell: the sum of the measure over the facts that lie under every member
     * given (one per dimension, by dimension number; a null takes the dimension's default member).
     * A cell that no fact reaches is empty (null).
     */
    public Double aggregate(Member[] coordinates) {
        Member[] at = new Member[dims.size()];
        for (Dim dim : dims) {
            Member m = coordinates[dim.number];
            at[dim.number] = m != null ? m : dim.getDefaultMember();
        }
        Member measure = at[getDim(MEASURES).number];
        double sum = 0;
        boolean any = false;
        for (Fact fact : facts) {
            boolean inside = true;
            for (Dim dim : dims) {
                if (!dim.isMeasures() && !at[dim.number].contains(fact.members[dim.number])) {
                    inside = false;
                    break;
                }
            }
            if (inside) {
                sum += fact.values[measure.id];
                any = true;
            }
        }
        return any ? new Double(sum) : null;
    }

    /**
     * The members in the relations (tree operation bits of CubeServerConstants.MDTREEOP_*) of a
     * member, level, hierarchy or dimension given by unique name, in hierarchy order. An unknown
     * name gives none.
     */
    public List<Member> relations(String objectName, int treeOp) {
        List<Member> result = new ArrayList<Member>();
        Member member = getMember(objectName);
        Dim dim = member != null ? member.dim : null;
        int level = -1;
        for (Dim d : dims) {
            if (d.getUniqueName().equals(objectName)) {
                dim = d;
            }
            for (int l = 0; l < d.levels.size(); l++) {
                if (d.getLevelUniqueName(l).equals(objectName)) {
                    dim = d;
                    level = l;
                }
            }
        }
        if (dim == null) {
            return result;
        }
        for (Member m : dim.members) {
            boolean take;
            if (member != null) {
                take = ((treeOp & CubeServerConstants.MDTREEOP_SELF) != 0 && m == member)
                    || ((treeOp & CubeServerConstants.MDTREEOP_CHILDREN) != 0 && m.parent == member)
                    || ((treeOp & CubeServerConstants.MDTREEOP_SIBLINGS) != 0 && m != member && m.parent == member.parent)
                    || ((treeOp & CubeServerConstants.MDTREEOP_PARENT) != 0 && m == member.parent)
                    || ((treeOp & CubeServerConstants.MDTREEOP_DESCENDANTS) != 0 && m != member && member.contains(m))
                    || ((treeOp & CubeServerConstants.MDTREEOP_ANCESTORS) != 0 && m != member && m.contains(member))
                    || ((treeOp & CubeServerConstants.MDTREEOP_LEAF_DESCENDANTS) != 0 && m != member && member.contains(m)
                        && m.children.isEmpty());
            } else if (level >= 0) {
                take = (treeOp & CubeServerConstants.MDTREEOP_LEVEL_MEMBERS) != 0 && m.level == level;
            } else {
                take = (treeOp & CubeServerConstants.MDTREEOP_HIERARCHY_MEMBERS) != 0
                    || ((treeOp & CubeServerConstants.MDTREEOP_HIERARCHY_ALLMEMBER_CHILDREN) != 0 && m.parent == null);
            }
            if (take) {
                result.add(m);
            }
        }
        return result;
    }
}
