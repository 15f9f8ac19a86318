package com.zalnenex.blox.portlet;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.InvalidBloxStateException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * A definition for a link that submits a hidden form carrying a set of
 * named parameters through a generated JavaScript function.
 * 
 * 
 */
public class PortletLinkDefinition
{
    /**
     * Default value for parameters added without one.
     */
    public static final String DEFAULT_VALUE = "";
    /**
     * Used to uniquely identify this component to the tags that use it.  It 
     * will also allow the definition to be uniquely associated with a 
     * portlet's markup.
     */
    protected String uniqueId;
    
    /**
     * The parameters and corresponding values referenced by the PortletLinks that 
     * refereence this definition.
     */
    protected Map parameters = new HashMap();
    
    /**
     * The parameter names (from the parameters map keys) ordered to ensure a 
     * consistent order over the client invocation objects.
     */
    protected String[] parameterNames = new String[0];
    
    /**
     * A flag that locks the definition when it is converted to a PortletLink
     * object.  At that point it can not be changed.
     */
    protected boolean definitionLocked = false;
    
    /**
     * Create a PortletLinkDefinition with the provided unique ID.
     * 
     * @param uniqueId The unique identifier for the input definition.  This ID
     * will be used to uniquely identify this definition to the portlet.
     */
    public PortletLinkDefinition(String uniqueId) 
    {
        this.uniqueId = uniqueId;
    }
    
    /**
     * Return the unique identifier associated with this PortletLinkDefinition.
     * 
     * @return The definition's unique identifier.
     */
    public String getUniqueId() 
    {
        return uniqueId;
    }
    
    /**
     * Add a named parameter to this definition.  The value assigned will be
     * an empty String "".
     * 
     * @param parameterName The name to associated with the parameter.
     */
    public void addParameter (String parameterName) 
    {
        addParameter(parameterName, DEFAULT_VALUE);
    }
    
    /**
     * Add a named parameter with the provided value to this definition.
     * 
     * @param parameterName The name to access the parameter.
     * @param parameterValue The default value to assign to any callers to the
     * named parameter.
     */
    public void addParameter (String parameterName, String parameterValue) 
    {
        // Adding parameters after a PortletLink exists would leave that link's value map out of
        // step, so the definition refuses once locked.
        if (definitionLocked) 
        {
            throw new InvalidBloxStateException(
                    -14701, 
                    new String[] {"addParameter()"});
        }
        // A repeated name overwrites the value in the map but is still appended to the order
        // array, so it appears twice in the form and the call.
        parameters.put(parameterName, parameterValue);
        
        // Update the parameters order array.
        String[] newNames = new String[parameterNames.length + 1];
        // The array grows by one on each add to keep insertion order, which the HashMap does not
        // keep.
        System.arraycopy(parameterNames, 0, newNames, 0, parameterNames.length);
        newNames[newNames.length - 1] = parameterName;
        parameterNames = newNames;
    }
    
    /**
     * Return the default parameter & value pairings to be assigned to any 
     * instance of the PortletLink.
     * 
     * @return The default parameter & value assignments.
     */
    protected Map getParameters ()
    {
        return parameters;
    }
    
    /**
     * Return the parameter names in the order defined by the user of this 
     * definition.
     * 
     * @return An array of parameter names ordered based on the definition 
     * values.
     */
    protected String[] getParameterNames()
    {
        return parameterNames;
    }
    
    /**
     * Obtain an instance of a PortletLink associated with this definition.
     * 
     * @return An instance associated with this definition.
     */
    public PortletLink getPortletLink ()
    {
        // Lock the definition and return a new PortletLink.
        definitionLocked = true;
        return new PortletLink(this);
    }

    /**
     * Write the definition's HTML markup to the provided writer.
     * 
     * @param bloxRequest The request input.
     * @param out The output destination for the markup.
     * @exception IOException If there is a problem writing the markup.
     */
    public void writeDefinitionMarkup(BloxRequest bloxRequest, Writer out) throws IOException
    {
        String markupString = getDefinitionMarkup(bloxRequest);
        out.write(markupString);
    }
    
