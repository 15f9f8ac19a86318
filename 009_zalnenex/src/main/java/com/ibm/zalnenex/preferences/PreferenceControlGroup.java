/*
 * Composite holding an information group and two rows, each with a label, a text field and a
 * browse button, for the platform and AppStudio EAR directories. Each field starts with the value
 * of a plugin property. Edits go either to a WTPDataModelSynchHelper, which binds the field to
 * that property, or to a DirectoryNameListener that asks an IDirectoryChecker to validate and
 * report on every change. checkDirectory first runs parseDirectory to check the $(name) and
 * ${name} syntax, and checks the disk only when the path has no variables.
 */
package com.ibm.zalnenex.preferences;

import com.ibm.zalnenex.plugins.ZalnenexPlugin;
import com.ibm.zalnenex.plugins.resources.Messages;
import com.ibm.wtp.common.ui.wizard.WTPDataModelSynchHelper;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A reusable widget for building preference panes and data wizard pages related to EARs. May work with
 * either a WTPDataModelSynchHelper or with an IDirectoryChecker.
 */
public class PreferenceControlGroup extends Composite {

	/**
	 * Assigned by createControls during construction, so the getters return live widgets as soon
	 * as either constructor has returned.
	 */
	private Text mPlatformEarControl, mAppStudioControl;

	private static final int DEFAULT_CHAR_WIDTH = 60;
	/**
	 * States returned by parseDirectory; only PS_OK leads checkDirectory on to the disk checks.
	 */
	private static final int PS_HAS_VARIABLES = 1;
	private static final int PS_BAD_SYNTAX = 2;
	private static final int PS_OK = 3;

	public PreferenceControlGroup(Composite parent, WTPDataModelSynchHelper helper) {
		super(parent, SWT.NULL);

		this.init();
		this.createControls(helper, null);
	}

	public PreferenceControlGroup(Composite parent, IDirectoryChecker checker) {
		super(parent, SWT.NULL);

		this.init();
		this.createControls(null, checker);
	}

	private void init()
	{
		// Three columns match the label, text field and browse button that createField adds for
		// each row.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	Text getPlatformEarText()
	{
		return mPlatformEarControl;
	}

	Text getAppStudioEarText()
	{
		return mAppStudioControl;
	}

	public String getPlatformEar()
	{
		return mPlatformEarControl.getText();
	}

	public String getAppStudioEar()
	{
		return mAppStudioControl.getText();
	}

	private void createControls(WTPDataModelSynchHelper helper, IDirectoryChecker checker)
	{
		Group info = new Group(this, SWT.NONE);
		info.setLayout(new GridLayout(3, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		// Spanning all three columns puts the information group on a row of its own above the two
		// fields.
		gd.horizontalSpan = 3;
		info.setLayoutData(gd);
		info.setText(Messages.getString("AIR.V5_Info_GroupLabel"));

		Label label = new Label(info, SWT.LEFT);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		label.setText(Messages.getString("AIR.V5_Info"));

		// Passing this as the parent adds the three widgets of each row straight into the outer
		// three-column grid.
		mPlatformEarControl = createField(this,
				Messages.getString("AIR.Platform_EAR_Location"),
				Messages.getString("AIR.EAR_Browse_Prompt"),
				"com.ibm.zalnenex.ZalnenexPlatform.ear",
				helper, checker);

		mAppStudioControl = createField(this,
				Messages.getString("AIR.AppStudio_EAR_Location"),
				Messages.getString("AIR.EAR_Browse_Prompt"),
				"com.ibm.zalnenex.ApplicationStudio.ear",
				helper, checker);
	}

	private Text createField(Composite parent,
				String fieldLabelText,
				final String dialogPrompt,
				final String propertyName,
				WTPDataModelSynchHelper helper, IDirectoryChecker checker)
	{
		Label label = new Label(parent, SWT.NULL);
		label.setText(fieldLabelText);

		final Text editBox = new Text(parent, SWT.BORDER);

		// Used both to fill the field and as the fallback start folder for the browse dialog.
		final String initialDirectory = ZalnenexPlugin.getProperty(propertyName);

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		// Width hint is 60 times the average character width of the field's font; at an average of
		// 7 pixels that gives 420 pixels.
		gd.widthHint = getDefaultWidth(editBox, DEFAULT_CHAR_WIDTH);
		editBox.setLayoutData(gd);
		editBox.setText(initialDirectory);

		// Attach listeners
		if (helper != null)
			helper.synchText(editBox, propertyName, null);
		else
		{
			// Each constructor passes null for exactly one of helper and checker, so when no
			// helper is given a checker is expected.
			assert checker != null;
			editBox.addModifyListener(new DirectoryNameListener(editBox, checker));
		}

		Button browseButton = new Button(parent, SWT.PUSH | SWT.CENTER);
		GridData rightButtonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		rightButtonData.grabExcessHorizontalSpace = false;
		browseButton.setLayoutData(rightButtonData);
		browseButton.setText(Messages.getString("AIR.Browse"));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				File existingDirectory = new File(editBox.getText());
				String basedir = null;
				// The dialog opens at the typed path if it names an existing directory, and
				// otherwise at the property's initial value.
				if (existingDirectory.isDirectory())
					basedir = existingDirectory.getAbsolutePath();
				else
					basedir = initialDirectory;

				String path = browseForDirectory(dialogPrompt, basedir);
				// DirectoryDialog.open returns null when the user cancels, so the field keeps its
				// text in that case.
				if (path != null)
					editBox.setText(path);
			}
		});

		return editBox;
	}

