/*
 * Drives the dialog that creates or edits a named group of cell alerts on a grid, shown as
 * traffic-light conditions. The constructor either loads the group's existing alerts into one
 * Condition panel each or starts one blank Condition. Every panel is a clone of a template that is
 * taken out of the "conditions" container. Each panel's ConditionController handles that panel's
 * remove, color and operation events, while the outer controller keeps panel titles, the empty
 * marker and the wizard button in step. apply() turns every condition into one alert per scope,
 * merges these with the grid's other alerts and pushes the whole set back in one bulk call.
 */
package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.fontselect.FontSelectDialog;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TrafficLightController extends DialogController
{
   // -- Fields --

   private GridPeer                  gridPeer = null;
   /**
    * Scopes the alerts are written to; when an existing group is edited, the constructor replaces
    * these with scopes built from the group's own alerts.
    */
   private ScopeGenerator.Scope[]    scopes = null;
   /**
    * Name of the group as last loaded or applied; apply() uses it to drop the group's old alerts
    * and to report a rename or deletion.
    */
   private String                    trafficGroupName = null;
   private ComponentContainer        conditionsContainer;
   /**
    * Template panel taken out of the container at construction; each Condition adds its own clone
    * of it.
    */
   private Component                 conditionTemplate;
   private Button                    wizard;
   /**
    * True until the first successful apply of a new group; while it is true, apply() rejects a
    * name that any existing alert already uses.
    */
   private boolean                   isNew = false;
   /**
    * When this is a String, new conditions start as CONTAINS checks and the wizard is never
    * enabled.
    */
   private Object                    defaultValue = null;
   /**
    * Id appended to the component names of each new Condition; it only grows, so names stay
    * distinct after removals and after a wizard replacement.
    */
   private int                       nextConditionId = 1;

   // -- Construction --

   /**
    * trafficGroupName may be null, defaultValue may be null; scopes may be null only when trafficGroupName is given
    */
   public TrafficLightController(TrafficLightDialog dialog, GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String trafficGroupName, Object defaultValue)
      throws Exception
   {
      super(dialog);
      this.gridPeer = gridPeer;
      this.scopes = scopes;
      this.trafficGroupName = trafficGroupName;
      this.defaultValue = defaultValue;

      //- component containers need to exist

      conditionsContainer = dialog.getComponentContainer("conditions");
      // Without the container or its template, the constructor returns early and leaves the dialog
      // unpopulated.
      if(conditionsContainer == null)
      {
         return;
      }

      conditionTemplate = conditionsContainer.remove("conditionTemplate");
      if(conditionTemplate == null)
      {
         return;
      }

      wizard = dialog.getButton("wizard");

      //- if editing a traffic group, load up the conditions from the cell-alert set

      if(trafficGroupName != null)
      {
         // Collects this group's alerts, with the group name compared case-insensitively, into one
         // list per scope string.
         CellAlert[] cellAlerts = ((GridPropertySet) gridPeer.getResolvedProperties()).getCellAlerts();
         HashMap    groups      = new HashMap();

         for(int i = 0; i < cellAlerts.length; i++)
         {
            CellAlert alert = cellAlerts[i];

            if(trafficGroupName.equalsIgnoreCase(alert.getGroup()))
            {
               ArrayList cellAlertsInScope = (ArrayList) groups.get(alert.getScope());
               if(cellAlertsInScope == null)
               {
                  groups.put(alert.getScope(), cellAlertsInScope = new ArrayList());
               }
               cellAlertsInScope.add(alert);
            }
         }

         // Each distinct scope string of the group becomes a fixed scope, so apply() writes the
         // alerts back to the same places.
         this.scopes = ScopeGenerator.generateFixedScopes((String[]) groups.keySet().toArray(new String[groups.size()]));

         boolean applyToRow = false;
         if(this.scopes.length > 0)
         {
            // Only the first scope's alerts become panels, because apply() writes the same
            // conditions to every scope.
            ArrayList conditions = (ArrayList) groups.get(this.scopes[0].getScope(false));
            for(int i = 0; i < conditions.size(); i++)
            {
               CellAlert alert = (CellAlert) conditions.get(i);
               conditionsContainer.add(new Condition(nextConditionId++, alert));

               //- there is one apply-to-row check box for the whole group; it is checked if any member
               //  of the group applies to the row

               applyToRow |= alert.applyToRow();
            }
         }

         dialog.getCheckBox("applyToRow").setChecked(applyToRow);

         //- disable the wizard button, since it doesn't make sense for edit traffic groups

         wizard.setDisabled(true);
      }

      //- if no conditions exist (either because we're creating a new group or because the group is empty), we'll want to
      //  add the starting condition

      if(conditionsContainer.size() == 0)
      {
         //- if there is no starting name, we'll want to give it a distinct name as per scope

         dialog.setTitle(dialog.getStatic("newTitle").getTitle());
         // isNew is also set when an existing group has no alerts, so apply() then checks the name
         // as it would for a new group.
         isNew = true;

         if(this.scopes.length == 0)
         {
            // A new group needs at least one scope to take its name from and to attach its alerts
            // to.
            throw new ModelException(-13407);
         }

         //- add the starting new row

         this.trafficGroupName = createUniqueName();
         // The name is generated before the first condition is added, and actionAdd() disables the
         // wizard, so the enabling below has to come after it.
         actionAdd();

         //- enable the wizard

         if((defaultValue instanceof String) == false)
         {
            wizard.setDisabled(false);
         }
      }

      //- set the name box to the appropriate name

      dialog.getEdit("name").setValue(this.trafficGroupName);

      // -- list the scopes in the scoping rules text --

      MutableString sb = new MutableString(200);
      // Lists each scope on its own line, numbered from 1: "1: " followed by the first scope's
      // display text, and so on.
      for(int i = 0; i < this.scopes.length; i++)
      {
         sb.append(i + 1);
         sb.append(": ");
         sb.append(this.scopes[i].getScope(true));
         sb.append("\r\n");
      }

      Static scopingRules = dialog.getStatic("scopingRules");
      scopingRules.setTitle(sb.toString());
      scopingRules.setDirection(1);
   }

   /**
    * Joins the scopes' raw scope strings with " / ", strips braces and quotes and turns colons
    * into equals signs. The result is then substituted for {0} in the name edit's current text,
    * which serves as the MessageFormat pattern. For the scope string
    * {"column1":"value1"}{"column2":"value2"} the inserted text becomes column1=value1 and
    * column2=value2.
    */
   private String createUniqueName()
   {
      MutableString sb = new MutableString(200);

      for(int i = 0; i < this.scopes.length; i++)
      {
         if(i > 0)
         {
            sb.append(" / ");
         }
         sb.append ( this.scopes[i].getScope(false) );
      }

      //- format of the scoping description will come in as either { "column1" : "value1" } or { "column1" : "value1" } and { "column2" : "value2" }
      //  need to transform this into either column1 = "value1" or column1 = "value1" and column2 = "value2"

      sb.replace ( "}{", " and " );
      // The remaining braces are stripped only after "}{" has become " and "; in the other order,
      // two conditions would run together with nothing between them.
      sb.replace ( "{", "" );
      sb.replace ( "}", "" );

      sb.replace ( ":", "=" );
      sb.replace ( "\"", "" );

      // The edit's preset text acts as the pattern, so its {0} receives the scope text; text
      // without {0} comes back unchanged.
      return MessageFormat.format(dialog.getEdit("name").getValue(), new Object[] { sb.toString() } );
   }

   // -- Event catchers --

   public void actionAdd()
      throws ModelException
   {
      // The new condition takes the next id; ids are never reused.
      conditionsContainer.add(new Condition(nextConditionId++));
      conditionsContainer.changed();
      updateEmptyMessage();

      //- disable the wizard, it doesn't make sense to run the wizard if there are custom conditions

      wizard.setDisabled(true);
      // changed() sends the new disabled state of the button to the client.
      wizard.changed();
   }

   /**
    * Renumbers every panel, since each title carries the panel's position, then refreshes the
    * empty marker and the wizard button.
    */
   public void updateConditionTitles()
      throws ModelException
   {
      for(int i = 0; i < conditionsContainer.size(); i++)
      {
         ((Condition) conditionsContainer.get(i)).updateTitle();
      }
      updateEmptyMessage();
   }

   /**
    * Shows the "noConditions" marker exactly when the container is empty. Unless defaultValue is a
    * String, it also keeps the wizard enabled exactly then. Components are marked changed only
    * when their state actually flips.
    */
   private void updateEmptyMessage()
      throws ModelException
   {
      // update "marker" for Condition editor
      Component emptyMessage = dialog.searchForComponent( "noConditions" );
      boolean vis = conditionsContainer.size() == 0;
      if( emptyMessage.isVisible() != vis )
      {
         emptyMessage.setVisible( vis );
         emptyMessage.changed();
      }

      //- if the condition table becomes empty, re-enable the wizard

      if((defaultValue instanceof String) == false)
      {
         // isDisabled() equal to vis means the button is in the wrong state; for example, an empty
         // list (vis true) with a disabled wizard gets the wizard enabled.
         if(wizard.isDisabled() == vis)
         {
            wizard.setDisabled(vis == false);
            wizard.changed();
         }
      }
   }

   /**
    * The dialog closes only when apply() succeeds, so a validation error leaves it open for
    * correction.
    */
   public void actionOk()
   {
      if(apply())
      {
         dialog.close();
      }
   }

   public void actionApply()
   {
      //- ignore the return result

      apply();
   }

   /**
    * The wizard's notify sink is this dialog, so its closing arrives in handleDialogClosedNotify
    * below.
    */
   public void actionWizard()
      throws Exception
   {
      //- show the dialog, set this dialog as the notification sink.  The controller will have to know about the model dispatcher
      //  in order to handle the notification

      IModelDispatcher dispatcher = dialog.getDispatcher();
      TrafficLightWizardDialog wizDialog = new TrafficLightWizardDialog(dispatcher.getLocales());
      wizDialog.setNotifySink(dialog);

      dispatcher.showDialog(wizDialog);
   }

   /**
    * Replaces every condition with the wizard's alerts, or keeps them when getConditions() returns
    * null, which happens when no condition was added. Returns true only for wizard dialogs.
    */
   public boolean handleDialogClosedNotify(DialogClosedNotify notifyEvent)
      throws Exception
   {
      //- wizard dialog is done

      if(notifyEvent.getDialog() instanceof TrafficLightWizardDialog)
      {
         TrafficLightWizardDialog wizDialog = (TrafficLightWizardDialog) notifyEvent.getDialog();
         CellAlert[] conditions = wizDialog.getConditions();

         if(conditions != null)
         {
            //- clear out existing conditions
            conditionsContainer.clear();

            //- add the new conditions created in the wizard

            for (int i = 0; i < conditions.length; i++)
            {
               // Ids keep growing across the clear, so the new panels' component names never
               // repeat the old ones.
               conditionsContainer.add(new Condition(nextConditionId++, conditions[i]));
            }

            conditionsContainer.changed();
            updateEmptyMessage();
         }
         return true;
      }
      else
      {
         return false;
      }
   }

   // -- Helpers --

   private boolean apply()
   {
      // Validates the name, then builds the complete new alert list before writing anything, so a
      // failed check returns false and leaves the grid unchanged.
      String newName = dialog.getEdit("name").getValue();
      if(newName == null || newName.length() == 0)
      {
         reportErrorToClient(-13419, null);
         return false;
      }

      try
      {
         //- create an updated set of alerts based on the contents of the table + the applyToRow setting

         ArrayList newCellAlerts = new ArrayList();

         boolean applyToRow = dialog.getCheckBox("applyToRow").isChecked();

         // Each condition is converted once per scope; two conditions over three scopes give six
         // alerts, each a fresh CellAlert from getAlert().
         for(int i = 0; i < conditionsContainer.size(); i++)
         {
            Condition condition = (Condition) conditionsContainer.get(i);

            //- apply the alert to all the scopes

            for(int j = 0; j < scopes.length; j++)
            {
               CellAlert alert = condition.getAlert();
               if(alert == null)
               {
                  //- invalid alert specified, condition error message will have been shown
                  return false;
               }

               alert.setGroup(newName);
               alert.setScope(scopes[j].getScope(true));

               // With the box unchecked, the apply setting is left as getAlert() created it.
               if(applyToRow)
               {
                  alert.setApply("row");
               }

               newCellAlerts.add(alert);
            }
         }

         //- keep cell alerts that are not for the same group

         CellAlert cellAlerts[] = ((GridPropertySet) gridPeer.getResolvedProperties()).getCellAlerts();
         // Alerts of other groups are appended after the group's new ones.
         for(int i = 0; i < cellAlerts.length; i++)
         {
            CellAlert alert = cellAlerts[i];
            String    group = alert.getGroup();

            //- when creating a new traffic group, check that this name hasn't been used before
            if(isNew && newName.equalsIgnoreCase(group))
            {
               reportErrorToClient(-13420, new Object[] { group });
               return false;
            }

            //- if not editing a group, or this alert isn't in the traffic group that is being editted, use it

            if(isNew || !trafficGroupName.equals(group))
            {
               // For an existing group, its old alerts are dropped by an exact name match against
               // the name last loaded or applied, so a rename replaces them rather than
               // duplicating them.
               newCellAlerts.add(alert);
            }
         }

         //- fire off a bulk cell alert update

         gridPeer.setBulkCellAlerts((CellAlert[]) newCellAlerts.toArray(new CellAlert[newCellAlerts.size()]));

         //- inform caller about the name change

         if(dialog.getNotifySink() != null)
         {
            ModelEvent event;

            //- if group was changed, or deleted, send corresponding notification

            if(conditionsContainer.size() > 0)
            {
               // An emptied group is reported as deleted under its previous name; otherwise the
               // old and new names are reported, even when they are equal.
               event = new AlertNameChangeNotify(dialog.getNotifySink(), trafficGroupName, newName);
            }
            else
            {
               event = new AlertDeletedNotify(dialog.getNotifySink(), trafficGroupName);
            }

            dialog.getDispatcher().dispatchEvent(event);
         }

         // update state since we may hit 'Apply' again

         trafficGroupName = newName;
         // After this, a second Apply treats the group as existing: the name check is skipped and
         // the alerts just written are replaced.
         isNew = false;

         return true;
      }
      catch(Exception ex)
      {
         reportErrorToClient(ex);
         return false;
      }
   }

   /**
    * Handles the events of one Condition panel; as an inner class, it reaches the outer
    * controller's container and update methods.
    */
   class ConditionController extends Controller
   {
      // -- Fields --

      private Condition condition;

      // -- Construction --

      public ConditionController(Condition condition)
      {
         this.condition = condition;
      }

      // -- Event catchers --

      public void actionRemove()
         throws ModelException
      {
         conditionsContainer.remove(condition);
         conditionsContainer.changed();
         // Removing a panel shifts the positions of the panels after it, so every title is
         // renumbered.
         updateConditionTitles();
      }

      // -- Event catchers --

      public void actionColorPatch()
         throws Exception
      {
          // The font dialog is built from the condition's alert style and reports its closing to
          // the condition, whose controller then refreshes the color patch.
          IModelDispatcher dispatcher = condition.getDispatcher();
          FontSelectDialog d = new FontSelectDialog(condition.getAlertStyle(), dispatcher.getLocales());
          d.setNotifySink(condition);
          dispatcher.showDialog(d);
      }

      // -- Event distribution --

      public boolean handleClickEvent(ClickEvent event)
         throws Exception
      {
         // Names are matched by prefix because init() appends the condition id, so the patch of
         // condition 3 is named colorPatch3.
         String componentName = event.getComponent().getName();
         if(componentName != null)
         {
            if(componentName.startsWith("colorPatch"))
            {
               actionColorPatch();
               return true;
            }

            if(componentName.startsWith("remove"))
            {
               actionRemove();
               return true;
            }
         }

         return false;
      }

      public boolean handleSelectionChangedEvent(SelectionChangedEvent event)
         throws ModelException
      {
         String componentName = event.getComponent().getName();
         if(componentName != null && componentName.startsWith("operation"))
         {
            condition.enableComponentsForSelectedOperation();
         }
         // Returns false even after acting on the event.
         return false;
      }

      public boolean handleDialogClosedNotify(DialogClosedNotify notifyEvent)
         throws Exception
      {
         condition.updateColorPatch();
         return true;
      }
   }

   /**
    * One condition row: a template clone plus a spacer, holding the operation choice, its value
    * fields and the alert style shown in the color patch.
    */
   class Condition extends ComponentContainer
   {
      // -- Fields --

      private Style              alertStyle;
      private Edit               low;
      private Edit               high;
      private Edit               value;
      private Edit               description;
      private DropDownList       operation;
      private ComponentContainer range;
      private Component          colorPatch;

      // -- Construction --

      public Condition(int id)
      {
         init(id);

         // are we trying to select all data matching this string?

         if(TrafficLightController.this.defaultValue instanceof String)
         {
            // A String default makes the condition a CONTAINS check, and only the first condition,
            // created while the container is still empty, receives the string itself.
            selectOperation("CONTAINS");

            if(TrafficLightController.this.conditionsContainer.size() == 0)
            {
               value.setValue(TrafficLightController.this.defaultValue.toString());
            }
         }

         enableComponentsForSelectedOperation();
         updateColorPatch();
      }

      public Condition(int id, CellAlert cellAlert)
      {
         init(id);

         //- configure the condition based on existing alert

         low.setValue(cellAlert.getValue());
         // The alert's first value goes into both the low field and the single-value field, so it
         // is kept when the operation switches to or from between.
         value.setValue(cellAlert.getValue());
         high.setValue(cellAlert.getValue2());
         description.setValue(cellAlert.getDescription());
         ModelUtils.applyCellAlertToStyle(cellAlert, alertStyle);

         // When no entry's user object matches, the drop-down keeps the template's selection.
         if(cellAlert.getCondition() != null)
         {
            for(int i = 0; i < operation.size(); i++)
            {
               if(cellAlert.getCondition().equals(operation.getUserObject(i)))
               {
                  operation.setSelected(i);
                  break;
               }
            }
         }

         enableComponentsForSelectedOperation();
      }

      // -- Initialization --

      private void init(int id)
      {
         // Any failure here is printed and swallowed, leaving the fields as far as they were set.
         try
         {
            // add template

            add((Component) conditionTemplate.clone());
            add(new Spacer(10, 0));

            // attach a controller for this condition

            setController(new ConditionController(this));

            // read down pointers to components inside the condition

            low             = (Edit)               searchForComponent("low");
            high            = (Edit)               searchForComponent("high");
            value           = (Edit)               searchForComponent("value");
            description     = (Edit)               searchForComponent("description");
            operation       = (DropDownList)       searchForComponent("operation");
            range           = (ComponentContainer) searchForComponent("range");
            colorPatch      = searchForComponent("colorPatch");

            // have the components inside the condition have names that refer back to this condition

            low.setName(low.getName() + id);
            // Suffixing the id keeps names distinct between conditions; for id 2, high becomes
            // high2.
            high.setName(high.getName() + id);
            value.setName(value.getName() + id);
            description.setName(description.getName() + id);
            operation.setName(operation.getName() + id);
            range.setName(range.getName() + id);
            colorPatch.setName(colorPatch.getName() + id);

            Component colorPatchControl = searchForComponent("colorPatch");
            if(colorPatchControl != null)
            {
               colorPatchControl.setName(colorPatchControl.getName() + id);
            }

            // updateColorPatch() writes into the patch style, so the patch needs one.
            if(colorPatch.getStyle() == null)
            {
               colorPatch.setStyle(new Style());
            }

            // supply default alert style

            alertStyle = new Style("background-color:red;");
         }
         catch(Exception ex)
         {
            ex.printStackTrace();
         }
      }

      /**
       * Selects the first entry whose user object equals the given code exactly; with no match,
       * the selection is unchanged.
       */
      private void selectOperation(String operation)
      {
         for(int i = 0; i < this.operation.size(); i++)
         {
            if(operation.equals(this.operation.getUserObject(i)))
            {
               this.operation.setSelected(i);
               break;
            }
         }
      }

      public void enableComponentsForSelectedOperation()
      {
         // Shows the two-field range only for between, and the single value for anything but any.
         // The field about to appear is filled from the other field when it is empty, so a value
         // of 10 switched to between starts with low at 10.
         String condition = (String) operation.getUserObject(operation.getSelected());

         range.setVisible(false);
         value.setVisible(false);

         if("between".equalsIgnoreCase(condition))
         {
            if(this.low.getValue() == null || this.low.getValue().length() == 0)
            {
               this.low.setValue(this.value.getValue());
            }
            range.setVisible(true);
         }
         else if("any".equalsIgnoreCase(condition) == false)
         {
            if(this.value.getValue() == null || this.value.getValue().length() == 0)
            {
               this.value.setValue(this.low.getValue());
            }
            value.setVisible(true);
         }

         // A failure while marking the panel changed is ignored.
         try { changed(); } catch(ModelException ex) { }
      }

      /**
       * Builds a fresh alert from the panel. It reports an error naming the panel title and
       * returns null when a needed value is empty, or, for between, when the bounds are not both
       * numbers.
       */
      public CellAlert getAlert()
      {
         CellAlert alert = new CellAlert(new PropertyMap());
         String    op    = (String) operation.getUserObject(operation.getSelected());

         if(op.equalsIgnoreCase("between"))
         {
            String firstValue = low.getValue().trim();
            String secondValue = high.getValue().trim();

            if(firstValue == null || firstValue.length() == 0 ||
               secondValue == null || secondValue.length() == 0)
            {
               TrafficLightController.this.reportErrorToClient(-13421, new Object[] { getTitle() });
               return null;
            }

            try
            {
               double lowVal = Double.parseDouble(firstValue);
               double highVal = Double.parseDouble(secondValue);

               // Reversed bounds are swapped but kept as typed: low 50 and high 10 become value 10
               // and value2 50.
               if (lowVal > highVal)
               {
                  String temp = firstValue;
                  firstValue = secondValue;
                  secondValue = temp;
               }
            }
            catch (NumberFormatException nfe)
            {
               TrafficLightController.this.reportErrorToClient(-13421, new Object[] { getTitle() });
               return null;
            }

            alert.setValue(firstValue);
            alert.setValue2(secondValue);
         }
         else
         {
            if(op.equalsIgnoreCase("any") == false)
            {
               String value = this.value.getValue().trim();
               if(value == null || value.length() == 0)
               {
                  TrafficLightController.this.reportErrorToClient(-13422, new Object[] { getTitle() });
                  return null;
               }

               alert.setValue(value);
            }
         }

         alert.setCondition(op);

         String descrVal = description.getValue() == null ? "" : description.getValue().trim();
         // A blank description is stored as null.
         alert.setDescription(descrVal.length() == 0 ? null : descrVal);

         alert.setBackgroundColor(alertStyle.getBackgroundColor());
         alert.setForegroundColor(alertStyle.getForegroundColor());

         String font = alertStyle.getMainFont();
         // The font is encoded as name:style:size, with empty parts allowed. Arial, bold, at 12
         // gives Arial:Bold:12; bold alone gives :Bold:; a style with no font, bold, italic or
         // size gives no font at all.
         if(font == null && alertStyle.isBold() == false && alertStyle.isItalic() == false && alertStyle.getFontSize() <= 0)
         {
            alert.setFont((String) null);
         }
         else
         {
            MutableString val = new MutableString(200);
            if(font != null)
            {
               val.append(font);
            }

            val.append(":");

            if(alertStyle.isBold() || alertStyle.isItalic())
            {
               if(alertStyle.isBold()) val.append("Bold");
               if(alertStyle.isItalic()) val.append("Italic");
            }
            else if(alertStyle.isPlain())
            {
               val.append("Plain");
            }

            val.append(":");

            if(alertStyle.getFontSize() > 0)
            {
               val.append(alertStyle.getFontSize());
            }

            alert.setFont(val.toString());
         }

         return alert;
      }

      // -- Presentation - Titles --

      public void updateTitle()
         throws ModelException
      {
         //- condition can be orphan

         if(getParent() == null)
         {
            return;
         }

         // Panels are numbered from 1 by their position in the container; the second panel gets
         // the template title followed by " 2".
         String newTitle = TrafficLightController.this.conditionTemplate.getTitle() + " " + (getParent().getPosition(this) + 1);
         Component panel = get(0);
         if(newTitle.equals(panel.getTitle()) == false)
         {
            panel.setTitle(newTitle);
            panel.changed();
            // The patch also shows the row number, so it is refreshed together with the title.
            updateColorPatch();
         }
      }

      public void updateColorPatch()
      {
         Style patchStyle = colorPatch.getStyle();

         patchStyle.setForegroundColor(alertStyle.getForegroundColor());
         patchStyle.setBackgroundColor(alertStyle.getBackgroundColor());
         patchStyle.setFont(alertStyle.getMainFont());
         patchStyle.setBold(alertStyle.isBold());
         patchStyle.setItalic(alertStyle.isItalic());
         patchStyle.setUnderlined(alertStyle.isUnderlined());
         // The patch always shows its sample at size 26, whatever the alert's own size.
         patchStyle.setFontSize(26);


         //- if patch is empty, make title blank

         if( alertStyle.getForegroundColor() == null && alertStyle.getFont() == null &&
             alertStyle.isBold() == false && alertStyle.isItalic() == false && alertStyle.getFontSize() <= 0)
         {
            // With no foreground, font, bold, italic or size set, the patch shows only its colors;
            // otherwise its title is the row number, so it lines up with the panel title.
            colorPatch.setTitle(null);
         }
         else
         {
            // make sure row numbers and color patch line up

            colorPatch.setTitle(" " + (getParent().getPosition(this) + 1));
         }

         try { colorPatch.changed(); } catch(ModelException ex) { }
      }

      // -- pickups --

      public String getTitle()
      {
         // The first child is the cloned template panel, which carries the numbered title.
         return get(0).getTitle();
      }

      public void setParent(ComponentContainer parent)
      {
         // Setting a parent triggers a title refresh, so a panel is numbered whenever it is
         // placed; with a null parent, updateTitle() returns early.
         super.setParent(parent);

         // force title update

         try { updateTitle(); } catch(ModelException ex) { }
      }

      public Style getAlertStyle()
      {
         return alertStyle;
      }
   }
}
