/*
 * Binds the cube's scheduled refresh settings to the schedule panel. init fills the weekday and
 * month-day list boxes. synchPanel copies the enabled flag, the schedule type and all hourly,
 * daily, weekly and monthly fields from the cube definition into the controls, calling changed()
 * on each. applyPanelSettings reads the same controls back into the definition. Both directions
 * share fixed codes: schedule type 0 to 3 for hourly, daily, weekly and monthly, AM/PM as 0 or 1,
 * and stored week and month days that are one more than the list box row.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

import java.util.ArrayList;

public class ScheduleTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode {

	/**
	 * Ordinal labels for the days of a month, built once when the class loads; index i holds the
	 * label for day i + 1.
	 */
	private static final String[] DAYS;
	/**
	 * Used only by the static block to collect the labels before they are copied into DAYS.
	 */
	private static ArrayList days = new ArrayList();
	// builds the ordinal day labels "1st" .. "31st"
	static {
		for (int i=1; i<32; i++) {
			StringBuffer day = new StringBuffer(32);
			String str = String.valueOf(i);
			day.append(str);
			// For 1..31, numbers that start with 1 other than 1 itself are the teens, so 11, 12
			// and 13 fall through to "th". This gives 1st, 11th, 21st, 12th, 22nd, 13th, 23rd and
			// 31st.
			if (str.endsWith("1") && (str.equals("1") || !str.startsWith("1"))) { //$NON-NLS-1$ //$NON-NLS-2$
				day.append("st");
			} else if (str.endsWith("2") && !str.startsWith("1")) {
				day.append("nd");
			} else if (str.endsWith("3") && !str.startsWith("1")) {
				day.append("rd");
			} else {
				day.append("th");
			}
			days.add(day.toString());
		}	
		DAYS = (String[])days.toArray(new String[days.size()]);
	}

	public ScheduleTreeNode(String treeID, String nodeLabel, boolean allowsChildren){
		super(treeID, nodeLabel, allowsChildren);
		this.setNodeImageURL("schedule.gif"); //$NON-NLS-1$
		this.setPanelName("schedulePanel");
		this.setHelpID("schedulePanel");
		this.setDeleteButtonEnabled(false);
	}
	
	/**
	 * The rows added here are the ones that the stored-day-minus-one indices in synchPanel and
	 * applyPanelSettings refer to.
	 */
	public void init(CubeAdminController controller) throws Exception{
		populateWeekdayList(controller.getScheduleWeekdayListbox());
		populateMonthdayList(controller.getScheduleMonthdayListbox());
	}

	/**
	 * Refreshes the controls from the cube definition before showing the panel, so it opens with
	 * the stored schedule.
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
		synchPanel(controller);
		showPanel(controller);
		return true;
	}
	
	/**
	 * Pushes every schedule field to the panel whatever the current type is, so the controls for
	 * the other types also show their saved values.
	 */
	public void synchPanel(CubeAdminController controller) throws ModelException{
		CubeDefinition cubeDef = controller.getCubeDefinition();
        CheckBox cb = controller.getScheduleRefreshCheckbox();
        // The checkbox is changed only when it disagrees with the definition.
        if (cb.isChecked() != cubeDef.getScheduleEnabled()){
        	cb.setChecked(cubeDef.getScheduleEnabled());
        }
		RadioButton scheduleHourlyRadioButton = controller.getScheduleHourlyRadioButton();
		RadioButton scheduleDailyRadioButton = controller.getScheduleDailyRadioButton();
		RadioButton scheduleWeeklyRadioButton = controller.getScheduleWeeklyRadioButton();
		RadioButton scheduleMonthlyRadioButton = controller.getScheduleMonthlyRadioButton();
		int schedType = cubeDef.getScheduleType();
		// schedule type: 0 hourly, 1 daily, 2 weekly, 3 monthly
		switch (schedType){
			case 0:
				scheduleHourlyRadioButton.setChecked(true);
				break;
			case 1:
				scheduleDailyRadioButton.setChecked(true);
				break;
			case 2:
				scheduleWeeklyRadioButton.setChecked(true);
				break;
			case 3:
				scheduleMonthlyRadioButton.setChecked(true);
				break;
			// Any type outside 0..3 falls back to the hourly button; for example, 7 checks hourly.
			default:
				scheduleHourlyRadioButton.setChecked(true);
				break;
		}
		// All four buttons are refreshed, whether or not their state was set above.
		scheduleHourlyRadioButton.changed();
		scheduleDailyRadioButton.changed();
		scheduleWeeklyRadioButton.changed();
		scheduleMonthlyRadioButton.changed();

		SpinnerButton scheduleHourSpinner = controller.getScheduleHourSpinner();
		SpinnerButton scheduleHourMinuteSpinner = controller.getScheduleHourMinuteSpinner();
		scheduleHourSpinner.setValue(cubeDef.getHour());
		scheduleHourMinuteSpinner.setValue(cubeDef.getMinute());
		scheduleHourSpinner.changed();
		scheduleHourMinuteSpinner.changed();

		SpinnerButton scheduleDaySpinner = controller.getScheduleDaySpinner();
		SpinnerButton scheduleDayHourSpinner = controller.getScheduleDayHourSpinner();
		SpinnerButton scheduleDayMinuteSpinner = controller.getScheduleDayMinuteSpinner();
		// Daily settings are the interval in days plus a time of day, with AM/PM set below from
		// getDayAMPM.
		scheduleDaySpinner.setValue(cubeDef.getDayIncrement());
		scheduleDayHourSpinner.setValue(cubeDef.getDayHour());
		scheduleDayMinuteSpinner.setValue(cubeDef.getDayMinute());
		scheduleDaySpinner.changed();
		scheduleDayHourSpinner.changed();
		scheduleDayMinuteSpinner.changed();

		// AM/PM: 0 AM, 1 PM
		RadioButton scheduleHourAMRadioButton = controller.getScheduleHourAMRadioButton();
		RadioButton scheduleHourPMRadioButton = controller.getScheduleHourPMRadioButton();
		// A stored value other than 0 or 1 checks neither button and leaves both as they were.
		if (cubeDef.getDayAMPM() == 0) {
			scheduleHourAMRadioButton.setChecked(true);
		} else if (cubeDef.getDayAMPM() == 1) {
			scheduleHourPMRadioButton.setChecked(true);
		}
		scheduleHourAMRadioButton.changed();
		scheduleHourPMRadioButton.changed();

		// Weekly settings follow the daily ones and add a weekday list box.
		SpinnerButton scheduleWeekSpinner = controller.getScheduleWeekSpinner();
		ListBox scheduleWeekdayListbox = controller.getScheduleWeekdayListbox();
		SpinnerButton scheduleWeekHourSpinner = controller.getScheduleWeekHourSpinner();
		SpinnerButton scheduleWeekMinuteSpinner = controller.getScheduleWeekMinuteSpinner();
		scheduleWeekSpinner.setValue(cubeDef.getWeekIncrement());		
		// The stored weekday is one-based and the list box row is zero-based; for example, week
		// day 1 selects row 0, the first WEEKDAYS entry.
		scheduleWeekdayListbox.setSelected(cubeDef.getWeekDay() - 1);
		scheduleWeekHourSpinner.setValue(cubeDef.getWeekHour());
		scheduleWeekMinuteSpinner.setValue(cubeDef.getWeekMinute());
		scheduleWeekSpinner.changed();
		scheduleWeekdayListbox.changed();
		scheduleWeekHourSpinner.changed();
		scheduleWeekMinuteSpinner.changed();

		RadioButton scheduleWeekAMRadioButton = controller.getScheduleWeekAMRadioButton();
		RadioButton scheduleWeekPMRadioButton = controller.getScheduleWeekPMRadioButton();
		if (cubeDef.getWeekAMPM() == 0) {
			scheduleWeekAMRadioButton.setChecked(true);
		} else if (cubeDef.getWeekAMPM() == 1) {
			scheduleWeekPMRadioButton.setChecked(true);
		}
		scheduleWeekAMRadioButton.changed();
		scheduleWeekPMRadioButton.changed();

		// Monthly settings follow the same pattern, with a month-day list box.
		SpinnerButton scheduleMonthSpinner = controller.getScheduleMonthSpinner();
		ListBox scheduleMonthdayListbox = controller.getScheduleMonthdayListbox();
		SpinnerButton scheduleMonthHourSpinner = controller.getScheduleMonthHourSpinner();
		SpinnerButton scheduleMonthMinuteSpinner = controller.getScheduleMonthMinuteSpinner();
		scheduleMonthSpinner.setValue(cubeDef.getMonthIncrement());
		// Same offset as the weekday: month day 15 selects row 14, labelled 15th.
		scheduleMonthdayListbox.setSelected(cubeDef.getMonthDay() - 1);
		scheduleMonthHourSpinner.setValue(cubeDef.getMonthHour());
		scheduleMonthMinuteSpinner.setValue(cubeDef.getMonthMinute());
		scheduleMonthSpinner.changed();
		scheduleMonthdayListbox.changed();
		scheduleMonthHourSpinner.changed();
		scheduleMonthMinuteSpinner.changed();

		RadioButton scheduleMonthAMRadioButton = controller.getScheduleMonthAMRadioButton();
		RadioButton scheduleMonthPMRadioButton = controller.getScheduleMonthPMRadioButton();
		if (cubeDef.getMonthAMPM() == 0) {
			scheduleMonthAMRadioButton.setChecked(true);
		} else if (cubeDef.getMonthAMPM() == 1) {
			scheduleMonthPMRadioButton.setChecked(true);
		}
		scheduleMonthAMRadioButton.changed();
		scheduleMonthPMRadioButton.changed();
		return;
	}
	

	/**
	 * Most fields are written only when the control differs from the stored value, while the
	 * schedule type and the three AM/PM codes are always written. Returns true after all fields
	 * are copied.
	 */
	public boolean applyPanelSettings(CubeAdminController controller) throws Exception {
		CubeDefinition cubeDef = controller.getCubeDefinition();
        CheckBox cb = controller.getScheduleRefreshCheckbox();
        if (cubeDef.getScheduleEnabled() != cb.isChecked()){
        	cubeDef.setScheduleEnabled(cb.isChecked());
        }
        // schedule type: 0 hourly, 1 daily, 2 weekly, 3 monthly
        int type = 0;
        // If no type button is checked, type stays 0, which is hourly.
        if (controller.getScheduleHourlyRadioButton().isChecked()) {
            type = 0;
        } else if (controller.getScheduleDailyRadioButton().isChecked()) {
            type = 1;
        } else if (controller.getScheduleWeeklyRadioButton().isChecked()) {
            type = 2;
        } else if (controller.getScheduleMonthlyRadioButton().isChecked()) {
            type = 3;
        }
        cubeDef.setScheduleType(type);

        SpinnerButton scheduleHourSpinner = controller.getScheduleHourSpinner();
        // Each spinner value is compared first, so fields that have not changed are not passed to
        // a setter.
        if(cubeDef.getHour() != scheduleHourSpinner.getValue()){
        	cubeDef.setHour(scheduleHourSpinner.getValue());
        }
        SpinnerButton scheduleHourMinuteSpinner = controller.getScheduleHourMinuteSpinner();
        if (cubeDef.getMinute() != scheduleHourMinuteSpinner.getValue()){
        	cubeDef.setMinute(scheduleHourMinuteSpinner.getValue());
        }
        SpinnerButton scheduleDaySpinner = controller.getScheduleDaySpinner();
        if (cubeDef.getDayIncrement() != scheduleDaySpinner.getValue()){
        	cubeDef.setDayIncrement(scheduleDaySpinner.getValue());
        }
        SpinnerButton scheduleDayHourSpinner = controller.getScheduleDayHourSpinner();
        if (cubeDef.getDayHour() != scheduleDayHourSpinner.getValue()){
        	cubeDef.setDayHour(scheduleDayHourSpinner.getValue());
        }
        SpinnerButton scheduleDayMinuteSpinner = controller.getScheduleDayMinuteSpinner();
        if (cubeDef.getDayMinute() != scheduleDayMinuteSpinner.getValue()){
        	cubeDef.setDayMinute(scheduleDayMinuteSpinner.getValue());
        }
        // AM/PM: 0 AM, 1 PM
        cubeDef.setDayAMPM(controller.getScheduleHourPMRadioButton().isChecked() ?
                             1 : 0);
        SpinnerButton scheduleWeekSpinner = controller.getScheduleWeekSpinner();
        if (cubeDef.getWeekIncrement() != scheduleWeekSpinner.getValue()){
        	cubeDef.setWeekIncrement(scheduleWeekSpinner.getValue());
        }
        ListBox scheduleWeekdayListbox = controller.getScheduleWeekdayListbox();
        // The stored day minus one is compared with the row, and a change stores the row plus one;
        // for example, row 3 saves week day 4.
        if (cubeDef.getWeekDay() - 1 != scheduleWeekdayListbox.getSelected()){
        	cubeDef.setWeekDay(scheduleWeekdayListbox.getSelected() + 1);
        }
        SpinnerButton scheduleWeekHourSpinner = controller.getScheduleWeekHourSpinner();
        if (cubeDef.getWeekHour() != scheduleWeekHourSpinner.getValue()){
        	cubeDef.setWeekHour(scheduleWeekHourSpinner.getValue());
        }
        SpinnerButton scheduleWeekMinuteSpinner = controller.getScheduleWeekMinuteSpinner();
        if (cubeDef.getWeekMinute() != scheduleWeekMinuteSpinner.getValue()){
            cubeDef.setWeekMinute(scheduleWeekMinuteSpinner.getValue());
        }
        // As with the daily setting, only a checked PM button stores 1. Every other state,
        // including neither button checked, stores 0 (AM).
        cubeDef.setWeekAMPM(controller.getScheduleWeekPMRadioButton().isChecked() ?
        					1 : 0);
        SpinnerButton scheduleMonthSpinner = controller.getScheduleMonthSpinner();
        if (cubeDef.getMonthIncrement() != scheduleMonthSpinner.getValue()){
            cubeDef.setMonthIncrement(scheduleMonthSpinner.getValue());
        }
        ListBox scheduleMonthdayListbox = controller.getScheduleMonthdayListbox();
        // For example, month row 30 (the 31st) saves month day 31.
        if (cubeDef.getMonthDay() - 1 != scheduleMonthdayListbox.getSelected()){
        	cubeDef.setMonthDay(scheduleMonthdayListbox.getSelected() + 1);
        }
		SpinnerButton scheduleMonthHourSpinner = controller.getScheduleMonthHourSpinner();
		if (cubeDef.getMonthHour() != scheduleMonthHourSpinner.getValue()){
			cubeDef.setMonthHour(scheduleMonthHourSpinner.getValue());
		}
		SpinnerButton scheduleMonthMinuteSpinner = controller.getScheduleMonthMinuteSpinner();
		if (cubeDef.getMonthMinute() != scheduleMonthMinuteSpinner.getValue()){
			cubeDef.setMonthMinute(scheduleMonthMinuteSpinner.getValue());
		}
		cubeDef.setMonthAMPM(controller.getScheduleMonthPMRadioButton().isChecked() ?
						   1 : 0);
		return true;	
	}
	
	// ----------------------------------------
	// 			Helper methods
	// ----------------------------------------
	public void populateWeekdayList(ListBox listBox){
        // Rows follow the WEEKDAYS order, so row i is saved as week day i + 1.
        for (int i = 0; i < WEEKDAYS.length; i++) {
            listBox.add(WEEKDAYS[i]);
        }
	}
	public void populateMonthdayList(ListBox listBox){
        // Adds the 31 ordinal labels in order, so row i is saved as month day i + 1.
        for (int i=0; i < DAYS.length; i++) {
            listBox.add(DAYS[i]);
        }
	}
}
