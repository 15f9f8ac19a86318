/*
 * Backs an admin page that lists, creates, edits and deletes comment collections in a relational
 * data source. It returns JavaScript array literals, HTML option lists or status text for the
 * page's script to use. Each servlet-facing method registers the request with the blox context and
 * hands off to an overload taking a BloxRequest. Connection details and the collection being
 * edited are kept in fields, so getAllCollectionNames must supply the data source before the
 * options, open, save and delete calls have one to use. One CommentsBlox instance is closed,
 * reconfigured and reused by every operation, and failures come back as "Error:" strings instead
 * of exceptions.
 */
package com.zalnenex.blox.comments;

import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.request.DecodedServletRequest;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the Comments Administrator class for generating different views
 * and dropdowns.
 */
public class CommentsAdmin {

     /**
      * A non-null value here is all isConnected tests; it is set by getAllCollectionNames and
      * reset to null when that listing fails.
      */
     private String rdbDataSourceName;   // jdbc data source name for relational DB containing Comments store
     private String username;            // login user name for the Comments store
     private String password;            // login password for the Comments store
     /**
      * Compared with case-sensitive equals in both listing methods to mark the entry to select,
      * and used as the collection name by openCommentsBlox.
      */
     private String currentCollectionName;  // the collection name being currently edited in the admin page
     /**
      * decode turns a string into bytes in servletEncoding and reads those bytes back as
      * targetEncoding.
      */
     private String targetEncoding;
     private String servletEncoding;

     /**
      * Shared by openCommentsBlox, the save methods and deleteCollection, and replaceable through
      * setCommentsBlox.
      */
     private CommentsBlox commentsBlox = new CommentsBlox(); // the CommentsBlox being configured by this CommentsAdmin

     /**
      * Both encodings are read once here, so the server object must already be available when an
      * admin is built.
      */
     public CommentsAdmin() {
         //Parameters may contain characters that are not encoded by the servlet encoding, therefore re-encode
         //them into the server character encoding
         this.servletEncoding  = Server.getServer().getWASAdapter().getServletEncoding();
         this.targetEncoding   = Server.getServer().getServerCharacterEncoding();
     }

     /**
      * This function returns all the Comments Collection Names.  If any of
      * them match the current collection name (to be edited), append the prop 'true'
      * so js code can detect the current name and select it in the html dropdown.
      * Output Format: new Array(new Array("CollectionName2", true),new Array("CollectionName3", false),...);
      */
     public String getAllCollectionNames(HttpServletRequest request, HttpServletResponse response) {
         // registerRequest is reached through BloxContextImpl, so the context returned here must
         // be that implementation; the other servlet-facing overloads use the same pattern.
         BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
         return getAllCollectionNames(req, req.getBloxResponse());
     }

     public String getAllCollectionNames( BloxRequest req, BloxResponse res ) {
         // initialize must run before any getParameter call so the decoded values can be read.
         DecodedServletRequest dReq = new DecodedServletRequest();  // Decode the request
		 StringBuffer html = new StringBuffer();
		 dReq.initialize(req);
         try {
             // The data source name is stored as sent, while username and password pass through
             // stringToValue, so blank credentials are stored as null.
             rdbDataSourceName = dReq.getParameter("dataSourceName");
             username = stringToValue(dReq.getParameter("username"));
             password = stringToValue(dReq.getParameter("password"));

             // The three fields are already overwritten before this call can throw, which is why
             // the catch block resets them.
             String[] collNames = CommentsBlox.getCollectionNames(rdbDataSourceName, username, password);

             StringBuffer fnBuffer = new StringBuffer("new Array(");

             // With names A and B and current collection B, the result is new Array(new Array("A",
             // false),new Array("B", true)); with no names it is new Array();.
             for (int i = 0; i < collNames.length; i++) {
                 if (i != 0)
                     fnBuffer.append(',');
                 fnBuffer.append("new Array(");

                 fnBuffer.append('"');
                 fnBuffer.append(escapeJavaScript(collNames[i]));
                 fnBuffer.append('"');

                 if (collNames[i].equals(currentCollectionName))
                     fnBuffer.append(", true)");
                 else
                     fnBuffer.append(", false)");
             }

             fnBuffer.append(");");
             return fnBuffer.toString();
         } catch (CommentsBloxException cbe) {
            // Resetting the data source makes isConnected false, so getCollectionNamesAsOptions
            // returns an empty string until a later listing succeeds.
            rdbDataSourceName = null;
            username = null;
            password = null;
            generateErrorMessage(html, "Failed to get all collection names.", cbe);
         }
         return html.toString();
     }

