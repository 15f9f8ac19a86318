package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;

/**
 * A View implementation provides the methods required to convert
 * Model objects into their appropriate View objects. 
 */
public abstract class AbstractView {
	/**
	 * Preprocesses the given component. The default implementation 
	 * does nothing. The model for this View class must provide an
	 * implementation to do any necessary work.
	 * @param document the ViewDocument in which to do the preprocessing.
	 * @param component the model object to preprocess.
	 */
	public void preprocess(ViewDocument document, Component component) {
	}

	/**
	 * Renders the given model object, adding to the given parentTag
	 * (e.g. a <div tag or a <td> tag). Some elements are responsible
	 * for adding their own calls to _register; others depend on their
	 * parentsto add these tags (e.g. a BloxView is responsible for 
	 * adding a registerBlox tag to the page, but an AnnotationsView
	 * relies on its creator to add a _registerAnno[Cell]). 
	 * 
	 * This method must be implemented by subclasses.
	 * @param document the ViewDocument in which to do the rendering.
	 * @param parentTag the parent tag (to which the method is expected
	 *        to append its new tags).
	 * @param component the model object to render.
	 * @throws ViewException a View subclass has encountered an error.
	 */
	public abstract void render(ViewDocument document, ViewElement parentTag, Component component) throws ViewException;

	/**
	 * Creates and returns the base HTML corresponding to the given model object, 
	 * appending to the given parentTag. This consists only of the tag 
	 * corresponding to the component, without any children. 
	 * @param document the ViewDocument in which to do the rendering.
	 * @param parentTag the parent tag (to which the method is expected
	 *        to append its new tags). 
	 * @param component the model object to render.
	 * @return the newly-created tag corresponding to the component. This is
	 *         null if the component does not have its own tag. 
	 * @throws ViewException a view subclass has encountered an error.
	 */
	public abstract ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component) throws ViewException;

	/**
	 * Does any postprocessing for the given component. The default
	 * implementation does nothing. The model for this View class
	 * must provide an implementation to do any necessary work.
	 * @param document the ViewDocument in which to do the postprocessing.
	 * @param component the model object to postprocess.
	 */
	public void postprocess(ViewDocument document, Component component) 	{}
}
