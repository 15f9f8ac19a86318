/*
 * Update command that makes sure a named repository user exists with a Base64-decoded password,
 * marks it editable and adds it to the ZalnenexAdministrator role. The first argument is the name.
 * A decoding failure raises UpdateException -431, and any later failure raises -430.
 */
package com.zalnenex.server.user;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.repository.Role;
import com.zalnenex.server.application.UpdateCommand;
import com.zalnenex.server.application.UpdateException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.DecodeBase64;

import java.io.IOException;

public class AddUserUpdate implements UpdateCommand {

    public void processCommand(String[] args) throws UpdateException {
        // args must hold at least the name; an empty array fails here, outside both try blocks.
        String name = args[0];
        String pass = null;
        StringBuffer sb = new StringBuffer(32);
        // Arguments after the name are joined with no separator, so {"bob","AB","CD"} decodes
        // "ABCD".
        for (int i = 1; i < args.length; i++) {
            sb.append(args[i]);
        }

        DecodeBase64 decoder = new DecodeBase64();
        try {
            pass = decoder.decode(sb.toString());
        } catch (IOException e) { throw new UpdateException(-431, null, e); }
        
        try {
        	com.zalnenex.blox.repository.User u = null;
        	Role g = null;

        	AdminBlox adminBlox = new AdminBlox();
            
            
            try {
                u = adminBlox.getUser(name);
                // An existing user gets the new password, and its current password comes from the
                // user manager; a missing user falls through to creation.
                u.setPassword(pass, ((UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR,null)).findUser(name).getPassword());   
            }
            catch (ServerBloxNotFoundException e) {
            	u = adminBlox.createUser(name, pass);            	
            }

            u.setCanEdit(true);
            u.save();
            
            g = adminBlox.getRole("ZalnenexAdministrator");
            g.addUser(u, 2);
            g.save();
            
        }
        catch (Exception e) { throw new UpdateException(-430, null, e); }
    }
}
