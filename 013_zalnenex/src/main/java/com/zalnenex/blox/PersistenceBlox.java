/*
 * Saves and restores a chain of connected blox objects as XML text in a repository. writeTo walks
 * from blox back through each getInput link and writes the chain with the data source first,
 * inside a bloxdefinition element. readFrom and restoreFrom parse that XML and connect each
 * restored consumer to an element before it. Named saves go to location and name, and bookmarks go
 * to a path built from type, user and application. After loading, the pipeline's data source is
 * executed, and addBloxToContext registers each blox in the session, the page and the blox context
 * before write renders the outermost one.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.DataException;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IPersistable;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.repository.IRepository;
import com.zalnenex.repository.PersistenceException;
import com.zalnenex.repository.Repository;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.xml.ParserFactory;
import com.zalnenex.view.CannotWriteException;
import com.zalnenex.view.IView;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;
import java.util.Stack;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PersistenceBlox extends AbstractReportBlox implements IView {
	private static final long serialVersionUID = 1997888085760767477L;

	/**
	 * Outermost blox of the pipeline. save, writeTo and the bookmark methods fail through
	 * checkForBlox while it is null, and readFrom replaces it with the last report blox it
	 * restores.
	 */
	private AbstractReportBlox blox;
    private String location;
    private String name;
    private String urlPrefix;

    /**
     * Defaults to a new Repository. setRepository swaps it and rejects null.
     */
    private IRepository repository = new Repository();	

	public boolean isTopLevel() { return true; }

    public void setBlox(AbstractReportBlox blox) { this.blox = blox; }
    public AbstractReportBlox getBlox() { return blox; }
    
    /**
     * Normalises the path so that it ends with '/' and has its leading slash removed. For example,
     * "/reports/sales" becomes "reports/sales/", null becomes "" and "/" becomes "" once the slash
     * is stripped.
     */
    public void setLocation(String location) { 
        // Force the location to end with a '/'
        if (location == null) {
            this.location = "";
        }
        else {
            if (location.endsWith("/")) {
                this.location = location;
            }
            else {
                this.location = location + "/";
            }
        }    
        
        // Strip leading slash.
        if (this.location.startsWith("/")) {
            this.location = this.location.substring(1);
        }
    }

    public String getLocation() { return location; }

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    /**
     * Values for the listType argument of list.
     */
    public static final int LIST_TYPE_SUBLOCATIONS = 1;
    public static final int LIST_TYPE_STATES = 2;

    /**
     * These static helpers call Repository's static methods, not the repository field, so a
     * repository set through setRepository has no effect on them.
     */
    public static String[] list(String location, int listType) throws PersistenceException {
        return Repository.list(location, listType);
    }
    
    public static void deleteLocation(String location) throws PersistenceException {
        Repository.deleteLocation(location);
    }
    
    public static void deleteState(String location) throws PersistenceException {
        Repository.deleteState(location);
    }
    
    public static void renameState(String oldState, String newState) throws PersistenceException {
        Repository.renameState(oldState, newState);
    }

    public static void renameLocation(String oldLocation, String newLocation) throws PersistenceException {
        Repository.renameLocation(oldLocation, newLocation);
    }

    /**
     * Raises a PersistenceException with message 24 of BloxMessages.resource when no blox is set.
     */
    private void checkForBlox() throws PersistenceException {
        if (blox == null)
            throwPersistenceException(24);
    }
    
    /**
     * Serialises through writeTo into memory and stores the string under location and name. Any
     * failure, including the missing-blox check, is rethrown as error 27 with the original
     * exception as its cause.
     */
    public void save() throws PersistenceException {
        try {
        	checkForBlox();
            StringWriter writer = new StringWriter();
            writeTo(writer);
            repository.save(location, name, writer.toString());
        }
        catch (Exception e) {
            throwPersistenceException(27, e);
        }
    }

	/**
	 * The order matters. The pipeline must be restored before its blox are registered in the page
	 * context, and registered before the outermost one writes to the page output.
	 */
	public void load(PageContext pc) throws PersistenceException, CannotWriteException {
		load();
		addBloxToContext(pc);
		write(pc.getOut());
	}

    /**
     * Replaces blox with the pipeline parsed from the stored state, then applies the URL prefix to
     * it. Any failure, including error 25 from readFrom, is rethrown as error 28.
     */
    public void load() throws PersistenceException {
        try {
            String state = repository.load(location, name);
            readFrom(new StringReader(state));
            loadUrlPrefix();

        }
        catch (Exception e) {
            throwPersistenceException(28, e);
        }

    }

    // type 0 = user bookmark, 1 = application bookmark, otherwise group bookmark
    private String getBookmarkLocation(int type, Blox blox, String userId) throws ServerBloxException {
    	StringBuffer sb = new StringBuffer();
    	String appName = blox.getApplicationName();
    	if (type == 0) {
    		sb.append("users/").append(userId).append('/').append(appName);
    	} else if (type == 1) {
    		sb.append("applications/").append(appName);
    	} else {
    		sb.append("applications/").append(appName).append('/').append(userId).append("_group");
    	}
    	sb.append('/').append(blox.getBloxName()).append('/');
    	return sb.toString();
    }
    
    /**
     * Unlike save, only the writeTo step is wrapped, so a repository failure reaches the caller
     * exactly as repository.save throws it.
     */
    public void saveBookmark(int type, String userId, String bookmarkName, String description) throws PersistenceException, ServerBloxException {
		checkForBlox();
   	    String location = getBookmarkLocation(type, blox, userId);
     
		StringWriter writer = new StringWriter();
        try {
	        writeTo(writer);
	    } catch (Exception e) {
	        throwPersistenceException(27, e);
	    }
	    
        repository.save(location, bookmarkName, writer.toString());
    }
    
    /**
     * Restores into the existing blox through restoreFrom, rather than replacing it as load does.
     * Failures from restoreFrom are rethrown as error 28.
     */
    public void loadBookmark(int type, String userId, String bookmarkName) throws PersistenceException, ServerBloxException {
		checkForBlox();
   	    String location = getBookmarkLocation(type, blox, userId);
        try {
            String state = repository.load(location, bookmarkName);
            restoreFrom(new StringReader(state));
        }
        catch (Exception e) {
            throwPersistenceException(28, e);
        }
    }
    
    public String[] listBookmarks(int type, String userId) throws PersistenceException, ServerBloxException {
		checkForBlox();
   	    String location = getBookmarkLocation(type, blox, userId);
		return repository.list(location);
    }
    
    /**
     * Deletion failures are also reported as error 28.
     */
    public void deleteBookmark(int type, String userId, String bookmarkName) throws PersistenceException, ServerBloxException {
		checkForBlox();
   	    String location = getBookmarkLocation(type, blox, userId);
        try {
            repository.delete(location, bookmarkName);
        }
        catch (Exception e) {
            throwPersistenceException(28, e);
        }
    }
    
    public void writeTo(Writer w) throws IOException, PersistenceException {
        checkForBlox();
        
        Object root = blox;
		Stack stack = new Stack();

        w.write("<bloxdefinition>\r\n");
        
        // Place all objects on stack.
        while (root != null) {
            stack.push(root);

            if (root instanceof IConsumer) {
                IProducer p = ((IConsumer) root).getInput();
                if (p == null) {
                    root = null;
                }
                else {
                    root = p;
                }
            } else {
                root = null;
            }
        }

        // Popping reverses the walk, so the data source is written first and blox last. readFrom
        // relies on this order to give each element the one before it as input. Objects that are
        // neither report blox nor IPersistable are not written.
        while (! stack.isEmpty()) {
            Object o = stack.pop();
            if (o instanceof AbstractReportBlox) {
                AbstractReportBlox b = (AbstractReportBlox) o;
                b.generateXMLDescription(w);
            }
            else if (o instanceof IPersistable) {
                writePersistableBlox((IPersistable) o, w);
            }
        }
        
        w.write("</bloxdefinition>\r\n");
	}

	/**
	 * Writes a non-report pipeline object as its class tag, then the properties it saves for the
	 * report blox, then the closing tag. The assertion requires blox to be a ReportBlox.
	 */
	private void writePersistableBlox(IPersistable o, Writer w) throws IOException {
		Properties p = new Properties();
		Assertion.isTrue(blox instanceof ReportBlox);
		o.saveProperties((ReportBlox)blox, p);
		w.write(AbstractReportBlox.getBloxObjectTag(o.getClass()));
		String bloxObjectPropertyTags = AbstractReportBlox.getBloxObjectPropertyTags(p);
		w.write(bloxObjectPropertyTags);
		w.write(AbstractReportBlox.getBloxObjectCloseTag());
	}
	
	/**
	 * Skips text, comment and other non-element siblings. It returns n itself if n is an element,
	 * and null at the end of the list.
	 */
	private Node getNextElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return n;
	}
	
	/**
	 * Parses XML produced by writeTo and rebuilds the whole pipeline, replacing blox. Any failure
	 * is rethrown as error 25.
	 */
	public void readFrom(Reader in) throws PersistenceException {
		try {
			Node n = ParserFactory.createDomParser().parse(new InputSource(in)).getFirstChild();
			n = getNextElement(n);
			Assertion.isEqual(n.getNodeName(), "bloxdefinition");
			Node firstNode = n.getFirstChild();
			firstNode = getNextElement(firstNode);
			// Cleared so that the first element gets no input. After the loop, blox holds the last
			// report blox restored, which becomes the outermost one.
			blox = null;
			while (firstNode != null) {
				// Converting to actual Blox object
				Object b = AbstractReportBlox.restoreBloxFromXml(blox, firstNode);
				
				// Wiring up the object if that is required
				if (blox != null && b instanceof IConsumer) {
					// Each consumer takes as input the last report blox restored before it, not
					// any non-report object that lies between them.
					Assertion.isTrue(blox instanceof IProducer);
					((IConsumer) b).setInput((IProducer) blox);
				}
				if (b instanceof AbstractReportBlox) {
					blox = (AbstractReportBlox) b;
				}
				firstNode = getNextElement(firstNode.getNextSibling());
			}
			// Executes the SQL source of the rebuilt pipeline, if there is one.
			connectExecuteGenerateEtc();
		} catch (Exception e) {
            throwPersistenceException(25, e);
		}
	}

	/**
	 * Restores a bookmark into the current ReportBlox instead of replacing it. Elements before the
	 * first one typed as ReportBlox are rebuilt and chained, that element's parameters are applied
	 * to blox, and the last rebuilt object becomes its input.
	 */
	protected void restoreFrom(Reader in) throws PersistenceException {
        checkForBlox();
        Assertion.isTrue(blox instanceof ReportBlox);
		
		try {
			Node n = ParserFactory.createDomParser().parse(new InputSource(in)).getFirstChild();
			n = getNextElement(n);
			Assertion.isEqual(n.getNodeName(), "bloxdefinition");
			Node firstNode = n.getFirstChild();
			firstNode = getNextElement(firstNode);
			Object producer = null;
			while (firstNode != null) {
				// Reads each element's type attribute. The loop stops at the ReportBlox element
				// and leaves firstNode on it for the RestorationContext below.
				String t = firstNode.getAttributes().getNamedItem("type").getNodeValue();
				if (t.equals(ReportBlox.class.getName()))
					break;
				// Converting to actual Blox object
				Object b = AbstractReportBlox.restoreBloxFromXml(blox, firstNode);
				
				// Wiring up the object if that is required
				if (producer != null && b instanceof IConsumer) {
					Assertion.isTrue(producer instanceof IProducer);
					((IConsumer) b).setInput((IProducer) producer);
				}
				// Unlike readFrom, every restored object becomes the next producer, whatever its
				// class.
				producer = b;
				firstNode = getNextElement(firstNode.getNextSibling());
			}
			RestorationContext rc = new RestorationContext();
			rc.build(firstNode);
			blox.restoreXmlParameters(rc);
			// If no element comes before the ReportBlox element, producer stays null and blox
			// keeps its current input.
			if (producer instanceof IProducer) {
				((ReportBlox) blox).setInput((IProducer) producer);
			}
			connectExecuteGenerateEtc();
		} catch (Exception e) {
            throwPersistenceException(25, e);
		}
	}
    
    /**
     * Walks from blox towards the data source and sets urlPrefix on each ReportBlox it meets. A
     * SQLDataBlox is followed through its own getInput. Nothing happens unless both blox and
     * urlPrefix are set.
     */
    protected void loadUrlPrefix() {
    	if (blox != null && urlPrefix != null) {
	    	Object root = blox;
			
			// Drill down the pipeline and set the prefix on the ReportBlox
	        while (root != null) {
				if (root instanceof ReportBlox)
					((ReportBlox) root).setUrlPrefix(urlPrefix);
	            if (root instanceof IConsumer) {
	                root = ((IConsumer) root).getInput();
	            } 
	            else if (root instanceof SQLDataBlox) {
	            	root = ((SQLDataBlox) root).getInput();
	            }
	            else {
	                root = null;
	            }
	        }

			// When you reach the top level guy, set it to the prefix
	        if (root != null && root instanceof ReportBlox)
				((ReportBlox) root).setUrlPrefix(urlPrefix);
    	}
    }

	/**
	 * Starts from blox's input and follows getInput while the producer is itself a consumer. If
	 * the chain ends at a SQLDataBlox, that source is executed so its data exists before
	 * rendering. Nothing runs when blox is not a consumer.
	 */
	protected void connectExecuteGenerateEtc() throws DataException {
		IProducer producer = null;
		if (blox instanceof IConsumer) {
			producer = ((IConsumer) blox).getInput();
			while (producer instanceof IConsumer) {
				producer = ((IConsumer) producer).getInput();
			}
			if (producer instanceof SQLDataBlox) {
				((SQLDataBlox) producer).execute();
			}
		}
	}

	/**
	 * Walks the same chain as loadUrlPrefix. Each report blox is stored under its script id as
	 * both a session and a page attribute. Any blox already registered in the blox context under
	 * that id is deleted, and the new one is initialised there. A ServerBloxException skips the
	 * rest of that one blox's registration.
	 */
	public void addBloxToContext(PageContext pc) {
		Object root = blox;
		HttpSession session = pc.getSession();
		
		BloxContextImpl bloxContext = (BloxContextImpl) BloxContextFactory.getBloxContext(pc.getRequest(), pc.getResponse());

		// Drill down the pipeline and place the blox into the session
        while (root != null) {
			if (root instanceof AbstractReportBlox) {
				AbstractReportBlox b = (AbstractReportBlox) root;
				try {
					String bloxId = b.getScriptId();
					session.setAttribute(bloxId, b);
					pc.setAttribute(bloxId, b);
					Blox existingBlox = bloxContext.getBlox(b.getScriptId()); 
					if (existingBlox != null) {
						bloxContext.deleteBlox(existingBlox);
					}
					(b).init(bloxContext, b.getScriptId());
				} catch (ServerBloxException e) {
				}
			}
            if (root instanceof IConsumer) {
                root = ((IConsumer) root).getInput();
            } 
            else if (root instanceof SQLDataBlox) {
            	root = ((SQLDataBlox) root).getInput();
            }
            else {
                root = null;
            }
        }

		// When you reach the top level guy, set it in the session
        if (root != null && root instanceof AbstractReportBlox) {
			AbstractReportBlox b = (AbstractReportBlox) root;
			String bloxId = b.getScriptId();
			session.setAttribute(bloxId, b);
			pc.setAttribute(bloxId, b);
			try {
				Blox existingBlox = bloxContext.getBlox(b.getScriptId());
				if (existingBlox != null) {
					bloxContext.deleteBlox(existingBlox);
				}
				(b).init(bloxContext, b.getScriptId());
			} catch (ServerBloxException e) {
			}
		}		
	}
	
	/**
	 * Renders only the outermost blox, and only if it is an IView. Otherwise nothing is written
	 * and 0 is returned.
	 */
	public int write(Writer out) throws CannotWriteException {
		int bytes = 0;
		if (blox instanceof IView) {
			bytes = ((IView) blox).write(out);
		}
		return bytes;
	}

    private void throwPersistenceException(int errorNumber) throws PersistenceException {
        throwPersistenceException(errorNumber, null);
    }

    /**
     * Error numbers are looked up in BloxMessages.resource, and the cause may be null.
     */
    private void throwPersistenceException(int errorNumber, Exception e) throws PersistenceException {
        PersistenceException pe = new PersistenceException(e);
        pe.setErrorNumber(BloxMessages.resource, errorNumber);
        throw pe;
    }
    
    public void setRepository(IRepository r) {
        Assertion.isNotNull(r);
        this.repository = r;
    }

    /**
     * Rejects null. The prefix reaches the pipeline only when loadUrlPrefix runs, as it does
     * inside load.
     */
    public void setUrlPrefix(String prefix) {
        Assertion.isNotNull(prefix);
        this.urlPrefix = prefix;
    }
    
    public String getUrlPrefix() { return urlPrefix; } 

}
