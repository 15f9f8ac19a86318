/*
 * Creates, edits and deletes one named group of header attributes. A group is a set of width or
 * height settings, one entry per scope. The constructor either loads an existing group from the
 * peer's resolved properties or prepares a new one with a generated name. It fills the name,
 * width, height and scope list controls. apply rebuilds the peer's whole header attribute array,
 * replacing the edited group, and dispatches a rename or delete notification. The OK, Apply and
 * Delete actions all go through apply.
 */
package com.zalnenex.blox.uimodel.dialog.headerattributes;

import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.dialog.trafficlights.AlertDeletedNotify;
import com.zalnenex.blox.uimodel.dialog.trafficlights.AlertNameChangeNotify;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HeaderAttributeDialogController extends DialogController {

	private GridPeer gridPeer = null;
	private ScopeGenerator.Scope[] scopes = null;
    private String headerAttributeGroupName = null;
	private Edit widthEdit = null;
	private Edit heightEdit = null;
	private Integer originalWidth = null;
	private Integer originalHeight = null;
    /**
     * True until the first successful apply. While true, apply rejects a name already used by
     * another group and keeps every existing attribute.
     */
    private boolean isNew = false;
    
    public HeaderAttributeDialogController(
            HeaderAttributeDialog dialog,
            GridPeer gridPeer,
            ScopeGenerator.Scope[] scopes,
            String headerAttributeGroupName) throws Exception 
    {
        super(dialog);
                
        this.gridPeer = gridPeer;
        this.scopes = scopes;
        this.headerAttributeGroupName = headerAttributeGroupName;
		widthEdit = dialog.getEdit("widthEdit");
		heightEdit = dialog.getEdit("heightEdit");
        
        // In edit mode the scopes passed in are discarded and rebuilt from the attributes of the
        // named group.
        if (headerAttributeGroupName != null) {
            GridPropertySet properties =
                (GridPropertySet) gridPeer.getResolvedProperties();
            HeaderAttribute[] hats = properties.getHeaderAttributesArray();
            HashMap scopesMap = new HashMap();
            originalWidth = null;
            originalHeight = null;
            for (int i = 0; i < hats.length; ++i) {
                HeaderAttribute hat = hats[i];
                // Groups match here ignoring case. When several entries match, the last non-null
                // width and the last non-null height win.
                if (headerAttributeGroupName.equalsIgnoreCase(hat.getGroup())) {
                    if (hat.getWidth() != null) {
                        originalWidth = new Integer(hat.getWidth());
                    }
                    if (hat.getHeight() != null) {
                        originalHeight = new Integer(hat.getHeight());
                    }
                    // The map serves only as a set of keys, so a scope shared by a width entry and
                    // a height entry is listed once.
                    scopesMap.put(hat.getScope(), null);
                }
            }
            
            // Turn the scope map back into a list of valid scopes for that grid state.
            String [] scopeStrings = 
                (String[]) scopesMap.keySet().toArray(new String[scopesMap.size()]);
            this.scopes = ScopeGenerator.generateFixedScopes(scopeStrings);
        }

        // This branch is also taken in edit mode when no matching entry carries a width or height,
        // so an empty group is treated as new.
        if (originalWidth == null && originalHeight == null) {
            // there should be a width or height, because otherwise there is nothing 
            // to do. If no width or height is specified then treat the dialog as 
            // if it is a new headerAttributeGroup.
            dialog.setTitle(dialog.getStatic("newTitle").getTitle());
            isNew = true;
            // A new group with no scopes has nothing to apply to, so the dialog refuses to open
            // and throws the numbered error.
            if (this.scopes.length == 0) {
                throw new ModelException(-13407);
            }
            // The name edit's initial text acts as the pattern here; see createUniqueName.
            this.headerAttributeGroupName = createUniqueName();
        }
        else {      
            if (originalWidth != null) {
                widthEdit.setValue(originalWidth.toString());
            }
            if (originalHeight != null) {
                heightEdit.setValue(originalHeight.toString());
            }
        }
        
        Edit nameEdit = dialog.getEdit("name");
        nameEdit.setValue(this.headerAttributeGroupName);

	    // Now lets set the text for the Static field
        MutableString scopeStringBuffer = new MutableString(200);
		Static scopingRules = dialog.getStatic("scopingRules");
		int i;
	    // Numbers the scopes from 1, one per line. For example, two scopes give "1: A" and "2: B",
	    // each followed by CRLF.
	    for (i = 0; i < this.scopes.length; ++i) {
	        scopeStringBuffer.append(i + 1);
	        scopeStringBuffer.append(": ");
	        scopeStringBuffer.append(this.scopes[i].getScope(true));
	        scopeStringBuffer.append("\r\n");
	    }

		scopingRules.setTitle(scopeStringBuffer.toString());
		scopingRules.setDirection(1);
	}
	
	protected String getLocalizedString(String key) {
		return ZalneNex.getLocalizedString(gridPeer.getLocales(), key);
	}
    

	public Integer getEditWidth()
	{
		// new Integer(String) throws NumberFormatException when the edit holds null, empty or
		// non-numeric text.
		return new Integer(dialog.getEdit("widthEdit").getValue());
	}
	
	public void setEditWidth(Integer width)
	{
		// Requires a non-null width, because it calls toString on the argument.
		dialog.getEdit("widthEdit").setValue(width.toString());
	}
	
	public String getEditHeight()
	{
		return dialog.getEdit("heightEdit").getValue();
	}
	
	public void setEditHeight(Integer height)
	{
		dialog.getEdit("heightEdit").setValue(height.toString());
	}
	
    
    private String createUniqueName() {
        // The name generated from the scopes is substituted into the name edit's current text,
        // used as a MessageFormat pattern. For example, a pattern "Size {0}" with generated name
        // "X" gives "Size X".
        String name = HeaderAttribute.createUniqueName(scopes);
        Edit nameEdit = dialog.getEdit("name");
        return MessageFormat.format(nameEdit.getValue(), name);
    }

    
	public void actionDelete() 
	{
		// Clearing both sizes makes apply leave deleteGroup true, which removes the group and
		// sends a delete notification.
		widthEdit.setValue(null);
		heightEdit.setValue(null);
		actionOk();
	}

	public void actionOk() 
	{
		if (apply()) {
			dialog.close();
		}
	}
	
	public void actionApply() 
	{
		apply();
	}

	/**
	 * Returns false, leaving the dialog open, on an empty name, a duplicate new name or any
	 * exception. The first two report numbered errors through reportErrorToClient.
	 */
	private boolean apply() 
	{
		String name = dialog.getEdit("name").getValue();
		
		if (name == null || name.length() == 0) {
			reportErrorToClient(-13433, null);
			return false;
		}
        
        try {
            ArrayList newAttributes = new ArrayList();
            GridPropertySet properties =
                    (GridPropertySet) gridPeer.getResolvedProperties();
            HeaderAttribute[] attributes = properties.getHeaderAttributesArray(); 
            
            for (int i = 0; i < attributes.length; ++i) {
                HeaderAttribute attribute = attributes[i];
                String childName = attribute.getGroup();
                                
                // The duplicate check ignores case and applies only to new groups. An edited group
                // may keep or change its name without this check.
                if (isNew && name.equalsIgnoreCase(childName)) {
                    reportErrorToClient(-13434, new Object[] { childName });
                    return false;
                }
                // Don't add attributes in the group which is being applied. It will
                // replace them.
                else if (isNew || !headerAttributeGroupName.equals(childName)) {
                    newAttributes.add(attribute);
                }
            }
                    
            // Each non-empty size produces one attribute per scope. Sizes are stored as entered
            // text, without any numeric check here.
            String width = widthEdit.getValue();
            String height = heightEdit.getValue();

            boolean deleteGroup = true;
            
            // Create new HeaderAttribute
            if (width != null && width.length() > 0) {
                // Inserting each new attribute at index 0 reverses it against scope order, and
                // height entries land in front of width entries. For example, scopes A and B with
                // both sizes give H(B), H(A), W(B), W(A), then the kept attributes.
                for (int i = 0; i < scopes.length; ++i)
                {
                    HeaderAttribute attribute = new HeaderAttribute(new PropertyMap());
                    
                    attribute.setGroup(name);
                    attribute.setScope(scopes[i].getScope(true));
                    attribute.setWidth(width);
                    
                    // Add at beginning and reverse the order of resolution
                    newAttributes.add(0, attribute);
                }
                deleteGroup = false;
            }
            
            if (height != null && height.length() > 0) {
                for (int i = 0; i < scopes.length; ++i)
                {
                    HeaderAttribute attribute = new HeaderAttribute(new PropertyMap());
                    
                    attribute.setGroup(name);
                    attribute.setScope(scopes[i].getScope(true));
                    attribute.setHeight(height);

                    // Add at beginning and reverse the order of resolution
                    newAttributes.add(0, attribute);
                }
                deleteGroup = false;
            }

            // Set the new headerattributes in the properties
            gridPeer.setBulkHeaderAttributes((HeaderAttribute[]) newAttributes.toArray(new HeaderAttribute[newAttributes.size()]));

            // Update manager tree.
            if (dialog.getNotifySink() != null) {
                ModelEvent notify = null;
                // The rename notification carries the old and new names. For a new group, the old
                // name is the generated one.
                if (!deleteGroup) {
                    notify = new AlertNameChangeNotify(dialog.getNotifySink(), headerAttributeGroupName, name);
                }
                else {
                    notify = new AlertDeletedNotify(dialog.getNotifySink(), headerAttributeGroupName);
                }
                dialog.getDispatcher().dispatchEvent(notify);
            }     	
            // Later applies edit this group under its new name instead of creating another.
            headerAttributeGroupName = name;
            isNew = false;
            return true;
        }
        catch (Exception e) {
            reportErrorToClient(e);
            return false;
        }
    }
}
