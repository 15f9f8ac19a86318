package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.tags.IActionFilter;
import com.zalnenex.util.Message;

import java.util.ArrayList;

/**
 * Allows the user to register an action level filter.  This is a filter
 * for an action that is not tied to any specific axis and membersets, like
 * the starting page, or a link.
 */

public class ActionFilterAdapter implements IEventHandler
{
    private DataViewBlox blox;
    private IActionFilter filter;
    private String action;

    /**
     * Hooks this handler onto every component named after the action, giving a controller to any
     * that lack one. Throws ModelException when no component has that name.
     */
    public ActionFilterAdapter(DataViewBlox blox, IActionFilter filter, String action)
        throws Exception
    {
        this.blox = blox;
        this.filter = filter;
        this.action = action;

        ArrayList componentList = blox.getBloxModel().searchForAllComponents(action);
        if(componentList.size() == 0)
        {
            //no component with the name of the action to filter
            throw new ModelException(-13356, new Object[]{action});
        }

        for(int i = 0; i < componentList.size(); i++)
        {
            Component comp = (Component)componentList.get(i);
            if(comp.getController() == null)
            {
                // Empty anonymous controller, only so there is somewhere to register the handler.
                comp.setController(new Controller(){});
            }

            comp.getController().addEventHandler(this);
        }
    }

    /**
     * Consumes clicks only on components named after the action. Exceptions from the filter are
     * reported as a message and not thrown, so the click still counts as handled.
     */
    public boolean handleClickEvent(ClickEvent ce) throws Exception
    {
        //get the component that generated the event;
        Component component = ce.getComponent();
        if(action.equals(component.getName()))
        {
            //yep, it's the one that we are interested in
            try
            {
                filter.actionFilter(blox, component);
            }
            catch(Exception e)
            {
                new Message(Message.ERROR, "ActionFilter", e).send();
            }
            return true;
        }
        return false;
    }
}
