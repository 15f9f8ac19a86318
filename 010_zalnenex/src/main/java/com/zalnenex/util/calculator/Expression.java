/*
 * Base for operator nodes that the parser keeps pending until their right operand arrives.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;

 abstract  class Expression extends Operand {
	
	 abstract int getPrecedence();
	 abstract void setRightOperand(Operand op);
	 abstract CalcOperand getOperand() ;
 }
