package com.ibm.zalnenex.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.ibm.zalnenex.plugins.ZalnenexIdeHost;

import org.eclipse.core.runtime.IStatus;
import org.junit.Assume;
import org.junit.Test;

/** The directory check behind the preference page and the feature page. */
public class PreferenceControlGroupTest {

	@Test
	public void variablesAreCheckedForSyntaxOnlyAndRealPathsOnDisk() throws Exception {
		// Assume makes the test skip rather than fail on hosts where SWT does not load.
		Assume.assumeTrue("the field group is an SWT widget: SWT needs GTK 3", ZalnenexIdeHost.swtLoads());
		// Each has a malformed variable: an empty name, mismatched brackets, a name starting with
		// a digit, an unclosed or bare $, or nesting.
		String[] badSyntax = { "${}", "$(a}", "${1a}", "/opt/${HOME", "/opt/$", "/opt/$x", "${a${b}}", "${a(b}" };
		for (String name : badSyntax)
			assertEquals(name, IStatus.ERROR, PreferenceControlGroup.checkDirectory(name).getSeverity());

		// Null and empty pass. Paths holding variables are only syntax-checked and never looked up
		// on disk.
		String[] accepted = { null, "", "${a1}/ears", "$(USER_INSTALL_ROOT)/installedApps", "/opt/{x}/${a/b}",
				new File("target").getAbsolutePath() };
		for (String name : accepted)
			assertTrue(name, PreferenceControlGroup.checkDirectory(name).isOK());

		// A missing path, or one that is a file, is a warning, not an error.
		assertEquals(IStatus.WARNING, PreferenceControlGroup.checkDirectory("/no/such/dir").getSeverity());
		File file = new File("pom.xml").getAbsoluteFile();
		IStatus notADirectory = PreferenceControlGroup.checkDirectory(file.getPath());
		assertEquals(IStatus.WARNING, notADirectory.getSeverity());
		assertEquals(file.getPath() + " is not a directory.", notADirectory.getMessage());
	}
}
