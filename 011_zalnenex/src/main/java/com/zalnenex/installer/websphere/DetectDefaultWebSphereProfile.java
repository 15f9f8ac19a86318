/*
 * Finds profile details in the registry file properties/profileRegistry.xml below the install
 * location. It scans the file line by line with plain substring searches rather than an XML
 * parser, so an attribute is only found when it sits on the same line as "<profile ". detect
 * returns the name from the first profile line that also holds isDefault="true", and
 * getprofilePath returns the path from the first profile line holding the given name. Any failure,
 * including a missing or unreadable file, is printed as a stack trace and the fallback value is
 * returned instead.
 */
package com.zalnenex.installer.websphere;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class DetectDefaultWebSphereProfile {

	/**
	 * Detect the default profile name from Profiles Registry.
	 * 
	 * @return String default profile name
	 */
    public static String detect(String installLocation){
        // This fallback is returned when the file is missing or unreadable, has no default profile
        // line, or that line has no parsable name.
        String profile = "default";
        File xmlfile = new File(installLocation, "properties/profileRegistry.xml");

        try{
            if(!xmlfile.exists()){
                throw new FileNotFoundException(xmlfile.getAbsolutePath());
            }
            else if(!xmlfile.isFile()||!xmlfile.canRead()){
                throw new Exception(xmlfile.getAbsolutePath() + " not a readable file");
            }
            FileReader fr = new FileReader(xmlfile);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while((line=br.readLine())!=null){
                if(line.indexOf("<profile ")!=-1){
                    if(line.indexOf("isDefault=\"true\"")!=-1){
                        String matchThis = "name=\"";
                        int start = line.indexOf(matchThis);
                        if(start==-1){
                            throw new Exception("Unable to parse profile registry");
                        }
                        // Example: for <profile isDefault="true" name="p1" ...>, start moves past
                        // name=", end finds the next quote, and the substring is p1.
                        start = start + matchThis.length();
                        int end = line.indexOf("\"", start);
                        if(end==-1){
                            throw new Exception("Unable to parse profile registry");
                        }
                        profile = line.substring(start, end);
                        break;
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return profile;
    }
    
    public static String getprofilePath(String profileName, String installLocation){
        // Stays null unless a matching profile line yields a path.
        String profilePath = null;
        File xmlfile = new File(installLocation, "properties/profileRegistry.xml");
        
        try{
            if(!xmlfile.exists()){
                throw new FileNotFoundException(xmlfile.getAbsolutePath());
            }
            else if(!xmlfile.isFile()||!xmlfile.canRead()){
                throw new Exception(xmlfile.getAbsolutePath() + " not a readable file");
                 
            }
           FileReader fr = new FileReader(xmlfile);
           BufferedReader br = new BufferedReader(fr);
           String line;
           // The closing quote in the pattern keeps name "p1" from matching a profile named "p10".
           String matchThis = "name=\"" + profileName + "\"";
           while((line=br.readLine())!=null){
                if(line.indexOf("<profile ")!=-1){
                    if(line.indexOf(matchThis)!=-1){
                        String lookfor = "path=\"";
                        int idx1 = line.indexOf(lookfor);
                        if(idx1==-1){
                            throw new Exception("Unable to parse profile registry");
                        }
                        // This is the same extraction as in detect, here taking the text between
                        // path=" and the next quote.
                        idx1 = idx1 + lookfor.length();
                        int idx2 = line.indexOf("\"", idx1);
                        if(idx2==-1){
                            throw new Exception("Unable to parse profile registry");
                        }
                        profilePath = line.substring(idx1, idx2);
                        break;
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return profilePath;
    }
    
}