     /**
      * This function returns all the Comments Collection Names as html select options.
      * The current collection name is selected.
      * If rdbDataSourceName is not defined, return an empty string.
      * Output Format: <option value="name">name</option>,<option value="name2">name2</option>
      */
     public String getCollectionNamesAsOptions(HttpServletRequest request, HttpServletResponse response) {
         BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
         return getCollectionNamesAsOptions(req, req.getBloxResponse());
     }

     public String getCollectionNamesAsOptions( BloxRequest req, BloxResponse res ) {
		 StringBuffer html = new StringBuffer();
         try {
             // When not connected no query is made and the empty buffer gives an empty string.
             if (isConnected()) {
                 String [] collNames = CommentsBlox.getCollectionNames(rdbDataSourceName, username, password);

                 StringBuffer optBuffer = new StringBuffer();

                 // Each name is HTML-escaped both in the value attribute and as the visible text;
                 // options are joined by commas.
                 for (int i = 0; i < collNames.length; i++) {
                     if (i != 0)
                         optBuffer.append(',');
                     optBuffer.append("<option value=\"");
                     optBuffer.append(escapeHtml(collNames[i]));
                     optBuffer.append('"');
                     if (collNames[i].equals(currentCollectionName))
                         optBuffer.append(" selected");
                     optBuffer.append(">");
                     optBuffer.append(escapeHtml(collNames[i]));
                     optBuffer.append("</option>");
                 }
                 return optBuffer.toString();
             }
         } catch (CommentsBloxException cbe) {
            generateErrorMessage(html, "Failed to get all collection names as options. ", cbe);
         }
         return html.toString();
     }

     /**
      * This function returns whether or not the database connection for Comments
      * has been established.
      */
     public boolean isConnected() {
         // Only a data source name is needed; the stored credentials are not checked here.
         return (rdbDataSourceName != null);
     }

     /** This function opens the CommentsBlox for the current collection and db info.
      *  If opening fails, return null.
      */
     public CommentsBlox openCommentsBlox(HttpServletRequest request, HttpServletResponse response) {
         BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
         return openCommentsBlox(req, req.getBloxResponse());
     }

     public CommentsBlox openCommentsBlox( BloxRequest req, BloxResponse res ) {

         try {
             // An open blox is closed first so that the open below uses the settings applied in
             // between.
             if (commentsBlox.isOpen()) 
                 commentsBlox.close();
            commentsBlox.setCollectionName(currentCollectionName);
            commentsBlox.setDataSourceName(rdbDataSourceName);
            commentsBlox.setUserName(username);
            commentsBlox.setPassword(password);
            commentsBlox.open();
            return commentsBlox;
         }
         catch (CommentsBloxException cbe) {
             // On failure the error goes to standard error with a timestamp and null is returned,
             // leaving the shared blox closed.
             System.err.println('[' + new Date().toString() + "] Comments Admin: Failed to open CommentsBlox for collection name " 
                 + currentCollectionName + " and data source " + rdbDataSourceName);
             cbe.printStackTrace();
         }
         return null;

    }

    /**
     * This function saves a new comments collection to the current data source and database.
     * Output Format: "Comments Collection created." or "Error:Failed to create comments collection.  Details:" + exception message + stack trace
     */
    public String saveNewCollection(HttpServletRequest request, HttpServletResponse response) {
        BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
        return saveNewCollection(req, req.getBloxResponse());
    }

