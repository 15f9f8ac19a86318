/*
 * Builds date-indexed tables of time periods (years, halves, quarters, months, weeks, days) from
 * the members of one or more cube dimensions, as configured by a time-schema XML node. init reads
 * that XML into DimensionInfo and LevelInfo records, the exception-year map and a start date. A
 * subclass's generate then fills the table per period, mostly through getPeriodMembers and
 * readParentRows, with calculateSchemaNext supplying each period's boundary. Lookups such as
 * getRange, getMember, getPrevious and getNext binary-search those tables by date. In a split
 * hierarchy, non-year tuples look up the YEAR table, so the YEAR row has to be stored before they
 * are built.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.util.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract class TimeTable implements ITimeTable {
   /**
    * Maps each PeriodType to its TimeMember array in ascending date order; getMemberIdx
    * binary-searches these arrays, so they must stay sorted.
    */
   protected Hashtable table;
   protected TimeSchemaROImpl data;
   /**
    * DimensionInfo entries in XML document order; more than one entry makes the hierarchy split.
    */
   protected Vector dimensions;
   /**
    * Keyed by the text content of each exceptionYear element, valued by that year's length in days
    * as an Integer.
    */
   protected Hashtable exceptionYears;
   protected Date xmlStartDate;
   protected static final String XML_YEAR = "years";
   protected static final String XML_QUARTER = "quarters";
   protected static final String XML_MONTH = "months";
   protected static final String XML_DAY = "days";
   protected static final String XML_WEEK = "weeks";
   protected static final String XML_HALF = "halves";
   protected static final String XML_TYPE = "type";
   protected static final String XML_GENERATION = "generation";
   protected static final String XML_NAME = "name";
   /**
    * The last root passed to recurseMembers by getGenerationMembers; getTuple reads it for YEAR
    * tuples in a split hierarchy.
    */
   private Member currentRoot = null;

   public TimeTable() {
      this.table = new Hashtable();
      this.data = null;
      this.dimensions = new Vector();
      this.exceptionYears = new Hashtable();
   }

   public void init(TimeSchemaROImpl tsData) throws Exception {
      // data must be set first, because readConfiguration reads the schema node through it.
      this.data = tsData;
      this.readConfiguration();
   }

   public Date getXmlStartDate() {
      return this.xmlStartDate;
   }

   public Hashtable getExceptionYears() {
      return this.exceptionYears;
   }

   public TimeMember first(PeriodType period) {
      return getMemberInfos(period)[0];
   }

   public TimeMember last(PeriodType period) {
      TimeMember[] members = getMemberInfos(period);
      return members[members.length - 1];
   }

   /**
    * Both ends are resolved to indexes in the same sorted array, so the result is every member
    * from the one holding startDate through the one holding endDate; a date no member holds throws
    * from getMemberIdx.
    */
   public TimeMember[] getRange(Date startDate, Date endDate, PeriodType period) throws Exception {
      TimeMember[] members = this.getMemberInfos(period);
      if (members.length != 0) {
         return this.getMembers(members, this.getMemberIdx(startDate, period, members), this.getMemberIdx(endDate, period, members));
      } else {
         throw new InvalidBloxStateException(-14539, new String[]{period.toString()});
      }
   }

   /**
    * The shifted index is clamped into the array, e.g. idx 2 with offset -5 gives -3, which
    * becomes 0, so the first member is returned rather than an error.
    */
   public TimeMember getMember(Date date, PeriodType period, int offset) {
      TimeMember[] members = this.getMemberInfos(period);
      int idx = this.getMemberIdx(date, period, members);
      idx += offset;
      idx = Math.max(idx, 0);
      idx = Math.min(idx, members.length - 1);
      return members[idx];
   }

   /**
    * The window ends on the member just before the one holding date. At the first member idx is
    * -1, so getMembers clamps start to 0 and returns an empty array.
    */
   public TimeMember[] getPrevious(Date date, PeriodType period, int number) {
      TimeMember[] members = this.getMemberInfos(period);
      int idx = this.getMemberIdx(date, period, members) - 1;
      return this.getMembers(members, idx - (number - 1), idx);
   }

   /**
    * At the last member idx equals members.length, end clamps to length-1, and the computed size
    * is 0, so an empty array comes back.
    */
   public TimeMember[] getNext(Date date, PeriodType period, int number) {
      TimeMember[] members = this.getMemberInfos(period);
      int idx = this.getMemberIdx(date, period, members) + 1;
      return this.getMembers(members, idx, idx + (number - 1));
   }

   /**
    * Clamps both ends into the array and copies the inclusive span; a span clamped to nothing
    * yields a zero-length result.
    */
   private TimeMember[] getMembers(TimeMember[] all, int startIdx, int endIdx) {
      startIdx = Math.max(0, startIdx);
      endIdx = Math.min(endIdx, all.length - 1);
      TimeMember[] ret = new TimeMember[endIdx - startIdx + 1];
      System.arraycopy(all, startIdx, ret, 0, ret.length);
      return ret;
   }

   public abstract void generate() throws Exception;

   /**
    * generate must fill the table first, because sanityCheck reads every configured period from
    * it.
    */
   public void generateAndCheck() throws Exception {
      this.generate();
      this.sanityCheck();
   }

   /**
    * Sorting the periods makes the first reported empty level independent of XML order, which
    * needs PeriodType to be Comparable; the first period with no members stops the check, and its
    * match pattern goes into the error.
    */
   private void sanityCheck() {
      PeriodType[] periods = this.getPeriods();
      Arrays.sort(periods);

      for(int i = 0; i < periods.length; ++i) {
         PeriodType period = periods[i];
         if (this.getMemberInfos(period).length == 0) {
            String match = this.getLevelInfo(period).match;
            throw new InvalidBloxStateException(-14540, new String[]{period.toString(), match});
         }
      }

   }

   public boolean isSplitHierarchy() {
      return this.dimensions.size() > 1;
   }

   /**
    * Hashtable key order is unspecified, so periods may appear in any order.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer();
      Enumeration enumum = this.table.keys();

      while(enumum.hasMoreElements()) {
         PeriodType period = (PeriodType)enumum.nextElement();
         TimeMember[] members = (TimeMember[])(this.table.get(period));
         sb.append("[Period " + period.getValue() + " Members: [\n");

         for(int i = 0; i < members.length; ++i) {
            TimeMember member = members[i];
            sb.append((i == 0 ? "" : ",") + "[" + i + "]" + member.toString());
         }

         sb.append("]]");
      }

      return sb.toString();
   }

   protected int getMemberIdx(Date date, PeriodType period, TimeMember[] members) {
      // Arrays.binarySearch compares each TimeMember with the Date, so the array must be sorted by
      // period and TimeMember must be comparable against a Date. Any negative result, a date that
      // no member holds, is rejected.
      int idx = Arrays.binarySearch(members, date);
      if (idx < 0) {
         throw new InvalidBloxStateException(-14546, new Object[]{date});
      } else {
         return idx;
      }
   }

   /**
    * The result is one element shorter than src, so src must hold exactly one YEAR entry for every
    * slot to be filled.
    */
   protected PeriodType[] getNonYearPeriods(PeriodType[] src) {
      PeriodType[] ret = new PeriodType[src.length - 1];
      int pos = 0;

      for(int i = 0; i < src.length; ++i) {
         if (!src[i].equals(PeriodType.YEAR)) {
            ret[pos] = src[i];
            ++pos;
         }
      }

      return ret;
   }

   /**
    * Collects members at the level's generation under the given parents, keeps those whose names
    * match the level pattern (reversed when the level is descending), then cuts the list to the
    * configured start and stop members. The dimension is resolved only to check that it exists.
    */
   protected Member[] getRefinedDescendents(Member[] parents, PeriodType type, MDBMetaData source) throws Exception, MDBDataException, XmlParseException {
      String dimensionName = this.getDimension(type);
      TimeTable.LevelInfo info = this.getLevelInfo(type);
      Dimension dimension = source.resolveDimension(dimensionName);
      if (dimension != null) {
         Member[] genMembers = this.getGenerationMembers(parents, info.generation);
         (new Message(Message.DEBUG, "TimeSchema", "Got " + genMembers.length + " generation " + info.generation + " members")).send();
         genMembers = this.getValidLevelMembers(genMembers, info);
         (new Message(Message.DEBUG, "TimeSchema", "Matched " + genMembers.length + " members")).send();
         return this.trimStartAndEnd(genMembers, info);
      } else {
         throw new XmlParseException(-14541, new Object[]{dimensionName});
      }
   }

   protected Member[] getRefinedPeriodMembers(PeriodType period, MDBMetaData source) throws Exception, MDBDataException, XmlParseException {
      String dimensionName = this.getDimension(period);
      TimeTable.DimensionInfo dimInfo = this.getDimensionInfo(period);
      Dimension dimension = source.resolveDimension(dimensionName);
      if (dimension != null) {
         Member[] parents = this.getRootMembers(dimInfo, dimension);
         return this.getRefinedDescendents(parents, period, source);
      } else {
         throw new XmlParseException(-14541, new Object[]{dimensionName});
      }
   }

   /**
    * Depth-first walk that stops descending at the target generation, so the output is in tree
    * order and deeper members are never visited; a branch shallower than the target adds nothing.
    */
   private void recurseMembers(Member startAt, int targetGen, Vector gens) throws DataBloxBadConnectionException, MDBDataException {
      if (startAt.getGenerationLevel() == targetGen) {
         gens.add(startAt);
      } else {
         Member[] children = startAt.getChildren();

         for(int i = 0; i < children.length; ++i) {
            this.recurseMembers(children[i], targetGen, gens);
         }
      }

   }

   /**
    * A null name makes _getPeriods take every dimension.
    */
   public PeriodType[] getPeriods() {
      return this._getPeriods((String)null);
   }

   public PeriodType[] getPeriods(String dimensionName) {
      return this._getPeriods(dimensionName);
   }

   public String[] getDimensions() {
      String[] ret = new String[this.dimensions.size()];

      for(int i = 0; i < this.dimensions.size(); ++i) {
         TimeTable.DimensionInfo info = (TimeTable.DimensionInfo)this.dimensions.get(i);
         ret[i] = info.name;
      }

      return ret;
   }

   /**
    * Returns null when no dimension defines the period, while getDimensionInfo and getLevelInfo
    * throw in that case.
    */
   public String getDimension(PeriodType period) {
      for(int i = 0; i < this.dimensions.size(); ++i) {
         TimeTable.DimensionInfo info = (TimeTable.DimensionInfo)this.dimensions.get(i);
         Vector levels = info.levels;

         for(int l = 0; l < levels.size(); ++l) {
            TimeTable.LevelInfo level = (TimeTable.LevelInfo)levels.elementAt(l);
            if (level.type.equals(period)) {
               return ((TimeTable.DimensionInfo)this.dimensions.get(i)).name;
            }
         }
      }

      return null;
   }

   /**
    * Periods come out in dimension order and then in level order within each dimension, as read
    * from the XML.
    */
   private PeriodType[] _getPeriods(String dimensionName) {
      Vector periods = new Vector();

      for(int i = 0; i < this.dimensions.size(); ++i) {
         if (dimensionName == null || ((TimeTable.DimensionInfo)this.dimensions.get(i)).name.equals(dimensionName)) {
            TimeTable.DimensionInfo info = (TimeTable.DimensionInfo)this.dimensions.get(i);
            Vector levels = info.levels;

            for(int l = 0; l < levels.size(); ++l) {
               TimeTable.LevelInfo level = (TimeTable.LevelInfo)levels.elementAt(l);
               periods.add(level.type);
            }
         }
      }

      return (PeriodType[])periods.toArray(new PeriodType[periods.size()]);
   }

   /**
    * An empty rootMember, the default when the XML omits the attribute, means every root of the
    * dimension; otherwise the named member is resolved through the schema's own metadata rather
    * than the dimension passed in.
    */
   protected Member[] getRootMembers(TimeTable.DimensionInfo info, Dimension dim) throws DataBloxBadConnectionException, MDBDataException {
      if (info.rootMember.equals("")) {
         return dim.getRootMembers();
      } else {
         Member[] ret = new Member[1];
         MDBMetaData mdb = this.data.getMdbData();
         ret[0] = mdb.resolveMember(info.rootMember);
         return ret;
      }
   }

   /**
    * currentRoot is overwritten per root, so after the loop it holds the last root; getTuple later
    * pairs YEAR members with that root.
    */
   protected Member[] getGenerationMembers(Member[] roots, int targetGen) throws DataBloxBadConnectionException, MDBDataException {
      Vector genMembers = new Vector();

      for(int i = 0; i < roots.length; ++i) {
         Member root = roots[i];
         this.currentRoot = root;
         this.recurseMembers(root, targetGen, genMembers);
      }

      return (Member[])genMembers.toArray(new Member[genMembers.size()]);
   }

   /**
    * One dimension gives a one-member tuple. With two or more, a YEAR tuple is the year member
    * plus currentRoot, and any other period's tuple is the year member holding date, found in the
    * YEAR table, plus the member itself.
    */
   protected Member[] getTuple(Date date, Member yearMember, PeriodType type) throws Exception {
      Member[] tuple;
      if (this.isSplitHierarchy()) {
         tuple = new Member[2];
         if (type == PeriodType.YEAR) {
            tuple[0] = yearMember;
            tuple[1] = this.currentRoot;
         } else {
            tuple[0] = this.getYear(date);
            tuple[1] = yearMember;
         }
      } else {
         tuple = new Member[]{yearMember};
      }

      return tuple;
   }

   /**
    * Requires the YEAR row to be in the table already; getMemberInfos throws otherwise, and
    * getMemberIdx throws if no year holds the date.
    */
   private Member getYear(Date date) throws Exception {
      TimeMember[] members = this.getRange(date, date, PeriodType.YEAR);
      TimeMember member = members[0];
      Member[] yearTuple = member.getTuple();
      return yearTuple[0];
   }

   protected TimeMember[] getMemberInfos(PeriodType c) {
      TimeMember[] ret = ((TimeMember[])this.table.get(c));
      if (ret == null) {
         throw new InvalidArgumentException(-14547, new Object[]{c.toString()});
      } else {
         return ret;
      }
   }

   protected TimeTable.DimensionInfo getDimensionInfo(PeriodType type) {
      for(int d = 0; d < this.dimensions.size(); ++d) {
         TimeTable.DimensionInfo info = (TimeTable.DimensionInfo)this.dimensions.elementAt(d);
         Vector levels = info.levels;

         for(int l = 0; l < levels.size(); ++l) {
            TimeTable.LevelInfo linfo = (TimeTable.LevelInfo)levels.elementAt(l);
            if (linfo.type.equals(type)) {
               return info;
            }
         }
      }

      throw new InvalidBloxStateException(-14548, new Object[]{type});
   }

   protected TimeTable.LevelInfo getLevelInfo(PeriodType type) {
      for(int d = 0; d < this.dimensions.size(); ++d) {
         TimeTable.DimensionInfo info = (TimeTable.DimensionInfo)this.dimensions.elementAt(d);
         Vector levels = info.levels;

         for(int l = 0; l < levels.size(); ++l) {
            TimeTable.LevelInfo linfo = (TimeTable.LevelInfo)levels.elementAt(l);
            if (linfo.type.equals(type)) {
               return linfo;
            }
         }
      }

      throw new InvalidBloxStateException(-14549, new Object[]{type});
   }

   /**
    * The loops do not break, so if a name occurs twice the last occurrence sets the bound. A copy
    * is made only when a bound actually moves.
    */
   protected Member[] trimStartAndEnd(Member[] members, TimeTable.LevelInfo info) throws Exception {
      int start = 0;
      int stop = members.length - 1;
      int i;
      Member member;
      if (info.startMember != null && !info.startMember.equals("")) {
         for(i = 0; i < members.length; ++i) {
            member = members[i];
            if (this.data.getCorrectMemberName(member).equals(info.startMember)) {
               start = i;
            }
         }
      }

      if (info.stopMember != null && !info.stopMember.equals("")) {
         for(i = 0; i < members.length; ++i) {
            member = members[i];
            if (this.data.getCorrectMemberName(member).equals(info.stopMember)) {
               stop = i;
            }
         }
      }

      if (start > 0 || stop < members.length - 1) {
         Member[] ret = new Member[stop - start + 1];
         System.arraycopy(members, start, ret, 0, ret.length);
         members = ret;
      }

      return members;
   }

   /**
    * A descending level is walked from the end, so matching members come out reversed and later
    * steps see them in ascending order.
    */
   protected Member[] getValidLevelMembers(Member[] toTest, TimeTable.LevelInfo info) throws Exception {
      Vector goodOnes = new Vector();
      int i;
      Member member;
      if (info.isDescending) {
         for(i = toTest.length - 1; i >= 0; --i) {
            member = toTest[i];
            if (this.isMatch(info.pattern, member)) {
               goodOnes.add(member);
            }
         }
      } else {
         for(i = 0; i < toTest.length; ++i) {
            member = toTest[i];
            if (this.isMatch(info.pattern, member)) {
               goodOnes.add(member);
            }
         }
      }

      return (Member[])goodOnes.toArray(new Member[goodOnes.size()]);
   }

   private boolean isMatch(Pattern pattern, Member member) throws Exception {
      String name = this.data.getCorrectMemberName(member);
      (new Message(Message.DEBUG, "TimeSchema", "Matching [" + name + "]")).send();
      // matches() needs the whole name to fit, so a pattern compiled from "Q{0}" accepts "Q3" but
      // not "Q3 2005".
      return pattern.matcher(name).matches();
   }

   /**
    * Literal text between fields keeps brackets and dots literal: "[" and "]" are
    * backslash-escaped and "." becomes the class "[.]"; every other character is copied as is.
    */
   private String escapeREChars(String src) {
      String ret = "";

      for(int i = 0; i < src.length(); ++i) {
         char c = src.charAt(i);
         if (c == '[') {
            ret = ret + "\\[";
         } else if (c == ']') {
            ret = ret + "\\]";
         } else if (c == '.') {
            ret = ret + "[.]";
         } else {
            ret = ret + c;
         }
      }

      return ret;
   }

   // Field placeholders: 0 = digit, # = optional digit, M = non-digit.
   private String convertPattern(String src) {
      // Braces and any other characters produce nothing, so "{00}" becomes two digit classes and
      // nothing else.
      String ret = "";

      for(int i = 0; i < src.length(); ++i) {
         String c = src.substring(i, i + 1);
         if (c.equals("0")) {
            ret = ret + "\\d";
         } else if (c.equals("#")) {
            ret = ret + "\\d?";
         } else if (c.equals("M")) {
            ret = ret + "\\D";
         }
      }

      return ret;
   }

   /**
    * Splits the configured text into literal runs and brace fields. For example "FY{00}" gives
    * "FY" followed by two digit classes, which matches "FY05" but not "FY5"; with "{#0}" both are
    * matched.
    */
   protected Pattern toRegExpr(String luwPattern) throws XmlParseException {
      Pattern fieldDelim = Pattern.compile("\\{[0#M]+\\}");
      Matcher matcher = fieldDelim.matcher(luwPattern);
      StringBuffer resultString = new StringBuffer(64);

      int currlocation = 0;
      String sourceField;
      // Each field is appended by the loop update, after the literal text before it, so literal
      // and field parts stay in source order.
      for(; matcher.find(); resultString.append(this.convertPattern(sourceField))) {
         String nextPart = luwPattern.substring(currlocation, matcher.start());
         sourceField = matcher.group();
         resultString.append(this.escapeREChars(nextPart));
         currlocation = matcher.end();
      }

      // Appends whatever text follows the last field, or the whole input when it has no field.
      resultString.append(this.escapeREChars(luwPattern.substring(currlocation)));
      (new Message(Message.DEBUG, "TimeSchema", "RE Pattern =[" + resultString.toString() + "]")).send();
      return Pattern.compile(resultString.toString());
   }

   /**
    * Year data is read before dimensions; any failure in either becomes an XmlParseException
    * wrapping the cause.
    */
   private void readConfiguration() throws XmlParseException {
      try {
         this.readYearCalcData(this.data.getTimeSchemaNode());
         this.readDimensions(this.data.getTimeSchemaNode());
      } catch (Exception e) {
         throw new XmlParseException(e);
      }
   }

   private void readDimensions(Node timeNode) throws XmlParseException {
      try {
         // Each dimension element needs a name attribute, whose absence fails inside the try and
         // is wrapped; its level children become LevelInfo records in document order.
         NodeList dimNodes = XPathAPI.selectNodeList(timeNode, "dimension");

         for(int i = 0; i < dimNodes.getLength(); ++i) {
            String rootMember = "";
            String dimName = dimNodes.item(i).getAttributes().getNamedItem("name").getNodeValue();
            Node rootNode = dimNodes.item(i).getAttributes().getNamedItem("rootMember");
            if (rootNode != null) {
               rootMember = rootNode.getNodeValue();
            }

            TimeTable.DimensionInfo dimData = new TimeTable.DimensionInfo(rootMember, dimName);
            NodeList levels = XPathAPI.selectNodeList(dimNodes.item(i), "level");

            for(int l = 0; l < levels.getLength(); ++l) {
               TimeTable.LevelInfo info = this.parseLevelInfo(levels.item(l));
               dimData.add(info);
            }

            this.dimensions.add(dimData);
         }

      } catch (Exception e) {
         throw new XmlParseException(e);
      }
   }

   /**
    * The calculation element needs a startDate attribute; the exceptionYear children are optional.
    */
   private void readYearCalcData(Node timeNode) throws TransformerException, XmlParseException {
      Node calcNode = XPathAPI.selectSingleNode(timeNode, "calculation");
      Node startDateNode = XPathAPI.selectSingleNode(calcNode, "@startDate");
      if (startDateNode == null) {
         throw new XmlParseException(-14551);
      } else {
         NodeList exceptions = XPathAPI.selectNodeList(calcNode, "exceptionYear");

         for(int i = 0; i < exceptions.getLength(); ++i) {
            Node excNode = exceptions.item(i);

            int days;
            try {
               // lengthWeeks wins over lengthDays when both are present, e.g. lengthWeeks="53"
               // stores 371 days.
               Node lengthNode = excNode.getAttributes().getNamedItem("lengthWeeks");
               int weeks;
               if (lengthNode != null) {
                  weeks = Integer.parseInt(lengthNode.getNodeValue());
                  days = weeks * 7;
               } else {
                  lengthNode = excNode.getAttributes().getNamedItem("lengthDays");
                  if (lengthNode == null) {
                     throw new XmlParseException(-14552);
                  }

                  days = Integer.parseInt(lengthNode.getNodeValue());
               }
            } catch (Exception e) {
               throw new XmlParseException(-14553);
            }

            // The key is the value of the element's first child node, normally its text.
            String year_m = XPathAPI.selectSingleNode(excNode, "node()").getNodeValue();
            this.exceptionYears.put(year_m, new Integer(days));
         }

         // The start date is parsed only after every exception year has been read.
         this.xmlStartDate = this.parseDate(startDateNode.getNodeValue());
      }
   }

   /**
    * After validation, splits on "/" as month, day, year; GregorianCalendar months start at 0, so
    * "04/01/2005" becomes 1 April 2005 at local midnight.
    */
   private Date parseDate(String dateStr) throws XmlParseException {
      this.validateDate(dateStr);
      StringTokenizer st = new StringTokenizer(dateStr, "/");
      if (st.countTokens() != 3) {
         throw new XmlParseException(-14554, new Object[]{dateStr});
      } else {
         int month = 0;

         int day;
         int year;
         try {
            month = Integer.parseInt(st.nextToken());
            day = Integer.parseInt(st.nextToken());
            year = Integer.parseInt(st.nextToken());
         } catch (Exception e) {
            throw new XmlParseException(-14554, new Object[]{dateStr});
         }

         GregorianCalendar gc = new GregorianCalendar(year, month - 1, day);
         return gc.getTime();
      }
   }

   /**
    * The round trip rejects any text that does not reformat identically: "4/1/2005" reformats to
    * "04/01/2005", and a lenient "13/01/2005" rolls over to "01/01/2006", so both fail.
    */
   private void validateDate(String dateStr) throws XmlParseException {
      SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

      try {
         Date theDate = formatter.parse(dateStr);
         String secondDateStr = formatter.format(theDate);
         if (!dateStr.equals(secondDateStr)) {
            throw new XmlParseException(-14554, new Object[]{dateStr});
         }
      } catch (ParseException e) {
         throw new XmlParseException(-14554, new Object[]{dateStr});
      }
   }

   /**
    * type, generation and match are required; startMember, stopMember and order are optional, and
    * only an exact "descending" reverses the order.
    */
   private TimeTable.LevelInfo parseLevelInfo(Node timeNode) throws XmlParseException {
      String startMember = "";
      String stopMember = "";
      boolean isDescending = false;
      PeriodType type = this.getType(timeNode.getAttributes().getNamedItem("type"));
      int generation = this.getGenerationLevel(timeNode.getAttributes().getNamedItem("generation"));
      Node patternNode = timeNode.getAttributes().getNamedItem("match");
      if (patternNode == null) {
         throw new XmlParseException(-14555);
      } else {
         String pattern = patternNode.getNodeValue();
         Node startNode = timeNode.getAttributes().getNamedItem("startMember");
         if (startNode != null) {
            startMember = startNode.getNodeValue();
         }

         Node stopNode = timeNode.getAttributes().getNamedItem("stopMember");
         if (stopNode != null) {
            stopMember = stopNode.getNodeValue();
         }

         Node orderNode = timeNode.getAttributes().getNamedItem("order");
         if (orderNode != null) {
            isDescending = orderNode.getNodeValue().equals("descending");
         }

         return this.new LevelInfo(type, generation, pattern, startMember, stopMember, isDescending);
      }
   }

   /**
    * The generation must be an integer of at least 1.
    */
   private int getGenerationLevel(Node node) throws XmlParseException {
      int ret;
      try {
         ret = Integer.parseInt(node.getNodeValue());
      } catch (Exception e) {
         throw new XmlParseException(-14556, new Object[]{node.getNodeValue()});
      }

      if (ret < 1) {
         throw new XmlParseException(-14557);
      } else {
         return ret;
      }
   }

   /**
    * The accepted strings are the same as the XML_* constants; anything else is rejected.
    */
   private PeriodType getType(Node node) throws XmlParseException {
      if (node.getNodeValue().equals("years")) {
         return PeriodType.YEAR;
      } else if (node.getNodeValue().equals("quarters")) {
         return PeriodType.QUARTER;
      } else if (node.getNodeValue().equals("months")) {
         return PeriodType.MONTH;
      } else if (node.getNodeValue().equals("days")) {
         return PeriodType.DAY;
      } else if (node.getNodeValue().equals("weeks")) {
         return PeriodType.WEEK;
      } else if (node.getNodeValue().equals("halves")) {
         return PeriodType.HALFYEAR;
      } else {
         throw new XmlParseException(-14528, new Object[]{node.getNodeValue()});
      }
   }

   /**
    * Returns -1 when the year has no exception entry.
    */
   protected int getExceptionYearLength(String currYear) {
      Integer i = (Integer)this.getExceptionYears().get(currYear);
      return i == null ? -1 : i;
   }

   /**
    * A null end means no limit, which is how getYearRow walks every year member.
    */
   protected boolean isOnOrBefore(Date start, Date end) {
      return end == null ? true : start.equals(end) || start.getTime() < end.getTime();
   }

   protected TimeMember[] getYearRow(MDBMetaData mdb, Date startDate) throws Exception {
      return this.getPeriodMembers(mdb, startDate, (Date)null, PeriodType.YEAR);
   }

   /**
    * Each member starts where the previous one ended: calculateSchemaNext gives the following
    * start from the member name. The walk stops when members run out or the start passes stopDate,
    * so trailing members past stopDate are dropped.
    */
   protected TimeMember[] getPeriodMembers(MDBMetaData mdb, Date startDate, Date stopDate, PeriodType c) throws Exception {
      Member[] members = this.getRefinedPeriodMembers(c, mdb);
      (new Message(Message.DEBUG, "TimeSchema", "getPeriodMembers got " + members.length + " trimmed members")).send();
      Vector periodDates = new Vector();
      GregorianCalendar cal = new GregorianCalendar();

      int i = 0;
      Date next;
      for(Date start = startDate; i < members.length && this.isOnOrBefore(start, stopDate); start = next) {
         Member member = members[i];
         next = this.calculateSchemaNext(c, start, this.data.getCorrectMemberName(member));
         cal.setTime(next);
         // Ending one millisecond before the next start means consecutive periods never share an
         // instant. For example, a next start of 2005-04-01 00:00:00.000 gives an end of
         // 2005-03-31 23:59:59.999.
         cal.add(GregorianCalendar.MILLISECOND, -1);
         TimeMemberImpl newMember = new TimeMemberImpl(start, cal.getTime(), this.getTuple(start, member, c), member);
         periodDates.add(newMember);
         ++i;
      }

      return (TimeMember[])periodDates.toArray(new TimeMember[periodDates.size()]);
   }

   protected abstract Date calculateSchemaNext(PeriodType period, Date date, String memberName);

   /**
    * Consecutive children with the same parent name form one parent entry; each new parent must
    * match the level pattern, and its span comes from getParentInfo.
    */
   protected TimeMember[] readParentRows(TimeMember[] childRow, TimeTable.LevelInfo info) throws Exception {
      Member lastMember = null;
      Vector parentRow = new Vector();

      for(int i = 0; i < childRow.length; ++i) {
         TimeMember tmChild = childRow[i];
         Member parent = tmChild.getMember().getParent();
         if (lastMember == null || !this.data.getCorrectMemberName(lastMember).equals(this.data.getCorrectMemberName(parent))) {
            lastMember = tmChild.getMember().getParent();
            if (!this.isMatch(info.pattern, lastMember)) {
               throw new InvalidBloxStateException(-14558, new Object[]{this.data.getCorrectMemberName(lastMember), info.match, info.type.toString()});
            }

            TimeMember parentInfo = this.getParentInfo(i, childRow, lastMember, info.type);
            parentRow.add(parentInfo);
         }
      }

      return (TimeMember[])parentRow.toArray(new TimeMember[parentRow.size()]);
   }

   /**
    * Scans forward from the first child of this parent: its start date opens the span and each
    * later sibling's end date extends it, until a child with another parent appears after the span
    * began. Children without a parent are skipped.
    */
   private TimeMember getParentInfo(int i, TimeMember[] childRow, Member parent, PeriodType type) throws Exception {
      Date parentStart = null;
      Date parentStop = null;

      boolean sameParent;
      for(int j = i; j < childRow.length; ++j) {
         TimeMember currentTM = childRow[j];
         if (currentTM.getMember().getParent() != null) {
            sameParent = this.data.getCorrectMemberName(parent).equals(this.data.getCorrectMemberName(currentTM.getMember().getParent()));
            if (sameParent) {
               if (parentStart == null) {
                  parentStart = currentTM.getStartDate();
               }

               parentStop = currentTM.getEndDate();
            }

            if (!sameParent && parentStop != null) {
               break;
            }
         }
      }

      return new TimeMemberImpl(parentStart, parentStop, this.getTuple(parentStart, parent, type), parent);
   }

   /**
    * One dimension element: its optional root member name and its LevelInfo records in XML order.
    */
   public class DimensionInfo {
      String rootMember;
      String name;
      Vector levels;

      public DimensionInfo(String rootMember, String name) {
         this.rootMember = rootMember;
         this.name = name;
         this.levels = new Vector();
      }

      void add(TimeTable.LevelInfo info) {
         this.levels.add(info);
      }
   }

   /**
    * One level element; the match text is compiled into pattern in the constructor, so a bad
    * pattern fails while the configuration is read rather than when members are matched.
    */
   public class LevelInfo {
      PeriodType type;
      int generation;
      String match;
      Pattern pattern;
      String startMember;
      String stopMember;
      boolean isDescending = false;

      public LevelInfo(PeriodType type, int generation, String match, String startMember, String stopMember, boolean isDescending) throws XmlParseException {
         this.type = type;
         this.generation = generation;
         this.match = match;
         this.startMember = startMember;
         this.stopMember = stopMember;
         this.isDescending = isDescending;
         this.pattern = TimeTable.this.toRegExpr(match);
      }
   }
}
