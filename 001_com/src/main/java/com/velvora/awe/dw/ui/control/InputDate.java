/*
 * Renders a multi-text input whose key presses go through a DateFormat script handler.
 */
package com.velvora.awe.dw.ui.control;

public class InputDate extends MultyText {

	public String genCode() {
		this.exAttribute="onkeypress=\"DateFormat(this,event)\"";
		return super.genCode();
	}


}
