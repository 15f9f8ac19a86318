package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.render.LayoutComponent;
import com.zalnenex.render.Theme;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Locale;

/*
 * Model of the Present Blox. Its body holds an optional page filter, an
 * optional data layout and a splitter container with the grid and chart.
 * The theme layout decides where these are placed.
 */

public class PresentBloxModel extends BloxModel implements
		IUsesPeerBasedController {

	/********************************************************************************************/
	/***** Static Fields *****/
	/********************************************************************************************/

	// Allow using a different Controller class if desired
	public static Class peerControllerClass = PresentBloxController.class;

	private static PresentBloxModel presentBloxTemplate = null;
	private boolean dimensionDragDropEnabled = true;

	// Constructor

	public PresentBloxModel() {
	}

	/********************************************************************************************/
	/***** Static Methods ******/
	/********************************************************************************************/

	public static synchronized PresentBloxModel getPresentBloxTemplate(Locale[] locale) throws ModelException {
		// Like the Page Blox template, the cached value exists only if set explicitly; otherwise
		// each call builds anew.
		if (presentBloxTemplate != null)
			return (presentBloxTemplate);

		return (PresentBloxModelFactory.createTemplate(locale));
	}

	// allow caller to specify the template themselves.
	public static void setPresentBloxTemplate(PresentBloxModel blox) {
		presentBloxTemplate = blox;
	}
	
	public static PresentBloxModel createModel( AbstractPeer peer) throws Exception  {	
		return( PresentBloxModelFactory.createModel( peer));		
	}

	/********************************************************************************************/
	/***** Public Methods *****/
	/********************************************************************************************/
	public Class getPeerControllerClass() {
		return ( peerControllerClass);
	}

	/**
	 * Returns the blox template for the given locales.
	 */
	
	BloxModel getTemplate( Locale[] locale) throws ModelException {
		return getBloxTemplate( locale);
	}

	protected ComponentContainer createBody() throws ModelException {
		super.createBody();
		SplitterContainer splitterContainer = getSplitterContainer();
		// The splitter is found by name, so repeated createBody calls reuse it instead of adding
		// another.
		if (splitterContainer == null) {
			// Create the splitter only once.

			splitterContainer = new SplitterContainer("presentSplitter");
			splitterContainer.setSetBusyAfterEvent( true);

			splitterContainer.setLayout(new HorizontalLayout());
			splitterContainer.setValignment( 1);

			splitterContainer.setHeight( -100 ); 
			splitterContainer.setWidth( -100 );
						
			splitterContainer.setThemeClass("csCmpBg csCmpBrdr csWndwClr");

			// The unnamed fill container wraps the splitter; unnamed empty containers are what
			// removeEmptyContainers later drops.
			ComponentContainer fillContainer = new ComponentContainer();
			fillContainer.setLayout(new HorizontalLayout());
			fillContainer.add(splitterContainer);

			fillContainer.setHeight( -100 ); 
			fillContainer.setWidth( -100 );

			getBody().add(fillContainer);
		}
		return (splitterContainer);
	}

	public PageBrixModel getPageFilter() {
		return super.getPageFilter();
	}

	/**
	 * Sets the Page Filter Brix component for this Present Blox; can generate a
	 * <code>ModelException</code>.  If this Blox already has a Page Filter
	 * Brix component, it will get replaced with the one specified here.
	 *
	 * @param pageFilter the page filter to set this to
	 *
	 * @exception ModelException if the page filter cannot be placed
	 */
	public void setPageFilter(PageBrixModel pageFilter) throws ModelException {
		PageBrixModel currentPageFilter = getPageFilter();
		// A filter detached from any parent is treated as absent and the new one goes first in the
		// body.
		if (currentPageFilter == null
				|| currentPageFilter.getParent() == null) {
			ComponentContainer body = getBody();
			if (body != null)
				body.insert(0, pageFilter);
		} else {
			ComponentContainer pageFilterFillContainer = currentPageFilter
					.getParent();
			pageFilterFillContainer.replace(currentPageFilter, pageFilter);
		}
	}

	/**
	 * Returns the data layout Brix component for this Blox; can return null if
	 * no Data Layout Brix component has been set
	 */
	public DataLayoutBrixModel getDataLayout() {
		return super.getDataLayout();
	}

	/**
	 * Sets the data layout Brix component for this Present Blox; can generate a
	 * <code>ModelException</code>.  If this Blox already has a data layout
	 * Brix component, it will get replaced with the one specified here.
	 *
	 * @param dataLayout the data layout to set this Blox to
	 *
	 * @exception ModelException if the data layout cannot be placed
	 */
	public void setDataLayout(DataLayoutBrixModel dataLayout)
			throws ModelException {
		DataLayoutBrixModel currentDataLayout = getDataLayout();
		if (currentDataLayout == null
				|| currentDataLayout.getParent() == null) {
			// createBody returns the splitter; the data layout is inserted first in the splitter's
			// parent, the fill container.
			ComponentContainer container = createBody();
			if (container != null)
				container.getParent().insert(0, dataLayout);
		} else {
			ComponentContainer dlFillContainer = currentDataLayout
					.getParent();
			dlFillContainer.replace(currentDataLayout, dataLayout);
		}
	}

	/**
	 * Returns the grid Brix component for this Blox; can return null if
	 * no grid Brix component has been set
	 */
	public GridBrixModel getGrid() {
		return super.getGrid();
	}

	public void setGrid(GridBrixModel grid) throws ModelException {
		super.setGrid(grid);
	}

	/**
	 * Returns the chart Brix component for this Blox; can return null if
	 * no chart Brix component has been set
	 */
	public ChartBrixModel getChart() {
		return super.getChart();
	}

	public void setChart(ChartBrixModel chart) throws ModelException {
		super.setChart(chart);
	}

	public SplitterContainer getSplitterContainer() {
		// Depends on the splitter keeping the name presentSplitter set in createBody.
		return (SplitterContainer) searchForComponent("presentSplitter");
	}

	public boolean isDimensionDragDropEnabled() {
		return (dimensionDragDropEnabled);
	}

	public void setDimensionDragDropEnabled(boolean dimensionDragDropEnabled) {
		this.dimensionDragDropEnabled = dimensionDragDropEnabled;
	}

	void applyThemeLayout(Theme theme) {
		super.applyThemeLayout(theme);

		// Nothing to lay out without a body.
		ComponentContainer body = getBody();
		if (body == null) {
			return;
		}

		// Detach the page filter, data layout and splitter from the current
		// body so they can be placed again.
		ComponentContainer pageFilterBrix = getPageFilter();
		// Each part must be detached before placement since the theme rows add them to new
		// containers.
		if (pageFilterBrix != null)
			pageFilterBrix.getParent().remove(pageFilterBrix);

		ComponentContainer datalayoutBrix = getDataLayout();
		if (datalayoutBrix != null)
			datalayoutBrix.getParent().remove(datalayoutBrix);

		ComponentContainer splitterContainer = getSplitterContainer();
		if (splitterContainer != null)
			splitterContainer.getParent().remove(splitterContainer);
		
		// Removing the detached parts leaves empty wrappers behind; these are cleared so stale
		// rows do not stack up on each re-layout.
		removeEmptyContainers( body);
       
		try {

			ArrayList layoutComponents = theme.getLayoutComponents();

			// Each row of the theme layout becomes a horizontal row container;
			// each component is placed once, with its orientation.
			for (int rows = 0; rows < layoutComponents.size(); rows++) {
				LayoutComponent contentAreaRow[] = (LayoutComponent[]) layoutComponents
						.get(rows);

				ComponentContainer rowContainer = new ComponentContainer();
				for (int columns = 0; columns < contentAreaRow.length; columns++) {
					LayoutComponent contentAreaColumn = contentAreaRow[columns];
					switch (contentAreaColumn.getId()) {
					// Ids 4, 5 and 6 select page filter, data layout and splitter; other ids are
					// skipped.
					case 4:
							if (pageFilterBrix != null) {
								// The container inside which the page filter will go
								rowContainer.add(pageFilterBrix);     
								// Orientation 1 lays the part out in a row spanning full width;
								// any other value stacks it vertically at full height.
								if ( contentAreaColumn.getOrientation() == 1) {
									pageFilterBrix.setLayout(new HorizontalLayout());
									pageFilterBrix.setWidth( -100);
									rowContainer.setWidth( -100);
								} else {
									pageFilterBrix.setLayout(new VerticalLayout());
									pageFilterBrix.setHeight( -100);   
									rowContainer.setHeight( -100);
								}												
								// mark as used
								pageFilterBrix = null;
							}
							break;

					case 5:
								if ( datalayoutBrix != null) {
									// The container inside which datalayout will go
									rowContainer.add(datalayoutBrix);     

									if ( contentAreaColumn.getOrientation() == 1) {
										datalayoutBrix.setLayout(new HorizontalLayout());
										datalayoutBrix.setWidth(-100);
										rowContainer.setWidth( -100);
										// A zero height beside full width appears to let the data
										// layout take only the space it needs in that direction.
										datalayoutBrix.setHeight( 0);
									} else {
										datalayoutBrix.setLayout(new VerticalLayout());
										datalayoutBrix.setWidth(0);
										datalayoutBrix.setHeight( -100);   
										rowContainer.setHeight( -100);
									}
									datalayoutBrix = null;
								}
								break;

					case 6:
							if ( splitterContainer != null) {
								rowContainer.add(splitterContainer);
								rowContainer.setWidth( -100);
								rowContainer.setHeight( -100);
								splitterContainer = null;  // mark as done
							}
							break;
					}
				}
				// Rows where nothing was placed are not added, leaving no empty containers in the
				// body.
				if ( rowContainer.size() > 0) {
                    rowContainer.setLayout( new HorizontalLayout());
					body.add( rowContainer);
				}
			}
		} catch (Exception e) {
			Message msg = new Message(Message.ERROR,
					"PresentBloxModel", e);
			msg.send();
		}
	}

	private void removeEmptyContainers( ComponentContainer comp ) {
		// Walks backwards so removing an item does not shift the indices still to visit.
		for (int i = comp.size(); i > 0;) {
			Component componentToBeClassified = comp
					.get(--i);
			// Remove all empty containers of name = null
			if ((componentToBeClassified instanceof ComponentContainer)
					&& (componentToBeClassified.getName() == null)) {
				if (((ComponentContainer) componentToBeClassified)
						.size() == 0) {
					// empty. remove
					comp.remove(componentToBeClassified);
				}					
			}
		}
	}
		
	String getBloxHelpCode() {
		return ("PresentBloxDHTML");
	}
}
