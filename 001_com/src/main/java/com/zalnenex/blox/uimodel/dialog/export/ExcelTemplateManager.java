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
 * This class is responsible to manager all the stuff related to an Excel Template. 
 */
public class ExcelTemplateManager {

	/** Excel file extension */
	private static final String EXCEL_FILE_EXTENSION = ".xls";

	/** Excel Template extension */
	private static final String EXCEL_TEMPLATE_EXTENSION = ".xlt";

	/** Default templates xml */
    private static final String DEFAULT_TEMPLATES_XML = "templates.xml";

    /** Templates root. */
	private static final String TEMPLATES_ROOT = "templates";

	/** Template name tag. */
	private static final String TAG_DISPLAY_NAME = "displayName";

	/** Default file tag. */
	private static final String TAG_DEFAULT_FILE = "file";

	/** Default template tag */
	private static final String DEFAULT_TEMPLATE_TAG = "/" + TEMPLATES_ROOT + "/default";
   
    /** "no template" value */
	protected static final String NO_TEMPLATE = "noTemplate";

	/** Dropdown list with templates */
	protected DropDownList templatesList;        

	/**
	 * Create itself and reads the information about the templates. 
	 * @param templatesList
	 * @param outputLocales 
	 * @throws TransformerException 
	 * @throws IOException 
	 * @throws SAXException 
	 */
	public ExcelTemplateManager(DropDownList templatesList, Locale[] outputLocales) throws SAXException, IOException, TransformerException {
		this.templatesList = templatesList;
		setupTemplates(outputLocales);
	}
	
	/**
	 * Read how many templates are registered in the repository and setup the 
	 * dropdown.
	 * @param outputLocales
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException 
	 */
	protected void setupTemplates(Locale[] outputLocales) throws SAXException, IOException, TransformerException {
		
		String repository = getRepositoryRoot();

		File templatesDir = new File(repository + File.separator + TEMPLATES_ROOT);
		if (templatesDir.exists()) {
		    String templates [] = getTemplateContainers(templatesDir);
		    for (int i = 0; i < templates.length; i++) {
		        File file = new File(templatesDir, templates[i]);
		        if(file.isDirectory()) {
		            // A directory becomes one entry whose label comes from its template XML and
		            // whose user object is its default .xlt file; if none is found the file is the
		            // directory itself, because the default name is empty.
		            templatesList.
		            	add(getTemplateName(file, outputLocales), 
		            		new File(file, getDefaultExcelFilename(file, outputLocales))
		            		);
		        } else if (isExcelTemplate(templates[i])) {
                    //  include *.XLT <templates> in root 
		            templatesList.add(templates[i], file);
		        }
		    }
		}
		// Assumes at least one output locale; an empty array throws here.
		templatesList.setSortComparator(new SortAfterFirstItem(outputLocales[0]));
		// Selection must come after the sort comparator is set, since indexOfDefaultTemplate
		// searches the list in its current order.
		templatesList.setSelected(indexOfDefaultTemplate(getDefaultTemplate(outputLocales)));
        // An empty templates directory, or a missing one, leaves the list disabled, which actionOk
        // reads as "export nothing".
        templatesList.setDisabled (templatesList.size() == 0);
	}
    
    /** 
     * Covers the use of the repository root.
     * 
     * @return String 
     */
    protected String getRepositoryRoot() {
        return Server.getServer().getRepositoryRoot();
    }

    /**
     * Covers the use of the list array of the templates dir.
     * 
     * @return String []
     */
    protected String[] getTemplateContainers(File templatesDir) {
        return templatesDir.list();
    }
	/**
	 * This will try to read the name property from a template. If not found the name of the template file will be returned.   
	 * @param outputLocales 
	 * @param template
	 * @return String
     * @throws TransformerException 
     * @throws IOException 
     * @throws SAXException 
	 */
	protected String getTemplateName(File template, Locale [] outputLocales) throws SAXException, IOException, TransformerException {
    	File fileTemplateXml = getFileTemplateXml(template, outputLocales);
    	if(!fileTemplateXml.exists()) {
    		return template.getName();
    	} 
		return getNodeValue(template.getName(), fileTemplateXml, "/template/" + TAG_DISPLAY_NAME);
	}

