package com.ibm.cubeservices.mdx.common;

import static org.junit.Assert.assertEquals;

import com.zalnenex.installer.util.CryptUtils;

import java.util.Properties;

import org.junit.Test;

/** The client password of a data source, kept plain or protected by the installer's CryptUtils. */
public class DataSourcePasswordTest {

    @Test
    public void protectedPasswordIsDecryptedAndWinsOverThePlainOne() throws Exception {
        Properties props = new Properties();
        props.setProperty(DataSource.PROP_DS_CLIENT_PWD, "plain");
        assertEquals("plain", new DataSource(props).getClientPwd());

        // This is set on top of the plain password, so the protected one has to take precedence.
        props.setProperty(DataSource.PROP_DS_CLIENT_PROTECTED_PWD, CryptUtils.encryptString("mdxpass"));
        assertEquals("mdxpass", new DataSource(props).getClientPwd());

        // a protected value that does not decrypt gives an empty password
        props.setProperty(DataSource.PROP_DS_CLIENT_PROTECTED_PWD, "zz");
        assertEquals("", new DataSource(props).getClientPwd());
    }
}
