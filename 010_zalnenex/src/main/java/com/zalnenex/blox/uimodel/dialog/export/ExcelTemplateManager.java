package com.zalnenex.blox.uimodel.dialog.export;

import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Server;
import com.zalnenex.util.locale.FileFactory;
import com.zalnenex.util.locale.ResourceFinder;
import com.zalnenex.util.locale.ResourceHandle;
import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class manages the behavior for excel template selection.
 * Every folder and every .xlt file inside the templates folder is listed.
 * A template.xml inside a folder supplies the display name and the file of that template.
 */
public class ExcelTemplateManager {

	private static final String	DEFAULT_TEMPLATE_TAG = "/templates/default";
	private static final String DEFAULT_TEMPLATES_XML = "templates.xml";
	private static final String EXCEL_FILE_EXTENSION = ".xls";
	private static final String EXCEL_TEMPLATE_EXTENSION = ".xlt";
	private static final String TEMPLATES_ROOT = "templates";

	/** XML tag to store the template name for Excel. */
	private static final String TAG_DISPLAY_NAME = "displayName";
	/** XML tag for the default file for a template. */
	private static final String TAG_DEFAULT_FILE = "file";

	/** User object of the item that exports without a template. */
	protected static final String NO_TEMPLATE = "noTemplate";

	/** List of templates available */
	protected DropDownList templatesList;

	/**
	 * Creates the navigation for the templates located in your folder templates and map them to the list.
	 * @param dropDown The list where all the templates will be placed.
	 */
	public ExcelTemplateManager(DropDownList dropDown, Locale[] locales) throws SAXException, IOException, TransformerException {
		this.templatesList = dropDown;
		setupTemplates(locales);
	}

	/**
	 * Determine the templates that should be available in the list
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SAXException
	 * */

	protected void setupTemplates(Locale[] locales) throws SAXException, IOException, TransformerException {
		String strRepository = getRepositoryRoot();
		File fileTemplatesRoot = new File(strRepository + File.separator + TEMPLATES_ROOT);
        // If the templates folder does not exist, there is not template defined
        if (fileTemplatesRoot.exists()) {
            String[] fileIDs = getTemplateContainers(fileTemplatesRoot);
            for (int i = 0; i < fileIDs.length; i++) {
                File file = new File(fileTemplatesRoot, fileIDs[i]);
                if (file.isDirectory())
                	// A folder is a template with its own files
                	templatesList.add(getTemplateName(file, locales), new File(file, getDefaultExcelFilename(file, locales)));
                else if (isExcelTemplate(fileIDs[i]))
                	// A single .xlt file is added as its own template
                	templatesList.add(fileIDs[i], file);

            }
        }
        // Uses locales[0], so at least one locale must be passed; the comparator keeps the
        // no-template item at the top.
        templatesList.setSortComparator(new SortAfterFirstItem(locales[0]));
        // The sort comparator is set before the default is looked up, so the index refers to the
        // sorted order.
        templatesList.setSelected(indexOfDefaultTemplate(getDefaultTemplate(locales)));
        // An empty list disables the control, and actionOk then skips the export.
        templatesList.setDisabled(templatesList.size() == 0);
	}

	protected String getRepositoryRoot() {
		return Server.getServer().getRepositoryRoot();
	}

	protected String[] getTemplateContainers(File templatesFolder) {
		// File.list returns null on an I/O error, which would make the loop in setupTemplates
		// throw.
		return templatesFolder.list();
	}

	/**
	 * Determines the name of the template
	 * that contains the .xlt file.
	 * The name is taken from the xml file based on the locale.
	 * @param templatesRoot The template folder
	 * @return The name of the template
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 */
	protected String getTemplateName(File templatesRoot, Locale[] locales) throws SAXException, IOException, TransformerException {
		File templateXML = getFileTemplateXml(templatesRoot, locales);
		if (!templateXML.exists())
			return templatesRoot.getName();
		// A template.xml without a displayName node falls back to the folder name.
		String value = getNodeValue(templatesRoot.getName(), templateXML, "/template/" + TAG_DISPLAY_NAME);
		return value;
	}

