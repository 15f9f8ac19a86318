/*
 * Writes a VBScript, plus a .bat that launches it, which creates IIS virtual directories from a
 * map of names to paths. Callers fill the map with addVirtualDirs, then call createVBScript. That
 * method writes the header, the lists and the footer in this order, since the script must declare
 * its variables before filling the arrays and fill them before calling CreateVirtualWebDir. The
 * header prompts for computer, ISAPI directory and site name. The lists add a final "jakarta"
 * entry, and the footer defines the routines that find the site and create each directory.
 */
package com.zalnenex.server.adapter.tomcat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class IISVDGenerate 
{
	/**
	 * Keyed by directory name, so adding a name again replaces its path and yields one directory.
	 * HashMap order is undefined, so the order of names in the script is not fixed.
	 */
	private HashMap virtualDirs = null;
	
	public IISVDGenerate()
	{
		virtualDirs = new HashMap();
	}
	
	public void addVirtualDirs(Object key, Object value)
	{
		virtualDirs.put(key, value);
	}

	public int getVirtualDirsSize()
	{
		return virtualDirs.size();
	}
	
	public String[] getVirtualDirNames()
	{
		Set keySet = virtualDirs.keySet();
		// Keys are copied into a String array; a non-String key passed to addVirtualDirs makes
		// toArray throw ArrayStoreException.
		return (String[])keySet.toArray(new String[keySet.size()]);
	}

	protected void writeIISVDHeader(PrintWriter out)
	{
        	out.println("'############################################################################");
        	out.println("'# Zalnenex VB Script");
        	out.println("'# Auto VB Script for creating IIS Virtual Directories. Dated: "
        			+ new Date());
        	out.println("'############################################################################");
        	out.println();
		out.println("' Force explicit declaration of all variables");
		out.println("option explicit");
		// Lets the script continue after failed calls; the footer inspects err after each IIS
		// operation instead.
		out.println("on error resume next");
		out.println();
		out.println("dim computer, isapiDir, webSiteName, dirNames(), dirPaths(), inString");
		out.println();
		out.println("computer = \"LocalHost\"");
		// Each prompt keeps the shown default when the user enters an empty string.
		out.println("inString = InputBox(\"Enter Computer name [\" & computer & \"]:\")");
		out.println("if (inString <> \"\") then");
		out.println("   computer = inString");
		out.println("end if");
		out.println();
		out.println("isapiDir = \"c:\\Inetpub\\Scripts\"");
		out.println("inString = InputBox(\"Specify the location where the ISAPI redirect DLL (isapi_redirect.dll) is stored [\" & isapiDir & \"]:\")");
		out.println("if (inString <> \"\") then");
		out.println("   isapiDir = inString");
		out.println("end if");
		out.println();
		out.println("webSiteName = \"Default Web Site\"");
		out.println("inString = InputBox(\"Please enter the name of the Microsoft IIS Web Site to setup virtual directories for [\" & webSiteName & \"]\")");
		out.println("if (inString <> \"\") then");
		out.println("   webSiteName = inString");
		out.println("end if");
		out.println();
	}
	
	protected void writeIISVDLists(PrintWriter out)
	{
		String[] vdNames = getVirtualDirNames();
		
		// ReDim n+1 gives indices 0 to n+1, so UBound is n+1. The footer loop runs while dirIndex
		// < UBound, which covers the n entries plus the jakarta slot at index n. Example: two
		// entries give ReDim dirNames(3), entries at 0 and 1, jakarta at 2, and a loop over 0 to
		// 2.
		out.println("ReDim dirNames(" + (virtualDirs.size()+1) + ")");
		out.println("ReDim dirPaths(" + (virtualDirs.size()+1) + ")");
		for (int vdIdx=0; vdIdx < virtualDirs.size(); vdIdx++)
		{
			// Name and path come from the same key array at the same index, so the two lists stay
			// aligned.
			out.println("dirNames(" + vdIdx + ") = \"" + vdNames[vdIdx] + "\"");
			out.println("dirPaths(" + vdIdx + ") = \"" + virtualDirs.get(vdNames[vdIdx]) + "\"");
			
		}
		out.println("dirNames(" + virtualDirs.size() + ") = \"jakarta\"");
		// The jakarta path is the script variable, not a literal, so it takes the value the user
		// entered at the prompt.
		out.println("dirPaths(" + virtualDirs.size() + ") = isapiDir");
		out.println();
	}
	
	protected void writeIISVDFooter(PrintWriter out)
	{
		out.println();
		out.println("call CreateVirtualWebDir(computer, webSiteName, dirNames, dirPaths)");
		out.println();
		out.println("WScript.Quit(0)");
		out.println();
		out.println("'---------------------------------------------------------------------------------");
		out.println("sub CreateVirtualWebDir(computer, webSiteName, dirNames, dirPaths)");
		out.println("   dim webSite, vRoot, vDir, dirIndex");
		out.println("   on error resume next");
		out.println();
		out.println("   set webSite = findWeb(computer, webSiteName)");
		out.println("   if IsObject(webSite) then");
		out.println("      set vRoot = webSite.GetObject(\"IIsWebVirtualDir\", \"Root\")");
		out.println("      if (err = 0) then");
		out.println("        dirIndex = 0");
		// Directories are created only if both arrays exist and have equal bounds; otherwise the
		// sub does nothing.
		out.println("         if (IsArray(dirNames) = true) and (IsArray(dirPaths) = true) and (UBound(dirNames) = UBound(dirPaths)) then");
		out.println("             while dirIndex < UBound(dirNames)");
		out.println("                 set vDir = vRoot.Create(\"IIsWebVirtualDir\", dirNames(dirIndex))");
		out.println("                 if (err = 0) then");
		// Only the jakarta directory gets execute permission and a friendly name; every created
		// directory gets read access and its path.
		out.println("                     if (dirNames(dirIndex) = \"jakarta\") then");
		out.println("                         vDir.AccessExecute = true");
		out.println("                         vDir.AppFriendlyName = \"jakarta\"");
		out.println("                     end if");
		out.println("                     vDir.AccessRead = true");
		out.println("                     vDir.Path = dirPaths(dirIndex)");
		out.println("                     vDir.setInfo");
		out.println("                 end if");
		// Clearing err means the next iteration's check reflects only its own Create, so one
		// failed directory does not block the rest.
		out.println("                 err = 0");
		out.println("                 dirIndex = dirIndex + 1");
		out.println("             Wend");
		out.println("         end if");
		out.println("      end if");
		out.println("   end if");
		out.println("end Sub");
		out.println();
		out.println("function getBinding(bindstr)");
		out.println();
		out.println("    Dim one, two, ia, ip, hn");
		out.println();
		// Splits a binding at its first two colons into (address, port, host). Example: "a:80:b"
		// gives one=2 and two=5, so the result is ("a", "80", "b").
		out.println("    one=Instr(bindstr,\":\")");
		out.println("    two=Instr((one+1),bindstr,\":\")");
		out.println();
		out.println("    ia=Mid(bindstr,1,(one-1))");
		out.println("    ip=Mid(bindstr,(one+1),((two-one)-1))");
		out.println("    hn=Mid(bindstr,(two+1))");
		out.println();
		out.println("    getBinding=Array(ia,ip,hn)");
		out.println("end function");
		// Tries webname as a site key first, then scans every IIsWebServer for a matching
		// ServerComment, host or address. If nothing matches, findWeb is left unset, so IsObject
		// fails in CreateVirtualWebDir and nothing is created.
		out.println("Function findWeb(computer, webname)");
		out.println("    On Error Resume Next");
		out.println();
		out.println("    Dim websvc, site");
		out.println("    dim webinfo");
		out.println("    Dim aBinding, binding");
		out.println();
		out.println("    set websvc = GetObject(\"IIS://\"&computer&\"/W3svc\")");
		out.println("    if (Err <> 0) then");
		out.println("        exit function");
		out.println("    end if");
		out.println("    ' First try to open the webname.");
		out.println("    set site = websvc.GetObject(\"IIsWebServer\", webname)");
		out.println("    if (Err = 0) and (not isNull(site)) then");
		out.println("        if (site.class = \"IIsWebServer\") then");
		out.println("            ' Here we found a site that is a web server.");
		out.println("            set findWeb = site");
		out.println("            exit function");
		out.println("        end if");
		out.println("    end if");
		out.println("    err.clear");
		out.println("    for each site in websvc");
		out.println("        if site.class = \"IIsWebServer\" then");
		out.println("            '");
		out.println("            ' First, check to see if the ServerComment");
		out.println("            ' matches");
		out.println("            '");
		out.println("            If site.ServerComment = webname Then");
		out.println("                set findWeb = site");
		out.println("                exit function");
		out.println("            End If");
		out.println("            aBinding=site.ServerBindings");
		out.println("            if (IsArray(aBinding)) then");
		// Only the first binding of a site is checked.
		out.println("                if aBinding(0) = \"\" then");
		out.println("                    binding = Null");
		out.println("                else");
		out.println("                    binding = getBinding(aBinding(0))");
		out.println("                end if");
		out.println("            else ");
		out.println("                if aBinding = \"\" then");
		out.println("                    binding = Null");
		out.println("                else");
		out.println("                    binding = getBinding(aBinding)");
		out.println("                end if");
		out.println("            end if");
		out.println("            if IsArray(binding) then");
		out.println("                if (binding(2) = webname) or (binding(0) = webname) then");
		out.println("                    set findWeb = site");
		out.println("                    exit function");
		out.println("                End If");
		out.println("            end if ");
		out.println("        end if");
		out.println("    next");
		out.println("End Function");
		out.println();
		out.println("' End Zalnenex VB Script");
	}
	
	public void createVBScript(File vbScript)
	{
		try
		{
			// FileWriter replaces any existing script at this path.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(vbScript)));

			writeIISVDHeader(out);
			writeIISVDLists(out);
			writeIISVDFooter(out);

			out.close();
			
        	String vbScriptPath = vbScript.getAbsolutePath();
			// The .bat name replaces everything from the first ".vbs", so the path must contain
			// it. Example: IISVDGen.vbs gives IISVDGen.bat.
			int vbIdx = vbScriptPath.indexOf(".vbs");
			File vbExe = new File(vbScriptPath.substring(0, vbIdx) + ".bat");
			out = new PrintWriter(new FileWriter(vbExe));
			// The batch file holds only the quoted script path, so running it hands the script to
			// whatever handles .vbs files.
			out.println("\"" + vbScript.getAbsolutePath() + "\"");
			out.close();
		}
		catch (IOException ex)
		{
			// I/O errors are printed and swallowed, so callers cannot tell that the write failed.
			ex.printStackTrace();				
		}
	}	
}