	private static int getDefaultWidth(Text textControl, int charCount)
    {
		// The GC is only needed to read the font metrics and is disposed at once to release its
		// native resource.
		GC gc = new GC(textControl);
    	gc.setFont(textControl.getFont());
    	FontMetrics metrics = gc.getFontMetrics();
    	gc.dispose();
    	return charCount * metrics.getAverageCharWidth();
	}

	private static String browseForDirectory(String dialogPrompt, String basedir)
	{
		// The dialog is parented to the active workbench window's shell and opened modal to the
		// application.
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		final DirectoryDialog pathDialog = new DirectoryDialog (shell, SWT.APPLICATION_MODAL);

		pathDialog.setText(Messages.getString("AIR.EAR_Dialog_Title"));
		pathDialog.setMessage(dialogPrompt);

		pathDialog.setFilterPath(basedir);

		return (pathDialog.open ());
	}

	public static IStatus checkDirectory(String dirName)
	{
		// A null or empty name is accepted, since leaving the directory unset is allowed.
		if (dirName != null && dirName.length() > 0)
		{
			int directoryOK = parseDirectory(dirName);
			// Paths that contain variables are accepted without a disk check, because the
			// variables are not expanded here.
			if (directoryOK == PS_HAS_VARIABLES)
				return Status.OK_STATUS;
			else if (directoryOK == PS_BAD_SYNTAX)
				return status(IStatus.ERROR, Messages.getString("AIR.Bad_Directory_Syntax"));
			else
			{
				assert directoryOK == PS_OK;
				File dir = new File(dirName);
				// A missing, unreadable or non-directory path gives only a warning, so the value
				// can still be saved.
				if (dir.exists() && dir.canRead()) {
					if (dir.isDirectory()) {
						return Status.OK_STATUS;
					} else {
						return status(IStatus.WARNING, Messages.formatMessage("AIR.Not_A_Directory", dir.getAbsolutePath()));
					}
				} else {
					return status(IStatus.WARNING, Messages.getString("AIR.Missing_Directory"));
				}
			}
		}

		// It's OK to not have a directory at all
		return Status.OK_STATUS;
	}

