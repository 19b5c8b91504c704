/*
 * Builds the HTML for an option field. With a positive edit status it emits a read-only text
 * input, optionally preceded by an inner-button span, followed by an error label. Otherwise it
 * returns the plain value, translated through the code table when a range is set.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.lang.StringX;
import com.velvora.awe.export.util.CodeSupport;

public class OptionText extends BasicInput {

	public String genCode() {
		String sReturn = "";
		if (getEditStatus() > 0){
			String sEnabled = "", sClassColor = "";
			if (getEditStatus() == 2 || getEditStatus() == 3) {
				sEnabled = " readOnly=\"true\"";
				sClassColor = " info_text_readonly_color";
			} else {
				sEnabled = " readOnly=\"true\"";
				sClassColor = " info_text_readonly_color";
			}

			if (!StringX.isSpace(this.colInnerBtEvent))
				sReturn += "<span class=\"inner_bt_span\">";
			// Double quotes in the value are escaped as &quot; so they cannot end the value
			// attribute early.
			sReturn += "<input type=\"text\" onkeydown=\"wordlimit(this,event)\""
					+ genAttribute("id", this.getName())
					+ genAttribute("name", this.getName())
					+ "value=\"" + this.getValue().replaceAll("\"", "&quot;") + "\""
					+ genAttribute("style", this.getStyle())
					+ genAttribute("class", this.getCssClass() + sClassColor)
					+ " " + this.getExAttribute() + sEnabled
					+ " autocomplete=\"off\" alstype=\"Text\">";
			if (!StringX.isSpace(this.colInnerBtEvent) && getEditStatus() == 1) {
				sReturn += "<a href=\"javascript:void(0);\" onclick=\"" + this.colInnerBtEvent
						+ ";return false;\" class=\"inner_bt_a\">&nbsp;</a></span>";
			}
			// This empty label is tied to the input by name through its for attribute.
			sReturn += "<label class=\"error\" generated=\"true\" for=\"" + this.getName() + "\"></label>";
		} else {
			if (this.range.length() > 0) {
				try {
					// If the lookup throws, the stack trace is printed and an empty string is
					// returned.
					sReturn = CodeSupport.getCodeTitle(this.range, this.rangeType,this.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				sReturn = this.getValue();
		}
		return sReturn;
	}

}
