/*
 * Vertical layout subtype that adds no behavior of its own.
 */
package com.zalnenex.blox.uimodel.core;

public class ControlbarContainerLayout extends VerticalLayout {}
