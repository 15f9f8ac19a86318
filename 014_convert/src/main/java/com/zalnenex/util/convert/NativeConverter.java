package com.zalnenex.util.convert;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * Description: 
 * Converts the encoding of all files in a file repository.
 * A user can specify an external list which is a list of binary file
 * extensions this utility will skip.
 * <br>
 * Usage:
 * <br>
 * java NativeConverter pathToRepository extListFile [-s 'source_encoding'] [-t 'target_encoding']
 * <br>
 * Where:
 * <br>   
 * 'pathToRepository' is the full path name to the file
 * repository, 'extListFile' is a file that contains the extension list.
 * Source and target encodings are optional. Default
 * source encoding is the 'file.encoding' Java system
 * property and default target encoding is 'UTF-8'.
 */
public class NativeConverter {
    private static final String defaultSourceEncoding = System
	    .getProperty("file.encoding");

    private static final String defaultTargetEncoding = "UTF-8";

    public static void main(String[] args) throws IOException,
	    ParserConfigurationException, TransformerException {
	String rootPathName = null;
	String extList = null;
	String defaultSourceEnc = defaultSourceEncoding;
	String defaultTargetEnc = defaultTargetEncoding;
	    
	// showUsage exits the JVM, so every call ends the program and nothing after it runs.
	if (args.length == 0)
	    showUsage();

	// Arguments are positional: path and skip list come first, then optional -s/-t pairs in either
	// order; two, four or six arguments are accepted.
	if (args.length == 2) {
	    rootPathName = args[0];
	    extList = args[1];
	} else if (args.length == 4) {
	    if (args[2].equals("-s")) {
		rootPathName = args[0];
		extList = args[1];
		defaultSourceEnc = args[3];
	    } else if (args[2].equals("-t")) {
		rootPathName = args[0];
		extList = args[1];
		defaultTargetEnc = args[3];
	    } else
		showUsage();
	} else if (args.length == 6) {
	    if (args[2].equals("-s") && args[4].equals("-t")) {
		rootPathName = args[0];
		extList = args[1];
		defaultSourceEnc = args[3];
		defaultTargetEnc = args[5];
	    } else if (args[2].equals("-t") && args[4].equals("-s")) {
		rootPathName = args[0];
		extList = args[1];
		defaultSourceEnc = args[5];
		defaultTargetEnc = args[3];
	    } else
		showUsage();
	} else {
	    showUsage();
	}

	File serverRoot = new File(rootPathName);
	if (!serverRoot.exists() || !serverRoot.isDirectory()) {
	    System.out.println(rootPathName
		    + " is either not exist or is not a valid directory");
	    showUsage();
	}

	File extListFile = new File(extList);
	if (!extListFile.exists() || !extListFile.isFile()) {
	    System.out.println(extList
		    + " is either not exist or is not a valid File");
	    showUsage();
	}
	
	// The canonical path is the key in the conversion log, so the same repository is matched
	// however it was named on the command line.
	String id = serverRoot.getCanonicalPath();
	// A repository already logged as converted asks for confirmation, because converting twice can
	// corrupt the files.
	if (isRunnable(id))
	    (new NativeConverter()).run(serverRoot, extListFile, defaultSourceEnc, defaultTargetEnc);
    }

    public static void showUsage() {
	System.out.println("Usage: java NavtiveConverter pathToRepository skipListFile "+ 
			    "[-s sourceEncoding] [-t targetEncoding]" );
	System.out.println("Commands:");
	System.out.println("\tpathToRepository -  the absolute path to the Zalnenex Analysis Server file repository directory");
	System.out.println("\tskipListFile -  the file that contains a list of binary file extensions that this conversion utility will skip");
	System.out.println("\tsourceEncoding - the encoding of the current file repository directory(default: "+defaultSourceEncoding+")");
	System.out.println("\ttargetEncoding - the encoding of to convert to(default: UTF-8)");
	System.exit(-1);
    }

    protected void run(File serverRoot, File extListFile, String defaultSourceEnc, String defaultTargetEnc )
	    throws IOException, ParserConfigurationException  {
	Hashtable skipExts = buildExtList(extListFile); // extensions to skip
	run(serverRoot, skipExts, defaultSourceEnc, defaultTargetEnc);
	
	// Add record to the log file.
	NativeConverterLog.addRecord(serverRoot.getCanonicalPath(), defaultSourceEnc, defaultTargetEnc, new Date(System.currentTimeMillis()).toString());
    }

