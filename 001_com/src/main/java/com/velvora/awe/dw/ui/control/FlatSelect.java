/*
 * Editable mode emits a text input and, when the lookup returns at least one code pair, a script
 * that passes a code-to-label object literal to AsForm.FlatSelect with 200 as the third argument.
 * Status zero or below returns the value's title instead.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.ARE;

/**
 * 平铺下拉框
 * 可编辑时输出文本框，并通过AsForm.FlatSelect加载代码项
 */
public class FlatSelect extends BasicInput {
	public FlatSelect() {
	}

	public String genCode() {

		StringBuffer sbResult = new StringBuffer();

		if (this.getEditStatus() <= 0) {
			try {
				// If the title lookup throws, the stack trace is printed and the empty buffer is
				// returned.
				return Support.getCodeTitle(this.range, this.rangeType,
						this.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String sEnabled = "";
			String sClassColor = "";
			String sData = null;

			if (this.getEditStatus() == 2 || this.getEditStatus() == 3) {
				sEnabled = " readonly ";
				sClassColor = " info_text_readonly_color";
			}

			String[] aCode = null;
			try {
				// Lookup failures are only logged at debug level, which leaves aCode null so no
				// script is emitted.
				aCode = Support.getCodes(this.range, this.rangeType,this.language);
			} catch (Exception e) {
				ARE.getLog().debug(e);
			}

			// Example: {"A","Apple","B","Banana"} becomes {"A":"Apple","B":"Banana"}. A list with
			// fewer than two entries yields no object.
			if (aCode != null && aCode.length > 1) {
				sData = "{";
				for (int i = 0; i < aCode.length - 1; i = i + 2) {
					if (i != 0) {
						sData += ",";
					}
					sData += "\"" + escapeJs(aCode[i]) + "\":\"" + escapeJs(aCode[i + 1]) + "\"";

				}
				sData += "}";
			}

			sbResult.append("<input type=\"text\" "
					+ genAttribute("name", this.getName())
					+ genAttribute("id", this.getName())
					+ genAttribute("style", this.getStyle())
					+ genAttribute("class", this.getCssClass()
							+ sClassColor)
					+ genAttribute("value", this.getValue()) + sEnabled
					+ " " + this.exAttribute + " alstype=\"FlatSelect\" >");
			if(sData!=null){
				sbResult.append("<script type=\"text/javascript\">$(function(){AsForm.FlatSelect(\"#"+this.getName()+"\", "+sData+", 200);});</script>");
			}
		}
		return sbResult.toString();
	}

	/**
	 * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled;
	 * null comes back unchanged.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return s;
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