	/**
	 * Look for a file "template.xml" for the given locales.
	 * @param templatesRoot The template folder.
	 * @return The template.xml or default File that will almost not be used
	 */
	protected File getFileTemplateXml(File templatesRoot, Locale[] locales) {
		FileFactory fileFactory = new FileFactory(templatesRoot, "xml");
	    ResourceHandle templateHandle;
	    try {
	        // Picks the template file that best fits the locale list; lookup failures are printed
	        // and fall through to the plain template.xml path.
	        templateHandle = ResourceFinder.mapResource(locales, fileFactory, "template");
	        if (templateHandle != null)
	            return (File)templateHandle.getResource();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		// This path may not exist, so callers test exists() before reading it.
		return new File(templatesRoot + File.separator + "template.xml");
	}

	/**
	 * Determines the xlt file name associated with the template
	 * @param templateRoot The template folder
	 * @return The name of the xlt file
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SAXException
	 */
	public String getDefaultExcelFilename(File templateRoot, Locale[] locales) throws SAXException, IOException, TransformerException {
		File templateXML = getFileTemplateXml(templateRoot, locales);
		if (!templateXML.exists()) {
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return isExcelTemplate(name);
				}
			};
			String[] templates = templateRoot.list(filter);
			if ((templates != null) && (templates.length > 0)) {
				// Without template.xml the first .xlt the file system lists is used; the order of
				// File.list is not defined, so with several .xlt files the choice is arbitrary.
				return templates[0];
			}
			// An empty name makes the list entry point at the folder itself.
			return "";
		}
		return getNodeValue(templateRoot.getName() , templateXML, "/template/" + TAG_DEFAULT_FILE );
	}

	/**
	 * Determines whether the parameter name is an Excel template
	 * (if it's a file name).
	 * @param name
	 * @return true if the name ends with the .xlt extension.
	 */
	private boolean isExcelTemplate(String name) {
		// Compares with Locale.ENGLISH so an upper-case ".XLT" also matches under any default
		// locale.
		return name.toLowerCase(Locale.ENGLISH).endsWith(EXCEL_TEMPLATE_EXTENSION);
	}

	/**
	 * Get the value stored inside that node
	 * @param nodePath path to the node
	 * @return value inside the node
	 */
	private String getNodeValue(String defaultName, File file, String nodePath) throws SAXException, IOException, TransformerException {
            // Obtain the node to get the default template
            Node node = XPathAPI.selectSingleNode(ParserFactory.createDomParser(true, true, true, null).parse(file), nodePath);
            // The doubled null test is redundant; one check is enough.
            if (node != null)
            	if (node != null) {
            		if (node.getFirstChild() != null) {
            			// Only the first child's value is read, so a display name split over
            			// several text or CDATA nodes is cut short.
            			return node.getFirstChild().getNodeValue();
            		}
            	}
            // If no node is selected or no first child the default name is returned
	        return defaultName;
	}

	/**
	 * Obtains the default template to be display when the dialog is opened.
	 * @return The default template
	 * @throws TransformerException
	 * @throws IOException
	 * @throws SAXException
	 */
	protected String getDefaultTemplate(Locale[] locales) throws SAXException, IOException, TransformerException {
    	File f = new File(getRepositoryRoot() + File.separator + TEMPLATES_ROOT);
    	File fDefault = new File(f + File.separator + getDefaultTemplatesXml());
    	FileFilter ff = new FileFilter(){
    		public boolean accept(File p) {
    			return p.isDirectory();
    		}
    	};
    	File[] fileIDs = f.listFiles(ff);
        // The fallback default is the first sub-folder listed, or "" when there are none, which
        // indexOfDefaultTemplate maps to item 0.
        String strDefaultTeample = (fileIDs != null && fileIDs.length > 0)? getFileName(fileIDs, 0) : "";
        if (!fDefault.exists())
        	return strDefaultTeample;
        // templates.xml names a folder under /templates/default; that folder's display name is
        // returned so it can be matched against the list labels.
        strDefaultTeample = getNodeValue(strDefaultTeample,  fDefault, DEFAULT_TEMPLATE_TAG);
    	f = new File(getRepositoryRoot() + File.separator + TEMPLATES_ROOT);
        return getTemplateName(new File(f, strDefaultTeample), locales);
	}

	protected String getFileName(File[] fileIDs, int index) {
		return fileIDs[index].getName();
	}

	protected String getDefaultTemplatesXml() {
		return DEFAULT_TEMPLATES_XML;
	}

	/**
	 * Determines the index of the default template in the list. By default it is the
	 * first item in the list
	 * @param defaultTemplate The default template
	 * @return The indexof the default item.
	 */
	protected int indexOfDefaultTemplate(String defaultTemplate) {
		// Both an empty name and NO_TEMPLATE select the first item.
		if ("".equals(defaultTemplate) || NO_TEMPLATE.equals(defaultTemplate))
			return 0;
        for (int i = 0; i < this.templatesList.size(); i++)
        	if (this.templatesList.get(i).equalsIgnoreCase(defaultTemplate))
        		return i;
		// An unmatched default also falls back to item 0.
		return 0;
	}

	/**
	 * Generates the Excel file from the selected template and returns its url.
	 * This uses the string of the template that is about to be exported
	 * @param template The item shown as the template for user to select.
	 * @return url of the embeded excel file
	 */
	protected String getExcelFileUrl(String template, int uniqueID, AbstractPeer peer) {
		File templateFile = null;
		try {
			// Lookup is by label, so two templates with the same display name always resolve to
			// the first one.
			templateFile = (File)getUserObject(template);

			// Example: "Sales.XLT" becomes "Sales.xls".
			String templateFileName = createExcelExtension(templateFile.getName());

	        // The name joins the dialog UID, the digits of a secure random double and the template
	        // name, for example "<tmp>42.8312.Sales.xls", to avoid collisions between exports.
	        String filePath = peer.getDirector().getSession().getTemporaryArea() + uniqueID + '.' + formatRandomValue(new SecureRandom().nextDouble()) + '.' + templateFileName;

	        // filePath is relative to the repository root and is used again unchanged to build the
	        // returned URL.
	        File file = new File(Server.getServer().getRepositoryRoot() + filePath);

			FileOutputStream outputExcel = new FileOutputStream(file);
	        //This is the one will be used later to export the data
	        FileInputStream xltTemplate = new FileInputStream(templateFile);
	        //Export the data to excel
            peer.generateExcel(xltTemplate, outputExcel);
            // The streams are closed only on success; if generateExcel throws they stay open until
            // garbage collection.
            xltTemplate.close();
	        outputExcel.close();
               //Get the correct link url
    	    return URLFactory.toExternalForm("ZalnenexServer", filePath);
		} catch (Exception e) {
			// Any failure, including a template that has no user object, is rethrown unchecked
			// with the label and, if known, the template path; the cause is dropped.
			if (templateFile == null) {
				//If the template file was not found then tell the current template
				throw new IllegalStateException("["+ template + ']');
			} else {
				//Otherwise also tell which template file was used
				throw new IllegalStateException("["+ template + "] -> ["+ templateFile.getAbsolutePath() + ']');
			}
		}
	}

	/**
	 * @param userFriendlyName key to obtain the object.
	 * @return The template file of the item with that label, or null if there is none
	 */
	protected Object getUserObject(String userFriendlyName) {
		// Label matching is exact and case-sensitive, unlike indexOfDefaultTemplate.
		for (int i = 0; i < this.templatesList.size(); i++) {
			if (userFriendlyName.equals(this.templatesList.get(i))) {
				return this.templatesList.getUserObject(i);
			}
		}
		return null;
	}

	protected String getSelectedItem() {
		return this.templatesList.getLabel(this.templatesList.getSelected());
	}

	protected Object getSelectedUserObject() {
		return this.templatesList.getUserObject(this.templatesList.getSelected());
	}

	/**
	 * Create the name of the excel file that will be created. It uses the name of the template file
	 * and replaces the .xlt extension with .xls.
	 * @param templateFileName The name of the template file
	 * @return The name of the excel file
	 */
	protected String createExcelExtension(String templateFileName) {
		String filenameExcel = templateFileName;
		// Only the first ".xlt", in any case, is cut and everything after it dropped: "a.xlt.bak"
		// becomes "a.xls".
		int extensionLocation = filenameExcel.toLowerCase(Locale.ENGLISH).indexOf(".xlt");
		if (extensionLocation >= 0) {
			filenameExcel = filenameExcel.substring(0, extensionLocation);
		}
		return filenameExcel + EXCEL_FILE_EXTENSION;
	}

    /**
     *
     * Returns the digits after the decimal point of the number,
     * used to make the generated file name unique.
     * @param randomArgument Number to randomize the file
     *
     * @return A string representing the number randomized
     */
    protected String formatRandomValue(double randomArgument) {
        // Example: 0.8312 gives "8312". A value printed in exponent form such as "1.0E-5" gives
        // "0E-5".
        String randomValue = "" + randomArgument;
        int commaPoint = randomValue.indexOf('.');
        if (commaPoint != -1) {
            randomValue = randomValue.substring(commaPoint + 1);
        }
        return randomValue;
    }

	/**
	 * @return false if the list is disabled
	 */
	protected boolean enabledList() {
		return !this.templatesList.isDisabled();
	}

}
