package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerHelper;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.data.peer.MemberSetEvaluator;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

/**
 * The ChartContributionOptionsController controls the options for displaying the ContributionParameters
 * of contribution charts (chart types 503 and 504).
 * This includes the sort type, the display threshold, and the base and contribution series.
 */
public class ChartContributionOptionsController extends Controller {

  private DropDownList sortTypeList;                    // list of sort types
  private RadioButton displayThresholdNoneBtn;          // display threshold none button
  private RadioButton displayThresholdPercentBtn;       // display threshold percent button
  private RadioButton displayThresholdCountBtn;         // display threshold count button
  private Edit displayThresholdValueEdit;               // display threshold value edit box
  private DropDownList baseSeriesList;                  // base series list
  private DropDownList contributionSeriesList;          // contribution series list
  private RadioButton[] displayThresholdButtons;        // the three Display Threshold buttons
  private Static errorMessageStatic;                    // error message static
  private ComponentContainer contrMainCntr;             // container for main
  private ComponentContainer contrErrorCntr;            // container for error
  private ChartPeer peer;                               // chart peer
  private int type;
  private ChartPeerResultSet resultSet;

  /**
   * Constructor
   */
  public ChartContributionOptionsController(ComponentContainer container, ChartPeer chartPeer) {
    sortTypeList = (DropDownList) container.searchForComponent("sortType");
    // This array is allocated again below before it is filled, so this first allocation is never
    // used.
    displayThresholdButtons = new RadioButton[3];
    displayThresholdNoneBtn = (RadioButton) container.searchForComponent("displayThresholdNone");
    // Each threshold button carries its type code as a String user object; code 2 means no
    // threshold and disables the value edit.
    displayThresholdNoneBtn.setUserObject(new String("2"));
    displayThresholdPercentBtn = (RadioButton) container.searchForComponent("displayThresholdPercent");
    displayThresholdPercentBtn.setUserObject(new String("8"));
    displayThresholdCountBtn = (RadioButton) container.searchForComponent("displayThresholdCount");
    displayThresholdCountBtn.setUserObject(new String("4"));
    displayThresholdValueEdit = (Edit) container.searchForComponent("displayThresholdValue");
    baseSeriesList = (DropDownList) container.searchForComponent("baseSeriesList");
    contributionSeriesList = (DropDownList) container.searchForComponent("contributionSeriesList");
    displayThresholdButtons = new RadioButton[3];
    displayThresholdButtons[0] = displayThresholdNoneBtn;
    displayThresholdButtons[1] = displayThresholdPercentBtn;
    displayThresholdButtons[2] = displayThresholdCountBtn;
    contrMainCntr = (ComponentContainer) container.searchForComponent("contrMain");
    contrErrorCntr = (ComponentContainer) container.searchForComponent("contrError");
    errorMessageStatic = (Static) container.searchForComponent("errorMessage");
    peer = chartPeer;
  }

