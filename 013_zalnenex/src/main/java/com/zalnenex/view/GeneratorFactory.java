/*
 * Chooses a report generator from an integer type code.
 */
package com.zalnenex.view;

import com.zalnenex.view.bfo.BFOGenerator;
import com.zalnenex.view.html.HtmlGenerator;

public class GeneratorFactory {
	
	public static final int UNKNOWN_GENERATOR = 0;
	public static final int HTML_GENERATOR = 1;
	public static final int BFO_GENERATOR = 2;
	
	/**
	 * Only BFO_GENERATOR yields a BFOGenerator built from mode; every other code,
	 * UNKNOWN_GENERATOR included, yields an HtmlGenerator built from includeStyles, so mode is
	 * ignored there.
	 */
	public static AbstractGenerator createGenerator(int generatorType, String mode, boolean includeStyles) {
		switch (generatorType) {
			case BFO_GENERATOR: return new BFOGenerator(mode);
			default: return new HtmlGenerator(includeStyles);
		}
	}

}
