/*
 * Renders present bloxes with BloxView's behavior unchanged and adds no members.
 */
package com.zalnenex.render.view.dhtml;

public class PresentBloxView extends BloxView {
}
