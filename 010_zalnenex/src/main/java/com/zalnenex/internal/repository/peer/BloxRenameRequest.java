/*
 * Renames a saved state by copying it and everything it refers to from the old container path to a
 * new one, then deleting the old container. The constructor fixes the four paths once, and process
 * reads the old state map and gathers each named blox map and its associated binary entries into
 * bloxHash, keyed by the new path. It then writes them all along with the state map, renamed,
 * before the old container is removed. If writing or deleting fails, the new container is deleted
 * and the original error is rethrown.
 */
package com.zalnenex.internal.repository.peer;

import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Builds the paths once so the read and write steps agree. With container "/states" or "/states/",
 * old name "A" and the "Entire Application" scope, the old container is "/states/A" and the old
 * binding "/states/A/app". Any other scope uses "/properties" instead.
 */
public class BloxRenameRequest {
  private String oldContainer;
  private String newContainer;

  private String oldBinding;
  private String newBinding;

  private String oldName;
  private String newName;
  private String description;

  /**
   * Maps each new binding to what is written there: a PropertyMap for a blox, or a byte array for
   * an associated entry. Filled by setBloxAndAssociatedMaps and drained by
   * saveBloxAndAssociatedMaps.
   */
  private Hashtable bloxHash = new Hashtable();

  public BloxRenameRequest(String sMyContainer, String oldName, String newName, String description, String scope) {

    this.oldName = oldName;
    this.newName = newName;
    this.description = description;
    this.oldContainer = new StringBuffer().append(sMyContainer).append(sMyContainer.endsWith("/") ? "" : "/").append(oldName).toString();
    this.newContainer = new StringBuffer().append(sMyContainer).append(sMyContainer.endsWith("/") ? "" : "/").append(newName).toString();
    if (scope.equals("Entire Application")) {
      this.oldBinding = new StringBuffer().append(this.oldContainer).append("/app").toString();
      this.newBinding = new StringBuffer().append(this.newContainer).append("/app").toString();
    } else {
      this.oldBinding = new StringBuffer().append(this.oldContainer).append("/properties").toString();
      this.newBinding = new StringBuffer().append(this.newContainer).append("/properties").toString();
    }
  }
  
  public void process() throws RepositoryException {
    PropertyMap oldStateMap = getSavedStateProperties();

    // A name that differs only in case is not treated as a rename, so only the description is
    // updated and no data moves.
    if (oldName.equalsIgnoreCase(newName)) {
      setSavedStateDescription(oldStateMap);
      return;
    }
    if(!RepositoryManager.isValidName(newName, true)) {
      throw new RepositoryException(-178, new Object[] { this.newName });
    }
    // Each value in the "Blox." set names a blox map stored under the old container.
    PropertyMap blox = oldStateMap.getPropertyPrefixSet("Blox.");

    Iterator it = blox.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      String bloxName = blox.get(key);
      setBloxAndAssociatedMaps(bloxName);
    }

    // The old container is deleted only after every new entry and the state map are written, so a
    // failed write leaves the old data in place.
    try {

      saveBloxAndAssociatedMaps();
      setSavedStateProperties(oldStateMap);
      (new DeleteJNDIRequest(oldContainer, 2)).dispatchRequest();
    }