    public String saveNewCollection( BloxRequest req, BloxResponse res ) {
        DecodedServletRequest dReq = new DecodedServletRequest();  // Decode the request
		StringBuffer html = new StringBuffer();
		dReq.initialize(req);

        String newFieldName;
        String newName = dReq.getParameter("collectionName");

        String[] newFieldNames = dReq.getParameterValues("fieldNames");
        String[] newFieldDescriptions = dReq.getParameterValues("fieldDescrs");
        String[] dimensions = dReq.getParameterValues("dimensions");
 
        // Set before the try, so the new name stays current even when create fails.
        currentCollectionName = newName;

        try {
            if (commentsBlox.isOpen())
                commentsBlox.close();
            // These have to do with the current datasource.
            commentsBlox.setDataSourceName(rdbDataSourceName);
            commentsBlox.setUserName(username);
            commentsBlox.setPassword(password); 

            commentsBlox.setCollectionName(newName);

            // When no dimensions are submitted, setDimensions is not called.
            if (dimensions != null)
                commentsBlox.setDimensions(dimensions);
            // Fields are cleared first so the created collection has only the submitted fields;
            // each description is paired by index with its name, so fieldDescrs needs at least as
            // many entries as fieldNames.
            commentsBlox.clearFields();
            if (newFieldNames != null) {
                for (int i=0; i < newFieldNames.length; i++) {
                    newFieldName = newFieldNames[i];
                    if (!CommentsBlox.isProtectedField(newFieldName))
                        commentsBlox.addField(newFieldName, newFieldDescriptions[i]);
                }
            }
            commentsBlox.create();
            html.append("Comments Collection created.");
        }
        catch (CommentsBloxException cbe) {
            generateErrorMessage(html, "Failed to create comments collection. ", cbe);
        }
        return html.toString();
    }


    /**
     * This function saves an existing comments collection to the current data source and database.
     * Output Format: "Comments Collection saved." or "Error:Failed to edit existing comments collection.  Details:" + exception message + stack trace
     */
    public String saveExistingCollection(HttpServletRequest request, HttpServletResponse response) {
        BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
        return saveExistingCollection(req, req.getBloxResponse());
    }

    public String saveExistingCollection( BloxRequest req, BloxResponse res ) {
		DecodedServletRequest dReq = new DecodedServletRequest();  // Decode the request
        StringBuffer html = new StringBuffer();
        dReq.initialize(req);

		String existingFieldNames[]; 
		String newFieldName;

        String newName = dReq.getParameter("collectionName");
        String[] newDimensions = dReq.getParameterValues("dimensions");

        String[] newFieldNames = dReq.getParameterValues("fieldNames");
        String[] newFieldDescrs = dReq.getParameterValues("fieldDescrs");

        currentCollectionName = newName;
        try {
            if (commentsBlox.isOpen()) 
                commentsBlox.close();
            commentsBlox.setDataSourceName(rdbDataSourceName);
            commentsBlox.setUserName(username);
            commentsBlox.setPassword(password);
            commentsBlox.setCollectionName(newName);   
            // Opening loads the stored definition so its dimensions and fields can be compared
            // with what was submitted.
            commentsBlox.open();

            String[] existingDimensions = commentsBlox.getDimensions();

            // Existing Time,Region with none submitted gives an empty list; submitting Region,Time
            // keeps them as they are, since order is ignored; submitting Time alone replaces them.
            if (newDimensions == null && existingDimensions.length > 0)
                commentsBlox.replaceDimensions(new String[]{});
            else if (newDimensions != null) {
                if (!sameDimensions(existingDimensions, newDimensions))
                    commentsBlox.replaceDimensions(newDimensions);
            }
            
            // This snapshot is taken before any fields are added, so the delete loop below only
            // considers fields that existed beforehand.
            existingFieldNames = commentsBlox.getFieldNames();

            if (newFieldNames != null) {
                for (int i=0; i < newFieldNames.length; i++) {
                    newFieldName = newFieldNames[i];
                    // containsField ignores case, so a submitted note matches an existing Note and
                    // is not added again; protected names are never added.
                    if (!CommentsBlox.isProtectedField(newFieldName) && !containsField(newFieldName, existingFieldNames))
                        commentsBlox.addField(newFieldName, newFieldDescrs[i]);
                }
            }
            // Fields no longer submitted are deleted; with no submitted fields all unprotected ones go
            for (int i=0; i < existingFieldNames.length; i++) {
                newFieldName = existingFieldNames[i];
                if (!CommentsBlox.isProtectedField(newFieldName)
                        && (newFieldNames == null || !containsField(newFieldName, newFieldNames)))
                    commentsBlox.deleteField(newFieldName);                    
            }
            html.append("Comments Collection saved.");
        }
        catch (CommentsBloxException cbe) {
            generateErrorMessage(html, "Failed to edit existing comments collection. ", cbe);
        }

        return html.toString();
    }

    /**
     * Order-insensitive comparison using case-sensitive equals: the lengths must match and each
     * entry of d2 must appear in d1, so Time,Region against Region,Time gives true.
     */
    private boolean sameDimensions(String[] d1, String[] d2) {
        if (d1.length != d2.length)
            return false;
        List l = Arrays.asList(d1);
        for (int i=0; i < d2.length; i++) {
            if (!l.contains(d2[i]))
                return false;
        }
        return true;
    }

