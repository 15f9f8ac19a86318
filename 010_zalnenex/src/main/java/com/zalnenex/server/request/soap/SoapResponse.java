/*
 * Builds the text of a SOAP reply envelope from state that callers gather on one instance. The add
 * methods queue header objects, and setMethodResponse records one result value. getSoapResponse
 * then writes the XML declaration and the envelope. The Header element comes next, but only if
 * something was queued, listing each header's fragment in the order it was added. The Body
 * follows, holding a wrapper element named after the method with its result. Nested results are
 * serialized recursively by generateObjectResult, while each private header class renders its own
 * fragment through the shared SoapHeader interface.
 */
package com.zalnenex.server.request.soap;

import com.zalnenex.util.MutableString;

import java.util.ArrayList;

public class SoapResponse {

    /**
     * Namespace bound to the blox prefix on the envelope element; every element and attribute
     * written with blox:, in the body and in all headers, resolves to it.
     */
    public static final String BLOXRESPONSE_NAMESPACE =
        "http://zalnenex.com/soap-response";

    /**
     * Stays null until setMethodResponse is called, and while null the Body is written with no
     * child element at all.
     */
    private String methodResponseName = null;
    /**
     * May legitimately be null; it is then written as a self-closing result element carrying
     * xsd:null.
     */
    private Object methodResponseObject = null;
    /**
     * Raw list holding only SoapHeader implementations, in call order; getSoapResponse reads it
     * without clearing it, so a second call repeats the same headers plus any added since.
     */
    private ArrayList headers = new ArrayList();


    /**
     * Rebuilds the whole envelope from current state on every call, ending each line with CRLF;
     * the order declaration, envelope, optional Header, Body must hold because each part is
     * appended to one buffer.
     */
    public String getSoapResponse() {
        MutableString s = new MutableString(1000);
        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
        s.append("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\" xmlns:blox=\"");
        s.append(SoapResponse.BLOXRESPONSE_NAMESPACE);
        s.append("\">\r\n");

        // An empty list yields no Header element at all rather than an empty one.
        if (this.headers.size() > 0) {
            s.append("  <env:Header>\r\n");
            for (int i=0; i<this.headers.size(); i++) {
                s.append("     ");
                // The cast holds because every add method stores a SoapHeader; each fragment is
                // indented and placed on its own line.
                s.append(((SoapHeader)headers.get(i)).getXML());
                s.append("\r\n");
            }
            s.append("  </env:Header>\r\n");
        }

        //Generate the body request and child elements
        s.append("  <env:Body>\r\n");
        // For example setMethodResponse("getData", x) makes this write a blox:getDataResponse
        // wrapper around a blox:result element.
        if (this.methodResponseName != null) {
            s.append("     <blox:");
            s.append(this.methodResponseName);
            // The xsd prefix is declared on the wrapper so the xsd:type and xsd:null attributes
            // inside the result resolve.
            s.append(" xmlns:xsd=\"http://www.w3.org/2001/09/soap-encoding\">\r\n");

            s.append("        ");
            // The top-level value is always named result; elements nested in arrays derive their
            // names from it.
            generateObjectResult(s, "result", methodResponseObject);
            s.append("\r\n     </blox:");
            s.append(this.methodResponseName);
            s.append(">\r\n");
        }
        s.append("  </env:Body>\r\n");
        s.append("</env:Envelope>\r\n");
        return s.toString();
    }


