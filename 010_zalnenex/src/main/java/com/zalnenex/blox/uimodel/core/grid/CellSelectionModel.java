package com.zalnenex.blox.uimodel.core.grid;

/**
 * This selection model allows individual cell selection
 */
public class CellSelectionModel extends SelectionModel {
    // no additional behavior necessary
}