    /**
     * Linear, case-insensitive scan; an empty array gives false.
     */
    private boolean containsField(String aField, String[] fieldNames) {
        for (int i=0; i < fieldNames.length; i++) {
            if (aField.equalsIgnoreCase(fieldNames[i])) 
                return true;
        }
        return false;
    }

    /**
     * This function deletes a comments collection from the current data source and database.
     * It returns a text string which indicates if the delete was successful or
     * a failure.
     * Output Format: "Collection Deleted" or "Error:Failed to delete collection.  Details:" + exception message + stack trace
     */
    public String deleteCollection(HttpServletRequest request, HttpServletResponse response) {
        BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
        return deleteCollection(req, req.getBloxResponse());
    }

    public String deleteCollection( BloxRequest req, BloxResponse res ) {
	    StringBuffer html = new StringBuffer();
	
        try {
            // The raw parameter is compared with the blox's name, while the decoded form becomes
            // currentCollectionName for openCommentsBlox.
            String collName = req.getParameter("collectionName");

            currentCollectionName = decode(collName);

            // When the shared blox already holds this collection it is deleted directly; otherwise
            // openCommentsBlox reopens it by the decoded name and current connection fields.
            if (commentsBlox != null && collName.equals(commentsBlox.getCollectionName())) {
                commentsBlox.delete();
            }
            else {
                openCommentsBlox(req, res);
                commentsBlox.delete();
            }
            // Closed afterwards so the next operation starts from a closed blox.
            if (commentsBlox.isOpen())
                commentsBlox.close();

            currentCollectionName = null; //indicate that a collection is not being edited. 
            html.append("Collection Deleted");
        }
        catch (Exception e) {
            generateErrorMessage(html, "Failed to delete collection. ", e);
        }
        return html.toString();
    }