    /**
     * Write the definition's HTML markup to a String.
     * 
     * @param bloxRequest The request input.
     */
    public String getDefinitionMarkup(BloxRequest bloxRequest)
    {
        final BloxResponse bloxResponse = bloxRequest.getBloxResponse();
        
        StringBuffer buffer = new StringBuffer();
        
        // Create an HTML form that will be used to submit action call.
        String formName = uniqueId + "_form";
        String functionName = uniqueId + "_function";
        String formAction = getFormAction(bloxResponse);
        
        // Create the Form Tag.
        buffer.append("<form id=\"");
        buffer.append(formName);
        buffer.append("\" action=\"");
        buffer.append(formAction);
        
        // Submit the form with "get".
        buffer.append("\" method=\"get\" ");
        buffer.append("style=\"visibility:hidden;display:none;\" >");
        // Hidden inputs are written in parameterNames order; the generated function relies on that
        // same order.
        for (int pnIndex = 0; pnIndex < parameterNames.length; ++pnIndex)
        {
            String parameterName = parameterNames[pnIndex];
            String parameterValue = 
                (String)(parameters.get(parameterName));
            buffer.append("<input type=\"hidden\" name=\"");
            buffer.append(parameterName);
            buffer.append("\" ");
            buffer.append("value=\"");
            // String.valueOf turns a null default into the text "null" rather than failing.
            buffer.append(escapeHtmlAttribute(parameterValue));
            buffer.append("\" />");
        }
        
        // Close out the form.
        buffer.append("</form>");
        
        // Create the action function. Use an array of values to manage 
        // order of parameter submitions.
        
        buffer.append("<script>function ");
        buffer.append(functionName);
        buffer.append("(values) {");
        // The form is found by its id, which is uniqueId + "_form", so uniqueId must be unique on
        // the page.
        buffer.append("var formRef=document.getElementById(\"");
        buffer.append(formName);
        buffer.append("\");");
        
        int currentParameterIndex = 0;
        
        for (int pnIndex = 0; pnIndex < parameterNames.length; ++pnIndex)
        {
            String parameterName = parameterNames[pnIndex];
            buffer.append("formRef.");
            // Parameter names are written unescaped as JavaScript property names, so they must be
            // valid identifiers.
            buffer.append(parameterName);
            // values[i] matches the i-th name because getLinkCall builds the array in the same
            // parameterNames order.
            buffer.append(".value=values[");
            buffer.append(currentParameterIndex++);
            buffer.append("];");
        }
        
        // Close out the function.
        buffer.append("formRef.submit();}</script>");
        
        return buffer.toString();
    }
    
    /**
     * Get the form action for the PortletLinkDefinition.
     * 
     * @param bloxResponse A reference to the response associated with 
     * the creation request.
     * @return The form action.
     */
    protected String getFormAction(BloxResponse bloxResponse)
    {
        return bloxResponse.getURL();
    }
    
    
    /**
     * Get the command call String for specific PortletLink representing 
     * this PortletLinkDefinition.
     * 
     * @param portletLink The specific PortletLink instance for which
     * the action call will be created.
     * @return A JavaScript style action call.
     */
    protected String getLinkCall(PortletLink portletLink)
    {
        final StringBuffer buf = new StringBuffer();
        
        // Must match the function name produced in getDefinitionMarkup.
        String functionName = uniqueId + "_function";
        final Map parametersMap = portletLink.getParameterValues();
        
        // Create call string.
        buf.append(functionName);
        buf.append("(new Array(");
        // use array of JavaScript values.
        for (int index = 0; index < parameterNames.length; ++index) 
        {
            String parameterName = parameterNames[index];
            String parameterValue = (String)parametersMap.get(parameterName);
            // Commas go between elements only; with no parameters the call is name_function(new
            // Array()).
            if (index != 0) 
            {
                buf.append(',');
            }
            // Every character except ASCII letters and digits is escaped, so quotes and script
            // text cannot break out of the literal.
            buf.append("'").append(escapeJavaScriptString(parameterValue)).append("'");
        }
        buf.append("))");
        
        return buf.toString();
    }
    
    /**
     * Encode a value for use inside a double quoted HTML attribute.
     */
    private static String escapeHtmlAttribute(String value)
    {
        // A null value is encoded as the text "null".
        final String text = String.valueOf(value);
        final StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    /**
     * Encode a value for use inside a quoted JavaScript string literal,
     * writing every character other than ASCII letters and digits as a
     * unicode escape sequence.
     */
    private static String escapeJavaScriptString(String value)
    {
        final String text = String.valueOf(value);
        final StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i)
        {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9'))
            {
                out.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int pad = hex.length(); pad < 4; ++pad)
                {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }
}