    catch (RepositoryException exc) {
       // Rollback is best effort. Errors from it are swallowed so the caller sees the first
       // failure.
       try {(new DeleteJNDIRequest(newContainer, 2)).dispatchRequest();}
       catch (Exception ignored) {} 
      throw exc;
    }

  }

  private void setSavedStateProperties(PropertyMap oldStateProperties)
    throws RepositoryException
  {
    // The copied state is renamed, and given the new description only when one was supplied.
    oldStateProperties.put("_StateName", newName);
    if (description != null) {
      oldStateProperties.put("_Description", description);
    }
    RepositoryManager repositoryManager = RepositoryManager.getRepositoryManager();

    repositoryManager.getWriteJNDIRequest(this.newBinding, oldStateProperties).dispatchRequest();
  }

  private void saveBloxAndAssociatedMaps()
    throws RepositoryException
  {
    // Hashtable enumeration order is unspecified, so entries are written in no fixed order.
    Enumeration en = bloxHash.keys();
    while (en.hasMoreElements()) {
      String binding = (String) en.nextElement();
      Object o = bloxHash.get(binding);
      if ((o instanceof PropertyMap)) {
        PropertyMap pm = (PropertyMap) o;
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(binding,pm).dispatchRequest();
      }
      else if ((o instanceof byte[])) {
        byte[] data = (byte[]) o;
        BinaryJNDIRequest bReq = new BinaryJNDIRequest(this,binding);
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(bReq,data).dispatchRequest();
      }
      else {
        // Only PropertyMap and byte[] values are put into bloxHash by this class, so any other
        // value stops the save.
        throw new RepositoryException(-304);
      }
    }
  }

  private PropertyMap getSavedStateProperties() throws RepositoryException {

    return (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(this.oldBinding).dispatchRequest();
  }

  private void setBloxAndAssociatedMaps(String bloxName) throws RepositoryException
  {
    // A missing blox is skipped, including the literal text "null", as is one whose map reads back
    // empty.
    if ((bloxName == null) || (bloxName.equalsIgnoreCase("null"))) {
      return;
    }

    PropertyMap pm = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(new StringBuffer().append(this.oldContainer).append("/").append(bloxName).toString()).dispatchRequest();

    if ((pm == null) || (pm.size() <= 0)) {
      return;
    }

    PropertyMap assocMaps = pm.getPropertyPrefixSet("Associated.");

    setBloxMaps(pm, assocMaps, bloxName);

    setAssociatedMaps(assocMaps, bloxName);
  }

  private void setBloxMaps(PropertyMap pm, PropertyMap assocMaps, String bloxName)
  {
    if ((assocMaps != null) && (assocMaps.size() > 0)) {
      Iterator it = assocMaps.keySet().iterator();
      while (it.hasNext()) {
        String key = (String) it.next();
        // Each associated key, re-prefixed with "Associated.", is pointed at the new state name in
        // the copied blox map.
        pm.put(new StringBuffer().append("Associated.").append(key).toString(), this.newName);
      }
    }
    this.bloxHash.put(new StringBuffer().append(this.newContainer).append("/").append(bloxName).toString(),pm);
  }

  private void setAssociatedMaps(PropertyMap assocMaps, String bloxName)
    throws RepositoryException
  {
    // The associated data lives beside the blox. For blox "reports/x" and key "K", it is read from
    // "<old>/reports/K" and stored for "<new>/reports/K". For blox "x", the paths are "<old>/K"
    // and "<new>/K".
    if ((assocMaps == null) || (assocMaps.size() <= 0))
      return;
    Iterator it = assocMaps.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      StringBuffer aBinding = new StringBuffer();
      String parent = removeLastComponent(bloxName);
      if (parent != null) {
        aBinding.append(parent);
        aBinding.append("/");
      }
      aBinding.append(key);
      BinaryJNDIRequest bReq = new BinaryJNDIRequest(this,new StringBuffer().append(this.oldContainer).append("/").append(aBinding.toString()).toString());

      byte[] abuf = (byte[])RepositoryManager.getRepositoryManager().getReadBinaryJNDIRequest(bReq).dispatchRequest();
      // Absent or empty binary data is left out rather than written as an empty entry.
      if ((abuf == null) || (abuf.length <= 0))
        continue;
      this.bloxHash.put(new StringBuffer().append(this.newContainer).append("/").append(aBinding.toString()).toString(),abuf);
    }
  }

  /**
   * Backslashes count as separators. A name with no separator has no parent, and null is returned.
   */
  private static String removeLastComponent(String binding)
  {
    // Null input gives the empty string, not null, so callers that test only for null would append
    // "" and a separator.
    if (binding == null) {
      return "";
    }
    // For "a\b/c", this gives "a/b".
    binding = binding.replace('\\', '/');
    int stopIndex = binding.lastIndexOf("/");
    if (stopIndex < 0) {
      return null;
    }
    return binding.substring(0, stopIndex);
  }
  private void setSavedStateDescription(PropertyMap oldStateMap) throws RepositoryException {
    String desc = oldStateMap.get("_Description");
    if(desc==null) desc = "";
    // The map is rewritten under the old binding only when the stored description, with missing
    // treated as "", differs from the requested one.
    if (!desc.equals(description)) {
      oldStateMap.put("_Description", description);
      RepositoryManager.getRepositoryManager().getWriteJNDIRequest(this.oldBinding, oldStateMap).dispatchRequest();
    }
  }

  /**
   * Carries a binding path for the binary read and write requests.
   */
  public class BinaryJNDIRequest {
    private String binding;

    private BinaryJNDIRequest(BloxRenameRequest bloxrenamereq, String binding) {
	    this.binding = binding;
    }

    public String getBinding() { return this.binding; }

  }
}
