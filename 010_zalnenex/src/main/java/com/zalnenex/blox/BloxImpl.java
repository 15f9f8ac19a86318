package com.zalnenex.blox;

import com.zalnenex.server.application.Application;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.util.Message;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Blox Interface implementation
 */
public abstract class BloxImpl implements Blox, Serializable
{
	protected static final long serialVersionUID = 0L;

	protected BloxContextImpl bloxContext;
	protected String bloxName;
	protected Application application; 
	protected boolean isInitialized = false;
    private BloxImpl ownerBlox;		// the Blox object that is the owner of this Blox object.
    private Set      ownedBlox;		// Bloxes that are nested in this Blox

	/**
	 * Initialize Blox.
	 */
	public boolean init(BloxContext bloxContext, String bloxName) throws ServerBloxException {

		// Initializing twice is refused so a blox is never registered in a context twice.
		if (isInitialized()) {
			throw new ServerBloxException(-10232, new Object[] { bloxName });
		}
		this.bloxContext = (BloxContextImpl)bloxContext;
		this.bloxName = bloxName;
		application = this.bloxContext.getApplication();
		isInitialized = true;
		// Registration comes last, after all fields are set, so the context never holds a partly
		// initialized blox.
		this.bloxContext.registerBlox(this);
		return false;
	}

	/**
	 * Return whether the Blox is initialized.
	 */
	public boolean isInitialized() {
		return isInitialized;
		}

	/**
	 * Return whether the Blox should be rendered on a page
     *
     * It is false for Blox objects that should be invisible,
     * such as option objects which affect other Blox objects.
     */
    public boolean isTopLevel()
    {
        return true;
    }

	/**
	 * Delete a Blox.
	 */
	public void deleteBlox() throws ServerBloxException
	{
		// Deleting an uninitialized or already deleted blox does nothing, which lets nested
		// deletes repeat safely.
		if (!isInitialized()) {
			return;
		}

        // The blox first detaches from its owner, so the owner's set never keeps a deleted child.
        if (ownerBlox != null) {
            ownerBlox.removeOwnedBlox(this);
        }
        if (ownedBlox != null) {
            // The set is copied to an array because each child's delete removes it from this set,
            // which would break iteration over the set itself.
            BloxImpl[] contained = (BloxImpl[]) ownedBlox.toArray(new BloxImpl[ownedBlox.size()]);
            for (int i=0; i<contained.length; i++) {
                contained[i].deleteBlox();
            }
            ownedBlox.clear();
            }
            // The context entry is removed only after all owned bloxes have been deleted.
            bloxContext.removeBlox(this);
            isInitialized = false;
			ownerBlox = null;
            }

    /**
     * Assign an owner Blox object for this Blox object. When the container Blox object
     * is deleted, the self Blox object will be deleted as well.
     */
    public void setOwnerBlox(BloxImpl owner)
    {
        // A blox may have only one owner; with assertions off, a second call would leave the first
        // owner still listing this blox.
        assert(ownerBlox == null) : "This blox already has a ownerBlox assigned";
        ownerBlox = owner;
        ownerBlox.addOwnedBlox(this);
    }

    protected BloxImpl getOwnerBlox()
    {
        return ownerBlox;
    }

    protected void addOwnedBlox(BloxImpl blox)
    {
        if (ownedBlox == null) {
            // The set is created lazily, so bloxes with no nested bloxes hold no set.
            ownedBlox = new HashSet();
            }
        assert (!ownedBlox.contains(blox)) : "This ownerBlox already contains this nested Blox";
        ownedBlox.add(blox);
        }

    private void removeOwnedBlox(BloxImpl blox)
    {
        assert(ownedBlox != null && ownedBlox.contains(blox)) : "This ownerBlox does not contain this nested Blox";
        ownedBlox.remove(blox);
        }

	/**
	 * Obtain the BloxContext associated with the Blox.
	 */
	public BloxContext getBloxContext()
	{
		return (BloxContext)bloxContext;
	}

	/**
	 * Obtain the application name.
	 */
	public String getApplicationName() throws ServerBloxException {
		return application.getPrimaryName();
	}

	/**
	 * Obtain the Blox name.
	 */
	public String getBloxName()
	{
		return bloxName;
	}

	/**
	 * Obtain the primary name of the object, used when logging.
	 */
	protected String getPrimaryName()
	{
		return "Blox Object";
	}


    /**
     * Provide some protection against serialization mishaps.
     * If a Blox is serialized, log a message and replace it with null.
     */
    protected Object writeReplace() throws ObjectStreamException {
        // Returning null from writeReplace means a serialized blox is written as null and logged
        // at level 5, instead of serializing the context it holds.
        new Message(Message.WARNING, getPrimaryName(), -9315).send();
        return null;
        }
	}
