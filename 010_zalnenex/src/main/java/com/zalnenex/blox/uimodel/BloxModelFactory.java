/*
 * Builds the default blox model: a 400 by 400 container with a vertical layout that holds a
 * header, made of the main menu and two toolbars loaded for the given locales, followed by an
 * empty body container. createTemplate calls createBody for its second child, and createBody can
 * also be called on its own to get a fresh body.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainerLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.VerticalLayout;

import java.util.Locale;

/**
 * Contains the static template code for BloxModel objects.
 */
class BloxModelFactory {

    public static BloxModel createTemplate(Locale[] locales) throws ModelException {
        BloxModel ret = new BloxModel();

        ret.setWidth(400);
        ret.setHeight(400);

        // create default layout
        ControlbarContainer headerContainer = new ControlbarContainer("headerContainer");
        headerContainer.setLayout(new ControlbarContainerLayout());
        headerContainer.setWidth(-100);
        
        // The model's direction is copied from the loaded main menu, so it follows the locale
        // resources rather than a fixed value.
        Component mainMenu = ModelResource.loadResource("mainMenu", locales);
        ret.setDirection(mainMenu.getDirection());
        headerContainer.add(mainMenu);
        headerContainer.add(ModelResource.loadResource("standardToolbar", locales));
        headerContainer.add(ModelResource.loadResource("navigationToolbar", locales));
        
        ret.setLayout(new VerticalLayout());
        // The header is added before the body, so it is the first child in the vertical layout.
        ret.add(headerContainer);
        ret.add(BloxModelFactory.createBody());

        return ret;
    }

    public static ComponentContainer createBody() {
        ComponentContainer bodyContainer = new ComponentContainer("bodyContainer");
        bodyContainer.setLayout(new VerticalLayout());
        bodyContainer.setThemeClass("csBckClr csBckOvrflw ");
        bodyContainer.setWidth(-100);
        bodyContainer.setHeight(-100);

        return bodyContainer;
    }
}
