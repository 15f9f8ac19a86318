package com.zalnenex.personalization.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.personalization.AbstractUserManager;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.IUserManager;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.repository.RepUserManager;
import com.zalnenex.server.ZalnenexServerRule;
import com.zalnenex.server.user.UserManager;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A user logs in through the server's personalization user manager (the repository's, by
 * default): the password of the Basic authorization header is checked against the one that the
 * server keeps for the user in its repository.
 */
public class RepositoryLoginTest {

    /**
     * One server serves every test of the class, so users made in one test remain for the others;
     * each test uses its own user name.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    /**
     * The header value is the word Basic, a space and the encoded "user:password" text, as the
     * user manager reads it.
     */
    private static String basic(String userAndPassword) {
        return "Basic " + AbstractUserManager.getEncoder().encode(userAndPassword);
    }

    @Test
    public void loginWithTheRepositoryPassword() throws Exception {
        UserManager.getUserManager().createUser("alice", "s3cret");
        // By default the external user manager is the repository's, which checks passwords that
        // the server stores.
        IUserManager users = UserManager.getExternalUserManager();
        assertEquals(RepUserManager.class, users.getClass());

        IUser alice = users.findUser("alice", false);
        assertEquals("alice", alice.getName());
        assertTrue(alice.authenticate(null, basic("alice:s3cret")));
        assertFalse(alice.authenticate(null, basic("alice:guess")));
        // An unknown user gives null, not an exception.
        assertNull(users.findUser("nobody", false));
        try {
            // An empty header is an error, not a false answer.
            alice.authenticate(null, "");
            fail("a header without credentials is refused");
        } catch (PEngineException e) {
            // the header holds no password
        }
    }

    @Test
    public void passwordLetterCaseCounts() throws Exception {
        UserManager.getUserManager().createUser("carol", "Tulip7");
        IUser carol = UserManager.getExternalUserManager().findUser("carol", false);
        assertTrue(carol.authenticate(null, basic("carol:Tulip7")));
        assertFalse(carol.authenticate(null, basic("carol:tulip7")));
    }
}
