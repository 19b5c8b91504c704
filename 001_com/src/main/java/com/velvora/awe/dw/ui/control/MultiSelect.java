/*
 * Renders a multi-select list from the code pairs, preselecting codes found in the comma-separated
 * value, and follows it with a hidden Multy_Input field. Display mode returns the value's title.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.awe.dw.ui.util.PublicFuns;

/**
 * 多选下拉框
 * select控件，默认只读
 *
 */
public class MultiSelect extends Select {
	public MultiSelect() {
		// Replaces rather than appends the extra attributes, giving a multiple list with one
		// visible row; appendExAttribute can add more later.
		this.exAttribute = " multiple size=\"1\" readonly";
	}

	public String genCode() {
		StringBuffer sbResult = new StringBuffer();
		String[] aCode = null;
		String sChecked = "";
		if (this.getEditStatus() <= 0) {
			try {
				return Support.getCodeTitle(this.range, this.rangeType,
						this.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				String sEnabled = "";

				if (this.getEditStatus() == 2 || this.getEditStatus() == 3) {
					sEnabled = " disabled=\"true\"";
				} else {
					sEnabled = "";
				}
				// The first option has an empty value and a prompt built from the title.
				sbResult.append("<select"
						+ genAttribute("name", this.getName())
						+ genAttribute("id", this.getName())
						+ genAttribute("style", this.getStyle())
						+ genAttribute("class", this.getCssClass()) + sEnabled
						+ " " + this.exAttribute + " alstype=\"Select\">"
						+ "<option value=\"\">---请选择" + this.getTitle()
						+ "---</option>");

				aCode = Support.getCodes(this.range, rangeType,this.language);
				if (aCode != null) {
					for (int i = 0; i < aCode.length - 1; i += 2) {
						// The value is split on commas whatever splitchar holds, and a code is
						// selected when strInArr2 returns an index above -1.
						if(PublicFuns.strInArr2(this.getValue().split("\\,"), aCode[i]) > -1)
							sChecked = " selected";
						else sChecked = "";
						sbResult.append ("<option value=\""+aCode[i]+"\""+sChecked+">"+aCode[i+1]+"</option>");

					}
				}

				sbResult.append("</select>");
				sbResult.append("<input type='hidden' name='Multy_Input' value='"
						+ this.getName() + "|" + this.splitchar + "'>");

			} catch (Exception e) {
				// A failure prints only the message and returns the markup built so far.
				System.out.println(e.toString());
			}
		}

		return sbResult.toString();
	}
}
