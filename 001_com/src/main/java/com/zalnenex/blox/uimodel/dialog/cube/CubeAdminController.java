/*
 * Drives the cube editing dialog: it caches the dialog's components, loads an existing
 * CubeDefinition or creates a new one, and builds a tree whose nodes each own a settings panel.
 * Panel values go back into the definition before the tree selection moves, a node is added, or
 * the cube is saved, and a failed apply keeps the old selection. Saving replaces any stored cube
 * under the old name and puts the old one back if the new one cannot be saved. Column references
 * are written as @col(table.column) in expressions and become numbered placeholders through
 * regular expressions built from the static pattern pieces. Cube Views import can replace the
 * definition while keeping name, security, schedule, tuning and calculated members.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.repository.Cube;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComboBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ListComponent;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.AbstractCubingTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.AttributeTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.CalculatedMemberTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.CubingTreeController;
import com.zalnenex.blox.uimodel.dialog.cube.tree.DimensionTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.ICubingTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.IExpressionTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.IOrderedTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.JoinTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.LevelKeyTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.LevelTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MeasureTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MeasuresTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MemberKeyTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MemberNameTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MemberOrderingTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.ParentKeyTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.TuningTreeNode;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.cvbridge.DB2CubeViewsCube;
import com.zalnenex.mdx.cvbridge.DB2CubeViewsCubeModel;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.JDBCMetadataHelper;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;

import java.io.IOException;
import java.sql.SQLException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements the UIModel layer behavior 
 * for the Cube Admin dialog.
 */