    /**
     * Return file template xml
     *
     * @param template a file
     * @param outputLocales map locale
     * @return File
     */
    protected File getFileTemplateXml(File template, Locale[] outputLocales) {
        FileFactory fileFactory = 
        	new FileFactory(template, "xml");
        try {
			ResourceHandle rh = 
				ResourceFinder.mapResource(outputLocales, fileFactory, "template");
			if (rh != null) {
				return (File) rh.getResource();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
        // Falls back to a plain template.xml in the directory when no locale-specific resource is
        // mapped or the lookup throws.
        return new File(template + File.separator + "template.xml");
    }

    /**
	 * Return the excel template name. If not found will return the first found. If nothing found 
	 * returns an empty string.
	 * @param template
     * @param outputLocales 
	 * @return excel file name
     * @throws SAXException 
     * @throws IOException 
     * @throws TransformerException 
 	*/
	public String getDefaultExcelFilename(File template, Locale [] outputLocales) throws SAXException, IOException, TransformerException {
    	File fileTemplateXml = getFileTemplateXml(template, outputLocales);
    	if(!fileTemplateXml.exists()) {
    		String listOfFiles [] = template.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return isExcelTemplate(name);
				}
			});
    		if (listOfFiles != null && listOfFiles.length > 0) {
    			// With no template XML the first .xlt in listing order is used; that order depends
    			// on the file system.
    			return listOfFiles[0];
    		} else {
    			return "";
    		}
    	} 
		return getNodeValue(template.getName(), fileTemplateXml, "/template/" + TAG_DEFAULT_FILE);
	}
    

	/**
     * Verify if the file name is a template file.
     *  
	 * @param str file name
     * @return true if the file name has an excel template extension (case-insensitive)
     */
	private boolean isExcelTemplate(String str) {
        return str.toLowerCase(Locale.ENGLISH).endsWith(EXCEL_TEMPLATE_EXTENSION);
    }

    /**
	 * Get a node value  
	 * @param defaultName
	 * @param xmlTemplate
	 * @param xPathElement
	 * @return node value  
     * @throws TransformerException 
     * @throws IOException 
     * @throws SAXException 
	 */
	private String getNodeValue(String defaultName, File xmlTemplate, String xPathElement) throws SAXException, IOException, TransformerException {
		Node node = XPathAPI.selectSingleNode(ParserFactory.createDomParser(true, true, true, null).parse(xmlTemplate), xPathElement);
		// Only the first child's value is returned, so an element that starts with a nested
		// element or comment yields that node's value, not the whole text.
		if (node != null && node != null && node.getFirstChild() != null) {
			return node.getFirstChild().getNodeValue();
		}
		return defaultName;
	}

    /**
	 * Return which template should be the default selected template. The "default" item of
     * the "templates.xml" file should has a template file name. Example:
     * 
     * <templates>
     * 	...
     * </templates>
     * 
	 * @param outputLocales 
	 * @return default template [noTemplate, <template1>,...,<templateN>]
     * @throws TransformerException 
     * @throws IOException 
     * @throws SAXException 
	 */
	protected String getDefaultTemplate(Locale [] outputLocales) throws SAXException, IOException, TransformerException {
		File templatesDirectory = new File(getRepositoryRoot() + File.separator + "templates");
		File defaultTemplate = new File(templatesDirectory + File.separator + getDefaultTemplatesXml());
		File [] files = templatesDirectory .listFiles(new FileFilter(){
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		// Without templates.xml the default is the first subdirectory's name, or "" when there are
		// none.
		String defaultValue = files != null && files.length > 0 ? getFileName(files, 0) : "";
		if (!defaultTemplate.exists()) {
			return defaultValue;
		} else {
			defaultValue = getNodeValue(defaultValue, defaultTemplate, DEFAULT_TEMPLATE_TAG);
			templatesDirectory = new File(getRepositoryRoot() + File.separator + "templates");
			// The default entry names a directory, but it is converted to its display name so it
			// can be matched against dropdown labels.
			return getTemplateName(new File(templatesDirectory, defaultValue), outputLocales);
		}
    }

	/**
	 * Covers the use of the file name.
	 * 
	 * @param files
	 * @param i index
	 * @return String
	 */
	protected String getFileName(File[] files, int i) { 
		return files[i].getName();
	}

    /**
	 * Covers the use of the templates file name.
	 * 
	 * @return String
	 */
    protected String getDefaultTemplatesXml() {
        return DEFAULT_TEMPLATES_XML;
    }

    /**
     * Return the index of the default template. If the default template 
     * wasn't found it returns 0. 
     * 
     * @param defaultTemplate
     * @return default template
     */
    protected int indexOfDefaultTemplate(String defaultTemplate) {
    	// Index 0 is the fallback for an empty, "noTemplate" or unknown default; matching ignores
    	// case.
    	if ("".equals(defaultTemplate) || NO_TEMPLATE.equals(defaultTemplate)) {
    		return 0;
    	}
        for (int i = 0; i < templatesList.size(); i++) {
            if(templatesList.get(i).equalsIgnoreCase(defaultTemplate))
                return i;
        }
        return 0;
    }

	/**
	 * Render the Excel XLT template into a temporary Excel file and return its URL.
	 * @param templateName
	 * @param uid
	 * @param peer
	 * @return
	 */
	protected String getExcelFileUrl(String templateName, int uid, 
			AbstractPeer peer) {
		File templateFile = null;
		try {
			templateFile = (File) getUserObject(templateName);
			String excelFilename = createExcelExtension (templateFile.getName());
			String outPutUrl = peer.getDirector().getSession().getTemporaryArea() +  
			uid + "." + formatRandomValue(new SecureRandom().nextDouble()) + "." + excelFilename;
			FileOutputStream out = 
				new FileOutputStream(
						new File(
								Server.getServer().getRepositoryRoot() + 
								outPutUrl)); 
			FileInputStream inputStream = new FileInputStream(templateFile);
			peer.generateExcel(inputStream, out);
			// Streams are closed only on success; when generateExcel throws, both stay open until
			// collected.
			inputStream.close();
			out.close();
			String urlServerContext = URLFactory.getServerURL(outPutUrl);
			return urlServerContext;
		} catch (Exception e) {
			// Every failure, including an unknown template name whose file is null, is rethrown
			// unchecked with the name and, if known, the path, keeping the original cause.
			IllegalStateException ise = null;
			if (templateFile == null) {
				ise = new IllegalStateException("[" + templateName + "]"); 
			} else {
				ise = new IllegalStateException("[" + templateName + "] -> [" + templateFile.getAbsolutePath() +"]");
			}
			ise.initCause(e);
			throw ise;
		}
	}

	/**
	 * Get the userObject associated with a dropdown item 
	 * @param templateName
	 * @return
	 */
	protected Object getUserObject(String templateName) {
		for (int i = 0; i < templatesList.size(); i++) {
			if (templateName.equals(templatesList.get(i))) {
				return templatesList.getUserObject(i);
			}
		}
		return null;
	}

	/**
	 * Get the currently selected template name.  
	 * @return
	 */
	protected String getSelectedItem() {
		return templatesList.getLabel(templatesList.getSelected());
	}

	/**
	 * Get the currently selected User Object
	 * @return
	 */
	protected Object getSelectedUserObject() {
		return templatesList.getUserObject(templatesList.getSelected());
	}

	/**
	 * Create an excel file name based on the xlt file name.
	 * @param name template xlt file name
	 * @return excel file name based on the xlt file name
	 */
    protected String createExcelExtension (String name) {
        // For now assume that the file extension is xlt
        String nameToUse = name;
		// Cuts at the first ".xlt" anywhere in the name, so "a.xlt.bak.xlt" becomes "a.xls".
		int index = nameToUse.toLowerCase(Locale.ENGLISH).indexOf(EXCEL_TEMPLATE_EXTENSION);
        if (index >= 0) {
        	// Cut the name at the template extension
            nameToUse = nameToUse.substring(0, index);
        }
        return nameToUse + EXCEL_FILE_EXTENSION;
    }

    /**
     * Remove everything up to and including the decimal point from the value 
     * @param value
     * @return
     */
    protected String formatRandomValue (double value) {
        String valueToString = "" + value;
        int zero = valueToString.indexOf('.');
        if (zero != -1) {
            valueToString = valueToString.substring(zero + 1);
        }
        return valueToString;
    }
    
    /**
     * Is list enabled.
     * @return
     */
    protected boolean enabledList() { 
    	return !templatesList.isDisabled();
    }
}
