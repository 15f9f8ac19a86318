package com.zalnenex.server.request.soap;

public class SoapFailureResponse extends SoapResponse {

    /** SOAP Fault with code env:Sender */
    public static final String CODE_SENDER        = "env:Sender";
    /** SOAP Fault with code env:Receiver */
    public static final String CODE_RECEIVER      = "env:Receiver";
    /** SOAP Fault with subcode blox:sessionexpired, name of element is env:Subcode */
    public static final String SUBCODE_SESSIONEXPIRED = "blox:sessionexpired";


    private String reason;
    private String code;
    private String subcode;

    public SoapFailureResponse(String code, String subcode, String reason) {
        super();
        this.code = code;
        this.subcode = subcode;
        this.reason = reason;
    }
    /**
     * When the throwable has no localized message, its class name is used as the fault reason.
     */
    public SoapFailureResponse(String code, String subcode, Throwable e) {
        super();
        this.code = code;
        this.subcode = subcode;
        this.reason = e.getLocalizedMessage();
        if (this.reason==null || this.reason.length()==0)
            this.reason = e.getClass().getName();
    }

    /**
     * returns the SOAP message response that signals failure.
     */
    public String getSoapResponse() {
        StringBuffer response = new StringBuffer(1000);
        response.append("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\r\n");
        response.append("  <env:Body>\r\n");
        response.append("     <env:Fault>\r\n");
        response.append("        <env:Code><env:Value>").append(code).append("</env:Value></env:Code>\r\n");
        // The Subcode element is written only when a subcode was given.
        if (subcode!=null)
            response.append("        <env:Subcode><env:Value>").append(subcode).append("</env:Value></env:Subcode>\r\n");
        // a "]]>" inside the reason would end the CDATA section early, so split it
        String safeReason = (reason == null) ? null : reason.replace("]]>", "]]]]><![CDATA[>");
        response.append("        <env:Reason><![CDATA[").append(safeReason).append("]]></env:Reason>\r\n");
        response.append("     </env:Fault>\r\n");
        response.append("  </env:Body>\r\n");
        response.append("</env:Envelope>\r\n");
        return response.toString();
    }

}
