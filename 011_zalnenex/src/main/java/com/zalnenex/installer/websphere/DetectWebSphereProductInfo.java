/*
 * Finds the version directory for a WebSphere install and reads the first non-empty .product XML
 * file whose root name starts with the Application Server prefix. From that file it records the
 * product name, the version text and the build level. Call loadProductInfo before the getters or
 * isVersionOK. Until then the getters return null and the version array holds zeros, so
 * isVersionOK reports false.
 */
package com.zalnenex.installer.websphere;

import com.zalnenex.util.XmlFile;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;

public class DetectWebSphereProductInfo {

	private static final String PRODUCT_NAME_PREFIX = "IBM WebSphere Application Server";
	private static final int[] MINIMUM_VERSION = { 6, 0, 2, 3 };

	private String was_home;
	private int[] version = new int[4];
	private String version_string;
	private String product_name;

	public String getBuild_level() {
		return build_level;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getVersion_string() {
		return version_string;
	}

	public void setVersion(int[] version) {
		this.version = version;
	}

	public static String getMinimumVersionString() {
		return "" + MINIMUM_VERSION[0] + "." + MINIMUM_VERSION[1] + "."
				+ MINIMUM_VERSION[2] + "." + MINIMUM_VERSION[3];
	}

	private String build_level;

	public DetectWebSphereProductInfo(String was_home) {
		this.was_home = was_home;
	}

	public void loadProductInfo() throws Exception {

		// Looks first at properties/version under the given home, then two directory levels up, so
		// a home nested two levels below the directory that holds properties also works.
		File f = new File(was_home, "properties/version");
		if (!f.exists()) {
			f = new File(was_home, "../../properties/version");
			if (!f.exists())
				throw new Exception(
						"Could not find version directory, was_home="
								+ was_home);
		}

		File files[] = f.listFiles(new FileFilter() {

			@Override
			public boolean accept(File candidate) {
				// Zero-length files are skipped, so an empty .product file is never parsed as XML.
				if (candidate.getName().endsWith(".product") && candidate.length() > 0)
					return true;
				return false;
			}
		});
		for (int i = 0; i < files.length; i++) {
			XmlFile xml_file = new XmlFile();
			xml_file.setFeatureValidation(false);
			xml_file.setValidating(false);
			xml_file.setXmlFile(files[i]);
			String name = xml_file.getDocumentElement().getAttribute("name");
			if (!name.startsWith(PRODUCT_NAME_PREFIX))
				continue;
			product_name = name;
			version_string = xml_file.getElement("version").getChildNodes()
					.item(0).getNodeValue();
			build_level = xml_file.getElement("build-info").getAttribute(
					"level");
			System.out.println("version_string=" + version_string);
			System.out.println("build_level=" + build_level);

			StringTokenizer st = new StringTokenizer(version_string, ".");
			for (int j = 0; j < 4 && st.hasMoreTokens(); j++) {
				version[j] = Integer.parseInt(st.nextToken());
			}
			break;
		}

	}

	/**
	 * Compares from the most significant part, and the first part that differs decides; equal
	 * versions pass. For {6,0,2,1} against {6,0,2,3}, the first three parts tie and 1 < 3 returns
	 * false.
	 */
	public boolean isVersionOK() {
		boolean ret = true;
		for (int i = 0; i < 4; i++) {
			if (version[i] > MINIMUM_VERSION[i])
				return true;
			if (version[i] < MINIMUM_VERSION[i])
				return false;
		}
		return ret;
	}

}