  /**
   * Convenience method to synchronize the UI with what's in the PropertySet.
   *
   */
  public void synchronize(ChartPropertySet properties, ChartTypesController ctController) throws ModelException {
        contrMainCntr.setVisible(true);
        contrErrorCntr.setVisible(false);
        contrMainCntr.changed();
        contrErrorCntr.changed();
        // Works on a copy, so applying the tab's pending settings does not change the caller's
        // properties.
        ChartPropertySet clonedProps = (ChartPropertySet) properties.clone();
        try {
            ctController.applyChartTypeFromTab(clonedProps);
        }
        catch (InvalidPropertyException e) {
            new Message(Message.DEBUG, "ChartContributionOptionsController", e).send();
        }
        int chartType = clonedProps.getChartType();
        // Contribution options apply only to chart types 503 and 504; for any other type the main
        // container stays visible and nothing is filled in.
        if (chartType == 503 || chartType == 504) {
            try {
                ctController.applyTabMdbAxes(clonedProps);
                ctController.applyTabRdbAxes(clonedProps);
                ctController.applyTabDataValues(clonedProps);
                // make sure that all of the attributes are set on the PeerResultSet, then
                // call updateResultSet()
                ChartPeerHelper helper = new ChartPeerHelper(peer);
                ChartPeerResultSet rs = helper.getResult();
                rs.setProperties(clonedProps);
                rs.updateResultSet();
                // Stored only on success; findMatch, setAvailableSeries and getScopeFrom all read
                // resultSet.
                resultSet = rs;
             }
            catch(Exception e) {
                displayError(Messages.getLocalizedMessage(peer.getLocales(), -12116));
                return;
            }
            contrMainCntr.setVisible(true);
            type = chartType;
            ContributionParameters cParam = ContributionParameters.fromString(properties.getContributionParameters());
            // A contribution chart needs at least two series, one base and one contribution, and
            // at least one group; otherwise the error panel is shown.
            if (resultSet.getSeriesCount() >= 2 && resultSet.getGroupCount() != 0) {
                setSelectionByIntObject(sortTypeList, cParam.getSortType());
                setRadioByObject(displayThresholdButtons, cParam.getThresholdType());
                // The lists must be filled before setListFromScope, which picks an entry by the
                // source array stored as each entry's user object.
                setAvailableSeries(baseSeriesList);
                setAvailableSeries(contributionSeriesList);
                synchEdit(cParam.getThresholdType(), cParam.getThresholdValue(), displayThresholdValueEdit);
                // need to select what scoped series is the base series
                if (cParam.getBaseSeries() != null) {
                    setListFromScope(cParam.getBaseSeries(), baseSeriesList);
                }
                if (cParam.getContributionSeries() != null) {
                    setListFromScope(cParam.getContributionSeries(), contributionSeriesList);
                }
            }
            else {
                displayError(Messages.getLocalizedMessage(peer.getLocales(), -12116));
            }
        }
     }

    private void displayError(String error) throws ModelException {
        errorMessageStatic.setTitle(error);
        contrMainCntr.setVisible(false);
        contrErrorCntr.setVisible(true);
        contrMainCntr.changed();
        contrErrorCntr.changed();
    }

