package com.zalnenex.server.webapps.admin;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.server.webapps.server.PRHServlet;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base servlet for admin pages that, under WebSphere Portal, identifies the caller from the
 * Authorization header before handing the request on.
 */
public class AdminSecurityPRHServlet extends PRHServlet {

    /**
     * Static, so one lookup serves every instance; a failed lookup leaves it null and is retried
     * on the next call.
     */
    private static UserManager userManager;
    private DecodeBase64 decoder = new DecodeBase64();

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException 
    {
        if  (!authorizeAdminPageAccess(req, res)) return;
        super.doGet(req, res);
    }
    
    /**
     * On false the response may already carry a 401 challenge or a 500, or be left untouched in
     * some NTLM cases; callers must just stop.
     */
    protected boolean authorizeAdminPageAccess(HttpServletRequest request, HttpServletResponse response)
    {
	    	// If we are not running in a portal environment, don't do further authorization
	    	Server server = Server.getServer();
	    	// Outside Portal every request is allowed.
	    	if (!server.isIBMWebSpherePortal()) return true;

    		// Check getUserPrincipal first to see if this was a pre-authenticated specified role.
	    	if (request.getUserPrincipal() != null) return true;
    		
	    	// If the file isn't a page (html, htm, jsp, asp), then don't force authentication.
         	if( shouldAvoidChallenge(request.getPathInfo()) ) return true;
         	
         	// See if there is an authorization header.
         	String authHeader = request.getHeader("Authorization");
         	
         	// If there is no authorization header at all, then they have never logged in.
         	// Return a 401 so that they authenticate.
         	if (authHeader == null)	{ challengeUser(response); return false; }
         	
         	// Take the username from a basic auth header, otherwise from NTLM.
         	String authUser = null;
         	// Scheme match ignores case; Locale.ENGLISH keeps toLowerCase stable in locales such
         	// as Turkish.
         	if (authHeader.toLowerCase(Locale.ENGLISH).startsWith("basic ")) {
	         	String base64string = authHeader.substring("basic ".length());
	         	String decodedString;
	         	
	         	// Decode base 64 to get the username and password.
	         	try { decodedString = decoder.decode(base64string); }
	         	catch (Exception e) { new Message(Message.ERROR, getClass().getName(), e).send(); return false; }  
	
	         	// Get the username out and make sure it was supplied.
	            int cPindex = decodedString.indexOf(':');
	            // Basic credentials must be "user:password"; "admin:secret" gives authUser
	            // "admin".
	            if (cPindex < 0) { challengeUser(response); return false; }
	            authUser = decodedString.substring(0, cPindex);
         	} else {
         		// Any non-Basic header is accepted only for NTLM, with the name taken from the
         		// Remote-user header.
         		String methodAuth = request.getAuthType();
         		
         		// We don't support anything other than NTLM at the moment.
         		if(methodAuth == null || !methodAuth.equals("NTLM")) return false;
         		
         		// Extract the username passed in the 'Remote-user' header.
         		authUser = request.getHeader("Remote-user");
         		
         		// No user, they aren't authorized
         		if(authUser == null || authUser.length() == 0) return false;
         		
         		if(!Server.getServer().getUseNTLMFullyQualifiedName())
         		{
                	int ntlmSlash = authUser.lastIndexOf('\\');
                	if(ntlmSlash >= 0) authUser = authUser.substring(ntlmSlash + 1);
         		}
         	}
         	
         	// Guest is let through without looking up the user.
         	if (!"Guest".equalsIgnoreCase(authUser)) {
		
    	        // The request is registered first because external authentication needs the
    	        // BloxRequest.
    	        BloxContextImpl bloxContext   = getBloxContext(request, response);
    	        BloxRequest bloxRequest       = bloxContext.registerRequest(request, response);
    	        UserManager userManager       = getUserManager(response);
	            
	            try {
					User user                     = userManager.findUser(authUser);
                    
	                // With authentication on, the header is checked by the external user and admin
	                // status comes from role membership; otherwise from the configured admin user
	                // list, compared exactly.
	                if (server.getEnableAuthentication()) {
						if (!user.getExternalUser().authenticate(bloxRequest, authHeader)) {
		    		       	challengeUser(response);
		    		       	return false;
		    	        }
						user.setIsAdmin(user.isUserInGroup(server.getAdminSecurityRole()));
					} else {
						user.setIsAdmin(server.getAdminUsers().contains(authUser));
					}
	
					// This session user is what subclasses such as ConsoleServlet read after a
					// true result.
					bloxContext.getSession().setUser(user);
					
				} catch (NotFoundException e) {
					// An unknown user name gets a fresh challenge; other failures become a 500.
					challengeUser(response); 
					return false;
				}catch (Exception e) {
					sendError(response,e); 
					return false;
				}
         	} else return true;
		
    	    return true;    
    }
    
    /**
     * True only when the last path segment has a dot and does not end in .html, .htm, .jsp or
     * .asp. Matching is case-sensitive; null, empty or extensionless paths are challenged.
     */
    protected boolean shouldAvoidChallenge(String filePath)
    {
       if(filePath != null && filePath.length() > 0)
       {
          int filePos = filePath.lastIndexOf("/");
	      if(filePos >= 0 && filePath.indexOf(".", filePos) >= 0)
	      {
	        	if(!isExtensionChallengeable(filePath)) return true;
	   	  }
	      // No slashes, but available extension
	      else if(filePos < 0 && filePath.indexOf(".") >= 0) 
	      {
	         	if(!isExtensionChallengeable(filePath)) return true;
	      }
       }
       return false;   
    }

    private boolean isExtensionChallengeable(String filePath)
    {
	   if(filePath.endsWith(".html") || filePath.endsWith(".htm") || filePath.endsWith(".jsp") || filePath.endsWith(".asp")) return true;
	   return false;
    }
    
    private UserManager getUserManager(HttpServletResponse response)
    {
        if (userManager != null) return userManager;
		try {
				userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR,null);
			}catch (NotFoundException e) { sendError(response,e); }
        return userManager;
    }
    
    private void challengeUser(HttpServletResponse response)
    {
	    	// The realm shown in the login prompt is the server instance name.
	    	String realmName          = Server.getServer().getInstanceName();
	    	String realmHeaderContent = "Basic realm=\"" + realmName + "\"";
	    	response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	    	response.setHeader("WWW-Authenticate", realmHeaderContent);
    }
    
    private void sendError(HttpServletResponse response,Exception e) 
    {
		   // A failure to send the error, such as an already committed response, is ignored.
		   try { response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,e.getLocalizedMessage());
			}catch (IOException ie) { }

    }
    
}
