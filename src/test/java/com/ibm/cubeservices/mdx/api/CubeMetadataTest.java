package com.ibm.cubeservices.mdx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;

import org.junit.Rule;
import org.junit.Test;

/** The cube's metadata as the driver reads it: dimensions, hierarchies and levels, then members on demand. */
public class CubeMetadataTest {

    @Rule
    public StandInCubeServer server = new StandInCubeServer();

    private static String names(IMember[] members) throws Exception {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < members.length; i++) {
            sb.append(i > 0 ? "," : "").append(members[i].getName());
        }
        return sb.toString();
    }

    @Test
    public void readsDimensionsLevelsAndMembers() throws Exception {
        IConnection con = new MDXDriver().getConnection("Sales");
        ICube cube = con.getCatalog().getCube("Sales");
        assertEquals(3, cube.getDimensions().length);
        assertEquals(CubeServerConstants.CUBE_STATE_RUNNING, cube.getStatus());

        IHierarchy time = cube.lookupHierarchy("[Time]");
        assertEquals("[Time].[All Time]", time.getAllMember().getUniqueName());
        assertEquals("All Time", names(time.getRootMembers()));
        ILevel year = cube.lookupLevel("[Time].[Year]");
        // Level 1 lies one below the level of the root member All Time.
        assertEquals(1, year.getLevelNumber());
        assertEquals("2023,2024", names(year.getMembers(false)));

        IMember q1 = cube.lookupMember("[Time].[2023].[Q1]");
        assertEquals("[Time].[2023]", q1.getParent().getUniqueName());
        assertEquals(year, q1.getParent().getLevel());
        // A member that is not in the data gives null, not an exception.
        assertNull(cube.lookupMember("[Time].[2025]"));

        assertEquals("Sales,Units", names(cube.getMeasures()));
        // Members come parent first, each followed by its children.
        assertEquals("All Products,Drinks,Coffee,Tea,Food,Bread,Cheese", names(cube.lookupDimension("[Product]").getMembers()));
        con.close();
    }
}
