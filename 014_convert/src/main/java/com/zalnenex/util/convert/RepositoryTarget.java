package com.zalnenex.util.convert;

import com.zalnenex.resource.Messages;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.convert.verify.ConvertVerifyRepair;
import com.zalnenex.jndisp.FSContextUtil;
import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.util.TextArrayRef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * <p>Base class for the source and destination repositories of a conversion.
 * Subclasses provide the access to the respective repository types.
 */
public abstract class RepositoryTarget
{
    /**
     * Key list files under fileroot. Only their keys are read, and those keys decide which legacy
     * server properties count as global or as instance-specific.
     */
    private static final String GLOBAL_FILE = "global.list";
    private static final String SPECIFIC_FILE = "specific.list";
    private static final String SEPARATOR  = File.separator;
    /**
     * Name of the per-instance properties file, found at <fileroot><instance>/Server.properties.
     */
    private static final String SERVER_PROPS_FILE = "Server.properties";
    /**
     * Prefix of the repository settings stored in Server.properties. getServerProperties strips
     * existing keys with this prefix, and pointServerToRepository writes the current ones back.
     */
    private static final String REPOSITORY_DOT = "repository.";
    /**
     * 7 * 1024 = 7168 characters. An xml text longer than this gets an extra xml_fragment binding
     * that holds its first 7167 characters.
     */
    private static final int FRAGMENT_SIZE = 7 * 1024; 
    public static final int TYPE_JDBC  = 0;
    public static final int TYPE_SUNFILE = 1;
    public static final int TYPE_ABXFILE = 2;
    protected long dataSourceFixes;
    protected long dataSourceFound;
    protected int type = TYPE_JDBC;
    /**
     * Taken from the environment's fileroot entry. After setContextHashtable it ends with the file
     * separator, so instance folder names and list file names can be appended to it directly.
     */
    protected String fileroot = null;   
    protected String commandfile = null;
    /**
     * JNDI environment passed to every InitialContext this target opens. Its String entries also
     * become repository.<key> lines in Server.properties.
     */
    protected Hashtable contextHashtable = new Hashtable();

    /**
     * Null until verifyIntegrity fills it, and set back to null by verifyDone. Every method that
     * loops over the listeners needs verifyIntegrity to have run first.
     */
    protected List verifyListeners = null;
    /**
     * Recreated for each copy call, and copyContext appends one message per failed binding. A
     * non-empty list makes copy report the errors and return false without calling doAfterCopy.
     */
    private List errorList = null;
    /**
     * Error strings returned by listeners during repositoryRecurse. verifyIntegrity empties it at
     * the start of each run.
     */
    protected Vector verifyVector = new Vector();
    protected long fileCheckCount;
    /**
     * Goes up by one for each exception a listener's fixObjects returns.
     */
    protected long fileFixErrorCount;
    /**
     * Owning conversion. It supplies the log, the debug and interactive flags and both the source
     * and destination targets, and nearly every method here uses it, so init must run before them.
     */
    protected Convert convert;

    protected RepositoryTarget()
    {
    }

    protected void init(Convert convert)
    {
        this.convert = convert;
    }
    
    protected abstract void createURL() throws Exception;
    protected abstract boolean create(boolean copyServerProperties) throws Exception;
    protected abstract void testConnect() throws Exception;
    protected abstract String getName();
    /**
     * Called by copy only when the tree copied with no recorded errors, and its return value
     * becomes copy's result.
     */
    protected abstract boolean doAfterCopy(RepositoryTarget fromTarget) throws Exception;
    /**
     * Default keeps every key. A subclass that returns true for a key stops that environment entry
     * from being written as repository.<key> by pointServerToRepository.
     */
    protected boolean ignorePropertyKey(String key) {
        return false;
    }
    
    /**
     * Layers server.copy and then Server.properties from <fileroot><instance>/ into one map, then
     * removes every repository.* key. For example, a Server.properties holding repository.url=x
     * and port=1 yields a map holding only port=1. The keys from the prefix set are joined back to
     * the prefix before removal.
     */
    private PropertyMap getServerProperties(String serverInstanceName)throws Exception{
        String uniqueMachineName = this.fileroot;
        String destServerPropsFile = this.fileroot;
        PropertyMap serverProperties = new PropertyMap();
        
        // Both paths below are built from fileroot, so the method cannot continue without it.
        if(destServerPropsFile == null)
            throw new Exception("The 'fileroot' property is required in the destination file");
        
        if(!destServerPropsFile.endsWith(SEPARATOR))destServerPropsFile += SEPARATOR;
        if(!uniqueMachineName.endsWith(SEPARATOR))uniqueMachineName += SEPARATOR;
        
        // server.copy is optional, and when it is missing the method only writes a debug message.
        String configFileName = uniqueMachineName + serverInstanceName + SEPARATOR + "server.copy";
        File configFile = new File(configFileName);
        if (configFile.exists())
            serverProperties.putAll(readPropertyFile(configFile));
        else
            convert.writeDebugMessage("server.copy does not exist.");
        
        destServerPropsFile += serverInstanceName + SEPARATOR + SERVER_PROPS_FILE;
        // Read second, so for a shared key its value replaces the one from server.copy.
        // readPropertyFile returns an empty map when the file is missing.
        serverProperties.putAll(readPropertyFile(new File(destServerPropsFile)));
        // Old repository settings are dropped so that only the settings of the target being
        // pointed to are written back.
        PropertyMap oldProperties = serverProperties.getPropertyPrefixSet(REPOSITORY_DOT);
        if(oldProperties != null && oldProperties.size() > 0){
            Iterator iter = oldProperties.keySet().iterator();
            while (iter.hasNext())
                serverProperties.remove(REPOSITORY_DOT + (String)iter.next());
        }
        
        return serverProperties;
    }  