    protected void run(File node, Hashtable skipExts, String defaultSourceEnc, String defaultTargetEnc) 
    throws IOException {
	// This line prints again for every file and directory visited, because the method recurses.
	System.out.println("Converting from encoding '"+defaultSourceEnc+"' to encoding '"+defaultTargetEnc+"' ...");
	if (node.isDirectory()) {
	    System.out.println("Checking directory "+node.getName()+" ...");
	    // listFiles returns null for an unreadable directory, which would fail here.
	    File[] files = node.listFiles();
	    for (int i = 0; i < files.length; i++) {
		run(files[i], skipExts, defaultSourceEnc, defaultTargetEnc);
	    }
	} else {
	    convert(node, skipExts, defaultSourceEnc, defaultTargetEnc);
	}
    }

    private void convert(File file, Hashtable skipExts, String defaultSourceEnc, String defaultTargetEnc)
	    throws IOException {
	String filePathName = file.getCanonicalPath();
	// The extension includes the dot, e.g. "a.txt" gives ".txt"; a file with no dot gets ".none",
	// which a skip list can name.
	int pos = filePathName.lastIndexOf(".");
	String fileExt = ".none";
	if (pos != -1) fileExt = filePathName.substring(pos);

	// Matching is exact and case-sensitive against the lines of the skip list.
	if (skipExts.get(fileExt) != null) {
	    // extension is in the skip list
	    System.out.println("Skipping binary file "+filePathName+" ...");
	    return;
	}
	
	System.out.println("Converting "+file.getName()+" ...");
	// Output goes to a sibling ".new" file so the original is untouched until conversion
	// completes.
	File targetFile = new File(filePathName + ".new");
	InputStreamReader inputStreamReader = new InputStreamReader(
		new FileInputStream(file), defaultSourceEnc);
	BufferedReader br = new BufferedReader(inputStreamReader);
	OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
		new FileOutputStream(targetFile), defaultTargetEnc);
	BufferedWriter bw = new BufferedWriter(outputStreamWriter);
	String aLine;
	// readLine drops the original line endings; newLine writes the platform separator, and a final
	// line without a terminator gains one.
	while ((aLine = br.readLine()) != null) {
	    bw.write(aLine);
	    bw.newLine();
	}

	br.close();
	bw.close();

	// replace the original with the converted file
	file.delete();
	targetFile.renameTo(new File(filePathName));
    }

    
    private Hashtable buildExtList(File file) throws IOException {
	// The skip list is read in the platform default encoding.
	InputStreamReader inputStreamReader = new InputStreamReader(
		new FileInputStream(file));
	BufferedReader br = new BufferedReader(inputStreamReader);
	Hashtable extList = new Hashtable();
	String extName;
	while ((extName = br.readLine()) != null) {
	    // Lines starting with "#" are comments; every other line, including a blank one, is taken
	    // as an extension.
	    if (extName.startsWith("#")) continue;
	    extList.put(extName, extName);
	}
	return extList;
    }
    
    private static void printWarning(String repositoryPath, String sourceEncoding, String targetEncoding, String timestamp) {
	    System.out.print("Warning: The repository "+repositoryPath+" was converted from ");
	    System.out.print(sourceEncoding+" to "+targetEncoding+" "+timestamp+".  ");
	    System.out.print("If it is converted again, it may be corrupted.  Continue?  (Y/N)  ");
    }
    
    private static String getResponse() throws IOException {
	    // Closing this reader also closes System.in, so it can be read only once per run.
	    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	    try {
	        return br.readLine();
	    } finally {
	        br.close();
	    }
    }
    
    /**
     * @param repositoryPath the absolute path of the Zalnenex repository.
     * @return true if the conversion process should continue.  Otherwise, return false.
     */
    private static boolean isRunnable(String repositoryPath) throws TransformerException, IOException {
	boolean runnable = true;
	
	NativeConverterLog.Record record = NativeConverterLog.getRecord(repositoryPath);
	if (record != null) {
	    printWarning(record.getRepository(), record.getSourceEncoding(), record.getTargetEncoding(), record.getTimestamp());
		
		String response = getResponse();
		// Only Y or YES, in any case, continue; end of input gives null, which declines.
		runnable = "Y".equalsIgnoreCase(response) || "YES".equalsIgnoreCase(response);
	}
	
	return runnable;
    }

}// end NativeConverter class