    /**
     * Opens an element named name, picks the first matching branch by runtime type, and closes the
     * element at the end; only the null branch returns early with a self-closing tag. Arrays
     * recurse, so nesting depth follows the value's depth.
     */
    private void generateObjectResult(MutableString s, String name, Object obj) {

        String type = null;
        String typePrefix = "xsd";
        boolean useCDATA = false;

        s.append("<blox:");
        s.append(name);
        s.append(" ");

        if (obj == null) {
            //add the 'xsd:null="true"' as a self-closing element
            s.append("xsd:null=\"true\" />");
            // Returning here keeps the shared closing tag at the bottom from being appended after
            // the self-closing element.
            return;
        } else if (obj instanceof Object[])  {
            s.append("xsd:type=\"Array\">");
            // Each entry becomes a child named by appending its index to the parent's name, so a
            // two-entry result gives result0 and result1, and an array inside result1 gives
            // result10, result11 and so on.
            Object[] arr = (Object[]) obj;
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, arr[i]);
            }
        } else if (obj instanceof int[]) {
            // Primitive arrays are not Object[], so each kind needs its own branch; elements are
            // boxed so they reach the scalar branch, e.g. int[]{7} gives a result0 child typed
            // integer with text 7.
            int[] arr = (int[]) obj;
            s.append("xsd:type=\"Array\">");
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, new Integer(arr[i]));
            }
        } else if (obj instanceof long[]) {
            long[] arr = (long[]) obj;
            s.append("xsd:type=\"Array\">");
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, new Long(arr[i]));
            }
        } else if (obj instanceof double[]) {
            double[] arr = (double[]) obj;
            s.append("xsd:type=\"Array\">");
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, new Double(arr[i]));
            }
        } else if (obj instanceof float[]) {
            float[] arr = (float[]) obj;
            s.append("xsd:type=\"Array\">");
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, new Float(arr[i]));
            }
        } else if (obj instanceof boolean[]) {
            boolean[] arr = (boolean[]) obj;
            s.append("xsd:type=\"Array\">");
            for (int i=0; i<arr.length; i++) {
                generateObjectResult(s, name + i, new Boolean(arr[i]));
            }
        } else if (obj instanceof Throwable) {
            ((Throwable)obj).printStackTrace();
            // The stack trace is printed to standard error first; then a nested exception element
            // records the class name, with the localized message inside CDATA.
            s.append("blox:type=\"exception\"><blox:exception blox:class=\"");
            s.append(obj.getClass().getName());
            s.append("\"><![CDATA[");
            s.append(((Throwable)obj).getLocalizedMessage());
            s.append("]]></blox:exception>"); //TODO: encape as xml rather than cdata?
        } else {
            // Only strings and other objects are wrapped in CDATA; numbers and booleans are
            // written as their bare toString text.
            if (obj instanceof String) {
                type = "string";
                useCDATA = true;
            }  else if (obj instanceof Integer)  {
                type = "integer";
            }  else if (obj instanceof Long)  {
                type = "long";
            }  else if (obj instanceof Boolean)  {
                type = "boolean";
            }  else if (obj instanceof Double)  {
                type = "double";
            }  else if (obj instanceof Float)  {
                type = "float";
            }
            else {
                // Any class not listed falls here, switching the type prefix to blox and writing
                // its toString inside CDATA.
                type = "Object";
                typePrefix = "blox";
                useCDATA = true; // in the case of java objects we serialize to string automatically
            }

            // For example a Long 5 gives xsd:type="long" followed by 5, while a String gives
            // xsd:type="string" with CDATA.
            s.append(typePrefix);
            s.append(":type=\"");
            s.append(type);
            s.append("\">");
            if (useCDATA) s.append("<![CDATA[");
            s.append(obj.toString());
            if (useCDATA) s.append("]]>");
        }
        // Shared close for every non-null branch, written for arrays only after all their
        // children.
        s.append("</blox:");
        s.append(name);
        s.append(">");
    }

    /**
     * Each add method appends one header without checking for duplicates, so two calls with the
     * same bloxName produce two elements in call order.
     */
    public void addBusyHeader(String bloxName, boolean busy) {
        headers.add(new BloxBusyHeader(bloxName, busy));
    }

    public void addComponentUpdateHeader(String bloxName, int uid, String contents, boolean deferUpdate) {
        headers.add(new ComponentUpdateHeader(bloxName, uid, contents, deferUpdate));
    }

    public void addDialogUpdateHeader(String bloxName, int dialogUID, int uid, String contents) {
        headers.add(new DialogComponentUpdateHeader(bloxName, dialogUID, uid, contents));
    }

    public void addNewDialogHeader(String bloxName, int dialogUID, String title, boolean isModal, int height, int width, boolean resizeable, String contents) {
        headers.add(new NewDialogHeader(bloxName, dialogUID, title, isModal, height, width, resizeable, contents));
    }

    public void addCloseDialogHeader(String bloxName, int dialogUID) {
        headers.add(new DialogCloseHeader(bloxName, dialogUID));
    }

    public void addRightClickMenuHeader(String bloxName, int uid, int owneruid, int xpos, int ypos, String contents) {
        headers.add(new RightClickMenuHeader(bloxName, uid, owneruid, xpos, ypos, contents));
    }

    public void addBrowserWindowHeader(String url, String target, String features) {
        headers.add(new BrowserWindowHeader(url, target, features));
    }

    public void addClientCommandHeader(String command) {
        headers.add(new ClientCommandHeader(command));
    }

    public void addCopyToClipboardHeader(String format, String contents) {
        headers.add(new CopyToClipboardHeader(format, contents));
    }

    /**
     * Appends "Response" to the method name; a later call replaces both the name and the result.
     */
    public void setMethodResponse(String methodName, Object methodResponseObject) {
        this.methodResponseName = methodName + "Response";
        this.methodResponseObject = methodResponseObject;
    }

    
    public void addRefreshClientHeader() {
        headers.add(new RefreshClientHeader());
    }
    
    // ==========
    // HEADERS
    // ==========

    private interface SoapHeader {
        /**
         * Returns the complete fragment for one header; getSoapResponse adds the indentation and
         * line break around it.
         */
        public String getXML();
    }

    /**
     * Writes the format as an attribute and the contents inside CDATA in a child element.
     */
    private class CopyToClipboardHeader implements SoapHeader {
        String format;
        String contents;
        
        public CopyToClipboardHeader(String format, String contents){
            this.format = format;
            this.contents = contents;
        }
        
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:clipboardContents blox:format=\"");
            s.append(format);
            s.append("\"><blox:contents><![CDATA[");
            s.append(contents);
            s.append("]]></blox:contents>");
            s.append("</blox:clipboardContents>");
            return s.toString();
        }
    }

    /**
     * Wraps the command text in CDATA inside a command child element.
     */
    private class ClientCommandHeader implements SoapHeader {
    	String command;
        
        public ClientCommandHeader(String command){
            this.command = command;
        }
        
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:clientCommand>");
            s.append("<blox:command><![CDATA[");
            s.append(command);
            s.append("]]></blox:command>");
            s.append("</blox:clientCommand>");
            return s.toString();
        }
    }
    
    
    /**
     * Carries no data and always renders the same self-closing element.
     */
    private class RefreshClientHeader implements SoapHeader {
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:refreshClient />");
            return s.toString();
        }
    }
    private class BrowserWindowHeader implements SoapHeader {
        String url;
        String target;
        String features;

        public BrowserWindowHeader(String url, String target, String features){
            this.url = url;
            this.target = target;
            this.features = features;
        }

        /**
         * The target attribute and the features element are written only when non-null; the URL
         * element is always written.
         */
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:browserWindow");
            if (target != null) {
                s.append(" blox:windowTarget=\"");
                s.append(target);
                s.append("\"");
            }
            s.append(">");
            s.append("<blox:windowURL><![CDATA[");
            s.append(url);
            s.append("]]></blox:windowURL>");
            if (features != null) {
                s.append("<blox:windowFeatures><![CDATA[");
                s.append(features);
                s.append("]]></blox:windowFeatures>");
            }
            s.append("</blox:browserWindow>");
            return s.toString();
        }

    }
    /**
     * Renders a self-closing element identifying the dialog by bloxName and dialog id only.
     */
    private class DialogCloseHeader implements SoapHeader {
        String bloxName;
        int dialogUID;
        
        public DialogCloseHeader(String bloxName, int dialogUID){
            this.bloxName = bloxName;
            this.dialogUID = dialogUID;
        }

        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:closeDialog blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:dialoguid=\"");
            s.append(dialogUID);
            s.append("\" />");
            return s.toString();
        }

    }
    private class DialogComponentUpdateHeader implements SoapHeader {
        String bloxName;
        int dialogUID;
        int uid;
        String contents;
        
        public DialogComponentUpdateHeader(String bloxName, int dialogUID, int uid, String contents){
            this.bloxName = bloxName;
            this.dialogUID = dialogUID;
            this.uid = uid;
            this.contents = contents;
        }

        /**
         * Carries both the dialog id and the component uid as attributes, with the new contents in
         * CDATA.
         */
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:updateDialog blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:dialoguid=\"");
            s.append(dialogUID);
            s.append("\" blox:uid=\"");
            s.append(uid);
            s.append("\">");
            s.append("<blox:contents><![CDATA[");
            s.append(contents);
            s.append("]]></blox:contents></blox:updateDialog>");
            return s.toString();
        }

    }
    private class NewDialogHeader implements SoapHeader {
        String bloxName;
        int dialogUID;
        String title;
        boolean isModal;
        String contents;
        int height, width;
        boolean resizeable;
        
        /**
         * Parameters arrive in the same order as addNewDialogHeader passes them, which differs
         * from the field declaration order.
         */
        public NewDialogHeader(String bloxName, int dialogUID, String title, boolean isModal, int height, int width, boolean resizeable, String contents){
            this.bloxName = bloxName;
            this.title = title;
            this.isModal = isModal;
            this.height = height;
            this.width = width;
            this.dialogUID = dialogUID;
            this.resizeable = resizeable;
            this.contents = contents;
        }

        /**
         * Modal, size and resizeable flags become attributes; the title element appears only when
         * a title is given, while contents are always written.
         */
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:newDialog blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:dialoguid=\"");
            s.append(dialogUID);
            s.append("\" blox:modal=\"");
            s.append(isModal);
            s.append("\" blox:height=\"");
            s.append(height);
            s.append("\" blox:width=\"");
            s.append(width);
            s.append("\" blox:resizeable=\"");
            s.append(resizeable);
            s.append("\">");
            if (title != null) {
                s.append("<blox:title><![CDATA[");
                s.append(title);
                s.append("]]></blox:title>");
            }
            s.append("<blox:contents><![CDATA[");
            s.append(contents);
            s.append("]]></blox:contents></blox:newDialog>");
            return s.toString();
        }

    }
    private class RightClickMenuHeader implements SoapHeader {
        String bloxName;
        int uid;
        int owneruid;
        int xpos, ypos;
        String contents;
        
        public RightClickMenuHeader(String bloxName, int uid, int owneruid, int xpos, int ypos, String contents){
            this.bloxName = bloxName;
            this.uid = uid;
            this.owneruid = owneruid;
            this.xpos = xpos;
            this.ypos = ypos;
            this.contents = contents;
        }

        /**
         * The menu's position goes out as xpos and ypos attributes, alongside its own uid and the
         * owner's uid.
         */
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:rightClickMenu blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:uid=\"");
            s.append(uid);
            s.append("\" blox:owneruid=\"");
            s.append(owneruid);
            s.append("\" blox:xpos=\"");
            s.append(xpos);
            s.append("\" blox:ypos=\"");
            s.append(ypos);
            s.append("\"><blox:contents><![CDATA[");
            s.append(contents);
            s.append("]]></blox:contents></blox:rightClickMenu>");
            return s.toString();
        }

    }

    private class ComponentUpdateHeader implements SoapHeader {
        String bloxName;
        int uid;
        String contents;
        boolean deferUpdate;
        public ComponentUpdateHeader(String bloxName, int uid, String contents, boolean deferUpdate) {
            this.bloxName = bloxName;
            this.uid = uid;
            this.contents = contents;
            this.deferUpdate = deferUpdate;
        }
        
        /**
         * The defer flag travels as an attribute next to the uid, with contents in CDATA.
         */
        public String getXML() {
            MutableString s = new MutableString(500);
            s.append("<blox:componentUpdate blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:uid=\"");
            s.append(uid);
            s.append("\" blox:defer=\"");
            s.append(deferUpdate);
            s.append("\"><blox:contents><![CDATA[");
            s.append(contents);
            s.append("]]></blox:contents></blox:componentUpdate>");
            return s.toString();
        }
        
    }
    private class BloxBusyHeader implements SoapHeader {
        String bloxName;
        boolean busy;
        public BloxBusyHeader(String bloxName, boolean busy) {
            this.bloxName = bloxName;
            this.busy = busy;
        }

        public String getXML() {
            // Builds a self-closing busyState element whose busy attribute is written by
            // StringBuffer as true or false.
            StringBuffer s = new StringBuffer(500);
            s.append("<blox:busyState blox:bloxName=\"");
            s.append(bloxName);
            s.append("\" blox:busy=\"");
            s.append(busy);
            s.append("\" />");
            return s.toString();
        }
    }
}
