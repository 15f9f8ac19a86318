/*
 * Shared base for grid row and column views, adding nothing to ComponentContainerView.
 */
package com.zalnenex.render.view.dhtml.core.grid;

import com.zalnenex.render.view.dhtml.core.ComponentContainerView;

public class GridCellListView extends ComponentContainerView {
}