public class CubeAdminController extends DialogController
	implements CubeAdminConstants, IMessageCallback
{
	/**
	 * JDBC metadata for the data source named in the definition. It is null until a real data
	 * source is selected, or after building it failed; the methods here test it for null and fall
	 * back to plain names or empty lists.
	 */
	private JDBCMetadataHelper metaDataHelper;
	private AdminBlox adminBlox;
	private DataSource[] dataSources;
	private DataSource dataSource;
	/**
	 * Stored cube found under originalCubeName by setupCubeRunningWarning; it stays null for a
	 * cube that has never been saved.
	 */
	private Cube existingCube;
	/**
	 * True when existingCube was started at the last check; it selects the red running warning
	 * instead of the stopped status.
	 */
	private boolean isRunningCube = false;
	/**
	 * Name the cube was loaded or last saved under, or null for a cube not yet saved. Comparing it
	 * with cubeName shows a rename, which drives both the duplicate-name check and the choice of
	 * which stored cube saveCube replaces.
	 */
	private String originalCubeName;
	/**
	 * Name being edited: the constructor argument, "New Cube" for a new cube, the trimmed name
	 * edit value after applyCubePanelSettings, and the saved cube's name after saveCube.
	 */
	private String cubeName;
	/**
	 * Help ID the dialog had when init ran; showPanel appends a panel name to it, and
	 * hideOtherPanels restores it.
	 */
	private String baseHelpID;
	private CubeDefinition cubeDefinition;
	private boolean isExistingCube = false;
	/**
	 * Requests one reload of the model and cube lists on the next synchCubeViewPanel, which clears
	 * it after loading so later syncs do not query the data source again.
	 */
	private boolean shouldPopulateLists = false;
	
	// CubeViews stuff
	private DB2CubeViewsCubeModel[] cubeViewsModels;//cubeViews models
	/**
	 * Cubes of the selected cube model, filled by populateCubeViewsCubes; when a real model is
	 * selected they sit at the same indexes as the entries of the cubes list.
	 */
	private DB2CubeViewsCube[] cubeViewsCubes;
	private List cubeViewImportMessages;//cubeViews import messages
	
	// Tree stuff
	private Tree cubeTree;//the tree itself
	private AbstractCubingTreeNode cubeTreeNode;//top level node
	private AbstractCubingTreeNode measuresTreeNode;
	private AbstractCubingTreeNode dimensionsTreeNode;
	private AbstractCubingTreeNode scheduleTreeNode;
	private AbstractCubingTreeNode tuningTreeNode;
	private AbstractCubingTreeNode calculatedMembersTreeNode;
	/**
	 * Node whose panel is on screen. applyPanelSettings writes its values into the definition
	 * before selection moves; null means there is nothing to apply, as right after a delete.
	 */
	private AbstractCubingTreeNode previouslySelectedNode;
	/**
	 * Builds and syncs the tree nodes; replaced each time initTree runs.
	 */
	private CubingTreeController cubingTreeController;
	
	// All components
	private ComponentContainer disabledMessage;
	
	// Cube panel stuff
	private Edit cubeNameEdit;
	private CheckBox cubeNameEnabledCheckBox;
	private CheckBox securityRoleEnabledCheckBox;
	
	// MEASURE panel stuff
	private Edit measuresTableNameEdit;
	
	// DIMENSION panel stuff
	private Edit dimensionNameEdit;
	private Edit dimensionDescriptionEdit;
	private Edit dimensionDefaultMemberEdit;
	private Edit dimensionAllLevelEdit;
	private ComponentContainer dimensionAllLevelContainer;
	private CheckBox dimensionAllLevel;
	private RadioButton regularHierTypeRadioButton;
	private RadioButton timeHierTypeRadioButton;
	private RadioButton showingDataMbrRadioButton;
	private RadioButton hiddenDataMbrRadioButton;
	
	// EXPRESSION panel stuff
	private Edit expressionNameEdit;
	private Edit expressionEdit;
	
	// SOURCE DATA panel stuff
	private ListBox rdbDataSourceNames;
	private Edit securityRoles;
	private CheckBox useCubeViews;
	private ListBox cubeModelsNames;
	private ListBox cubes;
	
	/**
	 * The m-prefixed schema, catalog and table lists pick the fact table; the unprefixed ones pick
	 * tables for expression, join and level panels.
	 */
	private ListBox mSchemaNames;//fact table
	private ListBox mCatalogNames;
	private ListBox mTableNames;
	private ListBox schemaNames;
	private ListBox catalogNames;
	private ListBox tableNames;	
	private ListBox columnNames;	
	private ListBox hierarchyTypes;	
	
	// MEASURE stuff
	private ListBox measureNames;	
	private Button defaultMeasureButton;
	private Static defaultMeasureStatus;
	
	// DIMENSIONS stuff
	private ListBox levelOrderList;
	private ListBox memberOrderingList;
	private ListBox levelTypeList;
	private ListBox levelKeysOrderList;
	
	// CALCULATED MEMBERS stuff
	private Edit calculatedMemberName;
	private Edit calculatedMemberExpression;
	private SpinnerButton calculatedMemberSolveOrder;
	
	// TUNING stuff
	private RadioButton staticCacheRadioButton;
	private RadioButton dynamicCacheRadioButton;
	private CheckBox unlimitedCacheCheckbox;
	private SpinnerButton maxCacheSize;
	
	// SCHEDULE stuff
	
		// active days components
	private ListBox scheduleWeekdayListbox;
	private ListBox scheduleMonthdayListbox;
	
		// frequency and refresh components
	private CheckBox scheduleRefreshCheckbox;
	private RadioButton scheduleHourlyRadioButton;
	private RadioButton scheduleDailyRadioButton;
	private RadioButton scheduleWeeklyRadioButton;
	private RadioButton scheduleMonthlyRadioButton;
	
		// hourly spinners
	private SpinnerButton scheduleHourSpinner;
	private SpinnerButton scheduleHourMinuteSpinner;
	
		// daily spinners
	private SpinnerButton scheduleDaySpinner;
	private SpinnerButton scheduleDayHourSpinner;
	private SpinnerButton scheduleDayMinuteSpinner;
	private RadioButton scheduleHourAMRadioButton;
	private RadioButton scheduleHourPMRadioButton;
	
		// weekly spinners
	private SpinnerButton scheduleWeekSpinner;
	private SpinnerButton scheduleWeekHourSpinner;
	private SpinnerButton scheduleWeekMinuteSpinner;
	private RadioButton scheduleWeekAMRadioButton;
	private RadioButton scheduleWeekPMRadioButton;
	
		// monthly spinners
	private SpinnerButton scheduleMonthSpinner;
	private SpinnerButton scheduleMonthHourSpinner;
	private SpinnerButton scheduleMonthMinuteSpinner;
	private RadioButton scheduleMonthAMRadioButton;
	private RadioButton scheduleMonthPMRadioButton;
	
	// TUNING stuff
	
	private CheckBox tuningMaxConnectionsCheckbox;
	private Edit tuningMaxConnectionsEdit;
	private CheckBox tuningMaxDSConnectionsCheckbox;
	private Edit tuningMaxDSConnectionsEdit;
	private CheckBox tuningDataCacheCheckBox;
	private ComponentContainer tuningDataCacheContainer;
	private SpinnerButton tuningDataCacheSizeSpinner;
	private Edit tuningMDXQueryEdit;
	private CheckBox tuningMDXQueryCheckBox;
	private GroupBox tuningDynamicMemberCacheGroupBox;
	
	/** Names of the expression builder panels (the tree-associated panels).
	They are made read-only when Use Cube Views is checked and the cube
	is linked to a DB2 Cube Views cube, and enabled otherwise. */
	private String[] enableDisablePanels ={
		"measuresPanel",
		"expressionPanel",
		"dimensionsPanel",
		"dimensionPanel",
		"levelPanel",
		"joinPanel",
		"attributePanel",
		"memberOrderingPanel",
		"levelKeysPanel"
		};
	
	/** Names of the panels that are hidden before the panel of the
	selected tree node is shown. */
	private String[] panelsToHide={
		"cubePanel",
		"measuresPanel",
		"expressionPanel",
		"dimensionsPanel",
		"dimensionPanel",
		"schedulePanel",
		"tuningPanel",		
		"levelPanel",	
		"joinPanel",
		"attributePanel",
		"memberOrderingPanel",
		"levelKeysPanel",
		"calculatedMembersPanel",
		"calculatedMemberPanel"
		};
	
	/**
	 * Indexes into the three-element array returned by parseSchemaCatalogFromTableName.
	 */
	public static final int CATALOG = 0;
	public static final int SCHEMA = 1;
	public static final int TABLE = 2;
	
	// Matchers/identifiers
	private static String IDENT_UNQUOTED_COMMON_PATTERN = "a-zA-Z0-9_";
	/**
	 * Per-instance unquoted character set. initJDBCMetadataHelper appends the data source's extra
	 * characters to the current value, so patterns built later by parseTemplateFromExpression and
	 * parseSchemaCatalogFromTableName accept them.
	 */
	private String mIdentifierUnquotedPattern =
	    IDENT_UNQUOTED_COMMON_PATTERN;

	/**
	 * Together with a character set and IDENT_PATTERN_SUFFIX, this matches one identifier: either
	 * a double-quoted name in which a doubled quote stands for one quote, or a run of one or more
	 * unquoted characters. For example "Unit ""A""" and SALES_Q1 each match as one identifier.
	 */
	private static String IDENT_PATTERN_PREFIX =
		"(?:(?:\"[^\"]*(?:\"\"[^\"]*)*\")|(?:[";

	private static String IDENT_PATTERN_SUFFIX = "]+))";

	/**
	 * With the identifier and TABLE_PATTERN_SUFFIX it forms group ((?:ident\s*\.\s*){1,3}): one to
	 * three identifiers, each followed by a dot, such as CAT.SCH.TBL. ahead of the column name.
	 */
	private static String TABLE_PATTERN_PREFIX = 
		"((?:" + IDENT_PATTERN_PREFIX;

	private static String TABLE_PATTERN_SUFFIX =
		IDENT_PATTERN_SUFFIX + "\\s*\\.\\s*){1,3})";

	/**
	 * With OBJ_PATTERN_SUFFIX it forms group ((?:ident\s*\.\s*)): exactly one identifier and its
	 * dot. Repeated find() calls then take qualifier parts off a table name one at a time.
	 */
	private static String OBJ_PATTERN_PREFIX =
		TABLE_PATTERN_PREFIX;

	private static String OBJ_PATTERN_SUFFIX =
		IDENT_PATTERN_SUFFIX + "\\s*\\.\\s*))";
		
	private static String WHOLE_PATTERN_PREFIX =
		"@col\\s*\\(\\s*" + TABLE_PATTERN_PREFIX;

	private static String WHOLE_PATTERN_MIDDLE = 
		TABLE_PATTERN_SUFFIX + "("+ IDENT_PATTERN_PREFIX;

	private static String WHOLE_PATTERN_SUFFIX = 
		IDENT_PATTERN_SUFFIX + ")\\s*\\)";
	
	/**
	 * Create the controller without a cube definition. 
	 * This will create a new cube.
	 * @param dialog The UIModel dialog.
	 */
	public CubeAdminController(Dialog dialog)
	{
		// A null name makes initCubeDefinition build a fresh definition instead of loading a
		// stored cube.
		this(dialog, null);
	}
		
	/**
	 * Create the controller for an existing cube.
	 * @param dialog The UIModel dialog.
	 * @param cubeName The name of an existing cube.
	 */
	public CubeAdminController(Dialog dialog, String cubeName)
	{
		super(dialog);
		// Only recorded here; the definition itself is loaded later in init.
		this.cubeName = cubeName;
	}

	/**
	 * Return the MetaDataHelper for this controller.
	 */
	public JDBCMetadataHelper getMetaDataHelper() {
		return metaDataHelper;
	}
	
	/**
	 * Set the MetaDataHelper for this controller.
	 */
	public void setMetaDataHelper(JDBCMetadataHelper metaDataHelper) {
		this.metaDataHelper = metaDataHelper;
	}
	
	public void setCubeDefinition(CubeDefinition cubeDefinition) {
		this.cubeDefinition = cubeDefinition;
	}

	public CubeDefinition getCubeDefinition() {
		return cubeDefinition;
	}
	
	public String getBaseHelpID() {
		return baseHelpID;
	}
	
	public AbstractCubingTreeNode getPreviouslySelectedNode() {
		return previouslySelectedNode;
	}

	public void setPreviouslySelectedNode(AbstractCubingTreeNode previouslySelectedNode) {
		this.previouslySelectedNode = previouslySelectedNode;
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public Edit getCubeNameEdit() {
		return cubeNameEdit;
	}

	public CheckBox getCubeNameEnabledCheckBox() {
		return cubeNameEnabledCheckBox;
	}

	public CheckBox getSecurityRoleEnabledCheckBox() {
		return securityRoleEnabledCheckBox;
	}

	public Edit getSecurityRolesEditBox() {
		return securityRoles;
	}
	
	public ListBox getRdbDataSourceNamesListBox() {
		return rdbDataSourceNames;
	}
	
	public CheckBox getUseCubeViewsCheckBox() {
		return useCubeViews;
	}	
	
	public ListBox getMeasureNamesListBox() {
		return measureNames;
	}
	
	public Edit getDimensionNameEdit() {
		return dimensionNameEdit;
	}
	
	public Edit getDimensionDescriptionEdit() {
		return dimensionDescriptionEdit;
	}
	
	public Edit getDimensionDefaultMemberEdit() {
		return dimensionDefaultMemberEdit;
	}
	
	public ListBox getHierarchyTypesListBox() {
		return hierarchyTypes;
	}
	
	public Edit getExpressionNameEdit() {
		return expressionNameEdit;
	}
	
	public Edit getExpressionEdit() {
		return expressionEdit;
	}
	
	public DataSource[] getDataSources() {
		return dataSources;
	}

	public void setDataSources(DataSource[] dataSources) {
		this.dataSources = dataSources;
	}

	public AdminBlox getAdminBlox() {
		return adminBlox;
	}

	public boolean isExistingCube() {
		return isExistingCube;
	}

	public void setExistingCube(boolean isExistingCube) {
		this.isExistingCube = isExistingCube;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public boolean isShouldPopulateLists() {
		return shouldPopulateLists;
	}

	public void setShouldPopulateLists(boolean shouldPopulateLists) {
		this.shouldPopulateLists = shouldPopulateLists;
	}

	public ListBox getSchemaNames() {
		return schemaNames;
	}
	
	public ListBox getCatalogNames() {
		return catalogNames;
	}
	
	public ListBox getTableNames() {
		return tableNames;
	}
	
	public ListBox getMSchemaNames() {
		return mSchemaNames;
	}
	
	public ListBox getMCatalogNames() {
		return mCatalogNames;
	}
	
	public ListBox getMTableNames() {
		return mTableNames;
	}

	public Edit getMeasuresTableNameEdit() {
		return measuresTableNameEdit;
	}	
	
	public AbstractCubingTreeNode getCubeTreeNode() {
		return cubeTreeNode;
	}

	public void setCubeTreeNode(AbstractCubingTreeNode cubeTreeNode) {
		this.cubeTreeNode = cubeTreeNode;
	}

	public AbstractCubingTreeNode getMeasuresTreeNode() {
		return measuresTreeNode;
	}

	public void setMeasuresTreeNode(AbstractCubingTreeNode measuresTreeNode) {
		this.measuresTreeNode = measuresTreeNode;
	}

	public AbstractCubingTreeNode getDimensionsTreeNode() {
		return dimensionsTreeNode;
	}

	public void setDimensionsTreeNode(AbstractCubingTreeNode dimensionsTreeNode) {
		this.dimensionsTreeNode = dimensionsTreeNode;
	}
	
	public AbstractCubingTreeNode getCalculatedMembersTreeNode() {
		return calculatedMembersTreeNode;
	}

	public void setCalculatedMembersTreeNode(AbstractCubingTreeNode calculatedMembersTreeNode) {
		this.calculatedMembersTreeNode = calculatedMembersTreeNode;
	}

	public AbstractCubingTreeNode getScheduleTreeNode() {
		return scheduleTreeNode;
	}

	public void setScheduleTreeNode(AbstractCubingTreeNode scheduleTreeNode) {
		this.scheduleTreeNode = scheduleTreeNode;
	}

	public AbstractCubingTreeNode getTuningTreeNode() {
		return tuningTreeNode;
	}

	public void setTuningTreeNode(AbstractCubingTreeNode tuningTreeNode) {
		this.tuningTreeNode = tuningTreeNode;
	}

	public Button getDefaultMeasureButton() {
		return defaultMeasureButton;
	}
	
	public Static getDefaultMeasureStatus() {
		return defaultMeasureStatus;
	}
	
	public ListBox getLevelOrderList() {
		return levelOrderList;
	}
	
	public ListBox getMemberOrderingList() {
		return memberOrderingList;
	}
	
	public ListBox getLevelTypeList() {
		return levelTypeList;
	}	
	
	public ListBox getLevelKeysOrderList() {
		return levelKeysOrderList;
	}	
	
	public Edit getDimensionAllLevelEdit() {
		return dimensionAllLevelEdit;
	}		
	
	
	public CheckBox getDimensionAllLevel() {
		return dimensionAllLevel;
	}
	
	public RadioButton getRegularHierTypeRadioButton() {
		return regularHierTypeRadioButton;
	}
	
	public RadioButton getTimeHierTypeRadioButton() {
		return timeHierTypeRadioButton;
	}
	
	public RadioButton getShowingDataMbrRadioButton() {
		return showingDataMbrRadioButton;
	}
	
	public RadioButton getHiddenDataMbrRadioButton() {
		return hiddenDataMbrRadioButton;
	}

	public ComponentContainer getDimensionAllLevelContainer() {
		return dimensionAllLevelContainer;
	}
	
	public Edit getCalculatedMemberName() {
		return calculatedMemberName;
	}

	public Edit getCalculatedMemberExpression() {
		return calculatedMemberExpression;
	}

	public SpinnerButton getCalculatedMemberSolveOrder() {
		return calculatedMemberSolveOrder;
	}
	
	public RadioButton getStaticCacheRadioButton() {
		return staticCacheRadioButton;
	}
	
	public RadioButton getDynamicCacheRadioButton() {
		return dynamicCacheRadioButton;
	}
	
	public CheckBox getUnlimitedCacheCheckbox() {
		return unlimitedCacheCheckbox;
	}
	
	public SpinnerButton getMaxMemberCacheSizeSpinner() {
		return maxCacheSize;
	}
	
	public ListBox getCubeModelsNamesList() {
		return cubeModelsNames;
	}
	
	public ListBox getCubesList() {
		return cubes;
	}
	
	public ListBox getScheduleWeekdayListbox() {
		return scheduleWeekdayListbox;
	}
	
	public ListBox getScheduleMonthdayListbox() {
		return scheduleMonthdayListbox;
	}
	
	public CheckBox getScheduleRefreshCheckbox() {
		return scheduleRefreshCheckbox;
	}
	
	public RadioButton getScheduleHourlyRadioButton() {
		return scheduleHourlyRadioButton;
	}
	
	public RadioButton getScheduleDailyRadioButton() {
		return scheduleDailyRadioButton;
	}
	
	public RadioButton getScheduleWeeklyRadioButton() {
		return scheduleWeeklyRadioButton;
	}
	
	public RadioButton getScheduleMonthlyRadioButton() {
		return scheduleMonthlyRadioButton;
	}
	
	public SpinnerButton getScheduleHourSpinner() {
		return scheduleHourSpinner;
	}
	
	public SpinnerButton getScheduleHourMinuteSpinner() {
		return scheduleHourMinuteSpinner;
	}
	
	public SpinnerButton getScheduleDaySpinner() {
		return scheduleDaySpinner;
	}
	
	public SpinnerButton getScheduleDayHourSpinner() {
		return scheduleDayHourSpinner;
	}
	
	public SpinnerButton getScheduleDayMinuteSpinner() {
		return scheduleDayMinuteSpinner;
	}
	
	public RadioButton getScheduleHourAMRadioButton() {
		return scheduleHourAMRadioButton;
	}
	
	public RadioButton getScheduleHourPMRadioButton() {
		return scheduleHourPMRadioButton;
	}
	
	public SpinnerButton getScheduleWeekSpinner() {
		return scheduleWeekSpinner;
	}
	
	public SpinnerButton getScheduleWeekHourSpinner() {
		return scheduleWeekHourSpinner;
	}
	
	public SpinnerButton getScheduleWeekMinuteSpinner() {
		return scheduleWeekMinuteSpinner;
	}
	
	public RadioButton getScheduleWeekAMRadioButton() {
		return scheduleWeekAMRadioButton;
	}
	
	public RadioButton getScheduleWeekPMRadioButton() {
		return scheduleWeekPMRadioButton;
	}
	
	public SpinnerButton getScheduleMonthSpinner() {
		return scheduleMonthSpinner;
	}
	
	public SpinnerButton getScheduleMonthHourSpinner() {
		return scheduleMonthHourSpinner;
	}
	
	public SpinnerButton getScheduleMonthMinuteSpinner() {
		return scheduleMonthMinuteSpinner;
	}
	
	public RadioButton getScheduleMonthAMRadioButton() {
		return scheduleMonthAMRadioButton;
	}
	
	public RadioButton getScheduleMonthPMRadioButton() {
		return scheduleMonthPMRadioButton;
	}

	public CheckBox getTuningMaxConnectionsCheckbox() {
		return tuningMaxConnectionsCheckbox;
	}
	
	public Edit getTuningMaxConnectionsEdit() {
		return tuningMaxConnectionsEdit;
	}
	
	public CheckBox getTuningMaxDSConnectionsCheckbox() {
		return tuningMaxDSConnectionsCheckbox;
	}
	
	public Edit getTuningMaxDSConnectionsEdit() {
		return tuningMaxDSConnectionsEdit;
	}
	
	public CheckBox getTuningDataCacheCheckBox() {
		return tuningDataCacheCheckBox;
	}
	
	public ComponentContainer getTuningDataCacheContainer() {
		return tuningDataCacheContainer;
	}
	
	public SpinnerButton getTuningDataCacheSizeSpinner() {
		return tuningDataCacheSizeSpinner;
	}
	
	public Edit getTuningMDXQueryEdit() {
		return tuningMDXQueryEdit;
	}
	
	public CheckBox getTuningMDXQueryCheckBox() {
		return tuningMDXQueryCheckBox;
	}
	
	public GroupBox getTuningDynamicMemberCacheGroupBox() {
		return tuningDynamicMemberCacheGroupBox;
	}

	public boolean isLinked()
	{
		// Reads the checkbox on the Cube Views panel, not the definition, so it reflects an
		// unapplied click.
		return dialog.getCheckBox("linked").isChecked();	
	}
	
	public void init()
	{		
		// Order matters. Components are cached first because every later step reads the fields.
		// adminBlox must exist before initCubeDefinition. initCubeDataSource writes the data
		// source into the definition before initJDBCMetadataHelper reads it from there, and the
		// schema and catalog lists need that helper. Any exception is logged and the remaining
		// steps are skipped.
		try {
			baseHelpID = dialog.getHelpID();	
			cacheComponents();
			adminBlox = new AdminBlox();
			cubeViewImportMessages = new ArrayList();
			initCubeDefinition();
			initTree();
			initCubeDataSource();
			initJDBCMetadataHelper();
			initSchemaCatalogDropDownLists();
		
			// a linked cube is re-imported from DB2 Cube Views
			if ( getCubeDefinition().getCubeViewsIsLinked() )
			{
				importCubeView();
				enableDisableMeasureDimensionPanels();
			}
				
			// synch the tree and show the cube panel
			synchTree();
			// The cube node's panel is shown first, matching previouslySelectedNode as set by
			// initTree.
			getCubeTreeNode().synchPanel(this);
			setupCubeRunningWarning();
			
		} catch (Exception e) {
			this.logException(e);
		}
	}
	
	private void cacheComponents() throws Exception
	{
		// cache all used components in order
		cubeNameEdit = dialog.getEdit("cubeNameEdit");
		cubeNameEnabledCheckBox = dialog.getCheckBox("cubeNameEnabled");
		securityRoleEnabledCheckBox = dialog.getCheckBox("securityRoleEnabled");

		measuresTableNameEdit = dialog.getEdit("measuresTableNameEdit");
		
		dimensionNameEdit = dialog.getEdit("dimensionNameEdit");
		dimensionDescriptionEdit = dialog.getEdit("dimensionDescriptionEdit");
		dimensionAllLevelEdit = dialog.getEdit("dimensionAllLevelEdit");
		dimensionAllLevel = dialog.getCheckBox("dimensionAllLevel");
		dimensionAllLevelContainer = dialog.getComponentContainer("dimensionAllLevelContainer");
		
		regularHierTypeRadioButton = dialog.getRadioButton("regular");
		timeHierTypeRadioButton = dialog.getRadioButton("time");
		showingDataMbrRadioButton = dialog.getRadioButton("showing");
		hiddenDataMbrRadioButton = dialog.getRadioButton("hidden");
		hierarchyTypes = dialog.getListBox("hierarchyTypeNames");
		// List controllers implementing ICubeListController receive selection changes with this
		// controller as context.
		hierarchyTypes.setController( new HierarchyTypeListController(hierarchyTypes));
		dimensionDefaultMemberEdit = dialog.getEdit("dimensionDefaultMemberEdit");
	
		expressionNameEdit = dialog.getEdit("expressionNameEdit");
		expressionEdit = dialog.getEdit("expressionEdit");
		
		rdbDataSourceNames = dialog.getListBox("rdbDataSourceNames");
		rdbDataSourceNames.setController(new RDBDataSourceNamesListController());
		
		mSchemaNames = dialog.getListBox("mSchemaNames");
		mSchemaNames.setController(new MSchemaListController());
		mCatalogNames = dialog.getListBox("mCatalogNames");
		mCatalogNames.setController(new MCatalogListController());
		mTableNames = dialog.getListBox("mTableNames");
		mTableNames.setController(new MTableListController());
		
		schemaNames = dialog.getListBox("schemaNames");
		schemaNames.setController(new SchemaListController());
		catalogNames = dialog.getListBox("catalogNames");
		catalogNames.setController(new CatalogListController());
		tableNames = dialog.getListBox("tableNames");
		tableNames.setController(new TableListController());
		columnNames = dialog.getListBox("columnNames");

		securityRoles = dialog.getEdit("securityRoles");
		useCubeViews = dialog.getCheckBox("useCubeViews");
		cubeModelsNames = dialog.getListBox("cubeModelsNames");
		cubeModelsNames.setController(new CubeModelNameListController());
		cubes = dialog.getListBox("cubes");			
		cubes.setController(new CubeNameListController());
		
		disabledMessage = dialog.getComponentContainer("disabledMessage");

		levelOrderList = dialog.getListBox("levelOrderList");
		memberOrderingList = dialog.getListBox("memberOrderingList");
		measureNames = dialog.getListBox("measureNames");
		levelTypeList = dialog.getListBox("levelTypeNames");
		levelKeysOrderList = dialog.getListBox("levelKeysOrderList");
		
		defaultMeasureButton = dialog.getButton("defaultMeasure");
		defaultMeasureStatus = dialog.getStatic("isMeasureDefaultLabel");
		
		calculatedMemberName  = dialog.getEdit("calculatedMemberEdit");
		calculatedMemberExpression = dialog.getEdit("calculatedMemberExpressionEdit");
		calculatedMemberSolveOrder = dialog.getSpinnerButton("calculatedMemberSolveOrder");
		
		staticCacheRadioButton = dialog.getRadioButton("staticCacheCheckbox");
		dynamicCacheRadioButton = dialog.getRadioButton("dynamicCacheCheckbox");
		unlimitedCacheCheckbox = dialog.getCheckBox("unlimitedCacheCheckbox");
		maxCacheSize = dialog.getSpinnerButton("maxCacheSize");
		
			// active days components
		scheduleWeekdayListbox = dialog.getListBox("wDay");
		scheduleMonthdayListbox = dialog.getListBox("mDay");
		
			// frequency and refresh components
		scheduleRefreshCheckbox = dialog.getCheckBox("refresh"); 
		scheduleHourlyRadioButton = dialog.getRadioButton("hourly"); 
		scheduleDailyRadioButton = dialog.getRadioButton("daily");
		scheduleWeeklyRadioButton = dialog.getRadioButton("weekly");
		scheduleMonthlyRadioButton = dialog.getRadioButton("monthly");
		
			// hourly spinners
		scheduleHourSpinner = dialog.getSpinnerButton("hIncrement");
		scheduleHourMinuteSpinner = dialog.getSpinnerButton("hMinutes");
		
			// daily spinners
		scheduleDaySpinner = dialog.getSpinnerButton("dIncrement");
		scheduleDayHourSpinner = dialog.getSpinnerButton("dHour");
		scheduleDayMinuteSpinner = dialog.getSpinnerButton("dMinute");
		scheduleHourAMRadioButton = dialog.getRadioButton("dAM");
		scheduleHourPMRadioButton = dialog.getRadioButton("dPM");
		
			// weekly spinners
		scheduleWeekSpinner = dialog.getSpinnerButton("wIncrement");
		scheduleWeekHourSpinner = dialog.getSpinnerButton("wHour");
		scheduleWeekMinuteSpinner = dialog.getSpinnerButton("wMinute");
		scheduleWeekAMRadioButton = dialog.getRadioButton("wAM");
		scheduleWeekPMRadioButton = dialog.getRadioButton("wPM");
		
			// monthly spinners
		scheduleMonthSpinner = dialog.getSpinnerButton("mIncrement");
		scheduleMonthHourSpinner = dialog.getSpinnerButton("mHour");
		scheduleMonthMinuteSpinner = dialog.getSpinnerButton("mMinute");
		scheduleMonthAMRadioButton = dialog.getRadioButton("mAM");
		scheduleMonthPMRadioButton = dialog.getRadioButton("mPM");
		
		tuningMaxConnectionsCheckbox = dialog.getCheckBox("maxConnectionsCheckbox");
		tuningMaxConnectionsEdit = dialog.getEdit("maxConnections");
		
		tuningMaxDSConnectionsCheckbox = dialog.getCheckBox("maxDSConnectionsCheckbox");
		tuningMaxDSConnectionsEdit = dialog.getEdit("maxDSConnections");

		tuningDataCacheCheckBox = dialog.getCheckBox("maxRowsCachedCheckbox");
		tuningDataCacheContainer = dialog.getComponentContainer("maxRowCacheSizeSettings");
		tuningDataCacheSizeSpinner = dialog.getSpinnerButton("maxRowCacheSize");
		
		tuningMDXQueryEdit = dialog.getEdit("mdxQueryEdit");
		tuningMDXQueryCheckBox = dialog.getCheckBox("mdxQueryEnabled");

		tuningDynamicMemberCacheGroupBox = dialog.getGroupBox("dynamicMemberCacheSettings");
	}
	
	private void initCubeDefinition()
	{
		// load the definition of an existing cube, or fill in
		// default values when a new cube is being created.
		if (cubeName != null)
		{
			try {
				cubeDefinition = adminBlox.getCube(cubeName).getDefinition();
				cubeDefinition.setIsChanged(false);
				// Kept apart from cubeName so a later edit of the name field can be recognised as
				// a rename.
				originalCubeName = new String(cubeName);
				setExistingCube(true);
			} catch (ServerBloxException e) 
			{
				logException(e);
			}
		} else
		{
			// The new definition is marked unchanged so Cancel closes without asking until the
			// user edits something.
			cubeDefinition = new CubeDefinition("New Cube");
			cubeDefinition.setIsChanged(false);
			cubeName = "New Cube";
		}
	}
	
	private void initCubeDataSource()
	{
		// initialize the Dropdown with the correct data source representation
		String dataSourcePropName = getCubeDefinition().getExternalProperty("DataSource");
		// Index 0 of the data source list is the prompt entry.
		int selectedDS = rdbDataSourceNames.getSelected();
		// Index 0 of the data source list is the prompt entry. The data source is written only
		// when a real entry is selected and the definition has none or an empty name.
		if (selectedDS > 0 && (dataSourcePropName == null || dataSourcePropName.equals("")))
		{
			AdminBlox ab = new AdminBlox();
			ab.setDataSourceName(getCubeDefinition(), rdbDataSourceNames.get(selectedDS));	
		}		
	}
	
	/**
	 * Builds a new helper when none exists or when the helper's data source name differs, ignoring
	 * case, from the selected entry. The helper is created from the definition's data source name,
	 * not the list entry, so callers must store the selection in the definition first, as
	 * applyCubePanelSettings does.
	 */
	public void initJDBCMetadataHelper()
	{
		if (rdbDataSourceNames.getSelected() > 0)
		{
			String dataSourceName = rdbDataSourceNames.get(rdbDataSourceNames.getSelected());
			
			if (getMetaDataHelper() == null || (getMetaDataHelper().getDataSourceName() != null && !getMetaDataHelper().getDataSourceName().equalsIgnoreCase(dataSourceName)))
			{
				try {
					AdminBlox ab = new AdminBlox();
					setMetaDataHelper(new JDBCMetadataHelper(ab.getDataSourceName(getCubeDefinition())));
					if (metaDataHelper != null)
					{
						/*
						 * Pick up any vendor-specific extra characters for unquoted SQL 
						 * identifiers on this data source.
						 */
						String extraChars = metaDataHelper.getUnquotedIdentifierExtraChars();
						if (extraChars != null)
						{
							CharacterIterator ci = new StringCharacterIterator(extraChars);
							for (char d = ci.first(); d != CharacterIterator.DONE; d = ci.next()) {
								if (d != '@') { // '@' is left out; it marks column references in expressions
									mIdentifierUnquotedPattern = mIdentifierUnquotedPattern + d;
								}
							}
						}
					}
				} catch (SQLException e) 
				{
					// On failure the helper is cleared, so list population and name building fall
					// back to their no-metadata paths.
					setMetaDataHelper(null);
					this.reportErrorToClient(e);
					logException(e);					
				}
				catch (DataException e) 
				{
					setMetaDataHelper(null);
					this.reportErrorToClient(e);
					logException(e);					
				}			
			}
		}	
	}
	/**
	 * Fills both the fact-table pair and the expression pair of schema and catalog lists from the
	 * current helper; with no helper, both panels are hidden.
	 */
	public void initSchemaCatalogDropDownLists()
	{
		initSchemaCatalogLists(mSchemaNames, mCatalogNames);
		initSchemaCatalogLists(schemaNames, catalogNames);
	}
	
	private void initSchemaCatalogLists(ListBox schemaNames, ListBox catalogNames)
	{
		try {
			populateSchemaList(schemaNames, null);
			populateCatalogList(catalogNames, null);	
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	private void initTree() throws Exception
	{
		// load tree
		cubeTree = dialog.getTree("cubeTree");
		cubingTreeController = new CubingTreeController(cubeTree); // creates controller
		cubeTree.setController(cubingTreeController);
		cubingTreeController.init(this);
		previouslySelectedNode = cubeTreeNode;
	}
	
	private void synchTree() throws Exception
	{
		// dial into the tree controller.
		cubingTreeController.synchTree(this);
	}

	/**
	 * Looks the stored cube up again each time, so after saveCube the status reflects the cube
	 * just saved; a cube never saved keeps a null existingCube and shows the stopped status.
	 */
	private void setupCubeRunningWarning() throws ServerBloxException, ModelException {
		/* show whether the cube is running or stopped */
		
		if (originalCubeName != null)
			existingCube = adminBlox.getCube(originalCubeName);
		
		if (existingCube != null)
		{
			isRunningCube = existingCube.isStarted();	
		}
		
		Static cubeRunningWarning = dialog.getStatic("cubeRunningWarning");
	
		if (cubeRunningWarning != null)
		{
			if (isRunningCube) 
			{	
				cubeRunningWarning.setTitle("Warning: the cube is running.  Clicking OK or Apply will stop and restart the cube.");
				cubeRunningWarning.setStyle("color:red;");
			}
			else
			{
				cubeRunningWarning.setTitle("Status: the cube is currently stopped.");
				cubeRunningWarning.setStyle("color:black;");
			}
			cubeRunningWarning.setVisible(true);
			cubeRunningWarning.changed();		
		}
	}
	
	// a harmless overriden superclass method.
	public void synchronize() throws ModelException
	{
	}
	
	/**
	 * Order: the checkbox state is fixed first, because the visibility, read-only and list steps
	 * below all read useCubeViews or the linked flag.
	 */
	public void synchCubeViewSettings() throws ModelException {

		setUseCubeViewCheckboxState();
		setExpressionBuilderVisibility();
		enableDisableMeasureDimensionPanels();
		synchCubeViewPanel();
	}
	
	
	/**
	 * Shows the stored naming choice and linked flag; the model and cube lists are reloaded only
	 * while shouldPopulateLists is set, and the whole panel is read-only while the checkbox is
	 * cleared.
	 */
	private void synchCubeViewPanel() throws ModelException {
		/**
		 * Used to display cube view settings correctly in the cube view panel.
		 */
		if (useCubeViews.isChecked())
		{
			RadioButton useBusinessNames = dialog.getRadioButton("useBusinessNames");
			RadioButton useObjectNames = dialog.getRadioButton("useObjectNames");
			if (cubeDefinition.getCubeViewsUseBusinessNames())
			{
				useBusinessNames.setChecked(true);
				useObjectNames.setChecked(false);
			}
			else
			{
				useBusinessNames.setChecked(false);
				useObjectNames.setChecked(true);
			}
			useBusinessNames.changed();
			useObjectNames.changed();
			
			CheckBox importCheckbox = dialog.getCheckBox("linked");
			importCheckbox.setChecked(getCubeDefinition().getCubeViewsIsLinked());
			importCheckbox.changed();
			
			if (shouldPopulateLists)
			{
				populateCubeViewsModels();
				populateCubeViewsCubes();
				shouldPopulateLists = false;
			}
			setEnabled("cubeViewPanel");
		}
		else
			setReadOnly("cubeViewPanel");
	}
	
	//--- Setup Measure panel setting state
	public void setMeasureNamesState() throws ModelException
	{
		// An empty measure list is disabled so no default measure can be picked from it.
		if (measureNames.size() == 0)  
			measureNames.setDisabled(true);
		else
			measureNames.setDisabled(false);
		measureNames.changed();
	}

	/**
	 * True marks the current measure as the default: the button is disabled and the status label
	 * shown. False offers the button again.
	 */
	public void setDefaultMeasureState(boolean disableDefaultMeasure)
	{
		defaultMeasureButton.setDisabled(disableDefaultMeasure);
		defaultMeasureStatus.setVisible(disableDefaultMeasure);
	}
	
	//--- Define event handlers
	public boolean handleClickEvent(ClickEvent event) throws Exception 
	{
		Component component = event.getComponent();

		// Toggling Cube Views asks for a fresh list load before the panel is redrawn.
		if ( component.equals(useCubeViews) ) 
		{
			setExpressionBuilderVisibility();
			enableDisableMeasureDimensionPanels();
			shouldPopulateLists = true;
			synchCubeViewPanel();
		} else if ( component.equals(dialog.getCheckBox("linked")) )
		{
			// applyCubePanelSettings returns true only when it imported and rebuilt the tree;
			// otherwise the panel is only redrawn without reloading lists.
			if (!applyCubePanelSettings())
			{
				shouldPopulateLists = false;
				synchCubeViewPanel();	
			}
		} else if ( component.equals(getDimensionAllLevel()) )
		{
			// The all-level settings are editable only while the all-level box is checked.
			getDimensionAllLevelContainer().setDisabled(!getDimensionAllLevel().isChecked());
			getDimensionAllLevelContainer().changed();
		} else if ( component.equals(getStaticCacheRadioButton()) || component.equals(getDynamicCacheRadioButton()) || 
		component.equals(getUnlimitedCacheCheckbox()) || component.equals (getDialog().getCheckBox("maxRowsCachedCheckbox")) )
		{
			((TuningTreeNode) getTuningTreeNode()).doHandleClickEvent (this, component);
		}

		// Every click also reaches the superclass, so action methods still run for buttons handled
		// above.
		return super.handleClickEvent(event);
	}
	
	public boolean handleDoubleClickEvent(DoubleClickEvent event) throws Exception 
	{
		Component component = event.getComponent();
		// Only a double click on the column list is handled; it inserts the selected column into
		// the expression.
		if ( component.getName().equals("columnNames"))
		{
			insertColumn();
			return true; 
		}	
		return false;
	}
	
	public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception
	{
		Component component = event.getComponent();
		
		// The button state is computed from the fact table stored in the definition, not from the
		// text being typed.
		if ( component.equals(measuresTableNameEdit) )
		{
			setCreateNewMeasureButtonState();
		}
		
		// Editors and combo boxes update their own value from the event; other components report
		// the event as unhandled.
		if ( component instanceof Edit )
		{
			return ((Edit) component).handleContentsChangedEvent(event);
		}
		else if (component instanceof ComboBox )
		{
			return ((ComboBox) component).handleContentsChangedEvent(event);
		}
		return false;
	}		
	
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception
	{
		Component component = event.getComponent();
		if ( component.equals(cubeTree) )
		{
			return doTreeSelectionChangeEvent(event);
		}
		// handle all possible list events
		else if ( component instanceof ListComponent )
		{
			// List boxes whose controllers implement ICubeListController handle their own
			// selection; other lists return false.
			Controller controller = component.getController();
			if (controller instanceof ICubeListController)
				return ((ICubeListController)controller).handleSelectionChangedEvent(this);
		} 
		return false;	
	}
	
	private String getCurrentValue(ListBox list)
	{
		// Returns null for an empty list or no selection (index -1), so callers can pass the
		// result straight to the metadata helper as an unknown part.
		int i = list.getSelected();
		
		if (list.size() > 0 && i > -1)
		{
			return list.get(i);
		}
		return null;
	}
	
	public String buildMeasureTableName()
	{
		String name = getCurrentValue(mTableNames);
		return computeTableName(getCurrentValue(mCatalogNames), getCurrentValue(mSchemaNames), name);
	}
	
	private String buildTableName()
	{
		String name = getCurrentValue(tableNames);
		return computeTableName(getCurrentValue(catalogNames), getCurrentValue(schemaNames), name);
	}
	
	private String computeTableName(String cat, String schema, String name)
	{
		// Without metadata only the bare table name is returned; catalog and schema are dropped.
		if (getMetaDataHelper() != null)
			return metaDataHelper.getFullyQualifiedTableName(cat, schema, name);
		else
			return name;
	}
	
	/**
	 * Also runs on tree rebuild notifications. Steps: apply the old node's panel and, if that
	 * fails, put the selection back; hide every panel; refuse any node while the prompt data
	 * source is selected; then let the new node show its own panel.
	 */
	private boolean doTreeSelectionChangeEvent(ModelEvent event) throws Exception 
	{
		// perform some validation and error checking
		if (previouslySelectedNode != null && !applyPanelSettings())
		{
			// Returning true marks the event handled, so the node's own selection handler does not
			// run.
			cubeTree.setSelected(previouslySelectedNode);
			dialog.setHelpID(baseHelpID);
			cubeTree.changed();
			return true;
		}
		
		// hide all panels
		hideOtherPanels();
		
		// Don't let user pick any tree node if data source name isn't verified
		if (rdbDataSourceNames.getSelected() == 0)
		{
			showMessageBoxInServerLocale("No Data Source Selected", "Select a data source.");
			if (previouslySelectedNode != null)
			{
				cubeTree.setSelected(previouslySelectedNode);
				dialog.setHelpID(baseHelpID + "cubePanel");
				show("cubePanel");				
				cubeTree.changed();
			}	
			return true;
		}		
		// proceed if data source name has been verified
		
		TreeNode newTreeNode = cubeTree.getSelected();
		if ( newTreeNode instanceof AbstractCubingTreeNode ) 
		{
			return ((AbstractCubingTreeNode) newTreeNode).doTreeSelectionChangedEvent(this);
		}
		return cubeTree.handleEvent(event);
	}
	
	/**
	 * Show a message box using the server locale.
	 * @param title The title of the message box.
	 * @param message The text of the message box.
	 * @return a MessageBox object
	 */
	private MessageBox showMessageBoxInServerLocale(String title, String message) {
		return showMessageBoxInServerLocale(title, message, 0, null);
	}
	
	/**
	 * Show a message box using the server locale, with a callback and button type.
	 * @param title The title of the message box.
	 * @param message The text of the message box.
	 * @param box The message box button type.
	 * @param cb The message box callback, used to process a user response.
	 * @return a MessageBox object
	 */
	private MessageBox showMessageBoxInServerLocale(String title, String message, int box, IMessageCallback cb){
		// mb is assigned before showDialog, so the fallback box is built only when the MessageBox
		// constructor throws; box 0 is the plain message type used by the two-argument form.
		MessageBox mb = null;
		// Use a fixed locale instead of the request locale.
		Locale[] tempLocale = new Locale[] { Locale.US };
		try {
			mb = new MessageBox(message, title, box, cb, tempLocale);
			dialog.getDispatcher().showDialog(mb);
		} catch (Exception e) {
			logException(e);
		}
		
		if (mb == null)
			// Default if there's an exception creating the dialog
			mb = MessageBox.message(dialog, title, message, box, cb);
		return mb;
	}
	
	/**
	 * A rebuilt tree, such as after a delete, is handled like a selection change so the panel of
	 * the newly selected node is shown.
	 */
	public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify crn) throws Exception {
		Component c = crn.getComponent();
		if (c instanceof Tree){
			return doTreeSelectionChangeEvent(crn);
		}
		return false;
	}
	
	/**
	 * Callback for the validation box opened by displayValidationMessages: any answer other than
	 * yes or ok unchecks the cube enabled box, so the cube can be saved disabled.
	 */
	public boolean action(MessageBox mb, String choice)
	{
		if ( isUserCancelled(choice) )
		{
			CheckBox cubeNameEnabledCheckBox = getCubeNameEnabledCheckBox();
			cubeNameEnabledCheckBox.setChecked(false);
			try {
				cubeNameEnabledCheckBox.changed();
			} catch (ModelException e) {
				logException(e);
			}
		}
		
		mb.close();
		return true;
	}
	
	private boolean isUserCancelled(String choice)
	{
		// Case-insensitive; any other answer, such as no or cancel, counts as a cancel.
		if (
			choice.equalsIgnoreCase("yes")	
			||
			choice.equalsIgnoreCase("ok")	
			)
		return false;	
		else 
		return true;	
	}
	
	public void actionCreateNewMeasure() throws Exception
	{
		// The current panel is applied first so its values are not lost when the new node's panel
		// takes over; the result is not checked here.
		applyPanelSettings();
		
		// construct and initialize a new tree object
		AbstractCubingTreeNode treeNode = new MeasureTreeNode();
		// New measures always go under the measures node, whatever is selected, titled "New
		// Measure".
		cubingTreeController.initializeTreeNode(this, "New Measure", treeNode, measuresTreeNode, false);
		showDisabledMessage("expressionPanel");
		
		// synch panel and tree
		treeNode.synchPanel(this);
		
		// set some cube admin settings
		expressionNameEdit.setValue("New Measure");
		
		// The first measure of an empty list starts in the default state.
		if (measureNames.size() == 0)
			setDefaultMeasureState(true);
		else
			setDefaultMeasureState(false);
			
		this.showPanel("expressionPanel");
	}
	
	public void actionCreateNewDimension() throws Exception
	{
		// Dimensions and calculated members need a fact table, since their table lists are derived
		// from it.
		if (getCubeDefinition().getMeasureTableName() == null || getCubeDefinition().getMeasureTableName().equalsIgnoreCase(""))
		{
			showMessageBoxInServerLocale("No Fact Table", "Please setup a fact table first (see under Measures).");
		}
		else {
			AbstractCubingTreeNode treeNode = new DimensionTreeNode();
			initializeNewNode(treeNode);
			dimensionDescriptionEdit.clear();
			dimensionDescriptionEdit.changed();
			dimensionDefaultMemberEdit.clear();
			dimensionDefaultMemberEdit.changed();
		}	
	}
	
	public void actionCreateNewCalculatedMember() throws Exception
	{
		if (getCubeDefinition().getMeasureTableName() == null || getCubeDefinition().getMeasureTableName().equalsIgnoreCase(""))
		{
			showMessageBoxInServerLocale("No Fact Table", "Please setup a fact table first (see under Measures).");
		}
		else {
			AbstractCubingTreeNode treeNode = new CalculatedMemberTreeNode();
			initializeNewNode(treeNode);
		}
	}
	
	public void actionCreateNewJoin() throws Exception
	{
		AbstractCubingTreeNode treeNode = new JoinTreeNode();
		initializeNewNode(treeNode);
	}
	
	public void actionCreateNewLevel() throws Exception
	{
		AbstractCubingTreeNode treeNode = new LevelTreeNode();
		initializeNewNode(treeNode);
	}
	
	public void actionCreateNewLevelKey() throws Exception
	{
		AbstractCubingTreeNode treeNode = new LevelKeyTreeNode();
		initializeNewNode(treeNode);
	}
	
	public void actionCreateNewAttribute() throws Exception
	{
		AbstractCubingTreeNode treeNode = new AttributeTreeNode();
		initializeNewNode(treeNode);
	}
	
	public void actionCreateNewMemberOrdering() throws Exception
	{
		AbstractCubingTreeNode treeNode = new MemberOrderingTreeNode();
		initializeNewNode(treeNode);
		// New member orderings start ascending.
		dialog.getRadioButton("asc").setChecked(true);
		dialog.getRadioButton("desc").setChecked(false);
	}
	
	/**
	 * The new node is created under the selected tree node, after the previous panel's values are
	 * applied, and then fills its own panel.
	 */
	private void initializeNewNode(AbstractCubingTreeNode treeNode) throws Exception
	{
		applyPanelSettings();
		cubingTreeController.initializeTreeNode(this, null, treeNode, cubeTree.getSelected(), false);
		treeNode.setupPanel(this);
	}
	
	public void actionDefaultMeasure(ModelEvent event) throws ModelException
	{
		setDefaultMeasureState(true);
		defaultMeasureButton.changed();
		defaultMeasureStatus.changed();
		// The parent is refreshed too, because the status label's visibility changed inside it.
		defaultMeasureButton.getParent().changed();	
	}
	
	public void actionApplyFactTableName(ModelEvent event) throws Exception
	{	
		((MeasuresTreeNode) getMeasuresTreeNode()).setFactTableName(this);
	}
	
	public void actionSum(ModelEvent event)
	{
		// The clicked component's title is inserted as the function name, so each button title
		// must be the exact function text.
		insertAggregateFunctionName(event);	
	}
	
	public void actionAvg(ModelEvent event)
	{
		insertAggregateFunctionName(event);		
	}
	
	public void actionMin(ModelEvent event)
	{
		insertAggregateFunctionName(event);		
	}

	public void actionMax(ModelEvent event)
	{
		insertAggregateFunctionName(event);		
	}	
	
	public void actionCount(ModelEvent event)
	{
		insertAggregateFunctionName(event);	
	}
		
	public void actionDistinct(ModelEvent event)
	{
		insertAggregateFunctionName(event);		
	}
	
	public void actionInsertColumn(ModelEvent event)
	{
		insertColumn();
	}
	
	public void actionGetColumnNames(ModelEvent event) throws Exception
	{
		// Each part is null when its list is empty or has no selection; populateColumnList takes
		// schema before catalog.
		String catalog = catalogNames.size() > 0 && catalogNames.getSelected() > -1  ? catalogNames.get(catalogNames.getSelected()) : null;
		String schema = schemaNames.size() > 0 && schemaNames.getSelected() > -1 ? schemaNames.get(schemaNames.getSelected()) : null;
		String table = tableNames.size() > 0 && tableNames.getSelected() > -1 ? tableNames.get(tableNames.getSelected()) : null;
		this.populateColumnList(schema, catalog, table);
	}
	
	public void actionMoveUp(ModelEvent event) throws Exception
	{
		// -1 moves the node one place up and +1 one place down; nodes without ordering ignore the
		// request.
		if (previouslySelectedNode instanceof IOrderedTreeNode)
			((IOrderedTreeNode)previouslySelectedNode).move(this, -1);
	}
	
	public void actionMoveDown(ModelEvent event) throws Exception
	{
		if (previouslySelectedNode instanceof IOrderedTreeNode)
			((IOrderedTreeNode)previouslySelectedNode).move(this, 1);
	}
	
	public void actionImportCubeView(ModelEvent event) throws Exception
	{
		// applyCubePanelSettings may already have imported and rebuilt the tree, in which case
		// nothing more is done here.
		if (!applyCubePanelSettings())
		{
			// Index 0 of the model list is the prompt, so either no models exist or none was
			// picked.
			if (cubeModelsNames.getSelected() == 0){
				if (cubeViewsModels == null || cubeViewsModels.length == 0)
					showMessageBoxInServerLocale("No Cubes Exist", "DB2 Cube Views cubes do not exist for the defined data source.");
				else
					showMessageBoxInServerLocale("No Cube Model Selected", "Select a cube model, then a cube.");
			} else
			{
				// The tree is rebuilt even after a failed import so it matches whatever definition
				// is now held.
				if (!importCubeView())
					showMessageBoxInServerLocale("Cube Definition Import Failed", "The cube definition import from DB2 Cube Views failed. Check the import and server logs for details.");
				reInitializeTree();	
			}
		}
	}
	
	/**
	 * The first character of each import message gives its level through getMessageLevel; only
	 * ERROR, WARNING and INFO lines are kept. The level name replaces the text before the first
	 * colon, so a message "W: join missing" is shown as "WARNING: join missing".
	 */
	public void actionShowImportLog(ModelEvent event)
	{
		if (!cubeViewImportMessages.isEmpty())
		{
			StringBuffer log = new StringBuffer(256);
			Iterator i = cubeViewImportMessages.iterator();
			while (i.hasNext())
			{
				String s = (String) i.next();
				String level = getMessageLevel(s.charAt(0));
				if (level.equalsIgnoreCase("ERROR") || level.equalsIgnoreCase("WARNING") || level.equalsIgnoreCase("INFO") ){
					log.append(level);
					log.append(s.substring(s.indexOf(':')));
					log.append("\n\r");
					log.append("\n\r");
				}
			}
			this.showImportLog(log.toString());
			}
		else
		{
			this.showImportLog("Import log is empty.");
		}
	}
	
	public void actionDelete(ModelEvent event) throws ModelException
	{
		// Button type 2 is passed with a callback; answers other than yes or ok leave the tree
		// untouched.
		showMessageBoxInServerLocale("Are you sure you want to delete?", "Are you sure you want to delete the selected item and its contents?", 2, new IMessageCallback(){
			public boolean action(MessageBox mb, String choice)
			{
				// The box is closed before any work, so a failing delete still closes it.
				mb.close();
				
				if (isUserCancelled(choice))
					return true;
				
				TreeNode selectedNode = cubeTree.getSelected();
				if (selectedNode instanceof AbstractCubingTreeNode){
					CubeAdminController controller = (CubeAdminController) dialog.getController();
					try {
						((AbstractCubingTreeNode) selectedNode).deleteNode(controller);
					} catch (Exception e) {
						reportErrorToClient(e);
						controller.logException(e);
					}
				}					
					
				// Cleared so the following selection change does not try to apply the removed
				// node's panel.
				previouslySelectedNode = null;
				hideOtherPanels();
					
				TreeNode parent = selectedNode.getParentNode();
				int index = parent.getNodePosition(selectedNode);
				TreeNode nodeToSelect;
				// The previous sibling is selected when there is one, otherwise the parent; for a
				// first child at index 0 the parent gets focus.
				if ( index > 0)
				{
					// if there is a previous tree node, then focus on that node
					index--;		
					nodeToSelect = parent.getNode(index);
				} else
				{
					// else focus on the parent
					nodeToSelect = parent;
				}

				try {
					parent.removeNode(selectedNode);
					parent.changed();
					parent.getTree().setSelected(nodeToSelect);
					parent.getTree().changed();
				} catch (ModelException e) {
					logException(e);
				}

				// refresh the tree after removing the selected node
				try {
					// The rebuild notification reaches handleComponentRebuiltNotify, which shows
					// the panel of the node selected above.
					parent.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(parent.getTree()));
				} catch (Exception e) {
					logException(e);
				}					
				
				return false;
			}
		});
	}	
	
	/**
	 * 
	 * @return true if the cube name did not cause errors or duplicate.
	 */
	private boolean applySettingsAndCheckCubeName()
	{
		// Applies the current panel, then checks the cube name against every cube known to the
		// cube manager. Only an existing name makes the result false on its own; other exceptions
		// are logged and reported and leave the applyPanelSettings result in place.
		boolean result=true;
		try
		{
			result = applyPanelSettings();
			
			// Checked only for a new cube or a rename that is more than a case change: renaming
			// "Sales" to "sales" skips the check because the comparison ignores case.
			if (cubeName != null && (originalCubeName == null  || !cubeName.equalsIgnoreCase(originalCubeName)))
			{
				// check for cube name duplication
				String[] cubes = null;
				CubeManager cm = CubeManager.getCubeManager();
				if ( cm != null)
					cubes = cm.getListOfAllCubes();		
				if (cubes != null)
				{
					for (int i=0; i<cubes.length; i++)
					{
						// The list comparison also ignores case, so "Sales" clashes with a stored
						// "SALES".
						if (cubeName.equalsIgnoreCase(cubes[i]))
						{
							throw new AlreadyExistsException(
								new Exception("Another cube with the same name already exists. Choose another name."));
						}
					}
				}
			}
		} catch (Exception e) {
			if (e instanceof AlreadyExistsException)
				result = false;
			else
				logException(e);
			this.reportErrorToClient(e);
		}		
		return result;
	}

	public void actionOk()
	{
		try {
			// True closes the dialog after a successful save; actionApply passes false to stay
			// open.
			applyChanges(true);
		} catch (Exception e) {
			logException(e);
			this.reportErrorToClient(e);
		}
	}
	
	public void actionCancel()
	{
		/*
		 * Close at once when nothing changed, otherwise ask first.
		 */
		if (!getCubeDefinition().getIsChanged())
		{
			dialog.close();
		} else
		showMessageBoxInServerLocale("Are you sure you want to cancel?", "Are you sure you want to cancel?  You will lose any changes made.", 2, new IMessageCallback(){
				public boolean action(MessageBox mb, String choice)
				{
					if (!isUserCancelled(choice))
						dialog.close();
					
					return false;
				}
			});		
	}
	
	public void actionApply()
	{
		try {
			applyChanges(false);
		} catch (Exception e) {
			logException(e);
			this.reportErrorToClient(e);
		}
	}
	
	/**
	 * Validation runs only after the settings were applied and the name was accepted. saveCube
	 * reports its own errors and returns nothing, so closing depends only on these two checks.
	 */
	private void applyChanges(boolean closeDialog) throws CloneNotSupportedException, ModelException
	{
		if (applySettingsAndCheckCubeName() && validateCube())
		{
			saveCube();
			if (closeDialog)
				this.dialog.close();
		}
	}
	
	private void saveCube()
	{
		Date startTime = null;
		Date stoppedTime = null;
		
		// An invalid name stops the save before any stored cube is touched.
		if (!RepositoryManager.isValidName(cubeDefinition.getCubeName()))
		{
			CouldNotSaveException cnse = new CouldNotSaveException(-178, new Object[]{cubeDefinition.getCubeName()});
			this.reportErrorToClient(cnse);
			logException(cnse);
			return;
		}
		
		// delete existing cube with same name, but pick up existing 
		// start/stop time values if available.
		boolean shouldStart = false;
		CubeDefinition previousDefinition = null;
		try 
		{
			Cube existingCube = null;
			// On a rename the cube stored under the old name is replaced; otherwise any cube
			// stored under the new name is.
			if (originalCubeName != null && !originalCubeName.equals(cubeDefinition.getCubeName()))
				existingCube = adminBlox.getCube(originalCubeName);
			else
				existingCube = adminBlox.getCube(cubeDefinition.getCubeName());
			
			if (existingCube != null)
			{				
				// Whether the old cube was running decides whether the new one is started after
				// saving.
				shouldStart = existingCube.isStarted();
				if (shouldStart)
					// stop a running cube before it is replaced
					existingCube.stop();				
				try
				{
					// Start and stop times are read from the server-side cube so the replacement
					// can keep them; a cube missing there just keeps no times.
					AASCube aasCube = CubeManager.getCubeManager().findCube(existingCube.getName());
					if (aasCube != null)
					{
						startTime = aasCube.getStartTimeAsDate();
						stoppedTime = aasCube.getStoppedTimeAsDate();
					}
				} catch (NotFoundException e) {
					// do nothing with this exception.
				}
				// The old cube is deleted before createCube, so the same name can be reused.
				// Its definition is kept so it can be put back if the new cube cannot be saved.
				previousDefinition = existingCube.getDefinition();
				existingCube.delete();
			}			
		
		} catch (ServerBloxNotFoundException e1) 
		{
			// do nothing with this exception.
		}
		catch (ServerBloxException e1)
		{
			logException(e1);			
		}
		
		// recreate the cube, save it, and possibly start it
		Cube cube = null;
		try 
		{
			cube = adminBlox.createCube(cubeDefinition);
			cube.save();
			// Once the new cube is saved the old one is not put back. Both names track the saved
			// cube, so a later Apply treats it as an existing cube with no rename.
			previousDefinition = null;
			// Both names now point at the saved cube, so a later Apply sees no rename and no
			// duplicate.
			originalCubeName = cubeName = cube.getName();
			
			// restore the previous start/stop times
			if (startTime != null || stoppedTime != null)
			{
				try {
					AASCube aasCube = CubeManager.getCubeManager().findCube(cubeName);
					if (aasCube != null)
					{
						if (startTime != null)
							aasCube.setStartTime(startTime);
							
						if (stoppedTime != null)
							aasCube.setStoppedTime(stoppedTime);
					}
				} catch (NotFoundException e) {}
			}
			
			// should start the cube
			if (shouldStart && !cube.isStarted() && cubeDefinition.getCubeEnabled())
			{
				cube.start();
			}
		} 
		catch (ServerBloxException e) 
		{
			this.reportErrorToClient(e);
			logException(e);
			// Recovery runs only when an old cube was deleted above; a failure with no earlier
			// cube leaves nothing to restore.
			if (previousDefinition != null)
			{
				try {
					// the unsaved new cube gives its name back before the old one is recreated
					if (cube != null)
						CubeManager.getCubeManager().removeCube(cube.getName());
					Cube restoredCube = adminBlox.createCube(previousDefinition);
					restoredCube.save();
					if (shouldStart && !restoredCube.isStarted() && previousDefinition.getCubeEnabled())
						restoredCube.start();
				} catch (ServerBloxException e2) {
					logException(e2);
				}
			}
		}
		
		// adjust running status
		try {
			// Refreshes the status line from whatever cube is now stored under originalCubeName.
			this.setupCubeRunningWarning();
		} catch (ServerBloxException e1) {
			logException(e1);
		} catch (ModelException e1) {
			logException(e1);
		}
	}

	/**
	 * ICubingTreeNode is tested first, so a node that implements both interfaces takes the direct
	 * path. Expression nodes receive the expression as a template plus its column list, produced
	 * by parseTemplateFromExpression. Any exception is reported and logged and gives false, which
	 * callers use to keep the current node selected.
	 */
	public boolean applyPanelSettings() throws Exception
	{
		try
		{
			if (previouslySelectedNode instanceof ICubingTreeNode)
				((ICubingTreeNode)previouslySelectedNode).applyPanelSettings(this);
			else if (previouslySelectedNode instanceof IExpressionTreeNode) {
				StringBuffer str = new StringBuffer(256);
				CubeDefinition.TableColumn[] columnsInTemplate = parseTemplateFromExpression(str, expressionEdit.getValue());
				String value = str.toString();
				((IExpressionTreeNode)previouslySelectedNode).applyPanelSettings(this, value, columnsInTemplate);
			}
				
			return true;
		} catch (Exception e) {
			this.reportErrorToClient(e);
			logException(e);
		}
		return false;
	}
	
	public void applyMeasuresPanelSettings() throws CubeException, IOException
	{
		// The default measure changes only when a measure is selected, index 0 or above.
		getCubeDefinition().setMeasureTableName(this.measuresTableNameEdit.getValue());
		int i = this.measureNames.getSelected();
		if (i >= 0)
			getCubeDefinition().setDefaultMeasure(this.measureNames.get(i));
	}
	
	/**
	 * Apply the values from the Cube panel into the CubeDefinition object.
	 * @return true if an import was performed.
	 * @throws Exception
	 */
	public boolean applyCubePanelSettings() throws Exception
	{		
		// Apply the cube name
		String cn = cubeNameEdit.getValue().trim();
		if (getCubeDefinition().getCubeName() == null || !getCubeDefinition().getCubeName().equals(cn))
		{			
			cubeName = cn;
			getCubeDefinition().setCubeName(cn);
		}
		
		// Apply cube enable and set ACL for the cube
		getCubeDefinition().setCubeEnabled(getCubeNameEnabledCheckBox().isChecked());
		getCubeDefinition().setACLEnabled(getSecurityRoleEnabledCheckBox().isChecked());
		getCubeDefinition().setACL(securityRoles.getValue());
		
		// If a new datasource is selected, apply its value into the CubeDefinition,
		// and then update metadata helper.
		AdminBlox ab = new AdminBlox();
		String dataSourcePropName = ab.getDataSourceName(getCubeDefinition());
		int selectedDS = rdbDataSourceNames.getSelected();			
		// A real entry (index above 0) that differs from the stored name is written into the
		// definition first, because initJDBCMetadataHelper builds the helper from the definition's
		// name; the lists are then refilled from the new helper.
		if (selectedDS > 0 && (dataSourcePropName == null || !dataSourcePropName.equals(rdbDataSourceNames.get(selectedDS))))
		{
			ab.setDataSourceName(getCubeDefinition(), rdbDataSourceNames.get(selectedDS));
			initJDBCMetadataHelper();
			initSchemaCatalogDropDownLists();			
		}
		
		boolean result = false;
		if (useCubeViews.isChecked())
		{
			// An import runs only when applyCubeViewImportSettings reports a change while the cube
			// is linked.
			if (applyCubeViewImportSettings() )
			{
				if (!importCubeView())
					showMessageBoxInServerLocale("Cube Definition Import Failed", "The cube definition import from DB2 Cube Views failed. Check the import and server logs for details.");
				reInitializeTree();
				result = true;
			}
		}
		// Runs after any import, since the import can change the definition's linked flag.
		enableDisableMeasureDimensionPanels();
		return result;
	}
	
	public void reInitializeTree() throws Exception
	{
		if (cubeTree != null)
			cubeTree.clear();
		// initTree also resets previouslySelectedNode to the cube node, so no stale node is
		// applied afterwards.
		initTree();
		synchTree();
	}
	
	public boolean applyCubeViewImportSettings()
	{
		// Copies the naming choice, selected model, selected cube and linked flag into the
		// definition. It returns true only when something changed and linked is checked, the case
		// in which the caller imports.
		boolean dirty = false;
		
		// check business names chosen
		RadioButton useBusinessNames = dialog.getRadioButton("useBusinessNames");
		if (getCubeDefinition().getCubeViewsUseBusinessNames() != useBusinessNames.isChecked())
		{
			getCubeDefinition().setCubeViewsUseBusinessNames(useBusinessNames.isChecked());
			dirty = true;
		}
		
		// check cubeview model changed
		String[] cubeViewsModel = (String[]) cubeModelsNames.getUserObject(cubeModelsNames.getSelected());
		String oldSchemaName = getCubeDefinition().getCubeViewsCubeModelSchema();
		String oldModelName = getCubeDefinition().getCubeViewsCubeModelName();
		if (oldSchemaName == null || !oldSchemaName.equals(cubeViewsModel[0]))
		{
			getCubeDefinition().setCubeViewsCubeModelSchema(cubeViewsModel[0]);
			dirty = true;
		}
		
		if (oldModelName == null || !oldModelName.equals(cubeViewsModel[1]))
		{
			getCubeDefinition().setCubeViewsCubeModelName(cubeViewsModel[1]);
			dirty = true;
		}
		
		// check cubeview cube changed
		String[] cubeViewsCube = (String[]) cubes.getUserObject(cubes.getSelected());
		oldSchemaName = getCubeDefinition().getCubeViewsCubeSchema();
		String oldCubeName = getCubeDefinition().getCubeViewsCubeName();
		if (oldSchemaName == null || !oldSchemaName.equals(cubeViewsCube[0]))
		{
			getCubeDefinition().setCubeViewsCubeSchema(cubeViewsCube[0]);
			dirty = true;
		}		
		if (oldCubeName == null || !oldCubeName.equals(cubeViewsCube[1]))
		{
			getCubeDefinition().setCubeViewsCubeName(cubeViewsCube[1]);
			dirty = true;
		}
		
		// check / uncheck the linked checkbox
		CheckBox importCheckbox = dialog.getCheckBox("linked");
		if (getCubeDefinition().getCubeViewsIsLinked() != importCheckbox.isChecked())
		{
			getCubeDefinition().setCubeViewsIsLinked(importCheckbox.isChecked());
			setExpressionBuilderVisibility();
			// A change of the linked flag overrides earlier changes: if the naming choice changed
			// and linked was just cleared, dirty ends false and no import follows.
			dirty = importCheckbox.isChecked();

		}
		
		return dirty && importCheckbox.isChecked();
	}		
	
	public void showPanel(String panelName)
	{
		hideOtherPanels();
		// hideOtherPanels first resets the help ID to the base; it is then set to the base ID with
		// the panel name appended, such as the base ID followed by "cubePanel".
		dialog.setHelpID(baseHelpID + panelName);
		show(panelName);
	}
	
	public void hideOtherPanels()
	{
		// Only visible panels are hidden, so hidden ones produce no change notification.
		for (int i=0; i < panelsToHide.length; i++)
		{
			String otherPanel = panelsToHide[i];
			if (isVisible(otherPanel))
				hide(otherPanel);
		}
		dialog.setHelpID(baseHelpID);
	}
	
	public void show(String panelName)
	{
		// A null name is ignored, so nodes without a panel can pass null.
		if (panelName == null)
			return;
	
		Component component = dialog.searchForComponent(panelName);
		component.setVisible(true);
		try {
			component.changed();
			// The parent is refreshed as well so the container lays out the newly shown panel.
			component.getParent().changed();
		} catch (ModelException e) {
			logException(e);
		}
	}

	public void hide(String panelName)
	{
		Component component = dialog.searchForComponent(panelName);
		component.setVisible(false);
		try {
			component.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	public void enableDisableMeasureDimensionPanels(){
		// Panels are read-only only when Cube Views is in use and the definition is linked; either
		// one alone keeps them enabled.
		if (useCubeViews.isChecked() && getCubeDefinition().getCubeViewsIsLinked())
			disableMeasureDimensionPanels();	
		else 
			enableMeasureDimensionPanels();
	}
	
	private void disableMeasureDimensionPanels(){
		// measure local method that does a for loop over enableDisablePanels
		// set's them as disabled (sets all panels as readonly)
		for (int i=0; i<enableDisablePanels.length; i++)
		{
			setReadOnly(enableDisablePanels[i]);
		}
	}
	
	private void enableMeasureDimensionPanels(){
		// measure local method that does a for loop over enableDisablePanels
		// set's them as enabled
		for (int i=0; i<enableDisablePanels.length; i++)
		{
			setEnabled(enableDisablePanels[i]);
		}
	}
	
	public void showDisabledMessage(String panelName)
	{
		if (panelName == null)
			return;
		
		// The notice is shown exactly when the panel is read-only, meaning both not clickable and
		// disabled as set by setReadOnly.
		disabledMessage.setVisible(isReadOnly(panelName));
		try {
			disabledMessage.changed();
			disabledMessage.getParent().changed();
		} catch (ModelException e) {
			logException(e);
		}
	}

	public void setReadOnly(String panelName)
	{
		Component component = dialog.searchForComponent(panelName);
		// Read-only sets both flags; isReadOnly needs both, so a panel only disabled elsewhere
		// does not count as read-only.
		component.setClickable(false);
		component.setDisabled(true);
		try {
			component.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	public void setEnabled(String panelName)
	{
		Component component = dialog.searchForComponent(panelName);
		component.setClickable(true);
		component.setDisabled(false);
		try {
			component.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}

	protected boolean isDisabled(String panelName)
	{	return dialog.searchForComponent(panelName).isDisabled(); }
	
	private boolean isReadOnly(String panelName)
	{ return !dialog.searchForComponent(panelName).isClickable() && dialog.searchForComponent(panelName).isDisabled(); }
	
	public boolean isVisible(String panelName)
	{ return dialog.searchForComponent(panelName).isVisible(); }
	
	/**
	 * While linked, only calculated members may be deleted, and the cube root node can never be
	 * deleted.
	 */
	public void setDeleteButtonState(boolean enableDelete) throws ModelException
	{
		// Can't delete certain nodes if it's linked to a CVM
		if (isLinked() && !(previouslySelectedNode instanceof CalculatedMemberTreeNode))
			enableDelete=false;

		if (previouslySelectedNode == cubeTreeNode)
			enableDelete = false;		

		Button deleteButton = dialog.getButton("delete");
		deleteButton.setDisabled(!enableDelete);
		deleteButton.changed();
	}
	
	public void setCreateNewMeasureButtonState() throws ModelException
	{
		Button newMeasureButton = dialog.getButton("createNewMeasure");
		
		// Disabled while the definition has no fact table, since new measures need one.
		newMeasureButton.setDisabled(
			getCubeDefinition().getMeasureTableName() == null || getCubeDefinition().getMeasureTableName().equalsIgnoreCase(""));
		
		newMeasureButton.changed();
	}
	
	private void setUseCubeViewCheckboxState() throws ModelException
	{
		// Without a data source object nothing changes. A linked definition forces the box on and
		// asks for a list reload; a data source without Cube Views support disables it and clears
		// it.
		if (dataSource != null)
		{
			useCubeViews.setDisabled(!dataSource.isCubeViewsCapable());
			if ( getCubeDefinition().getCubeViewsIsLinked() )
			{
				shouldPopulateLists = true;
				useCubeViews.setChecked(true);
			} else if ( useCubeViews.isChecked() && !dataSource.isCubeViewsCapable())
			{
				useCubeViews.setChecked(false);
			}
			useCubeViews.changed();
		}
	}

	/**
	 * Show/hide the expressionGroup and the measure fact table panel
	 * as indicated by the cube definition's linked state.
	 */
	private void setExpressionBuilderVisibility()
	{
		try {
			Component c = dialog.searchForComponent("expressionGroup");
			// Expression editing and the fact table choice are hidden while linked, because the
			// imported definition supplies them.
			c.setVisible(!getCubeDefinition().getCubeViewsIsLinked());
			c.changed();
			c.getParent().changed();

			c = dialog.searchForComponent("measureFactTablePanel");
			c.setVisible(!getCubeDefinition().getCubeViewsIsLinked());
			c.changed();
			c.getParent().changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	private String quoteCubeViewObjectName(String s)
	{
		// Only names containing a dot are quoted, so schema S and model M.1 display as S."M.1" and
		// the dot between them stays the only separator. populateCubeViewsCubes rebuilds this same
		// form to find the selected model.
		if (s.indexOf('.') != -1 )
			return quote(s);
		else
			return s;
	}
	
	private String quote(String s)
	{ return "\"" + s + "\""; }
	
	/**
	 * Enables the Import button when a model and/or a cube has been selected.
	 * Disables the Import button if either of the drop down lists is set to the prompt.
	 */
	public void enableImportButton() 
	{
		int modelSelection = getCubeModelsNamesList().getSelected();
		ListBox cube = getCubesList();
		int cubeSelection = cube.getSelected();
		
		// Check that the selected item isn't a prompt.
		boolean noPromptSelection = !cube.get(cubeSelection).equalsIgnoreCase("-- Select a cube -- ");
		
		// Import is allowed when a real model is chosen and the selected cube entry is not the
		// prompt; with a real model the cube list has no prompt, so index 0 is a real cube.
		if (modelSelection > 0 && ( noPromptSelection || cubeSelection > 0 ) )
		{
			setEnabled("importCubeView");
			setEnabled("linked");
		}
		else
		{
			setReadOnly("importCubeView");
			setReadOnly("linked");
		}
	}
	
	public boolean importCubeView()
	{
		
		// imported turns true as soon as the new definition is built, before the settings below
		// are copied over.
		boolean imported = false;
		try {
			AdminBlox ab = new AdminBlox();
			// Messages from a previous import are dropped so the log shows only this run.
			cubeViewImportMessages.clear();
			// The new definition is built from the data source and the Cube Views cube, naming
			// choice and linked flag stored in the current definition, so
			// applyCubeViewImportSettings must have stored them first.
			CubeDefinition cubeDefn = ab.createCubeDefinition(
				ab.getDataSourceName(getCubeDefinition()), 
				getCubeDefinition().getCubeViewsCubeSchema()
				, getCubeDefinition().getCubeViewsCubeName()
				, getCubeDefinition().getCubeViewsUseBusinessNames()
				, getCubeDefinition().getCubeViewsIsLinked()
				, cubeViewImportMessages);
			imported = true;

			//preserve some properties
			cubeDefn.setACL(
				getCubeDefinition().getACL());
			cubeDefn.setACLEnabled(
				getCubeDefinition().getACLEnabled());
			cubeDefn.setCubeEnabled(
				getCubeDefinition().getCubeEnabled());
			
			// Everything the import does not supply is copied from the current definition: name,
			// security, enabled state, schedule and tuning.
			cubeDefn.setCubeName(
				getCubeDefinition().getCubeName());
			
			// preserve schedule and tuning info
			cubeDefn.setDayAMPM(
				getCubeDefinition().getDayAMPM());
			cubeDefn.setDayHour(
				getCubeDefinition().getDayHour());
			cubeDefn.setDayIncrement(
				getCubeDefinition().getDayIncrement());
			cubeDefn.setDayMinute(
				getCubeDefinition().getDayMinute());
			cubeDefn.setHour(
				getCubeDefinition().getHour());
			cubeDefn.setMaxCacheSize(
				getCubeDefinition().getMaxCacheSize());
			cubeDefn.setMaxCacheSizeEnabled(
				getCubeDefinition().getMaxCacheSizeEnabled());
			cubeDefn.setMaxConnections(
				getCubeDefinition().getMaxConnections());
			cubeDefn.setMaxConnectionsEnabled(
				getCubeDefinition().getMaxConnectionsEnabled());
			cubeDefn.setMaxDSConnections(
				getCubeDefinition().getMaxDSConnections());
			cubeDefn.setMaxDSConnectionsEnabled(
				getCubeDefinition().getMaxDSConnectionsEnabled());
			cubeDefn.setMaxMembersCacheSize(
				getCubeDefinition().getMaxMembersCacheSize());
			cubeDefn.setMaxMembersCacheSizeEnabled(
				getCubeDefinition().getMaxMembersCacheSizeEnabled());
			cubeDefn.setMDXQuery(
				getCubeDefinition().getMDXQuery());
			cubeDefn.setMDXQueryEnabled(
				getCubeDefinition().getMDXQueryEnabled());
			cubeDefn.setMinute(
				getCubeDefinition().getMinute());
			cubeDefn.setMonthAMPM(
				getCubeDefinition().getMonthAMPM());
			cubeDefn.setMonthDay(
				getCubeDefinition().getMonthDay());
			cubeDefn.setMonthHour(
				getCubeDefinition().getMonthHour());
			cubeDefn.setMonthIncrement(
				getCubeDefinition().getMonthIncrement());
			cubeDefn.setMonthMinute(
				getCubeDefinition().getMonthMinute());
			cubeDefn.setScheduleEnabled(
				getCubeDefinition().getScheduleEnabled());
			cubeDefn.setScheduleType(
				getCubeDefinition().getScheduleType());
			cubeDefn.setWeekAMPM(
				getCubeDefinition().getWeekAMPM());
			cubeDefn.setWeekDay(
				getCubeDefinition().getWeekDay());
			cubeDefn.setWeekHour(
				getCubeDefinition().getWeekHour());
			cubeDefn.setWeekIncrement(
				getCubeDefinition().getWeekIncrement());
			cubeDefn.setWeekMinute(
				getCubeDefinition().getWeekMinute());
			
			// preserve MDX Expressions if any
			String[][] mdxExpressions = 
				getCubeDefinition().getCalculatedMembers();
			
			// Each calculated member row holds name, expression and solve order as text; the solve
			// order is parsed into an Integer.
			for (int i=0; i<mdxExpressions.length; i++)
			{
				String name = mdxExpressions[i][0];
				String expression = mdxExpressions[i][1];
				String solveOrderStr = mdxExpressions[i][2];
				Integer solveOrder = new Integer(solveOrderStr);				
				cubeDefn.addCalculatedMember(name, expression, solveOrder);
			}
			
			
			// The imported definition replaces the current one and counts as existing from now on.
			setCubeDefinition(cubeDefn);
			setExistingCube(true);
		} catch (ServerBloxException e) {
			logException(e);
		} catch (CubeException e) {
			logException(e);
		} catch (IOException e) {
			logException(e);
		}
		return imported;
	}
	
	private void showImportLog(String message)
	{
		MessageBox mb = showMessageBoxInServerLocale("CubeView Import Log", message);
		Component c = mb.searchForComponent("message");
		// The message text is realigned and resent after the box is shown.
		c.setAlignment(1);
		try {
			c.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	/**
	 * Maps a message's first character to a level name; any other character gives an empty string,
	 * which actionShowImportLog drops.
	 */
	private String getMessageLevel(char c){
		switch (c){
			case 'V':
				return "VERBOSE";
			case 'I':
				return "INFO";
			case 'P':
				return "PERFORMANCE";
			case 'W':
				return "WARNING";
			case 'E':
				return "ERROR";
			case 'O':
				return "OTHER";
			default:
				return "";
		}
	}
	public void clearExpressionPanelValues()
	{
		// Clears every Edit inside the expression panel, not only the expression itself, and
		// empties the column list.
		ComponentContainer panel = (ComponentContainer)dialog.searchForComponent("expressionPanel");
		ArrayList arrayOfEditFields = panel.searchForAllComponents(Edit.class);
		if (!arrayOfEditFields.isEmpty()){
			for (int i=0; i<arrayOfEditFields.size(); i++){
				((Edit)arrayOfEditFields.get(i)).setValue("");
			}
		}
		columnNames.clear();
		try {
			columnNames.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	private void insertAggregateFunctionName(ModelEvent event)
	{
		String functionName = event.getComponent().getTitle();
		insertInExpression(functionName);		
	}

	private void insertColumn()
	{
		// Nothing happens while the column list is empty.
		if (columnNames.size() == 0)
			return;

		StringBuffer columnName = new StringBuffer(256);
		String tableName;
		// measures use the fact table, other nodes the selected table
		if (cubeTree.getSelected() instanceof MeasureTreeNode) {
			tableName = getCubeDefinition().getMeasureTableName();
		}
		else
			tableName = buildTableName();
		String column = columnNames.get(columnNames.getSelected());
		// Produces @col(table.column), the form parseTemplateFromExpression turns back into a
		// placeholder; for table SALES and column AMOUNT that is @col(SALES.AMOUNT) plus any
		// quoting the helper adds.
		columnName.append("@col(");
		columnName.append(tableName);
		columnName.append(".");
		columnName.append(getMetaDataHelper() != null ? getMetaDataHelper().quote(column) : column);
		columnName.append(")");
		insertInExpression(columnName.toString());
	}

	private void insertInExpression(String value)
	{
		try {
			int pos = expressionEdit.getCaretPosition();
			// A caret of -1 means no known position, so the text is appended: with an expression
			// of length 9 it goes in at index 9.
			expressionEdit.insertText(pos != -1 ? pos : expressionEdit.getValue().length(), value);
		} catch (NotSupportedException e) {
			logException(e);		
		}
		
		try {
			expressionEdit.changed();
		} catch (ModelException e) {
			logException(e);		
		}
	}
	
	public String substitute(String str, CubeDefinition.TableColumn[] columnsInTemplate)
	{
		Pattern p = Pattern.compile("\\{\\$\\$(\\d+)\\}");
		Matcher m = p.matcher(str);
		StringBuffer expression = new StringBuffer(256);
		try {
			while (m.find()) 
			{ 
				int cleanIndex = Integer.parseInt(m.group(1)) - 1;
				StringBuffer cleanColumn = new StringBuffer(256);
				// An index outside the list gets no replacement, so "{$$3}" with two columns stays
				// in the text as written.
				if (cleanIndex >= 0 && cleanIndex < columnsInTemplate.length)
				{							
					if (columnsInTemplate[cleanIndex].getTable() == null){
						cleanColumn.append("@col(");
						cleanColumn.append(columnsInTemplate[cleanIndex].getColumn());
						cleanColumn.append(")");
						// quoteReplacement keeps a $ or backslash in a name from being read as a
						// group reference.
						m.appendReplacement(expression, Matcher.quoteReplacement(cleanColumn.toString()));
					} 
					else if (columnsInTemplate[cleanIndex].getColumn() == null) {
						cleanColumn.append("@col(");
						cleanColumn.append(columnsInTemplate[cleanIndex].getTable());
						cleanColumn.append(")");
						m.appendReplacement(expression, Matcher.quoteReplacement(cleanColumn.toString()));
					} 
					else
					{
						cleanColumn.append("@col(");
						cleanColumn.append(columnsInTemplate[cleanIndex].getTable());
						cleanColumn.append(".");
						cleanColumn.append(columnsInTemplate[cleanIndex].getColumn());
						cleanColumn.append(")");
						m.appendReplacement(expression, Matcher.quoteReplacement(cleanColumn.toString()));
					}
						
				}
			}
			m.appendTail(expression);
		} catch (Exception e) {
			logException(e);		
		}		
		
		return expression.toString();
	}
	
	public CubeDefinition.TableColumn[] parseTemplateFromExpression(StringBuffer template, String originalExpression) 
	{		
		Pattern p = Pattern.compile(WHOLE_PATTERN_PREFIX + mIdentifierUnquotedPattern + WHOLE_PATTERN_MIDDLE + mIdentifierUnquotedPattern + WHOLE_PATTERN_SUFFIX);
		List columnsInTemplate = new ArrayList();
		
		Matcher m = p.matcher(originalExpression);
		int i = 1;
		while (m.find()) {
			String fullyQualifiedTableName = m.group(1);
			// Group 1 ends with the dot before the column, which is cut off here.
			String tableName = fullyQualifiedTableName.substring(0, fullyQualifiedTableName.lastIndexOf('.'));
			String columnName = m.group(2);
				
			columnsInTemplate.add(new CubeDefinition.TableColumn(columnName, tableName));
			// In a replacement string \$ stands for a literal dollar sign, so the output is {$$1}.
			m.appendReplacement(template, new StringBuffer().append("{\\$\\$").append(i++).append('}').toString());
		}
		m.appendTail(template);
		
		CubeDefinition.TableColumn[] columnsToReturn = new CubeDefinition.TableColumn[columnsInTemplate.size()];
		columnsInTemplate.toArray(columnsToReturn);
		return columnsToReturn;
	}
	
	/**
	 * Parse a fully qualified table name into its component catalog,
	 *  schema and table. Any component which could not be detected is
	 *  represented by a null value in the returned array.
	 * The fully qualified name is assumed to not represent the default
	 *  catalog and/or schema.
	 * 
	 * @param tableName The fully qualified table name.
	 * @return String[3] { catalog, schema, table }
	 */
	public String[] parseSchemaCatalogFromTableName(String tableName)
	{
		String[] s = new String[3];
		s[CATALOG] = null;
		s[SCHEMA] = null;
		s[TABLE] = tableName;
		List elements = new ArrayList();
		Matcher m = Pattern.compile(OBJ_PATTERN_PREFIX + mIdentifierUnquotedPattern + OBJ_PATTERN_SUFFIX).matcher(tableName);
		String table = null;
		// Each match is one qualifier with its dot. The text after the last match is the table:
		// "CAT.SCH.TBL" gives CAT, SCH and then TBL, while "TBL" gives no match and stays whole.
		while (m.find()) {
			elements.add(m.group(1).indexOf('.') != -1 ? 
					m.group(1).substring(0,m.group(1).lastIndexOf('.')) : 
					m.group(1));
			table = tableName.substring(m.end()); 
		}
		if (table != null)
			elements.add(table);
		// Three parts fill catalog, schema and table; two fill schema and table, so "SCH.TBL" has
		// no catalog.
		if (elements.size() == 3)
		{
			s[CATALOG] = (String) elements.get(0);
			s[SCHEMA] = (String) elements.get(1);
			s[TABLE] = (String) elements.get(2);
		} else if (elements.size() == 2)
		{
			s[SCHEMA] = (String) elements.get(0);
			s[TABLE] = (String) elements.get(1);
		} else if (elements.size() == 1)
		{
			s[TABLE] = (String) elements.get(0);
		} else 
			s[TABLE] = tableName;  
		
 		// With metadata the helper converts the parts to display names; otherwise the raw parts
 		// are returned.
 		if (getMetaDataHelper() != null)
			return metaDataHelper.getDisplayNames(s);
		else
			return s;
	}
	
	private void populateCubeViewsModels()
	{
		cubeModelsNames.clear();
		// The prompt occupies index 0, so model i is at list index i+1.
		cubeModelsNames.add("-- Select a cube model -- ", new String[]{"", "-- Select a cube model -- "} );

		try
		{
			cubeViewsModels = dataSource.getCubeViewsModels();
			if (cubeViewsModels == null || cubeViewsModels.length == 0)
			{
				showMessageBoxInServerLocale("No Cubes Exist", "DB2 Cube Views cubes do not exist for the defined data source.");				
			}
			for (int i = 0; cubeViewsModels != null && i<cubeViewsModels.length; i++)
			{
				String schema = quoteCubeViewObjectName(cubeViewsModels[i].getSchema());
				String name = quoteCubeViewObjectName(cubeViewsModels[i].getName());
				cubeModelsNames.add(schema +"." + name, new String[] { cubeViewsModels[i].getSchema(), cubeViewsModels[i].getName()});
				
				if (getCubeDefinition().getCubeViewsCubeModelSchema() != null &&
					getCubeDefinition().getCubeViewsCubeModelSchema().equals(cubeViewsModels[i].getSchema()) &&
					getCubeDefinition().getCubeViewsCubeModelName() != null &&
					getCubeDefinition().getCubeViewsCubeModelName().equals(cubeViewsModels[i].getName()) 
					)
				{
					// The model stored in the definition is preselected when the data source still
					// has it.
					cubeModelsNames.setSelected(i+1);
				}
			}
			
		} catch (ServerBloxException e) {
			this.reportErrorToClient(e);
			logException(e);
		}
		// An empty array replaces null so populateCubeViewsCubes can loop over it.
		if (cubeViewsModels == null)
			cubeViewsModels = new DB2CubeViewsCubeModel[0];
		
		if (cubeModelsNames.getSelected() == -1)
			cubeModelsNames.setSelected(0);
		
		try {
			cubeModelsNames.changed();
		} catch (ModelException e) {
			logException(e);
		}
	}
	
	public void populateCubeViewsCubes()
	{	
		// Finds the model whose display text matches the selected entry. If none matches, such as
		// with the prompt selected, the first model's cubes are used when the last model is
		// checked; with no models the previous array is kept.
		for(int i=0; i < cubeViewsModels.length; i++)
		{
		    String quotedSchema = quoteCubeViewObjectName(cubeViewsModels[i].getSchema());
		    String quotedName = quoteCubeViewObjectName(cubeViewsModels[i].getName());
		    if ((quotedSchema + "." + quotedName).equals(cubeModelsNames.get(cubeModelsNames.getSelected())))
		    {
	    		cubeViewsCubes = cubeViewsModels[i].getCubes();
	    		break;
		    }
		    if(i == cubeViewsModels.length -1) {
		    	cubeViewsCubes = cubeViewsModels[0].getCubes();
		    }
		}
		
		cubes.clear();

		// With the prompt model selected only the cube prompt is listed; otherwise cube i sits at
		// list index i with no prompt.
		if (cubeModelsNames.getSelected()  == 0)
			cubes.add("-- Select a cube -- ", new String[]{"", "-- Select a cube -- "});
		else {
			boolean existingUnavailable = false;
			for (int i =0; i < cubeViewsCubes.length; i++)
			{
				String quotedSchema = quoteCubeViewObjectName(cubeViewsCubes[i].getSchema());
				String quotedname = quoteCubeViewObjectName(cubeViewsCubes[i].getName());
				
				cubes.add(quotedSchema + "." + quotedname, new String[] { cubeViewsCubes[i].getSchema(), cubeViewsCubes[i].getName() });
				// The cube stored in the definition is preselected, and existingUnavailable is set
				// once it is found.
				if (isUsingThisCube(i))
				{
					cubes.setSelected(i);
					existingUnavailable = true;
				}
			}
			
			// A stored cube no longer offered by its model clears the linked flag in both the
			// definition and the checkbox.
			if (isUsingExistingCube() && !existingUnavailable)
			{
				getCubeDefinition().setCubeViewsIsLinked(false); // set to 'false' when the selected cube is not available anymore
				dialog.getCheckBox("linked").setChecked(false);
			}
		}
		
		if (cubes.getSelected() == -1)
			cubes.setSelected(0);
		
		try {
			cubes.changed();
		} catch (ModelException e) {
			logException(e);
		}
		
		enableImportButton();
	}
	
	/**
	 * Do we have a cube view cube definition and is this the current cube?
	 * @param index position of the cube in the current cube views cubes
	 * @return true if the cube definition refers to that cube
	 */
	private boolean isUsingThisCube(int index)
	{
		// True only when the definition names a cube and both schema and name equal those of the
		// cube at this index.
		return isUsingExistingCube() && 
			getCubeDefinition().getCubeViewsCubeSchema().equals(cubeViewsCubes[index].getSchema()) && 
			getCubeDefinition().getCubeViewsCubeName().equals(cubeViewsCubes[index].getName());
	}
	
	private boolean isUsingExistingCube()
	{
		return getCubeDefinition().getCubeViewsCubeSchema() != null && getCubeDefinition().getCubeViewsCubeName() != null;
	}
		
	/**
	 * A preset array replaces the metadata query. The panel named after the list plus "Panel",
	 * such as "schemaNamesPanel", is shown and filled only when the helper reports schemas;
	 * otherwise the panel is hidden and the list left empty, even with a preset.
	 */
	private void populateSchemaList(ListBox list, String[] preSelectedItem) throws ModelException
	{
		list.clear();
		String[] schemaNames = preSelectedItem != null ? preSelectedItem :
								(getMetaDataHelper() != null && getMetaDataHelper().hasSchemas() ? 
										getMetaDataHelper().getSchemas() : new String[0]); 
		String prefix = "Panel";
		Component c = dialog.searchForComponent(list.getName() + prefix);
		if (getMetaDataHelper() != null && getMetaDataHelper().hasSchemas())
		{
			c.setVisible(true);
			for (int i =0; i < schemaNames.length; i++)
			{
				list.add(schemaNames[i]);
			}
			list.setSelected(0);
		} else
			c.setVisible(false);
		
		c.getParent().changed();
		list.changed();
	}
	
	/**
	 * Same rules as populateSchemaList, using the helper's catalog support.
	 */
	private void populateCatalogList(ListBox list, String[] preSelectedItem) throws ModelException
	{
		list.clear();
		String[] catalogNames = preSelectedItem != null ? preSelectedItem :
								(getMetaDataHelper() != null && getMetaDataHelper().hasCatalogs() ? 
										getMetaDataHelper().getCatalogs() : new String[0]);
		String prefix = "Panel";
		Component c = dialog.searchForComponent(list.getName() + prefix);
		if (getMetaDataHelper() != null && getMetaDataHelper().hasCatalogs())
		{
			c.setVisible(true);
			for (int i =0; i < catalogNames.length; i++)
			{
				list.add(catalogNames[i]);
			}
			list.setSelected(0);
		} else
			c.setVisible(false);

		c.getParent().changed();
		list.changed();		
	}
	
	/**
	 * Populates the supplied list box with the specified values.
	 */
	public void populateTableList(ListBox list, String selectedSchema, String selectedCatalog, String[] preselectedItem) throws SQLException, DataException, ModelException
	{	
		list.clear();
		// A preset array replaces the metadata query; without a helper the list ends up empty.
		// Index 0 is selected even then.
		String[] tableNames = preselectedItem != null ? 
								preselectedItem : 
								(getMetaDataHelper() != null ? 
										getMetaDataHelper().getTables(selectedCatalog, selectedSchema) : new String[0]);
		for (int i=0; i < tableNames.length; i++)
		{
			list.add(tableNames[i]);
		}	
		list.setSelected(0);
		list.changed();
	}
	
	public void populateColumnList(String selectedSchema, String selectedCatalog, String selectedTable) throws SQLException, DataException, ModelException
	{
		columnNames.clear();
		String[] colNames;
		if (getMetaDataHelper() != null) {
			// The helper receives catalog before schema, the reverse of this method's parameters.
			colNames  = getMetaDataHelper().getColumnNames(selectedCatalog, selectedSchema, selectedTable);
			for (int i =0; i < colNames.length; i++)
			{
				columnNames.add(colNames[i]);
			}
		}
		columnNames.setSelected(0);
		columnNames.changed();
	}
	
	public void setupSchemaCatalogTableLists() throws Exception
	{
		// With no fact table each list holds one notice entry instead of metadata.
		if (getCubeDefinition().getMeasureTableName() == null || getCubeDefinition().getMeasureTableName().equalsIgnoreCase(""))
		{
			// no fact table specified. do not populate dropdown lists.
			getSchemaNames().clear();
			getSchemaNames().add("-- No fact table set (see Measures) -- ");
			getSchemaNames().changed();

			
			getCatalogNames().clear();
			getCatalogNames().add("-- No fact table set (see Measures) -- ");
			getCatalogNames().changed();
			
			getTableNames().clear();
			getTableNames().add("-- No fact table set (see Measures) -- ");
			getTableNames().changed();
					
		} else 
		{
			// for nodes below a dimension, find the index of that dimension
			TreeNode node = cubeTree.getSelected();
		
			int dimid = -1;
			// Nodes below a dimension look for the nearest DimensionTreeNode among their
			// containers; its index picks the dimension's tables.
			if (node instanceof LevelTreeNode || 
				node instanceof AttributeTreeNode ||
				node instanceof MemberOrderingTreeNode ||
				node instanceof LevelKeyTreeNode || 
				node instanceof ParentKeyTreeNode ||
				node instanceof MemberKeyTreeNode ||
				node instanceof MemberNameTreeNode					
				)
			{
				ComponentContainer parent = node.getParent();
				
				while ( parent != null )
				{
					if (parent instanceof DimensionTreeNode)
					{
						dimid = ((AbstractCubingTreeNode)parent).getNodeIndex();
						break;		
					}
					else
					{
						parent = parent.getParent();
					}
				}			
			}

			// use the tables of that dimension if one was found,
			// otherwise synch the lists to the fact table
			if (dimid != -1)
			{
				setupSchemaCatalogTableLists(getCubeDefinition().getDimension(dimid));
			} else
			{
					synchSchemaCatalogTableListsToFactTable(schemaNames, catalogNames, tableNames);
			}
			
			// The event argument is not used by actionGetColumnNames, so null is passed.
			actionGetColumnNames(null);
		}
	}
	
	public void setupSchemaCatalogTableLists(CubeDefinition.Dimension dimension) throws ModelException, SQLException, DataException
	{		
		// Schema and catalog are fixed to the fact table's; tables are limited to those of the
		// dimension, and columns are loaded only when a table is selected.
		setupSchemaCatalogTableListsFromFactTable(schemaNames, catalogNames, tableNames);
		populateTableList(tableNames, null, null, getValidTablesForDimension(dimension));
		String schema = getCurrentValue(schemaNames);
		String catalog = getCurrentValue(catalogNames);
		String table = getCurrentValue(tableNames);
		if (table != null)
			populateColumnList(schema, catalog, table);
	}
	
	public void synchSchemaCatalogTableListsToFactTable(ListBox schemas, ListBox catalogs, ListBox tables) throws ModelException, SQLException, DataException
	{
		// Selects the fact table's schema, catalog and table in the given lists when they are
		// present in the metadata.
		String[] schemaCatalogTable = parseSchemaCatalogFromTableName(getCubeDefinition().getMeasureTableName());
			
		String schema = schemaCatalogTable[SCHEMA];
		String catalog = schemaCatalogTable[CATALOG];
		String table = schemaCatalogTable[TABLE];
		
		populateSchemaList(schemas, null);
		int count = schemas.size();
		boolean exactMatch = false;
		
		if (schema == null)
		{
			if (count > 0)
			{
				schemas.setSelected(0); // first in the list
			}
		} else for (int i = 0; i < count; i++)
		{
			if (schemas.get(i).equals(schema))
			{
				schemas.setSelected(i);
				schemas.changed();
				exactMatch = true;
			}
		}
		
		if (catalog != null) {
			populateCatalogList(catalogs, null);
			for (int i = 0; i < catalogs.size(); i++)
				if (catalogs.get(i).equals(catalog))
				{
					catalogs.setSelected(i);
					catalogs.changed();
				}
		}
	
		if ( getMetaDataHelper() != null )
		{
			// A parsed catalog takes priority; otherwise the helper's default catalog is used when
			// it has catalogs, and no catalog when it has none.
			if ( catalog == null && getMetaDataHelper().hasCatalogs() )
				catalog = getMetaDataHelper().getDefaultCatalog();
			else if (!getMetaDataHelper().hasCatalogs())
				catalog = null;
		}
		
		// When the fact table's schema is missing from the list, tables are read from the first
		// listed schema.
		if ( count > 0 && (schema == null || exactMatch == false) )
			schema = schemas.get(0);
		populateTableList(tables, schema, catalog, null);
		for (int i = 0; i < tables.size(); i++)
		{
			if (tables.get(i).equals(table))
			{
				tables.setSelected(i);
				tables.changed();
			}
		}
	}
	
	public void setupSchemaCatalogTableListsFromFactTable(ListBox schemas, ListBox catalogs, ListBox tables) throws ModelException, SQLException, DataException
	{
		String[] schemaCatalogTable = parseSchemaCatalogFromTableName(getCubeDefinition().getMeasureTableName());
		String schema = schemaCatalogTable[SCHEMA];
		String catalog = schemaCatalogTable[CATALOG];
		String table = schemaCatalogTable[TABLE];
				
		// always select from the fact table
		populateSchemaList(schemas, new String[]{schema});
		if (catalog != null) {
			populateCatalogList(catalogs, new String[] { catalog });
		}
		
		if ( tables.size() < 1 )
			populateTableList(tables, schema, catalog, null);
			
		for (int i = 0; i < tables.size(); i++)
		{
			if (tables.get(i).equals(table))
			{
				tables.setSelected(i);
				tables.changed();
				break;
			}
		}
	}
	
	/**
	 * Returns the sorted, duplicate-free table names that a dimension uses. The fact join adds its
	 * tables other than the fact table, and every dimension join adds all of its tables. For a
	 * fact join on SALES and PRODUCT and a join from PRODUCT to CATEGORY the result is CATEGORY,
	 * PRODUCT. A null dimension gives null, which makes populateTableList query the helper.
	 */
	private String[] getValidTablesForDimension(CubeDefinition.Dimension dimension)
	{
		if (null == dimension)
			return null;
			
		TreeSet tables = new TreeSet();
		CubeDefinition.Expression factJoin = dimension.getFactJoin();
		CubeDefinition.DimensionJoin[] dimJoins = dimension.getJoins();
	
		// tables of the fact join other than the fact table, plus all joined tables
		String[] factSchemaCatalogTable = parseSchemaCatalogFromTableName(getCubeDefinition().getMeasureTableName());
		String factTable = factSchemaCatalogTable[TABLE];
		
		if (factJoin != null)
		{
			CubeDefinition.TableColumn[] c = factJoin.getColumns();
			for (int x=0; x < c.length; x++)
			{
				String[] schemaCatalogTable = parseSchemaCatalogFromTableName(c[x].getTable());
				if (!schemaCatalogTable[TABLE].equalsIgnoreCase(factTable))
					tables.add(schemaCatalogTable[TABLE]);
			}
		}
		for (int i =0; i < dimJoins.length; i++)
		{
			for (int j = 0; j < dimJoins[i].getExpression().getColumns().length; j++ )
			{
				String table = dimJoins[i].getExpression().getColumns()[j].getTable();
				String schemaCatalogTable[] = parseSchemaCatalogFromTableName(table);
				tables.add(schemaCatalogTable[TABLE]);
			}
		}
		// A dimension without join tables falls back to the fact table alone.
		if ( tables.size() == 0 )
		{
			String[] headTable = parseSchemaCatalogFromTableName(factTable);
 			tables.add(headTable[TABLE]);
		}
		String[] result = new String[tables.size()];
		tables.toArray(result);
		return result;	
	}
	
	/**
	 * Validate the cube if it is enabled, and show the integrity
	 * failures if there are any.
	 * 
	 * @return boolean Returns true if valid, false if invalid.
	 * @throws CloneNotSupportedException
	 * @throws ModelException
	 */
	private boolean validateCube() throws CloneNotSupportedException, ModelException
	{
		// A disabled cube is not checked and is always accepted.
		boolean isRunnable = true;
		
		if (getCubeNameEnabledCheckBox().isChecked())
		{			
			List messages = new ArrayList();
			
			// If enabled we check for data source.
			String dataSourcePropName = getCubeDefinition().getExternalProperty("DataSource");
			
			// The missing data source message is only added to the list; the result comes from
			// checkIntegrity.
			if (dataSourcePropName == null || dataSourcePropName.length() == 0 || dataSourcePropName.equals("-- Select a data source -- "))
				messages.add("Select a data source.");
			
			// obtain integrity failures
			isRunnable = getCubeDefinition().checkIntegrity(messages);
			
			// display the entire list of integrity failures
			if (isRunnable == false)
			{		
				displayValidationMessages(messages);
			}
		}
		return isRunnable;
	}
	
	public void logException(Exception e)
	{
		// Every logged exception is also sent as an error message naming this class.
		e.printStackTrace();
		new Message(Message.ERROR, this.getClass().getName(), e).send();
	}
	
	public class CubeNotRunnableException extends Exception
	{
		public CubeNotRunnableException(String message)
		{
			super(message);
		}
	}

	public class CouldNotSaveException extends ServerBloxException
	{
		public CouldNotSaveException(String message)
		{
			super(message);
		}
		
		public CouldNotSaveException(int errorID, Object[] params)
		{
			// Carries an error ID and its parameters, as built by saveCube for an invalid cube
			// name.
			super(errorID, params);
		}
	}

	/**
	 * Joins the messages with "\n\r" into one box whose callback is this controller, so dismissing
	 * it without yes or ok unchecks the enabled box.
	 */
	private void displayValidationMessages(List messages) throws CloneNotSupportedException, ModelException
	{
		// append all of the integrity failure messages into a single message
		StringBuffer message = new StringBuffer(256);
		
		if (!messages.isEmpty())
		{
			Iterator itr = messages.iterator();
			
			while ( itr.hasNext())
			{
				String str = (String) itr.next();
				message.append(str);
				message.append("\n\r");
			}
			
			// bringing up a message box corresponding to this
			MessageBox mb = showMessageBoxInServerLocale("Cube Not Runnable", message.toString(), 0, this);
			mb.setHeight(200);
			
			// the Static that holds the message text
			Component messageBoxStaticComponent = mb.searchForComponent("message");
			
			// the parent container, which is replaced below
			ComponentContainer container = messageBoxStaticComponent.getParent();
			
			// a copy of the message Static, placed into the new layout
			Static messageStatic = (Static)((Static)messageBoxStaticComponent).clone();
			messageStatic.setAlignment(1);
			
			ComponentContainer wrapperContainer = new ComponentContainer();
			wrapperContainer.setLayout(new VerticalLayout());
			
			wrapperContainer.add(new Static("The current cube is enabled, but may not run for the following reasons:"));
			wrapperContainer.add(new Spacer());
			wrapperContainer.add(messageStatic);
			
			ComponentContainer container2 = new ComponentContainer();
			container2.setLayout(new HorizontalLayout());
			container2.add(new Spacer(20, 20));
			container2.add(wrapperContainer);
			container2.add(new Spacer(20, 20));
			// The original container is removed and the padded layout is inserted as the box's
			// first child, then the whole box is resent.
			container.delete();
			mb.insert(0, container2);
			try {
				// send the updated message box to the client
				mb.changed();
			} catch (ModelException e) {
				logException(e);
			}	
		}
	}	
}
