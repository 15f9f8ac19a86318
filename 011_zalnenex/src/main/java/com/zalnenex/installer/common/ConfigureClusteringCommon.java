/*
 * Decides whether the clustering panel applies, carries cluster settings from an older
 * installation's variable table into installer variables, checks the port and subnet mask the user
 * enters, and prints them in summaries. getInstance hands out one shared instance.
 * populateVariables runs the old-style mode lookup first and then lets a newer enabled flag
 * override it, so both steps write $CLUSTER_ENABLED$ and their order matters. validate and
 * printUpgradeSummary read back the three variables that populateNewClusterSettings writes.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigureClusteringCommon extends ZalnenexCommonPanel {
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static ZalnenexCommonPanel singleton;

	public static ZalnenexCommonPanel getInstance() {
		if (singleton == null) {
			singleton = new ConfigureClusteringCommon();
		}
		return singleton;

	}

	public boolean evaluateRule() {
		// The panel applies only when the repository type contains "database" in any case, the
		// auto-upgrade flag is not exactly "true", and WAS is not tomcat ignoring case; each
		// failed check returns false at once.
		String repType = ruleProxy.substitute("$REPOSITORY_TYPE$");
		String isAutoUpgradeConfigure = ruleProxy.substitute("$AUTO_UPGRADE_CONFIGURE_CLUSTERING$");
		String was = ruleProxy.substitute("$WAS$");

		if (repType.toLowerCase(Locale.ENGLISH).indexOf("database") == -1)
			return false;

		if (isAutoUpgradeConfigure.equals("true"))  //we are skipping configuring clustering for auto upgrades.
			return false;

		if ( was.equalsIgnoreCase("tomcat") )
			return false;
			
		return true;
	}

	public void populateVariables(Hashtable pre50VarsHash, VariableAccess var) {
		populateOldClusterSettings(pre50VarsHash, var);
		populateNewClusterSettings(pre50VarsHash, var);
	}

	protected void populateOldClusterSettings(Hashtable oldVarsHash, VariableAccess var) {
		String clusterModeVar = (String)oldVarsHash.get("Cluster.Mode");
		String standAloneModeStr = getResource("ConfigureClustering.StandAlone");
		// A missing Cluster.Mode, or one equal to the localized stand-alone label, disables
		// clustering; any other mode text enables it.
		if ( clusterModeVar == null ) {
			var.setVariable("$CLUSTER_ENABLED$", "false");
		} else if ( clusterModeVar.equals(standAloneModeStr) ) {
			var.setVariable("$CLUSTER_ENABLED$", "false");
		} else {
			var.setVariable("$CLUSTER_ENABLED$", "true");
		}
	}
	
	protected void populateNewClusterSettings(Hashtable oldVarsHash, VariableAccess var) {
		String clusterEnabled = (String)oldVarsHash.get("Cluster.Enabled");
		String clusterPort = (String)oldVarsHash.get("Cluster.Port");
		String clusterAddress = (String)oldVarsHash.get("Cluster.SubnetMask");
		if ( "true".equals(clusterEnabled) ) {  //only update these if they were set to true.  otherwise, $CLUSTER_ENABLED$ keeps the value from populateOldClusterSettings.
			var.setVariable("$CLUSTER_ENABLED$", clusterEnabled);
			var.setVariable("$CLUSTER_PORT$", clusterPort);
			var.setVariable("$CLUSTER_SUBNET_MASK$", clusterAddress);
		}
	}
	   
	public void validate(VariableAccess var) throws PanelException {
		try {
			// Boolean.valueOf gives true only for "true" in any case, so any other value skips
			// every check below.
			boolean isClusterEnabled = Boolean.valueOf(var.substitute("$CLUSTER_ENABLED$")).booleanValue();

			if ( isClusterEnabled ) {
				String port = var.substitute("$CLUSTER_PORT$");
				try {
					// Integer.valueOf throws on non-numeric text and InetSocketAddress throws for
					// ports outside 0 to 65535; both cases give the same invalid-port error, so
					// "70000" and "abc" fail alike while 0 is accepted.
					int portNum = Integer.valueOf(port).intValue();
					// throws if the port is out of range
					InetSocketAddress addr = new InetSocketAddress(portNum);
				} catch ( Exception e ) {
					throw new PanelException( getResource("ConfigureClustering.Error.InvalidPort.Title"),
							getResource("ConfigureClustering.Error.InvalidPort") );
				}
				if ( !isValidSubnetMask(var.substitute("$CLUSTER_SUBNET_MASK$")) ) {
					throw new PanelException( getResource("ConfigureClustering.Error.InvalidSubnet.Title"),
							getResource("ConfigureClustering.Error.InvalidSubnet") );
				}
			}

		} catch (PanelException eUser) {
			// PanelExceptions from the checks are rethrown unchanged so their localized messages
			// reach the user; any other exception is logged and wrapped with its class name as the
			// title.
			throw eUser;
		} catch (Exception e) {
			getLog().printStackTrace(e);
			throw new PanelException(e.getClass().getName(), e.getLocalizedMessage());
		}
	}
	
	/**
	 * The nine byte values whose bits are a run of ones from the top followed by zeros, from 255
	 * down to 0.
	 */
	private static final HashSet ValidMaskBytes = new HashSet();
	static {
		ValidMaskBytes.add(new Integer(255));
		ValidMaskBytes.add(new Integer(254));
		ValidMaskBytes.add(new Integer(252));
		ValidMaskBytes.add(new Integer(248));
		ValidMaskBytes.add(new Integer(240));
		ValidMaskBytes.add(new Integer(224));
		ValidMaskBytes.add(new Integer(192));
		ValidMaskBytes.add(new Integer(128));
		ValidMaskBytes.add(new Integer(0));
	}
	
	protected boolean isValidSubnetMask(String mask) {
		String trimmedMask = mask.trim();
		// The four dotted groups of one to three digits must make up the whole trimmed text, so a
		// suffix such as "/24" or a fifth group fails.
		String regex = "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(trimmedMask);
		boolean matches = matcher.matches();
		if ( !matches )
			return false;
			
		// b records that a byte below 255 has been seen; after that only zeros may follow.
		boolean b = false;
		for ( int i=1; i<5; i++ ) {
			int val = Integer.parseInt(matcher.group(i));
			// Groups such as 300 stop here; the set lookup below would also reject them.
			if ( val > 255 )
				return false;
			if ( !ValidMaskBytes.contains(new Integer(val)) )
				return false;

			// once an earlier byte was not 255, this one must be 0.
			if ( ( b || ( val == 0 ) ) && ( val != 0 ) )
				return false;

			// if b is already true and we get here, then the current val must be 0.

			if ( !b && ( val != 255 ) ) {
				b = true;
				// if the value is anything other than 255, we will make b true so that all of the subsequent values must be zero.
			}
					
		}
		
		if ( !b ) // if b is false, it means that we always had 255's all the way, which means that the result is not a mask
			return false;

		return true;
	}

	public String getName() {
		return "CONFIGURE_CLUSTERING";
	}

	public void printUpgradeSummary(PrintWriter out, VariableAccess var) {
		String clusterEnabled = var.substitute("$CLUSTER_ENABLED$");
		String clusterPort = var.substitute("$CLUSTER_PORT$");
		String clusterAddress = var.substitute("$CLUSTER_SUBNET_MASK$");
		printBlankSummaryLine(out);
		// Only the exact string "true" shows port and mask; any other value, including "TRUE",
		// prints the disabled line.
		if ( "true".equals(clusterEnabled) ) {
			printSummaryLine(out, getResource("UpgradeSummary.DB.Cluster.Enabled"), "" );
			printSummaryLine(out, getResource("UpgradeSummary.DB.Cluster.Port"), clusterPort, true );
			printSummaryLine(out, getResource("UpgradeSummary.DB.Cluster.SubnetMask"), clusterAddress, true );
		} else {
			printSummaryLine(out, getResource("UpgradeSummary.DB.Cluster.Disabled"), "" );
		}
	}
	
	public void printPreInstallSummary(PrintWriter out, VariableAccess var) {
		printUpgradeSummary(out, var);
	}

	public boolean isSelected(VariableAccess var) {
		// Unlike evaluateRule, this test is case-sensitive and looks only at the repository type,
		// so a type containing only lower-case "database" returns false.
		String repType = var.substitute("$REPOSITORY_TYPE$");
		if ( repType.indexOf("Database") == -1 )
			return false;
		return true;
	}
}
