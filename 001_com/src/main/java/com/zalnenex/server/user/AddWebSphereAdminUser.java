package com.zalnenex.server.user;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.server.application.UpdateCommand;
import com.zalnenex.server.application.UpdateException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.NotFoundException;

import java.io.IOException;

/**
 * Update command that makes sure the named user exists with the given password, can edit, and
 * belongs to the alphabloxadministrator group.
 */
public class AddWebSphereAdminUser implements UpdateCommand {

    /**
     * This will add the admin user when running in Portal.
     */
    public AddWebSphereAdminUser() {
        super();
    }

    /**
     * Decoding and repository failures both surface as UpdateException wrapping the cause, with no
     * numeric code as in AddUserUpdate.
     */
    public void processCommand(String[] args) throws UpdateException {
        AdminBlox adminBlox = new AdminBlox();
    	String name;
        String pass;
        com.zalnenex.blox.repository.User user;
        com.zalnenex.blox.repository.Group g;
        
        // The password arrives Base64 encoded, split over the remaining arguments
        name = args[0];
        pass = getPassword(args);
        
        try { 
            try {
                user = adminBlox.getUser(name);
                // Only ServerBloxNotFoundException leads to creation; any other exception from the
                // lookup or password change goes to the outer catch.
                changePassword(user, name, pass);          
            }
            // The user doesn't exist yet, so create it
            catch (ServerBloxNotFoundException e) {
            	user = adminBlox.createUser(name, pass);
            }
        
            // By this time we have a valid user object either a brand new one we created and set
            // the password for OR an old one where we changed the password
            user.setCanEdit(true);
            user.save();
        
            // Membership is added to a group here, whereas AddUserUpdate adds the user to a role.
            g = adminBlox.getGroup("alphabloxadministrator");
            g.addUser(user);
            g.save();
            
        } catch (Exception e) { throw new UpdateException(e); }
    }
    
    private void changePassword(com.zalnenex.blox.repository.User user, String name, String pass) throws NotFoundException, ServerBloxException,
    IOException {
		// setPassword needs the current password, taken from the user manager
		user.setPassword(pass, ((UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR,null)).findUser(name).getPassword());
    }
    
    
    /**
     * Decodes the password.
     * @return The password.
     * @exception UpdateException If there is an error decoding
     */
    private String getPassword(String[] args) throws UpdateException {
        // Joins args[1] onward with no separator, so a password split across several arguments
        // decodes as one string.
        String pass;
        StringBuffer sb = new StringBuffer(32);
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]);
        }

        DecodeBase64 decoder = new DecodeBase64();
        try {
            pass = decoder.decode(sb.toString());
        }
        catch (IOException e) {
            throw new UpdateException(e);
        }
        
        return pass;
    }


}
