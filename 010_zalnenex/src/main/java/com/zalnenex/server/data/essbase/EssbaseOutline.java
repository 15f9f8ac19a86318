package com.zalnenex.server.data.essbase;

import com.zalnenex.server.Constants;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Outline class for Essbase
 */
public class EssbaseOutline implements IControl, IControlInfo {
  OutlineDimension[] dimensions;
  private OutlineDimension theTimeDimension;
  OutlineEntry[] entries;
  private OutlineEntry root;                     // parent of the dimensions
  OutlineEntry[] dtsMembers;
  String[] aliasTables;

  // hierarchyCache is a 2D array; the rows correspond to dimensions,
  // and the columns to alias tables. The [n][0] column contains the
  // hierarchy without alias names, the other columns have different
  // alias tables on the respective hierarchy.
  private Hierarchy[][] hierarchyCache;

  private Cube cubeCache = new Cube(Constants.CUBE1); // used only to complete creation of necessary structures
  private HashMap nameToEntryMap;
  private HashMap sharedMemberChildren = new HashMap();

  public static final char MEMBER_SEPARATOR = '\u0001';

  private static HashMap outlineCache = new HashMap();

  private static byte[] CRLF = {0x0d, 0x00, 0x0a, 0x00};

  private void cleanupSharedMemberChildren() {
    synchronized (sharedMemberChildren) {
      Iterator iterator = sharedMemberChildren.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry)iterator.next();
        WeakReference weakReferenceToObject = (WeakReference)entry.getValue();
        if (weakReferenceToObject.get() == null)
          // the object it referred to has been garbage collected, so remove it from the map
          iterator.remove();
      }
    }
  }
  
  EssbaseOutline(OutlineDimension[] dims, OutlineEntry[] outlineEntries, OutlineEntry[] dtsEntries,
                 String[] aliasTableNames) {
    dimensions = dims;
    entries = outlineEntries;
    dtsMembers = (dtsEntries == null) ? new OutlineEntry[0] : dtsEntries;
    aliasTables = aliasTableNames;
    build();
  }

  private EssbaseOutline() {
  }

  private static String buildCacheKey(String server, String application, String database) {
    return new StringBuffer().append(server).append('.').append(application).append('.').
        append(database).toString();
  }
  private static CacheEntry getNewCacheEntry(String key) {
    CacheEntry ce = new CacheEntry(key);
    synchronized (outlineCache) {
      outlineCache.put(key, ce);
    }
    return ce;
  }
  // Returns the cached outline for the connection's database, building it when there is no
  // usable cache entry; other callers of a build that is still running wait for it.
  static EssbaseOutline lookupOutline(AbstractAPIConnection conn) throws BadConnectionException, DataException {
    String cacheKey = buildCacheKey(conn.getServer(), conn.getApplication(), conn.getDatabase());
    boolean notNewEntry = true;
    CacheEntry ce;

    String lcCacheKey = cacheKey.toLowerCase();
    Date modTime = conn.getOutlineModTime();

    //
    // Attempt to find the entry for the Outline of interest
    //
    synchronized (outlineCache) {
      ce = (CacheEntry)outlineCache.get(lcCacheKey);
      if (ce != null) {
        // An entry was found for the requested outline
        synchronized (ce) {
          if (! ce.isBuildingComplete()) {
            // Build in process, wait for it to complete below
            notNewEntry = true;
          }
          else {
            // Build is complete, reuse it only if it succeeded and matches the current outline timestamp
            if (ce.buildCompletedSuccessfully() && modTime.compareTo(ce.getModTime()) == 0) {
              return ce.getOutline();
            }
            // Build was not successful or is out of date, so start a new build
            ce = getNewCacheEntry(lcCacheKey);
            notNewEntry = false;
          }
        }
      }
      else {
        // No entry was found for the requested outline
        ce = getNewCacheEntry(lcCacheKey);
        notNewEntry = false;
      }
    }
    boolean builtOutlineSuccessfully = false;
    try {
      synchronized (ce) {
        if (notNewEntry) {
          // Build in process, so wait for it to complete
          try {
            if (! ce.isBuildingComplete()) {
              ce.wait();
              builtOutlineSuccessfully = true;
              if (! ce.buildCompletedSuccessfully()) {
                throw new DataException(-6511);
              }
            }
          }
          catch (InterruptedException e) {
            throw new RuntimeException("Wait for essbase outline cache entry was interrupted.");
          }
        }
        else {
          // Entry newly created, build the outline
          new Message(Message.INFO, "EssbaseOutline", -6531, new Object[]{lcCacheKey}).send();
          EssbaseOutline outline = conn.readOutline();
          try {
            ce.setOutlineAndTimestamp(outline, conn.getOutlineModTime());
            ce.setBuildingComplete(true);
            builtOutlineSuccessfully = true;
          }
          catch (DataException de) {
            new Message(Message.ERROR, "EssbaseOutline", -6510, new Object[] {de}).send();
            ce.setBuildingComplete(false);  // this causes future calls to start over instead of returning a bad result.
          }
          finally {
            ce.notifyAll();
          }
        }
        return ce.getOutline();
      }
    }
    finally {
      if (!builtOutlineSuccessfully && !notNewEntry) {
        // When the attempt to build the outline fails, the cache entry is removed. Another attempt to
        // build the outline won't be made until another request for the outline is made.
        synchronized (outlineCache) {
          outlineCache.remove(lcCacheKey);
        }
        // Callers waiting on this build are woken and fail, also when reading the outline threw.
        synchronized (ce) {
          ce.setBuildingComplete(false);
          ce.notifyAll();
        }
      }
    }
  }

  public void dump(String pathName) {
    try {
      FileOutputStream fos = new FileOutputStream(pathName, false);

      // Create the file with unicode byte order mark of UCS2 little endian (like a MS utf-16 file)
      fos.write(0xff);
      fos.write(0xfe);

      dumpDimensions(fos);

      fos.close();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  private void dumpDimensions(FileOutputStream fos) throws IOException {

    for (int i=0; i<dimensions.length; i++) {
      String dimString = new StringBuffer().append("Dimension: ").append(dimensions[i].getName()).
            append(", type: ").append(dimensions[i].getDimType()).append(", ess dim type: ").
            append(dimensions[i].getEssbaseDimType()).toString();
        writeLineString(fos, dimString);
      dumpMemberTree(fos, dimensions[i].getRoot(), 1, 0);
    }
  }
  private void dumpMemberTree(FileOutputStream fos, OutlineEntry entry, int level, int childNum) throws IOException {
    String spaces = "    ";
    for (int i=0; i<level; i++) {
      writeString(fos, spaces);
    }
    writeString(fos, new StringBuffer().append(childNum).append(") ").
        append(entry.getName()).toString());
    String[] aliasArray = entry.getAliases();
    if (aliasArray == null) {
      writeLineString(fos, " (No Aliases)");
    }
    else {
      writeString(fos, " {");
      for (int i=0; i<aliasArray.length; i++) {
        if (aliasArray[i] == null) {
          writeString(fos, "<>");
        }
        else {
          writeString(fos, new StringBuffer().append("\"").append(aliasArray[i]).append("\"").toString());
        }
        writeString(fos, ", ");
      }
      writeLineString(fos, "}");
    }
    if (entry.isShared() || entry.isLeaf()) {
      return;
    }
    OutlineEntry[] children = entry.getChildren();
    for (int i=0; i<children.length; i++) {
      dumpMemberTree(fos, children[i], level+1, i);
    }
  }
  private static void writeString(FileOutputStream fos, String str) throws IOException {
    fos.write(str.getBytes("UTF-16LE"));
  }
  private static void writeLineString(FileOutputStream fos, String str) throws IOException {
    writeString(fos, str);
    fos.write(CRLF);
  }

  private void build() {
    // dimensions.length is the number of dimensions.
    // entries.length is the total number of entries.
    int cursor = 0;
    for (int i=0; i<dimensions.length; i++) {
      int next = buildDimensionSubtree(dimensions[i], cursor);
      dimensions[i].setRoot(entries[cursor]);  // set the root of the dimension
      if (dimensions[i].getEssbaseDimType() == 3) {
        theTimeDimension = dimensions[i];
      }
      cursor = next;
    }

    // Create the outline root node, then update it's children to be the set
    // of top level dimension entries.
    root = new OutlineEntry(null, 0, 0, null, null);
    OutlineEntry[] de = new OutlineEntry[dimensions.length];
    for (int i=0; i<dimensions.length; i++) {
      de[i] = dimensions[i].getRoot();
    }
    root.setChildren(de);

    // Build the name to OutlineEntry map.
    int totalaliases = countComboAliases();
    int map_size = (int)((aliasTables.length * (dtsMembers.length + entries.length + totalaliases))
                         / 0.75) + 1;
    nameToEntryMap = new HashMap(map_size, (float)0.75);
    buildHashTable();

    // Construct each dimension's associated Hierarchy object.
    buildHierarchyCache();

    // Add dts members to the name map.
    buildDTSEntries();
  }

  private int countComboAliases() {
    int totalaliases = 0;
    for (int i=0; i<entries.length; i++) {
      Set comboAliases = entries[i].getComboAliases();
      if (comboAliases != null) {
        totalaliases = totalaliases + comboAliases.size();
      }
    }
    return totalaliases;
  }

  private void buildDTSEntries() {
    for (int i=0; i<dtsMembers.length; i++) {
      dtsMembers[i].setDimension(theTimeDimension);
      addEntryToNameMap(dtsMembers[i]);
    }
  }

  private void buildHashTable() {
    ArrayList sharedEntries = new ArrayList();
    for (int i=0; i<entries.length; i++) {
      OutlineEntry entry = entries[i];
      if (!entry.isShared()) {
        addEntryToNameMap(entry);
      }
      else {
        OutlineEntry baseentry = (OutlineEntry)nameToEntryMap.get(entry.getName());
        if (baseentry != null) {
          SharedOutlineEntry sen = (SharedOutlineEntry)entry;
          sen.initializeAliases(sharedMemberChildren, baseentry);
          checkIfNeedToAddEntryToNameMap(baseentry, sen);
        }
        else {
          sharedEntries.add(entry);
        }
      }
    }
    for (int i=0; i<sharedEntries.size(); i++) {
      OutlineEntry entry = (OutlineEntry)sharedEntries.get(i);
      OutlineEntry baseentry = (OutlineEntry)nameToEntryMap.get(entry.getName());
      if (baseentry != null) {
        SharedOutlineEntry sen = (SharedOutlineEntry)entry;
        sen.initializeAliases(sharedMemberChildren, baseentry);
        checkIfNeedToAddEntryToNameMap(baseentry, sen);
      }
    }
  }

  private void checkIfNeedToAddEntryToNameMap(OutlineEntry baseentry, SharedOutlineEntry sen) {
    // check if the aliases of the shared entry is different from the aliases of the target entry (it might be,
    // on a different alias table). if it is, add the entry under its shared aliases on the name map
    String[] beaa = baseentry.getAliases();
    String[] aa = sen.getAliases();
    if (aa == null || beaa == null) {
      return;
    }
    for (int i=0; i<beaa.length; i++) {
      if (i < aa.length && aa[i] != null && !aa[i].equals(beaa[i])) {
        nameToEntryMap.put(aa[i], sen);
      }
    }
  }

  private void addEntryToNameMap(OutlineEntry entry) {
    nameToEntryMap.put(entry.getName(), entry);
    // add in entries by alias
    String aa[] = entry.getAliases();
    if (aa != null) {
      for (int i=0; i<aa.length; i++) {
        if (aa[i] != null) {
          nameToEntryMap.put(aa[i], entry);
        }
      }
    }
    // add in entries by combo alias
    Set comboAliases = entry.getComboAliases();
    if (comboAliases != null) {
      Iterator iter = comboAliases.iterator();
      while (iter.hasNext()) {
        nameToEntryMap.put((String)iter.next(), entry);
      }
    }
  }

  private int buildDimensionSubtree(OutlineDimension dim, int cursor) {
    ArrayList children = new ArrayList();
    int parentIndex = cursor;
    int myGen = entries[parentIndex].getGeneration() + 1;
    entries[parentIndex].setDimension(dim);
    cursor = cursor + 1;
    while (cursor < entries.length && entries[cursor].getGeneration() >= myGen) {
      if (entries[cursor].getGeneration() == myGen) {
        children.add(entries[cursor]);
        entries[cursor].setParent(entries[parentIndex]);
        entries[cursor].setDimension(dim);
        if (dim.getGenerationCount() < myGen) {
          dim.setGenerationCount(myGen);
        }
        cursor = cursor + 1;
      }
      else {
        // deeper generation: build the subtree of the previous child
        cursor = buildDimensionSubtree(dim, cursor-1);
      }
    }

    if (children.size() == 0) {
      entries[parentIndex].setChildren(null);
    }
    else {
      OutlineEntry[] de = new OutlineEntry[children.size()];
      children.toArray(de);
      entries[parentIndex].setChildren(de);
    }
    return cursor;
  }

  private void buildHierarchyCache() {
    hierarchyCache = new Hierarchy[dimensions.length][aliasTables.length+1];
    for (int i=0; i<dimensions.length; i++) {
      OutlineDimension dim = dimensions[i];
      Dimension dimension = new Dimension(dim.getName(), dim.getDimType(), cubeCache);
      hierarchyCache[i][0] = new Hierarchy(dim.getName(), dimension);

      OutlineEntry rootEntry = dim.getRoot();
      for (int aliasIndex=0; (aliasIndex<aliasTables.length); aliasIndex++) {
        String alias = rootEntry.getAlias(aliasIndex);
        String uniqueName = rootEntry.getUniqueName();
        Dimension adim = new Dimension(alias, uniqueName, dimensions[i].getDimType(), cubeCache);
        hierarchyCache[i][aliasIndex+1] = new Hierarchy(alias, uniqueName, adim);
      }
    }
  }

  OutlineEntry lookupEntry(String name) throws NotFoundException {
    if (name == null) {
      throw memberNotFoundException("null");
    }

    OutlineEntry entry;
    if (name.indexOf(MEMBER_SEPARATOR) >= 0) {
      entry = lookupSharedMember(name);
    }
    else {
      entry = (OutlineEntry)nameToEntryMap.get(name);
      if (entry == null) {
        entry = lookupDTSMember(name);
      }
    }
    if (entry == null) {
      throw memberNotFoundException(name);
    }
    return entry;
  }

  OutlineEntry lookupDTSMember(String name) throws NotFoundException {
    int openParen = name.indexOf('(');
    if (openParen == -1) {
      return null;      // not dts looking member name.
    }

    int closeParen = name.indexOf(')');
    if (closeParen == -1 || closeParen != (name.length()-1)) {
      return null;
    }

    String base = name.substring(0, openParen);
    OutlineEntry baseEntry = (OutlineEntry)nameToEntryMap.get(base);
    if (baseEntry == null) {
      return null;      // not dts looking member name.
    }

    OutlineEntry dtsEntry = lookupEntry(name.substring(openParen+1, closeParen));
    return new DTSOutlineEntry(baseEntry, dtsEntry);
  }

  private static NotFoundException memberNotFoundException(String name) {
    return new NotFoundException(-22500, new Object[]{name});
  }

  private static NotFoundException dimensionNotFoundException(String name) {
    return new NotFoundException(-22538, new Object[]{name});
  }

  private OutlineEntry lookupSharedMember(String name) throws NotFoundException {
    boolean nomoresep = false;
    int begin = 0;
    OutlineEntry entry = null;
    do {
      int end = name.indexOf(MEMBER_SEPARATOR, begin);
      if (end == -1) {
        end = name.length();
        nomoresep = true;
      }
      String memStr = name.substring(begin, end);
      begin = end + 1;
      if (entry == null) {
        entry = lookupEntry(memStr);
      }
      else {
        int index = entry.findChild(memStr, false);
        if (index == -1) {
          throw memberNotFoundException(name);
        }
        entry = entry.getChildren()[index];
      }
    } while (!nomoresep);
    return entry;
  }

  OutlineDimension lookupDimension(String name) throws NotFoundException {
    OutlineEntry entry = lookupEntry(name);
    if (entry.getParent() != null) {
      throw dimensionNotFoundException(name);
    }
    return entry.getDimension();
  }

  Hierarchy getHierarchy(OutlineEntry entry, boolean useAliases, int aliasTableIndex) {
    OutlineDimension dim = entry.getDimension();
    int dimindex;
    for (dimindex=0; dimindex<dimensions.length && dim != dimensions[dimindex]; dimindex++);
    if (dimindex == dimensions.length) {
      throw new RuntimeException("Unexpected dimension found in getHierarcny(). The name is "+
        dim.getName()+" and the entry is "+entry.getName());
    }
    return (useAliases == false) ? hierarchyCache[dimindex][0] : hierarchyCache[dimindex][aliasTableIndex+1];
  }

  int findAliasTableIndex(String alias_table) {
    if (alias_table == null) return 0;
    for (int i=0; i<aliasTables.length; i++) {
      if (aliasTables[i].equals(alias_table)) {
        return i;
      }
    }
    return 0;
  }

  int getNumDimensions() {
    return dimensions.length;
  }

  IHierarchy[] getHierarchies(boolean useAlias, int aliasIndex)
  {
    IHierarchy[] hiers = new IHierarchy[dimensions.length];
    int index = (useAlias == true) ? aliasIndex+1 : 0;
    for (int i=0; i<hiers.length; i++) {
      hiers[i] = hierarchyCache[i][index];
    }
    return hiers;
  }

  /**
   * Delete cache entry
   *
   * @param key Cache key for the entry
   * @return Result of attempting to delete
   */
  private static boolean freeCacheEntry(String key) {
    synchronized (outlineCache) {
      return outlineCache.remove(key) != null;
    }
  }

  // These members and methods supply administrative capabilities to view and delete
  // the objects that are in the cache.

  private static final EssbaseOutline commandInstance = new EssbaseOutline();
  public static EssbaseOutline getCommandInstance() {
    return commandInstance;
  }

  /**
   * Return the object topic name.
   */
  public String getTopicName() {
    return getPrimaryName();
  }

  /**
   * Get the primary name of the object.
   */
  public String getPrimaryName() {
    return "EssbaseOutline";
  }

  /**
   * Get the alternate name for this object, which is the same as the primary name.
   */
  public String getAlternateName() {
    return getPrimaryName();
  }

  public String getFullName() {
    return getPrimaryName();
  }

  public String[] getSummary() {
    return new String[]{new StringBuffer().append("Total entries: ").append(outlineCache.size()).toString()};
  }

  private static final String[] controlTopics = new String[]{"ENTRY"};

  // Statistics
  public Statistics getStatistics() {
    return null;
  }

  /**
   * Get the String array of Statistics "Topics" supported.
   */
  public String[] getTopics() {
    return controlTopics;
  }

  /**
   * Get the topic elements for the specified topic.
   */
  public Object[] getTopicElements(String topic) throws NotFoundException {
    Object[] entries;
    synchronized (outlineCache) {
      entries = new Object[outlineCache.size()];
      Iterator iterator = outlineCache.values().iterator();
      int j = 0;
      while (iterator.hasNext())
        entries[j++] = iterator.next();
    }
    return entries;
  }

  /**
   * Convert the specified topic element to a String.
   */
  public String topicToString(String topic, Object element) {
    return ((CacheEntry)element).getName();
  }
  /**
   * Removes the cache entry whose key is the next token.
   *
   @param cmd - the command invoked on this object.
   @param params - a list of any parameters needed to complete the command.
   @param cmdTokenizer - supplies the key of the cache entry
   @return a message describing the result
   *
   *  @exception NotSupportedException to throw if the requested command is not supported
   */
  public Object commandVerb(int cmd, Object[] params, CommandTokenizer cmdTokenizer)
  throws NotSupportedException {
    String reason;
    if (cmd == IControl.COMMAND_VERB_REMOVE || cmd == IControl.COMMAND_VERB_DELETE) {
      String key = cmdTokenizer.nextToken();
      if (freeCacheEntry(key)) {
        reason = new StringBuffer().append("Entry ").append(key).append(" successfully removed.").toString();
      }
      else {
        reason = new StringBuffer().append("Entry ").append(key).append(" was not in the outline cache, and was not removed.").toString();
      }
      return reason;
    }

    throw new NotSupportedException();
  }

  public boolean isCommandSupported(int cmd) {
    return cmd == IControl.COMMAND_VERB_DELETE || cmd == IControl.COMMAND_VERB_REMOVE;
  }

  public boolean canAddOrRemoveTopic(String topic) {
    return topic.equalsIgnoreCase("ENTRY");
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    return new PropertyDescriptor[0];
  }
  public String getObjectProperty(String propName) { return null; }

  public void setObjectProperty(String propName, String property) { }

  public PropertyMap getObjectProperties() { return null; }

  public PropertyMap getObjectProperties(String locale) { return null; }

  /**
   * Used by the cache as a place holder for the outline when being populated.
   */
  private static class CacheEntry implements IControl {

    boolean buildingComplete;
    boolean buildSuccessful;
    String entryName;
    EssbaseOutline outline;
    Date modTime;
    long buildFinished;
    long buildStarted;

    CacheEntry(String name) {
      entryName = name;
      buildingComplete = false;
      buildStarted = System.currentTimeMillis();
    }

    void setOutlineAndTimestamp(EssbaseOutline outline, Date timestamp) {
      this.outline = outline;
      modTime = timestamp;
    }

    String getName() {
      return entryName;
    }

    boolean isBuildingComplete() {
      return buildingComplete;
    }

    EssbaseOutline getOutline() {
      return outline;
    }

    synchronized Date getModTime() {
      return modTime;
    }

    void setBuildingComplete(boolean buildSuccessful) {
      buildingComplete = true;
      buildFinished = System.currentTimeMillis();
      this.buildSuccessful = buildSuccessful;
    }

    boolean buildCompletedSuccessfully() {
      return buildSuccessful;
    }

    public String getTopicName() {
      return getName();
    }

    public String getPrimaryName() {
      return getTopicName();
    }

    public String getAlternateName() {
      return getPrimaryName();
    }

    public String getFullName() {
      return new StringBuffer().append("Entry ").append(getName()).toString();
    }

    public String[] getSummary() {
      return new String[] {(isBuildingComplete()) ? new StringBuffer().append("Built at ").append(new Date(buildFinished)).
                                toString() : new StringBuffer().append("Building started ").
                                append(new Date(buildStarted)).toString()};
    }

    // Statistics
    public com.zalnenex.server.Statistics getStatistics() {
      Statistics stats = new Statistics();
      if (isBuildingComplete()) {
        stats.put("STAT_ALIAS_TABLES", (outline.aliasTables==null)?0:outline.aliasTables.length);
        stats.put("STAT_DIMENSIONS", (outline.dimensions==null)?0:outline.dimensions.length);
        stats.put("STAT_BASE_MEMBERS", (outline.entries==null)?0:outline.entries.length);
        stats.put("STAT_DTS_MEMBERS", (outline.dtsMembers==null)?0:outline.dtsMembers.length);
        stats.put("STAT_NAME_MAP_ENTS", (outline.nameToEntryMap==null)?0:outline.nameToEntryMap.size());
        synchronized (outline.sharedMemberChildren) {
          outline.cleanupSharedMemberChildren();
          stats.put("STAT_SHMEMCHILD_MAP", outline.sharedMemberChildren.size());
        }
        SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        dateFormat.applyPattern("yyyy-MM-d HH:mm:ss.SSS");
        stats.put("STAT_BUILD_START_TIME", dateFormat.format(new Date(buildStarted)));
        stats.put("STAT_BUILD_DONE_TIME", dateFormat.format(new Date(buildFinished)));
        stats.put("STAT_BUILD_ELAP_TIME", buildFinished - buildStarted);
        stats.put("STAT_OUTLINE_TIMESTAMP", getModTime());
      }
      else {
        stats.put("STAT_BUILD_START_TIME", new Date(buildStarted));
        stats.put("STAT_BUILD_DONE_TIME", "building");
        stats.put("STAT_BUILD_ELAP_TIME", (System.currentTimeMillis()-buildStarted));
      }

      return stats;
    }

    // IControlInfo
    public String[] getTopics() { return null; }
    public Object[] getTopicElements(String topic) throws NotFoundException { return null; }
    public String topicToString(String topic, Object element) throws NotFoundException { return null; }

    // IControl
    public Object commandVerb(int cmd, Object[] params, CommandTokenizer cmdTokenizer)
    throws NotSupportedException, CommandException, Exception {
      throw new NotSupportedException();
    }
    public PropertyDescriptor[] getPropertyDescriptors() { return new PropertyDescriptor[0]; }
    public String getObjectProperty(String propName) { return null; }
    public void setObjectProperty(String propName, String property) { }
    public PropertyMap getObjectProperties() { return null; }
    public PropertyMap getObjectProperties(String locale) { return null; }

  }

}