    /**
     * This function returns arrays of all the Cube names along with their
     * dimension names for the given multidimensional data source.
     * Output Format: new Array("cube1","cube2",...);new Array(new Array("d1","d2",...),new Array(...),...);
     */
     public String getCubeNamesAndDimensions(HttpServletRequest request, HttpServletResponse response) {
         BloxRequest req = ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).registerRequest(request, response);
         return getCubeNamesAndDimensions(req, req.getBloxResponse());
     }

     public String getCubeNamesAndDimensions( BloxRequest req, BloxResponse res ) {
        DecodedServletRequest dReq = new DecodedServletRequest();  // Decode the request
		StringBuffer html = new StringBuffer();
		dReq.initialize(req);

        // This multidimensional source is used only for this call and is not stored in any field.
        String mdbDataSourceName = dReq.getParameter("mdbDataSourceName");

        try {
            // The decoded request is passed so getAllCubes reads decoded username and password
            // values.
            Cube[] cubes = getAllCubes(dReq, mdbDataSourceName);
            Cube cube = null;
            StringBuffer fnBuffer = new StringBuffer("new Array(");
            StringBuffer dimsBuffer = new StringBuffer("new Array(");
                   
            // Two parallel literals are built, where entry i of the second holds the dimensions of
            // cube i: cubes Sales with dimensions Time and Measures and HR with Dept give new
            // Array("Sales","HR");new Array(new Array("Time","Measures"),new Array("Dept")); using
            // each dimension's unique name.
            for (int i = 0; i < cubes.length; i++) {
                if (i != 0) {
                    fnBuffer.append(',');
                    dimsBuffer.append(',');
                }                  
                fnBuffer.append('"');
                fnBuffer.append(escapeJavaScript(cubes[i].getName()));
                fnBuffer.append('"');
                toJavascriptArray(dimsBuffer, cubes[i].getDimensions());
            }
            fnBuffer.append(");");
            dimsBuffer.append(");");                    
            return fnBuffer.toString() + dimsBuffer.toString();
        } catch (ServerBloxException e) {
            generateErrorMessage(html, "Failed to get dimensions. ", e);
        }
        return html.toString();
    }

    /**
     * Appends one array literal of dimension unique names to sb, leaving out the filtered entries.
     */
    public void toJavascriptArray(StringBuffer sb, Dimension[] dims) {
        sb.append("new Array(");
        // A flag rather than i != 0 places the commas, because the first dimension written may not
        // be at index 0: types 7, 1, 1 give two names with one comma between them.
        boolean firstAppended = false;
        for (int i=0; i < dims.length; i++) {
            // dimensions of type 7 are left out
            if (dims[i].getType() != 7) {
                if (firstAppended)
                    sb.append(',');
                sb.append('"');      
                sb.append(escapeJavaScript(dims[i].getUniqueName()));
                sb.append('"');
                firstAppended = true;
            }                               
        }
        sb.append(")");
    }

    /**
    * This method connects to the given multidimensional data source and
    * returns its cubes.
    */
    private Cube[] getAllCubes(BloxRequest req, String mdbDataSourceName) throws ServerBloxException {
        // Blank credentials become null before they reach the DataBlox.
        String mdbUsername = stringToValue(req.getParameter("username"));
        String mdbPassword = stringToValue(req.getParameter("password"));

        // A new DataBlox is set up on each call under a fixed name in the request's context;
        // connect failures propagate as ServerBloxException to getCubeNamesAndDimensions.
        DataBlox dataBlox = new DataBlox();
        dataBlox.init(req.getBloxContext(), "commentsAdminDataBlox");
        dataBlox.setDataSourceName(mdbDataSourceName);
        dataBlox.setUserName(mdbUsername);
        dataBlox.setPassword(mdbPassword);
        dataBlox.connect();
        // The cast requires the data source to return multidimensional metadata.
        return ((MDBMetaData) dataBlox.getMetaData()).getCubes();
    }

    /**
     * The next group of methods are to obtain the local variables out of this class.
     */
     public String getRdbDataSourceName() {
         return rdbDataSourceName;
     }

     public String getUsername() {
         return username;
     }

     public String getPassword() {
         return password;
     }

     public String getCurrentCollectionName() {
         return currentCollectionName;
     }

     /**
      * A non-null name is decoded in the same way as in deleteCollection.
      */
     public void setCurrentCollectionName( String ccn ) {
         if (ccn != null)
             currentCollectionName = decode(ccn);
         else 
             currentCollectionName = null;
     }

     /**
      * Needs a non-null string; encodes it with servletEncoding and reads the bytes as
      * targetEncoding, so equal encodings leave the text as it was.
      */
     private String decode(String aString) {
        try {
            byte [] utf8 = aString.getBytes(servletEncoding);
            return new String(utf8, targetEncoding);
        }
        catch (UnsupportedEncodingException ex) {
            // The error text goes into a buffer that is not kept, and the undecoded string is
            // returned.
            generateErrorMessage(new StringBuffer(), "Failed to decode a parameter.", ex);
            return aString;
        }
    }

    public CommentsBlox getCommentsBlox() {
        return commentsBlox;
    }

    public void setCommentsBlox(CommentsBlox cb) {
        commentsBlox = cb;
    }

    /**
     * Example: "  abc " gives "abc", while "   " and null both give null.
     */
    public static String stringToValue(String s) {
        if (s == null)
            return null;

        String trimmed = s.trim();
        if ("".equals(trimmed))
            return null;
        else
            return trimmed;
    }

    /**
     * Escapes text for a double- or single-quoted JavaScript literal; angle brackets and
     * ampersands become unicode escapes so the result can also sit inside an HTML page.
     */
    private static String escapeJavaScript(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                default:
                    // Control characters below 0x20 other than newline and carriage return, plus
                    // the two line-separator characters, become a backslash, u and four hex
                    // digits: a tab (0x9) gives hex 9, padded to 0009.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int j = hex.length(); j < 4; j++)
                            sb.append('0');
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the five characters that matter in HTML text and in quoted attribute values; a null
     * string gives null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns an empty string for null, otherwise the value's toString result.
     */
    public static String valueToString(Object value) {
        if (value == null)
            return "";
        else 
            return value.toString();
     }

	 /**
	  * Appends to the caller's buffer: "Error:", the given text, " Details:", the exception
	  * message (which can be the text null) and then the full stack trace.
	  */
	 public void generateErrorMessage(StringBuffer msg, String stackMsg, Exception e) {
		CharArrayWriter cw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(cw);
		e.printStackTrace(pw);
		msg.append("Error:");
		msg.append(stackMsg);
		msg.append(" Details:");
		msg.append(e.getMessage());
		msg.append(cw.toString());
	 }
}