    /** Writes the repository settings into the server instance's Server.properties,
     *  optionally moving the legacy server properties between the repositories first.
     *  An existing Server.properties is kept as a ".old" backup.
     */
    protected void pointServerToRepository(String serverInstanceName, boolean doServerProperties, String legacyPropertyScope) throws Exception{
        
        // Order matters: existing properties come first, then any moved legacy properties, and
        // then the repository keys, which overwrite anything with the same name.
        PropertyMap serverProperties = getServerProperties(serverInstanceName);
      
        if(doServerProperties){
            // The destination and source are convert.toTarget and convert.fromTarget, not this
            // object. This target's fileroot still locates the key list files.
            moveServerProperties(convert.toTarget, convert.fromTarget, serverProperties, serverInstanceName, legacyPropertyScope);
        }
        
        // Each String entry except fileroot and keys the subclass ignores becomes
        // repository.<key>. Non-string entries, such as the listener object and map class that
        // createContext adds, are skipped.
        Enumeration en = contextHashtable.keys();
        while(en.hasMoreElements()){
            String key = (String) en.nextElement();
            Object obj =  contextHashtable.get(key);
            if(!key.equalsIgnoreCase("fileroot") && !ignorePropertyKey(key) && obj instanceof String){
                serverProperties.put(REPOSITORY_DOT + key, obj);
            }
        }
        
        String uniqueMachineNameName = this.fileroot;
        // fileroot is used without adding a separator here, which relies on setContextHashtable
        // having appended one.
        String fullFileName = uniqueMachineNameName + serverInstanceName + SEPARATOR + SERVER_PROPS_FILE;
        File oldFile = new File(fullFileName);
        
        FileOutputStream fileOS = null;
        String backupFileName = fullFileName;
        // An existing file is renamed to a .old backup, and any older backup is deleted first so
        // it cannot block the rename.
        if(oldFile.exists()){
            backupFileName += ".old";
            File backupFile = new File(backupFileName);
            
            //Preserve an existing connection pooling data source from the old server.properties.
            PropertyMap oldServerProperties = new PropertyMap();
            FileInputStream oldFileIS = new FileInputStream(oldFile);
            oldServerProperties.readFromStream(oldFileIS);
            oldFileIS.close();
            // This runs after the environment keys are copied in, so a data source name found in
            // the old file replaces any value taken from the environment table.
            String connectionPoolingDataSourceName = oldServerProperties.get(REPOSITORY_DOT + "connectionPoolingDataSourceName");
            if(connectionPoolingDataSourceName != null){
                convert.log.println("Found previous connection pooling data source in server.properties; Using it.");
                serverProperties.put(REPOSITORY_DOT + "connectionPoolingDataSourceName", connectionPoolingDataSourceName);
            }
 
            if(backupFile.exists()){
                backupFile.delete();
            }
            oldFile.renameTo(backupFile);     
        }
        
        // The original file has been renamed away by now, so this creates a fresh
        // Server.properties at the same path.
        fileOS = new FileOutputStream(oldFile);
        serverProperties.writeToStream(fileOS);
        fileOS.flush();
        fileOS.close();
    }
      
    /**
     * Picks one of four cases by whether each side is an ABXTarget, which the log message calls
     * file to file. When both are, nothing moves. When only the destination is, the source
     * database properties are filtered by scope and merged into serverProperties, which are later
     * written to Server.properties. When only the source is, the Server.properties map is filtered
     * and merged into the destination database. When neither is, the filtered source database
     * properties are merged into the destination database. Every case except the first also moves
     * special cases and cluster properties.
     */
    private void moveServerProperties(RepositoryTarget destTarget, RepositoryTarget fromTarget, PropertyMap serverProperties, String serverInstanceName, String legacyPropertyScope)throws Exception{
        // Host name used to build the servers/<host>/<instance> paths, lower-cased by the callees.
        String uniqueMachineName = getUniqueMachineName();
        if (destTarget instanceof ABXTarget){
            if(fromTarget instanceof ABXTarget){
                convert.log.println();
                convert.log.println("File to File conversions do not need to move server properties");
            }else{
                Context destContext = getInitialContext(destTarget);
                Context fromContext = getInitialContext(fromTarget);
                PropertyMap fromDBServerProperties = getDatabaseProperties(uniqueMachineName, serverInstanceName, fromContext);
                // Despite its name, this map holds the scope-filtered source properties that get
                // merged into the Server.properties map.
                PropertyMap destDBServerProperties = getSelectedServerProperties(fromDBServerProperties, legacyPropertyScope);
                setServerProperties(serverProperties, destDBServerProperties);
                copySpecialCases(destTarget, destContext, fromContext, legacyPropertyScope);
                destContext.close();
                fromContext.close();
            }
        }else{
            if(fromTarget instanceof ABXTarget){
                Context destContext = getInitialContext(destTarget);
                Context fromContext = getInitialContext(fromTarget);
                // In this case the legacy values come from the Server.properties map read from
                // disk, not from a database.
                PropertyMap incomingPropertyMap = getSelectedServerProperties(serverProperties, legacyPropertyScope);
                
                PropertyMap destPropertyMap = getDatabaseProperties(uniqueMachineName, serverInstanceName, destContext);
                setDatabaseProperties(destPropertyMap, incomingPropertyMap, destContext, uniqueMachineName, serverInstanceName, legacyPropertyScope);
                copySpecialCases(destTarget, destContext, fromContext, legacyPropertyScope);
                destContext.close();
                fromContext.close();
            }else {
                Context destContext = getInitialContext(destTarget);
                Context fromContext = getInitialContext(fromTarget);
                PropertyMap fromDBServerProperties = getDatabaseProperties(uniqueMachineName, serverInstanceName, fromContext);
                PropertyMap fromPropertyMap = getSelectedServerProperties(fromDBServerProperties, legacyPropertyScope);
                
                PropertyMap destDBServerProperties = getDatabaseProperties(uniqueMachineName, serverInstanceName, destContext);
                setDatabaseProperties(destDBServerProperties, fromPropertyMap, destContext, uniqueMachineName, serverInstanceName, legacyPropertyScope);
                copySpecialCases(destTarget, destContext, fromContext, legacyPropertyScope);
                fromContext.close();
                destContext.close();
            }
        }
    }
    
    /**
     * Logs and returns null when the context cannot be created, rather than throwing.
     */
    private Context getInitialContext(RepositoryTarget target){
        Context context;
        try{
            context = target.createContext();
        }catch(NamingException ex){
            convert.log.println();
            convert.log.println("Could not create an initial context: " + ex.getLocalizedMessage());
            return null;
        }
        return context;
    }
    
