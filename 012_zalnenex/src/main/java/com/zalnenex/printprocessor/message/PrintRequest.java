package com.zalnenex.printprocessor.message;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.util.xml.ParserFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Used to send a request to the PDF Server.
 */
public abstract class PrintRequest implements Serializable {
	
	/** No action. */
	public static final short NOOP = 0;
	
	/** Request that the PDF Server be shut down. */
	public static final short STOP_SERVER = 1;
	
	/** Request a PDF. */
	public static final short PDF = 2;
	
	/** Current action. */
	private short action = PDF;
	
	/** Render phase. */
	private short renderPhase;
	
	/** XML UI Model serialized into a byte array. */
	private byte[] xml = null;
	
	/** Resources such as images that are needed for the rendering. */
	private Map resources = new HashMap();
	
	/** The current print job this print request is part of. */
	protected PrintJob printJob = null;
	
	/** Transient report used when running locally. */
	protected transient Document report;
	
	/** Level of compression; 0 means no compression. */
	protected int compression = 0;
	
	/** Encoding used for the reading of the xml of this request object. */
	private String encoding;
	
	/**
	 * Take the given <code>PrintJob</code> and use it as the basis of
	 * a <code>PrintRequest</code>.
	 * @param printJob The <code>PrintJob</code> to create a <code>PrintRequest</code> for.
	 */
	public PrintRequest(PrintJob printJob) {
		// A print job is required because the XML encoding is taken from it here and used later in
		// getReport().
		if(printJob == null) {
			throw new IllegalStateException(PDFMessages.get(-3));
		}
		this.printJob = printJob;
		this.encoding = printJob.getEncoding();
	}
	
	/**
	 * Get the report, a DOM document.
	 * @return The report, a DOM document.
	 * @throws PrintProcessorException
	 */
	public Document getReport() throws PrintProcessorException {
		// The report field is transient, so this shortcut only applies in the same JVM. After
		// deserialization it is null and the XML bytes are parsed instead.
		if(this.report != null) {
			return this.report;
		}
		
		if(this.xml == null) {
			throw PDFMessages.getException(-4);
		}
			
		// Now convert the XML into a DOM structure:
		try {
			// A non-zero level means compress() already packed the bytes in setXmlUiModel(), so
			// they must be unpacked before decoding.
			if(this.isCompressed()) {
				this.xml = ProcessorUtils.decompress(xml);
			}
			
			ByteArrayInputStream byteIn = new ByteArrayInputStream(this.xml);
			InputStreamReader inReader = new InputStreamReader(byteIn, this.encoding);
			return ParserFactory.createDomParser(false, true).parse(new InputSource(inReader));
		}
		catch(Exception e) {
			// Any parse, decode or decompression failure reaches callers as a
			// PrintProcessorException.
			throw new PrintProcessorException(e);
		}
	}
	
	/**
	 * Set the report.
	 * @param fullCompressionPath The path passed along with the report.
	 * @param report The report.
	 * @param compressionLevel The level of compression.
	 * @throws PrintProcessorException
	 */
	public abstract void setReport(String fullCompressionPath, Document report, int compressionLevel) throws PrintProcessorException;
	
	/**
	 * Get the current <code>PrintJob</code>.
	 * @return The current <code>PrintJob</code>.
	 */
	public PrintJob getPrintJob() {
		return printJob;
	}
	
	/**
	 * Get the current action.
	 * @return The current action.
	 */
	public short getAction() { return this.action; }
	
	/**
	 * Set the current action.
	 * @param action The current action.
	 */
	public void setAction(short action) { this.action = action; }
	
	/**
	 * Get the current render phase.
	 * @return The current render phase.
	 */
	public short getRenderPhase() { return this.renderPhase; }
	
	/**
	 * Set the current render phase.
	 * @param renderPhase The current render phase.
	 */
	public void setRenderPhase(short renderPhase) { this.renderPhase = renderPhase; }
	