	private static IStatus status(int severity, String message) {
		// Every status carries the plugin identifier and code 0; only severity and message differ.
		return new Status(severity, "com.ibm.zalnenex.plugins", 0, message, null);
	}

	/**
	 * Decides whether a directory name might be valid. Only the variable syntax ($(name) or ${name})
	 * is checked; slashes and backslashes are accepted and other path syntax is not parsed.
	 *
	 * @return parse state
	 */
	private static int parseDirectory(String path)
	{
		final int length = path.length();
		boolean inVariable = false;
		char opening = 0;
		boolean start = false;
		boolean hasVariable = false;		// True if the string contains a variable (escape)
		int countVarChars = 0;
		for (int i = 0; i < length; i++) {
			char c = path.charAt(i);
			switch (c) {
			case '$':
				// A '$' inside a variable, or as the last character, is rejected; "$" alone and
				// "${a$" both fail.
				if (inVariable || i == (length - 1))
					return PS_BAD_SYNTAX;

				// The pre-increment consumes the bracket, so the loop goes on from the first name
				// character; "$x" fails here.
				opening = c = path.charAt(++i);
				if (c == '{' || c == '(') {
					inVariable = true;
					hasVariable = true;
					start = true;
					countVarChars = 0;
				} else {
					return PS_BAD_SYNTAX;
				}
				break;
			case '(':
			case '{':
				// An opening bracket inside a variable name is rejected, as in "${a{b}".
				if (inVariable)
					return PS_BAD_SYNTAX;
				break;
			case '}':
				// A closing bracket outside a variable is ordinary text, so "a}b" is allowed.
				if (!inVariable)
					break;		// ignore
				// The closer must match the opener and follow at least one name character: "${}"
				// and "${a)" fail, and "${a}" passes.
				if (opening == '{' && countVarChars != 0) {
					inVariable = false;
				} else {
					return PS_BAD_SYNTAX;
				}
				break;
			case ')':
				if (!inVariable)
					break;		// ignore
				if (opening == '(' && countVarChars != 0) {
					inVariable = false;
				} else {
					return PS_BAD_SYNTAX;
				}
				break;
			// Separators are skipped even inside a variable and do not count as name characters,
			// so "${a/b}" passes.
			case '\\':
			case '/':
				break;		// ignore
			default:
				if (inVariable)
				{
					// The first name character must be a Java identifier start and the rest
					// identifier parts: "${1a}" fails, and "${a1}" passes.
					if (start && !Character.isJavaIdentifierStart(c)
							|| !start && !Character.isJavaIdentifierPart(c))
						return PS_BAD_SYNTAX;
					start = false;
					countVarChars++;
				}
				break;
			}
		}

		// An open variable at the end, as in "${abc", fails; "C:/x/${HOME}/y" ends with
		// hasVariable set and returns PS_HAS_VARIABLES.
		if (inVariable) {		// Unterminated variable name?
			return PS_BAD_SYNTAX;
		} else if (hasVariable) {
			return PS_HAS_VARIABLES;
		} else {
			return PS_OK;
		}
	}

	/**
	 * A listener class used when the field is not synchronized through a WTPDataModelSynchHelper;
	 * it passes the field's text to an IDirectoryChecker and reports the resulting status.
	 */

    class DirectoryNameListener implements ModifyListener {

    	private Text mTextControl;
    	private IDirectoryChecker mDirChecker;

    	DirectoryNameListener(Text textControl, IDirectoryChecker dirChecker)
    	{
    		this.mTextControl = textControl;
    		this.mDirChecker = dirChecker;
    	}

		public void modifyText(ModifyEvent event)
		{
			// Runs on every edit, so the status message follows each keystroke; the checker does
			// both the validation and the display.
			String value = this.mTextControl.getText();        	// retrieve widget text
			IStatus status = mDirChecker.checkDirectoryName(value);
			mDirChecker.setStatus(status);
		}
    }

}