    /**
     * Reads both key lists from fileroot and returns the incoming entries whose keys appear in the
     * lists chosen by scope. For example, with a in global.list, b in specific.list and incoming
     * {a=1, b=2, c=3}, "global" yields {a=1}, "all" yields {a=1, b=2}, and any other scope word
     * yields an empty map. A missing list is logged and treated as empty, while any other read
     * error makes the whole result empty.
     */
    private PropertyMap getSelectedServerProperties(PropertyMap incomingPropertyMap, String legacyPropertyScope){
        if(incomingPropertyMap == null || incomingPropertyMap.size() == 0)
            return new PropertyMap();

        String fileName = this.fileroot;
        if(!fileName.endsWith(SEPARATOR)) fileName +=SEPARATOR;
        File globalFile = new File(fileName + GLOBAL_FILE);
        File specificFile = new File(fileName + SPECIFIC_FILE);
        PropertyMap scopedProperties = new PropertyMap();
        PropertyMap globalKeyList, specificKeyList; 
        
        try{
            globalKeyList = readPropertyFile(globalFile);
        }catch(FileNotFoundException ex){
            convert.log.println();
            convert.log.println("Global list file was not found");
            globalKeyList = new PropertyMap();
        }catch(IOException ex){
            convert.log.println();
            convert.log.println("Error reading global list file: " + ex.getLocalizedMessage());
           return new PropertyMap();    
        }
        
        try{
            specificKeyList = readPropertyFile(specificFile);            
        }catch(FileNotFoundException ex){
            convert.log.println();
            convert.log.println("Specific list file was not found");
            specificKeyList = new PropertyMap();
        }catch(IOException ex){
            convert.log.println();
            convert.log.println("Error reading specific list file: " + ex.getLocalizedMessage());
            return new PropertyMap();
        }
        
        // Scope words are compared without regard to case, and "all" selects both lists.
        if(legacyPropertyScope.equalsIgnoreCase("global") || legacyPropertyScope.equalsIgnoreCase("all")){
            scopedProperties.putAll(getMatchingKeyProperties(globalKeyList, incomingPropertyMap));
        }
        if(legacyPropertyScope.equalsIgnoreCase("specific") || legacyPropertyScope.equalsIgnoreCase("all")){            
            scopedProperties.putAll(getMatchingKeyProperties(specificKeyList, incomingPropertyMap));
        }
        
        return scopedProperties;
    }
    
    /**
     * Keeps each entry of propertyMap whose key is a key of keyProperties. The values in
     * keyProperties are ignored, and listed keys missing from propertyMap are skipped.
     */
    private PropertyMap getMatchingKeyProperties(PropertyMap keyProperties, PropertyMap propertyMap){
        if(keyProperties == null || keyProperties.size() == 0 || propertyMap == null || propertyMap.size() == 0)
            return new PropertyMap();
        
        PropertyMap filteredProperties = new PropertyMap();
        Set keys = keyProperties.keySet();
        Iterator iter = keys.iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            String value = propertyMap.get(key);
            if(value == null) continue;
            filteredProperties.put(key, value);
        }
        