	/**
	 * Set the XML.
	 * @param xml The XML.
	 * @throws PrintProcessorException
	 */
	public void setXmlUiModel(byte[] xml) throws PrintProcessorException {
		// compress() reads the current compression level, so the level must be set before this
		// call.
		this.xml = xml;
		// Compress the xml if applicable
		compress();
	}
	
	/**
	 * Get the XML.
	 * @return The XML.
	 */
	public byte[] getXmlUiModel() {
		return xml;
	}

	/**
	 * Compress the data if applicable.
	 * @throws PrintProcessorException
	 */
	private void compress() throws PrintProcessorException{
		// Null XML is rejected even when compression is off.
		if(this.xml == null) {
			throw PDFMessages.getException(-5);
		}
		
		// Level 0 leaves both the XML and the resources untouched.
		if(this.compression == 0) {
			return;
		}
		
		this.xml = ProcessorUtils.compress(this.xml, this.compression);
		
		// Do the same with all the associated resources:
		String path = null;
		byte[] bytes;
		// Resources already in the map are compressed with the same level. Ones added after this
		// call stay uncompressed. Replacing the value of an existing key is not a structural
		// change to a HashMap, so this iteration does not fail.
		Iterator iter = resources.keySet().iterator();
		while(iter.hasNext()) {
			path = (String) iter.next();
			bytes = (byte[]) resources.get(path);
			resources.put(path, ProcessorUtils.compress(bytes, compression));
		}
	}
	
	/**
	 * Determine whether the data is currently compressed.
	 * @return true if compressed, false if not.
	 */
	public boolean isCompressed() {
		// The compressed state comes only from the level. There is no separate flag.
		return (this.compression != 0);
	}
	
	/**
	 * Get the level of compression.
	 * @return The level of compression.
	 */
	public int getCompressionLevel() {
		return this.compression;
	}
	
	/**
	 * Add a resource.
	 * @param path The path to the resource.
	 * @throws PrintProcessorException
	 */
	public void addResource(String path) throws PrintProcessorException {
		
		if(path == null) {
			throw PDFMessages.getException(-6);
		}
		
		// Ignore web resources
		if(path.toLowerCase(Locale.ENGLISH).startsWith("http://")) return;
		
		if(path.toLowerCase(Locale.ENGLISH).startsWith("file:///")) {
			
			// Check that the file exists. The third slash starts a Unix path; a Windows drive follows it.
			File f = new File(path.substring(File.separatorChar == '/' ? 7 : 8));
			// A missing file or a directory fails with the absolute path in the message.
			if(!f.exists() || f.isDirectory()) {
				throw PDFMessages.getException(-7, new Object[] { f.getAbsolutePath() });
			}

			byte[] bytes = null;
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				bytes = new byte[in.available()];
				in.read(bytes);
				in.close();
			} catch (Exception e) {
				throw new PrintProcessorException(e);
			}
			// The key is the original URL string as given, not the file path.
			resources.put(path, bytes);
		}
		else {
			// Any other scheme is rejected.
			throw PDFMessages.getException(-8, new Object[] { path });
		}
	}
	
	/**
	 * A null set is ignored. Each path goes through addResource(), so the first failing path stops
	 * the loop, and paths stored before it remain.
	 */
	public void addResources(Set paths) throws PrintProcessorException {
		if(paths == null) return;
		Iterator pathIt = paths.iterator();
		while(pathIt.hasNext()) {
			addResource((String) pathIt.next());
		}
	}
	
	/**
	 * Get a reference to <code>resources</code>.
	 * @return A reference to <code>resources</code>.
	 */
	public Map getResources() {
		// This is the live map, so changes made by callers affect the request.
		return resources;
	}
	
	/**
	 * Nullify all object references.
	 */
	public void clear() {
		// Only the report, job and XML are dropped. The resources map and compression level are
		// kept.
		this.report = null;
		this.printJob = null;
		this.xml = null;
	}
}
