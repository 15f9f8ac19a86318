package com.zalnenex.rpc;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.ErrorBlox;
import com.zalnenex.server.request.DecodedServletRequest;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;
import com.zalnenex.view.IInteractiveView;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Parameters:
 * 
 * <ul>
 * <li><b>target</b> - The name of the view.
 * <li><b>action</b> - The name of the command to issue.
 * <li><b>arg0, arg1, ...</b> - Arguments to the command; arg<i>N</i> is the Nth
 * argument, starting with zero.
 * </ul>
 * 
 * <p>
 * Returns the specified view as a small HTML document which has a single
 * <code>onload="..."</code> handler to tell the parent window that new data
 * is available.
 *  
 */
public class CommandServlet extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse response)
            throws ServletException, IOException {

        BloxContext bloxContext = BloxContextFactory.getBloxContext(req,
                response);
        BloxRequest request = bloxContext.registerRequest(req, response);
        DecodedServletRequest decoded = new DecodedServletRequest();
        decoded.initialize(request);
        // Target is read before the try block so that the error page can still name the view in
        // its onload handler.
        String target = decoded.getParameter(ICommand.TARGET);

        try {
            response.setContentType("text/html; charset=UTF-8");

            String action = decoded.getParameter(ICommand.ACTION);
            String[] args = buildArguments(decoded);
            
            Message msg = new Message();
            msg.setLevel(Message.DEBUG);
            msg.setMessageNumber(RPCMessages.resource, RPCMessages.DEBUG_A_COMMAND);
            StringBuffer argbuf = new StringBuffer();
            for (int i=0; i < args.length; i++) {
            	if (i > 0) {
            		argbuf.append(",");
            	}
            	argbuf.append(args[i]);
            }
            msg.setArguments(new String[]{ target, action, argbuf.toString()});
            Log.log(msg);

            // Without a target nothing is written; the response is an empty HTML body with only
            // the content type set.
            if (target != null) {
                BloxSession session = decoded.getBloxSession();

                // deleting it from the session will cause the servlet
                // to return "session expired" when the target is
                // not found.

                if ("kill".equals(action) && target != null
                        && bloxContext.getBlox(target) != null) {
                	// The blox is deleted, which takes it out of the context, so the lookup below
                	// returns null and a "kill" ends in SessionExpiredException and the error page.
                	session.removeAttribute(target);
                	bloxContext.getBlox(target).deleteBlox();
                }
                Blox view = bloxContext.getBlox(target);

                // The command is delivered before the null check, so a view that is not an
                // ICommandTarget skips delivery but still gets written.
                if (action != null && view instanceof ICommandTarget) {
                    action = URLDecoder.decode(action);
                    ((ICommandTarget) view).deliverCommand(new Command(action, args));
                }

                // A missing view is reported as an expired session through the catch block.
                if (view == null) {
                    throw new SessionExpiredException();
                }

                // A view that is not interactive gets no document at all, not even the wrapper.
                if (view instanceof IInteractiveView) {

                    PrintWriter out = response.getWriter();

                    writeStartDocument(out, target);

                    ((IInteractiveView) view).writeUpdate(out);

                    writeEndDocument(out);
                }
            }
        } catch (Exception ex) {
            // Every failure, including a failed command delivery, is rendered inside the same
            // hidden-body wrapper so the parent window still receives it.
            ErrorBlox error = new ErrorBlox();
            error.setException(ex);

            PrintWriter out = response.getWriter();

            writeStartDocument(out, target);

            error.write(response.getWriter());

            writeEndDocument(out);
        }
    }
    
    /**
     * The body is hidden, and its onload passes the rendered markup to parent.onDataChanged under
     * the target name.
     */
    private void writeStartDocument(PrintWriter out, String target) {
    	out.print("<html>");
        out.print("<body style='display:none' onload='if(parent != null) parent.onDataChanged( \""+ escapeScriptString(target) + "\", document.body.innerHTML)'>");
    }

    // Escapes a value for a double-quoted script string inside a single-quoted HTML attribute.
    private String escapeScriptString(String s) {
        // A null target is returned as null, and string concatenation then prints it as "null"
        // inside the script.
        if (s == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    buf.append('0');
                }
                buf.append(hex);
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }
    
    private void writeEndDocument(PrintWriter out) {
    	out.print("</body>");
        out.print("</html>");
        out.flush();
    }

    /**
     * Arguments are read as arg0, arg1, and so on until the first missing index; any later ones
     * after a gap are ignored.
     */
    private String[] buildArguments(BloxRequest decoded) {
        ArrayList argList = new ArrayList();

        int index = 0;
        String arg = decoded.getParameter("arg" + index++);

        while (arg != null) {
            argList.add(URLDecoder.decode(arg));
            arg = decoded.getParameter("arg" + index++);
        }
        return (String[]) argList.toArray(new String[argList.size()]);
    }

    static class SessionExpiredException extends NestedException {

        SessionExpiredException() {
            super();
            setErrorNumber(RPCMessages.resource, RPCMessages.SESSION_EXPIRED);
        }
    }

}