        return filteredProperties;
    }
    
    /**
     * Reads servers/properties and then servers/<host>/<instance>/properties, with both names
     * lower-cased. For example, host Build01 and instance Main give
     * servers/build01/main/properties. The instance layer is merged second, so it overrides global
     * values. Stored HashRef values are converted, and a lookup or cast failure on either layer
     * leaves that layer out with only a debug message.
     */
    private PropertyMap getDatabaseProperties(String uniqueMachineName, String instanceName, Context context){
        PropertyMap propertyMap = new PropertyMap();
        String globalPath = "servers/properties";
        String specificPath = "servers/" + uniqueMachineName.toLowerCase() + "/" + instanceName.toLowerCase() + "/properties";
        
        /* Get global server properties */
        Object serverProperties;
        try{
            serverProperties = context.lookup(globalPath);
            if(serverProperties instanceof HashRef)
                propertyMap.putAll(convertHashRefToPropertyMap((HashRef)serverProperties));
            else
                propertyMap.putAll((PropertyMap)serverProperties);
        }catch(Exception ex){
            convert.writeDebugMessage("Global properties were not found in existing database");
        }
        
        /* getSpecific properties */
        try{
            serverProperties = context.lookup(specificPath);
            if(serverProperties instanceof HashRef)//Convert a HashRef to PropertyMap
                propertyMap.putAll(convertHashRefToPropertyMap((HashRef)serverProperties));
            else
                propertyMap.putAll((PropertyMap)serverProperties);
        }catch(Exception ex){
            convert.writeDebugMessage("Specific properties were not found in existing database");
        }
        
        return propertyMap;
    }
    
    /**
     * Merges the destination's properties with the selected source ones, with source values
     * winning, then splits the merged map by the two key lists. A key found in neither list is
     * dropped, and a key found in both goes to both groups. Each non-empty group the scope allows
     * is bound as "properties" under servers/<host>/<instance> or under servers. For example,
     * merged {a=1, z=9} with a in global.list and scope "global" rebinds servers/properties as
     * {a=1}.
     */
    private void setDatabaseProperties(PropertyMap destDBProperties, PropertyMap selectedSourceProperties, Context context, 
            String uniqueMachineName, String instanceName, String legacyPropertyScope)throws Exception{
        
        String globalPath = "servers";
        String specificPath = "servers/" + uniqueMachineName.toLowerCase() + "/" + instanceName.toLowerCase();
            
        PropertyMap finalDestProperties = new PropertyMap();
        PropertyMap specificDBProperties = new PropertyMap();
        PropertyMap globalDBProperties = new PropertyMap();
        PropertyMap specificListProperties = getKeyList("specific");
        PropertyMap globalListProperties = getKeyList("global");
        
        /* Merge dest and source properties. */
        finalDestProperties.putAll(destDBProperties);
        // Applied after the destination values, so source values replace them for shared keys.
        finalDestProperties.putAll(selectedSourceProperties);
        
        /* Sort the properties into their respective types. */
        Iterator iter = specificListProperties.keySet().iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            String value = finalDestProperties.get(key);
            if(value != null) specificDBProperties.put(key, value);
        }

        iter = globalListProperties.keySet().iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            String value = finalDestProperties.get(key);
            if(value != null) globalDBProperties.put(key, value);
        }
       
        /* Finally rebinds */
        if(specificDBProperties.size() > 0 && (legacyPropertyScope.equalsIgnoreCase("ALL") || legacyPropertyScope.equalsIgnoreCase("SPECIFIC"))){
            convert.writeDebugMessage("Setting specific properties: " + specificDBProperties.toString());
            rebind(specificPath, (Object)specificDBProperties, context);
        }
        
        if(globalDBProperties.size() > 0 && (legacyPropertyScope.equalsIgnoreCase("ALL") || legacyPropertyScope.equalsIgnoreCase("GLOBAL"))){
            convert.writeDebugMessage("Setting global properties: " + globalDBProperties.toString());
            rebind(globalPath, (Object)globalDBProperties, context);
        }
    }
 
    /**
     * Source entries overwrite destination entries for shared keys. The debug line shows the
     * destination map before the merge.
     */
    private void setServerProperties(PropertyMap destServerProperties, PropertyMap sourceServerProperties){
        convert.writeDebugMessage("Setting server properties: " + destServerProperties.toString());     
        destServerProperties.putAll(sourceServerProperties);
    }
    
    /**
     * Maps "specific" to specific.list and "global" to global.list under fileroot, then loads that
     * file into a map.
     */
    private PropertyMap getKeyList(String listname)throws Exception{
        PropertyMap keyProperties = new PropertyMap();
        String fileName = this.fileroot;
        File listFile = null;
        
        if(!fileName.endsWith(File.separator)) fileName +=File.separator;
                
        if(listname.equals("specific"))
            listFile = new File(fileName + SPECIFIC_FILE);
        else if(listname.equals("global"))
            listFile = new File(fileName + GLOBAL_FILE);
        
        if(listFile == null || !listFile.exists()){
            convert.log.println();
            convert.log.println("The key list file does not exist");
        }
        
        FileInputStream fis = new FileInputStream(listFile);
        keyProperties.readFromStream(fis);
        fis.close();
        return keyProperties;
    }
    
    /**
     * Walks the "/"-separated segments of path from the root of context, reusing each segment's
     * context or creating it when the lookup fails, then binds o as "properties" in the last one.
     * For example, "servers/build01/main" makes sure servers, build01 and main exist, then binds
     * main/properties. An empty path binds it at the root.
     */
    private void rebind(String path, Object o, Context context)throws Exception{
        int index;
        String pathSection;
        Context dirContext = (Context) context.lookup("");
        Context paredContext;
        while(path != null && path.length() > 0){
            if((index = path.indexOf("/")) > -1){
                pathSection = path.substring(0, index);
                path = path.substring(index + 1);
            }else{
                pathSection = path;
                path = null;
            }

            // Lookup or create the path section
            try{
                paredContext = (Context) dirContext.lookup(pathSection);
            }catch(NamingException ne){
                paredContext = dirContext.createSubcontext(pathSection);
            }
            dirContext = paredContext;
        }
        dirContext.rebind("properties", o);
    }
    
    /**
     * Opens a fresh context for a single lookup and always closes it. A lookup exception still
     * propagates after the close, while failures in close itself are swallowed.
     */
    protected Object lookup(String path) throws Exception {
        Context context = null;
        Object result = null;

        try {
            context = createContext();

            result = context.lookup(path);
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (Exception ignore) {}
            }
        }
        
        return result;
    }
       
    /**
     * A missing file gives an empty map rather than an exception.
     */
    protected static PropertyMap readPropertyFile(File file)throws FileNotFoundException, IOException{
        PropertyMap pmap = new PropertyMap();
        if(file.exists()){
            FileInputStream fis = new FileInputStream(file);
            pmap.readFromStream(fis);
            fis.close();
        }
        return pmap;
    }
    
    protected boolean delete()throws Exception{
        return delete(false);
    }
    
    /**
     * Removes every binding below the root and reports false when any exception escapes the walk.
     * A failure to create the context is outside the try and propagates instead. With ignoreErrors
     * set, individual unbind and destroy failures are skipped, but list and lookup failures still
     * make the result false.
     */
    protected boolean delete(boolean ignoreErrors)throws Exception{
        boolean success = true;
        Context context = createContext();
        
        try{
            deleteContext(context, 0, ignoreErrors);
        }catch(Exception ne){
            success = false;
        }finally{
            try{
                context.close();
            }catch(Exception ne){}
        }
        return success;
    }
    
    /**
     * Test if the repository exists
     */
    protected boolean exists()throws Exception{
        // Opening a context is the whole test, and no lookup is made inside it.
        boolean exists = true;
        Context context = null;
        
        try{
            context = createContext();
        }catch(NamingException ne){
            if(ne instanceof OperationNotSupportedException){ // no provider found
                throw ne;
            }else if(ne instanceof CommunicationException){ // connection refused
                throw ne;
            }else{
                exists = false;
            }
        }finally{
            if(context != null)
                try{context.close();}catch(NamingException ne){}
        }
        return exists;
    }
    
    /**
     * Loads ConvertVerifyRepairImpl1, ConvertVerifyRepairImpl2 and so on, stopping at the first
     * missing number or after 999. For example, if 1, 2 and 4 exist, only 1 and 2 load. A class
     * that does not implement the interface aborts the method with an exception. Each listener is
     * initialised with the interactive flag and this target. The repository walk itself is done
     * afterwards by repositoryRecurse.
     */
    protected boolean verifyIntegrity() throws Exception {
        Class verifyInterface = ConvertVerifyRepair.class;

        if (!exists()) {
            throw new Exception("The repository does not exist to be verified");
        }
       
        // Clears results left over from an earlier verification.
        verifyVector.removeAllElements();
        fileCheckCount = 0;

        /*
         * construct the verify repository listeners
         */
        verifyListeners = new ArrayList();
        for (int i = 1; i < 1000; i++) {
            ConvertVerifyRepair listener = null;
            String className = "com.zalnenex.util.convert.verify.ConvertVerifyRepairImpl" + i;

            Class c = null;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException cnfe) {
                break;
            }
            if (!verifyInterface.isAssignableFrom(c)) {
                throw new Exception(className + " does not implement " + verifyInterface + " interface");
            }

            listener = (ConvertVerifyRepair) c.newInstance();
            listener.init(convert.interactiveMode, this);
            verifyListeners.add(listener);
            convert.log.println("Verify listener: " + className + " added");
        }
        
        convert.log.println();

        return true;
    }

    /**
     * Calls done on each listener in load order and then drops the list. It needs verifyIntegrity
     * to have filled the list since the last call.
     */
    protected void verifyDone() {
        for (int i = 0; i < verifyListeners.size(); i++) {
            ConvertVerifyRepair listener = (ConvertVerifyRepair) verifyListeners.get(i);
            listener.done();
        }

        verifyListeners.clear();
        verifyListeners = null;
        System.gc();
    }

    /**
     * Walks the tree depth-first. A subcontext's contents are visited before the listeners see the
     * subcontext binding itself. Each listener whose checkObject accepts the full name and class
     * name is given a fresh lookup of the object, and any non-null error it returns is appended to
     * verifyVector. The full name is the parent's namespace name, then "/", then the binding name.
     */
    protected void repositoryRecurse(Context context, int recurseCount) 
        throws Exception {
        NamingEnumeration enumeration = context.list("");
        while (enumeration.hasMore()) {
            NameClassPair ncp = (NameClassPair) enumeration.next();
            String className = ncp.getClassName();
            String currentBinding = ncp.getName();
            String parentName = context.getNameInNamespace();
            
            // Only bindings whose listed class name is exactly javax.naming.Context are descended
            // into.
            if (className.equals("javax.naming.Context")) {
                Context obj = (Context) context.lookup(currentBinding);
                recurseCount++;
                repositoryRecurse(obj, recurseCount);
            }

            for (int i = 0; i < verifyListeners.size(); i++) {
                ConvertVerifyRepair listener = (ConvertVerifyRepair) verifyListeners.get(i);

                String objectName = parentName + "/" + currentBinding;
                if (listener.checkObject(objectName, className)) {
                    String error = listener.validateObject(objectName, context.lookup(currentBinding));
                    if (error != null) {
                        verifyVector.add(error);
                    }
                }
            }
        }
    }

    /**
     * Prints the problem message, indented by two spaces, for every listener that still holds
     * invalid objects.
     */
    protected void showProblemListFromListeners() throws Exception {
        for (int i = 0; i < verifyListeners.size(); i++) {
            ConvertVerifyRepair listener = (ConvertVerifyRepair) verifyListeners.get(i);
            if (listener.hasInvalidObjects()) {
                convert.log.println("  " + listener.getProblemMessage());
            }
        }
    }
    
    protected void showDescriptionListFromListeners() throws Exception {
        for (int i = 0; i < verifyListeners.size(); i++) {
            ConvertVerifyRepair listener = (ConvertVerifyRepair) verifyListeners.get(i);
            convert.log.println(listener.getDescription());
        }
    }
   
    /**
     * A listener that cannot fix is reported and skipped. The others repair only when they hold
     * invalid objects. Each exception in the returned array is printed and counted in
     * fileFixErrorCount, and a null array means no failures.
     */
    protected void fixProblemsFromListeners(Context context) throws Exception {
        for (int i = 0; i < verifyListeners.size(); i++) {
            ConvertVerifyRepair listener = (ConvertVerifyRepair) verifyListeners.get(i);
            if (!listener.canFixObjects()) {
                convert.log.println(listener.getDescription() + " problems cannot be automatically fixed");
                continue;
            }

            if (listener.hasInvalidObjects()) {
                Exception[] ex = listener.fixObjects(context);
                if (ex != null) {
                    convert.log.println("There were problems fixing the repository:");
                    for (int j = 0; j < ex.length; j++) {
                        Exception e = ex[j];
                        convert.log.println("  " + e.getClass().getName() + ": " + e.getLocalizedMessage());
                        fileFixErrorCount++;
                    }
                }
            }
        }
    }

    /**
     * This target is the destination and fromtarget the source. The destination context is opened
     * first, and each failure is prefixed with which side failed. The result is true only when the
     * copy recorded no errors and doAfterCopy returns true. Otherwise the errors are listed,
     * numbered from 1. Both contexts are closed at the end, and close errors are ignored.
     */
    protected boolean copy(RepositoryTarget fromtarget, boolean merge) throws Exception{
        boolean success = false;
        Context fromcontext = null;
        Context tocontext = null;
        
        try{            
            try{
                tocontext = createContext();  
            }catch(Exception ne){
                convert.log.println("The destination repository has errors:");
                throw ne;
            }
            
            try{
                fromcontext = fromtarget.createContext();                
            }catch(Exception ne){
                convert.log.println("The source repository has errors:");
                throw ne;
            }
             
            // A fresh list per call keeps errors from an earlier copy out of this report.
            errorList = new ArrayList();
            convert.writeDebugMessage("Copy repository...");
            copyContext(tocontext, fromcontext, merge, 0);
            if(errorList.size() > 0){
                convert.log.println();
                convert.log.println();
                convert.log.println("There were errors that occured during copy:");
                String errorMsg;
                for(int i = 0; i < errorList.size(); i++){
                    errorMsg = (String)errorList.get(i);
                    convert.log.println((i +1) + ") " + errorMsg);
                }
                convert.log.println();
            }else if(doAfterCopy(fromtarget)) success = true; else success = false;
            
        }finally{
            if(tocontext != null)try{tocontext.close();}catch(Exception ne){}
            if(fromcontext != null)try{fromcontext.close();}catch(Exception ne){}
        }
        
        return success;
    }

    /**
     * Runs only for scope ALL or GLOBAL. For an ABXTarget destination it first makes sure the
     * directory servers/<instancename> exists under the provider path, and a missing value or a
     * failed mkdirs ends the method, skipping the cluster move as well. Then every special
     * repository name starting with "servers/" whose source value is a property map is rebound at
     * the same path in the destination. Failures are logged per path.
     */
    private void copySpecialCases(RepositoryTarget destTarget, Context destContext, Context fromContext, String legacyPropertyScope){
        if(!(legacyPropertyScope.equalsIgnoreCase("ALL") || legacyPropertyScope.equalsIgnoreCase("GLOBAL"))){
            return;
        }
        
        String[] specialCases = FSContextUtil.getSpecialRepositoryNames();
        String path = null;
        Object fromObj = null;
        convert.writeDebugMessage("Moving special case properties...");
        
        
        // If target is ABXTarget, I need to create server directories.
        if(destTarget instanceof ABXTarget){
            String directory = (String)destTarget.contextHashtable.get(Context.PROVIDER_URL);
            String serverName = (String)destTarget.contextHashtable.get("instancename");
            String serverDirectory = null;
            if(directory == null){
                convert.log.println();
                convert.log.println("Cannot move special cases. Cannot determine destination directory");
                return;
            }
            if(serverName == null){
                convert.log.println();
                convert.log.println("Cannot move special cases. Instance name not supplied");
                return;
            }
            
            directory = directory.substring(14);
            // Avoids doubling the separator when the directory already ends with one.
            if(directory.endsWith(File.separator)){
                serverDirectory = directory + "servers" + File.separator + serverName;
            }else{
                serverDirectory = directory + File.separator + "servers" + File.separator + serverName;
            }
            File tmpdir = new File(serverDirectory);
            if(!tmpdir.exists()){
                boolean mkdir = tmpdir.mkdirs();
                if(!mkdir) {
                    convert.log.println();
                    convert.log.println("Cannot move special cases. Could not create server instance directory");
                    return;
                }
            }
        }
        
        
        for(int i = 0; i < specialCases.length; i++){
            path = specialCases[i];
            if(path.startsWith("servers/")){
                // Only property maps, including converted HashRef values, are moved. Missing
                // bindings and values of other types come back as null and are skipped.
                fromObj = getServerProperty(fromContext, path);
                if (fromObj != null) {  //from object was a PropertyMap   
                    CompositeName compositeName;
                    Context tempContext;
                    try{
                        compositeName = new CompositeName(path);
                        tempContext = destContext;
                        
                        // Ensures every name component except the last, which is the binding
                        // itself. For example, "servers/a/properties" has three components, so
                        // servers and servers/a are ensured. When creating one fails, the loop
                        // logs it and carries on from the last context it reached, and the rebind
                        // below reports its own failure if it has one.
                        for (int c = 0; c < (compositeName.size() - 1); c++) {
                            String relativePath = compositeName.get(c);
                            try {
                                tempContext = (Context) tempContext.lookup(relativePath);
                                
                            } catch (NamingException e) {
                                try {
                                    tempContext = tempContext.createSubcontext(relativePath);
                                    
                                } catch (NamingException ce) {
                                    convert.log.println();
                                    convert.log.println("Could not create subcontext '" + relativePath + "'\r\n  Reason: " + ce.getLocalizedMessage());
                                }
                            }
                        }
                        // Rebinds through destContext with the full path rather than through the
                        // context the loop reached.
                        destContext.rebind(path, fromObj);
                        if(convert.debug){
                            convert.log.println();
                            convert.log.println(path.toUpperCase());
                            convert.log.println("    Copy type " + getClassName(fromObj));
                        }
                    }catch(NamingException ne){
                        convert.log.println();
                        convert.log.println("Could not move properties for special case '" + path + "'\r\n  Reason: " + ne.getLocalizedMessage());
                    }
                }            
            }
        }
       moveClusterProperties(destTarget, destContext, fromContext); 
    }
    
    /**
     * Returns null silently when the name is not found, logs and returns null on any other
     * failure, and also returns null when the value is not a property map.
     */
    private PropertyMap getServerProperty(Context context, String bindingName){
        Object obj = null;
        try{
            obj = context.lookup(bindingName);
            if (obj instanceof HashRef) {
                obj = convertHashRefToPropertyMap((HashRef) obj);
            }
        }catch(RepositoryNameNotFoundException nnfe){
            obj = null;
        }catch(Exception e){
            convert.log.println();
            convert.log.println("Could not get binding '" + bindingName + "'\r\n  Reason: " + e.getLocalizedMessage());
            obj = null;
        }
        
        if (obj instanceof PropertyMap) {
            return (PropertyMap) obj;
        }
        return null;
    }
    
    /**
     * In interactive mode with a non-ABXTarget destination, it first asks whether to move the
     * cluster settings. It then reads cluster/properties from the source. If the destination
     * already has that binding, the source entries are merged over it, and a destination stored as
     * HashRef is written back as a HashRef. The cluster context is created when absent. A missing
     * source binding ends in the outer NamingException handler with only a debug message.
     */
    private void moveClusterProperties(RepositoryTarget destTarget, Context destContext, Context fromContext){
        CompositeName clusterCompositeName;
        Context clusterContext = destContext;
        Object clusterProperties = null;
        boolean moveClusterProperties = true;
        
        if(convert.interactiveMode && !(destTarget instanceof ABXTarget)){
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            boolean done = false;
            String answer = null;
            convert.log.println();
            while(!done){
                convert.log.print("Do you want to move source Cluster Manager settings to the destination (Y/N) [Y]: ");
                try{
                    answer = reader.readLine();
                    convert.log.logSelection(answer);
                }catch(IOException ioe){
                    // A console read failure answers N, which skips the move.
                    convert.log.println("Could not get input from console; using default [N]");
                    answer = "N";
                }
            
                // An empty answer takes the default Y, and any answer other than Y or N repeats
                // the prompt.
                if(answer.equalsIgnoreCase("Y") || answer.length() == 0){
                    done = true;
                }else if(answer.equalsIgnoreCase("N")){
                    done = true;
                    moveClusterProperties = false;
                }else{
                    convert.log.println("Invalid entry '" + answer + "'");
                }
            } 
        }
        
        if(!moveClusterProperties){
            if(convert.debug){
                convert.log.println();
                convert.log.println("Not moving Cluster Manager Properties");
            }
        }else{
            try{
                boolean fromPropertiesByteArrayObject = false;
                clusterCompositeName = new CompositeName("cluster");
                CompositeName compositeName = new CompositeName ("cluster/properties");
                Object fromClusterProperties = fromContext.lookup(compositeName);
                try{
                    // A missing destination binding is expected and leaves clusterProperties null.
                    clusterProperties = destContext.lookup(compositeName);
                }catch(NamingException e){}
                
                if ( fromClusterProperties instanceof HashRef) {
                    fromClusterProperties = convertHashRefToPropertyMap((HashRef) fromClusterProperties);
                }
                if ( clusterProperties != null && clusterProperties instanceof HashRef) {
                    clusterProperties = convertHashRefToPropertyMap((HashRef) clusterProperties);
                    // Records that the destination stored its properties as a HashRef, so the
                    // merged map is written back in that same form.
                    fromPropertiesByteArrayObject = true;           
                }
                try{
                try {
                    clusterContext = (Context) clusterContext.lookup(clusterCompositeName);

                } catch (NamingException e) {

                    clusterContext = clusterContext.createSubcontext(clusterCompositeName);
                }
                // Source entries overwrite destination entries for shared keys. With no
                // destination binding, the source object is bound as it stands.
                if(clusterProperties != null){
                    ((PropertyMap)clusterProperties).putAll((PropertyMap)fromClusterProperties);// if cluster properties are present in the destination
                } else clusterProperties = fromClusterProperties;// if cluster properties are not present in the destination
                    if(fromPropertiesByteArrayObject){
                        clusterProperties = new HashRef(((PropertyMap)clusterProperties).writeToHashtable());  
                    }
                   
                destContext.rebind(compositeName, clusterProperties);
                if(convert.debug){
                    convert.log.println();
                    convert.log.println(compositeName.toString().toUpperCase());
                    convert.log.println("    Copy type " + getClassName(fromClusterProperties));
                }
                }catch(NamingException ne){
                    convert.log.println();
                    convert.log.println("Could not move cluster properties '" + "'\r\n  Reason: " + ne.getLocalizedMessage());
                }       
            }catch(NamingException e){
                convert.writeDebugMessage("There are no cluster properties to move.");
            }catch(Exception e){
                convert.log.println();
                convert.log.println("Could not move cluster properties '" + "'\r\n  Reason: " + e.getLocalizedMessage());
            }   
        }
    }
    
    protected Hashtable getContextHashtable(){
        return contextHashtable;
    }
    
    protected void setContextHashtable(Hashtable hash)throws Exception{
        // Cloning means later changes to the caller's table do not reach this target. fileroot is
        // required, and a separator is appended when needed, so "/data/repo" becomes
        // "/data/repo/".
        contextHashtable = (Hashtable)hash.clone();
        fileroot = (String)contextHashtable.get("fileroot");
        if(fileroot == null){
            throw new Exception("The fileroot parameter must be supplied for both source and destination repositories");
        }
        if(!fileroot.endsWith(File.separator)) fileroot +=File.separator;
        commandfile = (String)contextHashtable.get("commandfile");
    }
    
    protected Context createContext() throws NamingException {
        // These two entries are put into the shared table on every call, replacing the ones from
        // earlier calls, and the table is then passed to InitialContext.
        contextHashtable.put("JNDIMessageListener", new ConvertMessages(convert.log.file));
        contextHashtable.put("jndimapclass", PropertyMap.class);
        return new InitialContext(contextHashtable);
    }
    
    /**
     * Copies each binding of fromContext into toContext under its lower-cased name, descending
     * into subcontexts. At the top level, the servers and cluster contexts are skipped, because
     * those are moved separately. A failed or null lookup, or a failed subcontext creation, is
     * recorded. At the top level it then moves on, but deeper down it abandons the rest of that
     * context. Any unhandled exception logs the binding name and is rethrown, so it is logged
     * again at each enclosing level.
     */
    private void copyContext(Context toContext, Context fromContext, boolean merge, int level)throws Exception{
        Object childObj;
        String objectName = "Unknown";
        try{
            NamingEnumeration enumeration = fromContext.list("");
            
            while(enumeration.hasMore()) {
                objectName = "Unknown";
                NameClassPair ncp = (NameClassPair)enumeration.next();
                String currentBinding = ncp.getName();
                String className = ncp.getClassName();
                
                objectName = currentBinding + ": " + className;
                
                try {
                    childObj = fromContext.lookup(currentBinding);
                    if ( childObj == null ){
                        throw new NamingException(Messages.getDefaultMessage(-907));
                    }
                } catch (NamingException ne) {
                    errorList.add("ERROR: Could not lookup object (" + toContext.getNameInNamespace() + "/" + currentBinding + ")" +
                    "\r\n   Reason: " + getClassName(ne) + ": " + ne.getLocalizedMessage());
                    
                    // Below the top level, a context that cannot be read ends the copy of its
                    // whole parent context, with the error already recorded.
                    if(className.equalsIgnoreCase("javax.naming.Context")){
                        if(level > 0) return;
                    }
                    continue;
                }
                
                // ignore the servers context at level 0
                if(currentBinding.equalsIgnoreCase("servers") && className.equalsIgnoreCase("javax.naming.Context")){
                    if(level == 0){
                        continue;
                    }
                }
                
                // ignore the cluster context at level 0
                if(currentBinding.equalsIgnoreCase("cluster") && className.equalsIgnoreCase("javax.naming.Context")){
                    if(level == 0){
                        continue;
                    }
                }
                
                if(childObj instanceof Context){
                    if(convert.debug) indent(level, currentBinding.toUpperCase());
                    Context subcontext = null;
                    
                    // When merging, an existing destination subcontext is reused. Finding a
                    // non-context under that name stops the whole copy, while any other lookup
                    // failure falls through to creating the subcontext.
                    if(merge){
                        try{
                            subcontext = (Context)toContext.lookup(currentBinding.toLowerCase());
                        }catch(ClassCastException cce){
                            throw new Exception("Existing repository object (" + currentBinding +") is not a context");
                        }catch(Exception e){
                            subcontext = null;
                        }
                    }
                    
                    if(subcontext == null){
                        try{
                            subcontext = toContext.createSubcontext(currentBinding.toLowerCase());
                        }catch(NamingException ne){
                            errorList.add("ERROR: Could not create context (" + toContext.getNameInNamespace() + "/" + currentBinding + ")" +
                                "\r\n   Reason: " + getClassName(ne) + ": " + ne.getLocalizedMessage());
                            if(level > 0) return;
                            continue;
                        }
                    }
                    copyContext(subcontext, (Context)childObj, merge, level + 1);
                }else{
                    // Existing fragments are always skipped here, so the destination only ever
                    // gets one newly built from the xml binding.
                    if("xml_fragment".equalsIgnoreCase(currentBinding)){
                        // Existing XML fragments are not copied; a new one is created from the xml binding.
                        if(convert.debug) indent(level, "Ignoring existing XML_FRAGMENT");
                        continue;
                    }else if("xml".equalsIgnoreCase(currentBinding)
                            && childObj instanceof TextArrayRef){
                        String textString = ((TextArrayRef)childObj).getText();
                        // For example, a 10000-character xml text gives a 7167-character
                        // xml_fragment, and the xml binding itself is then copied in full below.
                        if(textString.length() > FRAGMENT_SIZE){
                            // Create the fragment manually
                            if(convert.debug) indent(level, "Creating XML_FRAGMENT (original=" + textString.length() + ")");
                            String fragmentText = textString.substring(0, FRAGMENT_SIZE - 1);
                            TextArrayRef newFragment = new TextArrayRef(fragmentText);
                            try{
                                toContext.rebind("xml_fragment", newFragment);
                            }catch(NamingException ne){
                                errorList.add("ERROR: Could not bind xml_fragment (" + toContext.getNameInNamespace() + "/" + currentBinding + ")" +
                                    "\r\n   Reason: " + getClassName(ne) + ": " + ne.getLocalizedMessage());
                                continue;
                            }
                        }
                    }
                    
                    // .bindings entries and File values are never copied.
                    if(".bindings".equalsIgnoreCase(currentBinding) || (childObj instanceof File)){
                        if(convert.debug) indent(level, "Ignoring '" + currentBinding + "' type " + className);
                    }else{
                        if(childObj instanceof HashRef){
                            if(convert.debug) indent(level, "Converting HashRef '" + currentBinding + "' to PropertyMap");
                            childObj = convertHashRefToPropertyMap((HashRef)childObj);
                        }
                        
                        if(convert.debug) indent(level, "Copy '" + currentBinding + "' type " + getClassName(childObj));
                        // A property map with a null or empty key is not bound at all, and the
                        // source context's name is recorded as an error.
                        try{//property maps with blank keys are not bound
                         boolean okToRebind = true;
                            if(childObj instanceof PropertyMap){
                                PropertyMap pMap = (PropertyMap)childObj;
                                Iterator iter = pMap.keySet().iterator();
                                String key = null;
                                while(iter.hasNext()){
                                    key = (String)iter.next();
                                    if(key == null || key.length() == 0){
                                        okToRebind = false;
                                        break;
                                    }
                                }
                                
                                if(!okToRebind){
                                    errorList.add(fromContext.getNameInNamespace() + " contained a property key that was zero length");
                                }
                                
                            }
                            if(okToRebind){
                                toContext.rebind(currentBinding.toLowerCase(), childObj);
                            }
                        }catch(NamingException ne){
                            errorList.add("ERROR: Could not bind object (" + toContext.getNameInNamespace() + "/" + currentBinding + ")" +
                                "\r\n   Reason: " + getClassName(ne) + ": " + ne.getLocalizedMessage());
                            continue;
                        }
                    }
                }
            }
        }catch(Exception exc){
            convert.log.println();
            convert.log.println("Could not copy binding: " + objectName);
            throw exc;
        }
    }
    
    /**
     * Returns the simple class name, for example PropertyMap for com.zalnenex.util.PropertyMap.
     */
    protected  String getClassName(Object o) {
        // lastIndexOf gives -1 when there is no dot, so the full name is kept. A nested class
        // keeps its Outer$Inner form.
        String classname = o.getClass().getName();
        classname = classname.substring(classname.lastIndexOf('.') + 1);
        return classname;
    }
    
    /**
     * Goes through the HashRef's Hashtable form, so the result holds the same entries as a
     * PropertyMap.
     */
    protected static PropertyMap convertHashRefToPropertyMap(HashRef hashRef)throws Exception{
        PropertyMap propertyMap = new PropertyMap();
        propertyMap.readFromHashtable(hashRef.toHashTable());
        return propertyMap;
    }
    
    /**
     * Deletes depth-first, emptying each subcontext before destroying it, and leaves .bindings
     * entries in place. With ignoreErrors, failures to destroy or unbind are skipped, but list and
     * lookup failures still propagate.
     */
    private void deleteContext(Context context, int level, boolean ignoreErrors)throws Exception{     
        try{
            NamingEnumeration enumeration = context.list("");
            while(enumeration.hasMore()){
                NameClassPair ncp = (NameClassPair)enumeration.next();
                String currentBinding = ncp.getName();
                Object childObject = context.lookup(currentBinding);
                
                if(childObject instanceof Context){ // delete the context                
                    if(convert.debug) indent(level, "Deleting context '" + currentBinding.toUpperCase() + "'");
                    deleteContext((Context)childObject,level + 1,ignoreErrors);
                    try{
                        context.destroySubcontext(currentBinding);
                    }catch(Exception e){
                        if(!ignoreErrors){
                            throw e;
                        }
                    }
                }else if(".bindings".equalsIgnoreCase(currentBinding)){// Just ignore
                    
                }else{ // delete the object
                    if(convert.debug) indent(level, "Deleting '" + currentBinding + "'");
                    try{
                        context.unbind(currentBinding);
                    }catch(Exception e){
                        if(!ignoreErrors){
                            throw e;
                        }
                    }
                }
            }
        }catch(Exception ne){
            throw ne;
        }
    }
    
    /**
     * Prints four spaces per level before the text, so level 2 gives eight spaces.
     */
    private void indent(int level, String text){
        while(level-- > 0)convert.log.print("    ");
        convert.log.println(text);
    }
    
    /**
     * Returns the local host name, or its address when the name lookup throws
     * UnknownHostException. It returns null when both fail or when any other exception occurs.
     */
    private String getUniqueMachineName() {
        String uniqueMachineName = null;
       // Use the hostname, if available
        try {
            uniqueMachineName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            // Try the network address instead
            try {
                uniqueMachineName = InetAddress.getLocalHost().getHostAddress();
            }
            catch (UnknownHostException e2) {
            }
        }
        catch (Exception e) {
        }
        return uniqueMachineName;
    }
    
}
