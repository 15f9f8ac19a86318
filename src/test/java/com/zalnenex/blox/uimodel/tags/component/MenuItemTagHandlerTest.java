package com.zalnenex.blox.uimodel.tags.component;

import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.uimodel.core.MenuItem;

import org.junit.Test;

/**
 * What a menu item tag puts on the item that it adds or changes.
 */
public class MenuItemTagHandlerTest {

    /** A tag declaring a checkable, checked item makes the item checkable and checked. */
    @Test
    public void checkableCheckedTagChecksTheItem() throws Exception {
        MenuItemTagHandler tag = new MenuItemTagHandler();
        tag.setCheckBox(true);
        tag.setChecked(true);
        MenuItem item = new MenuItem();
        tag.processAttributes(null, item);
        assertTrue(item.isCheckBox());
        assertTrue(item.isChecked());
    }
}