    private void setListFromScope(String dimScope, DropDownList theList) {
        MemberSetEvaluator evaluator = new MemberSetEvaluator(dimScope);
        String[] dimensions = evaluator.getDimensionNames();
        String[][] members = evaluator.getAllMemberNames();
        // Every entry whose sources match all the scope's dimensions gets selected, so when
        // several match, the last one wins.
        if (dimensions != null && dimensions.length > 0) {
            for (int i = 0; i < theList.size(); i++) {
                // get the user object and see how many ChartAxisSource objects are in this scope
                ChartAxisSource[] sourceArray = (ChartAxisSource[]) theList.getUserObject(i);
                // The inner loop only guards on each element; membersMatch tests the whole array,
                // so the same result is computed once per non-null element.
                for (int j = 0; sourceArray != null && j < sourceArray.length; j++) {
                    if (sourceArray[j] != null) {   // no match if null
                        if (membersMatch(dimensions, members, sourceArray)) {
                            theList.setSelected(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every dimension in the scope must find a source with the same dimension and first member. An
     * empty dimension array is ruled out by the caller.
     */
    private boolean membersMatch(String[] dimensions, String[][] members, ChartAxisSource[] sourceArray) {
        int matchedMembers = 0;
        for (int i = 0; i < dimensions.length; i++) {
            if (findMatch(sourceArray, dimensions[i], members[i]) < 0) return false;
            else matchedMembers++;
        }
        if (matchedMembers == dimensions.length) {
            return true;
        }
        else return false;
    }

    /**
     * Finds the source matching the given dimension and first member name
     */
    private int findMatch(ChartAxisSource[] axisSource, String dimension, String[] memberNames) {
        for (int i = 0; i < axisSource.length; i++) {
            ChartAxisSource eachSource = axisSource[i];
            if (eachSource == null) continue;
            if (resultSet.getDimensionFromSourceDetails(eachSource).equals(dimension)) {
                // Only the first member of each dimension is compared.
                if (eachSource.getUniqueName().equals(memberNames[0])) return i;
            }
        }
        return -1;
    }


    /**
     * Convenience method to synchronize the Edit and the Display Threshold Value.
     *
     */
    private void synchEdit(int displayThreshold, double thresholdValue, Edit editField) throws ModelException{
        // Threshold type 2, none, disables the edit and blanks it.
        editField.setDisabled(displayThreshold == 2);
        editField.setValue(displayThreshold == 2 ? "" : Double.toString(thresholdValue));
        editField.changed();
    }


    /**
     * Handles events from the various components of this Controller.  Changes the state of the components
     * depending on the Model and the properties represented as part of this Controller.
     */
    public boolean handleClickEvent(ClickEvent event) throws ModelException {
        if (event.getComponent() instanceof RadioButton){
            int selectedType = getRadioByObject(displayThresholdButtons);
            displayThresholdValueEdit.setDisabled(selectedType == 2);
            displayThresholdValueEdit.changed();
        }
        return false;
    }

    /**
     * Convenience method to setup the items in a DropDownList containing the names of the Series available from the Peer.
     * The series source of each series is plugged in as the User Object, then it will be checked for later on.
     *
     * @param theList The DropDownList to setup.
     *
     */
    private void setAvailableSeries(DropDownList theList) throws ModelException {
        int seriesCount = resultSet.getSeriesCount();
        theList.clear();
        // The empty first entry stands for no selection; its user object is null, which
        // getScopeFrom turns into an empty scope.
        theList.add("");
        ChartAxisSource[][] source = resultSet.getSeriesSource();
        for (int i = 0; i < seriesCount; i++) {
            // Entry i+1 holds series i together with its source array as the user object.
            theList.add(resultSet.getSeriesLabel(i), source[i]);
        }
        theList.changed();
    }


    /**
     * Get the RadioButton that is checked in the given set by its userObject.
     *
     * @param radioButtons The RadioButtons to inspect.
     * @return The number that the userObject represents.
     */
    private int getRadioByObject(RadioButton[] radioButtons) {
        for (int i=0; i<radioButtons.length; i++) {
            if (radioButtons[i].isChecked()) {
                // Returns -1 when no button is checked.
                return Integer.parseInt((String)radioButtons[i].getUserObject());
            }
        }
        return -1;
    }


    /**
     * Check the RadioButton that represents a number, and uncheck the remaining RadioButtons.
     *
     * @param radioButtons The RadioButtons to change.
     * @param i The number represented by the RadioButtons to check.
     */
    private void setRadioByObject(RadioButton[] radioButtons, int i) throws ModelException {
        for (int j=0; j<radioButtons.length; j++) {
            if (Integer.parseInt((String)radioButtons[j].getUserObject()) == i ) {
                radioButtons[j].setChecked(true);
            }
            else radioButtons[j].setChecked(false);
            radioButtons[j].changed();
        }
    }


    /**
     * Set the DropDownList selection by an integer representing an object in the the userObject.  This method
     * loops through the entire DropDownList and checks for the integer value.  If the value is found, the selection
     * will changed for that DropDownList.
     *
     * @param theList The DropDownList in question.
     * @param i The integer representing the value to check for.
     */
    private void setSelectionByIntObject(DropDownList theList, int i) throws ModelException {
        for (int j=0; j<theList.size(); j++) {
            // Every user object in this list must be a numeric String, or parseInt throws.
            if ( Integer.parseInt((String)theList.getUserObject(j)) == i ) {
               theList.setSelected(j);
            }
        }
        theList.changed();
    }


    /**
     * Do some initial data validation to make sure that the dialog is ready to be closed.
     * The following is checked:<br>
     * <ol>
     * <li>the displayThresholdValue is a number</li>
     * <li>the base and contribution series are selected and differ</li>
     * </ol>
     *
     * @return <code>true</code> if valid
     *         <code>false</code> if invalid
     */
    public boolean isValid() {
		ContributionParameters cParam = new ContributionParameters();
        return doValidation(cParam);
    }

    /**
     * Shared validation
     */
    private boolean  doValidation(ContributionParameters cParams) {
        // For any other chart type nothing is checked and true is returned.
        if ( type == 503 || type == 504) {
            // Assumes the sort list has a selection; with -1 the user-object lookup is passed an
            // invalid index.
            int sortType = Integer.parseInt((String) sortTypeList.getUserObject(sortTypeList.getSelected()));
            cParams.setSortType(sortType);
            int displayThreshold = getRadioByObject(displayThresholdButtons);
            cParams.setThresholdType(displayThreshold);
            double displayThresholdValue = 0;
            // The value is only parsed when a threshold is in use; with type none it stays 0.
            if (cParams.getThresholdType() != 2) {
                try {
                    displayThresholdValue = Double.parseDouble(displayThresholdValueEdit.getValue());
                }
                catch(Exception e) {
                    // display error
                    errorBox(Messages.getLocalizedMessage(peer.getLocales(), -12117, new Object[] {displayThresholdValueEdit.getValue()}));
                    // Returns early, so the series in the parameters are left unset.
                    return false;
                }
            }
            cParams.setThresholdValue(displayThresholdValue);
            String baseScope = getScopeFrom(baseSeriesList);
            String contrScope = getScopeFrom(contributionSeriesList);

            // Base and Contribution scopes must not be empty
            if (baseScope.length() == 0) {
                errorBox(Messages.getLocalizedMessage(peer.getLocales(), -12113));
                return false;
            }
            if (contrScope.length() == 0) {
                errorBox(Messages.getLocalizedMessage(peer.getLocales(), -12114));
                return false;
            }

            // Base and Contribution scopes must be different
            if (baseScope.equalsIgnoreCase(contrScope)) {
                errorBox(Messages.getLocalizedMessage(peer.getLocales(), -12115));
                return false;
            }

            cParams.setContributionSeries(contrScope);
		    cParams.setBaseSeries(baseScope);
        }
        return true;
    }

    /**
     * Returns the current settings encapsulated as a ContributionParameters object or return
     * null if this <code>ChartContributionOptionsController</code> has not been synched/configured.
     */
    public ContributionParameters getCurrentSettings() {
      if ( type == 503 || type == 504) {
	    ContributionParameters cParams = new ContributionParameters();
        // The validation result is ignored, so the returned parameters can be only partly filled;
        // error boxes may still show.
        doValidation(cParams);
        return cParams;
       }
       return null;
    }

    /**
     * Show a MessageBox with the given error message.
     */
    private void errorBox(String errorString)   {
        MessageBox.message(displayThresholdValueEdit, ZalneNex.getLocalizedString(peer.getLocales(), "ERROR"), errorString);
    }


    /**
     * Convenience method to get a String representation of the selected scoping series.
     *
     * @param theList The DropDownList containing the series options to be used as scoping.
     * @return A string representation that fits in a scope parameter.
     */
    private String getScopeFrom(DropDownList theList) {
        String result = "";
        if (theList.getSelected() != -1) {
            Object uObj = theList.getUserObject(theList.getSelected());
            if (uObj != null) {
                ChartAxisSource[] sources = (ChartAxisSource[]) uObj;
                for (int i = 0; i < sources.length; i++) {
                    ChartAxisSource source = sources[i];
                    if (source != null) {
                        String dim = resultSet.getDimensionFromSourceDetails(sources[i]);
                        // Each non-null source adds "{dim:member}"; for example, two sources give
                        // "{Year:2001}{Product:Cola}".
                        result += "{" + dim + ":" + source.getUniqueName() + "}";
                    }
                }
            }
        }
        return result.length() == 0 ? "" : result;
    }
}
