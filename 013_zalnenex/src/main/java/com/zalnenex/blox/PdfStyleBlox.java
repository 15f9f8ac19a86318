package com.zalnenex.blox;

/**
 * The PDF style blox holds style settings for PDF output.  It inherits a normal style blox.
 */

public class PdfStyleBlox extends StyleBlox {

}
