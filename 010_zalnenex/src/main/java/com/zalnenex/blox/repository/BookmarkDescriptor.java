package com.zalnenex.blox.repository;

/**
 * Describes the changes that <code>BookmarksBlox.modifyBookmark</code> makes to a bookmark:
 * each value that is set here replaces the bookmark's own, each value left null keeps it.
 */
public class BookmarkDescriptor {

	private String name;
	private String applicationName;
	private String userName;
	private String bloxName;
	private String visibility;
	private String description;
	/**
	 * A Boolean rather than a boolean, so that null can keep the bookmark's own setting.
	 */
	private Boolean hidden;
	/**
	 * Unlike the other values this one cannot be left unset: it is false unless set.
	 */
	private boolean overwriteable;
	/**
	 * An int, so it is 0, the moving mode, unless set.
	 */
	private int modifyMode;

	public String getName() {
		return name;
	}

	/**
	 * A set name stores the modified bookmark under that name; isOverwriteable decides whether an
	 * existing bookmark of it may be replaced.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBloxName() {
		return bloxName;
	}

	public void setBloxName(String bloxName) {
		this.bloxName = bloxName;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Whether the modified bookmark is hidden; null keeps the bookmark's own setting.
	 */
	public Boolean isHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Whether an existing bookmark of the new name may be overwritten.
	 */
	public boolean isOverwriteable() {
		return overwriteable;
	}

	public void setOverwriteable(boolean overwriteable) {
		this.overwriteable = overwriteable;
	}

	/**
	 * 0 (the default) moves the bookmark: the original is deleted when the modified bookmark is
	 * stored under another binding; any other mode keeps the original as well.
	 */
	public int getModifyMode() {
		return modifyMode;
	}

	public void setModifyMode(int modifyMode) {
		this.modifyMode = modifyMode;
	}
}
