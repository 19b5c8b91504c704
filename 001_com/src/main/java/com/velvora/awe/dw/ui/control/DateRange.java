/*
 * Renders two date inputs for a from/to range that share one name, with the text -> between them,
 * plus a hidden Multy_Input field that records -> as the separator. The stored value is split on
 * the escaped arrow to fill each box. Display mode shows the value as it is, or maps it through
 * the range codes when a range is set.
 */
package com.velvora.awe.dw.ui.control;

/**
 * 日期
 */
public class DateRange extends BasicInput {
	public DateRange() {
	}

	public String genCode() {
		String sReturn = "";

		if (this.getEditStatus() > 0) {
			String sEnabled = "";
			if (this.getEditStatus() == 2 || this.getEditStatus() == 3) {
				sEnabled = " readOnly=\"true\"";
			} else {
				sEnabled = "";
			}

			String sMin = "";
			String sMax = "";
			// Example: "1990,2030" sets both bounds. "2000," splits into a single part, so both
			// bounds fall back to the bare years 1900 and 2100.
			if (rangeType.equals("@MIN_MAX")) {
				String[] arr = range.split("\\,");
				if (arr == null || arr.length <= 1)
					;
				else {
					sMin = arr[0];
					sMax = arr[1];
				}

			}
			if (sMin == null || sMin.equals("")) {
				sMin = "1900";
			}
			if (sMax == null || sMax.equals("")) {
				sMax = "2100";
			}
			// Writes the field itself, so repeated calls keep appending.
			if (this.style == null || this.style.equals("")) {
				this.style = "cursor:pointer;";
			} else {
				this.style = this.style + ";cursor:pointer;";
			}

			for (int ii = 0; ii < 2; ii++) {
				String sPre = "->";
				if (ii == 0) {
					sPre = "";
				}
				String sValue = this.getValue();
				if (sValue != null) {
					// getValue() gives the "->" between the dates as "-&gt;"
					String[] arrValue = sValue.split("-&gt;", -1);
					// The -1 limit keeps empty parts, so "->2020/01/01" fills only the second box.
					// A value with no arrow goes whole into the first box and leaves the second
					// empty.
					sValue = ii < arrValue.length ? arrValue[ii] : "";
				}
				// The ids name_0 and name_1 differ, but both inputs share the same name.
				sReturn = sReturn
						+ sPre
						+

						"<input type=\"text\""

						+ genAttribute("id", this.getName() + "_" + ii)
						+ genAttribute("name", this.getName())
						+ genAttribute("value", sValue)
						+ genAttribute("style", this.getStyle())
						+ genAttribute("class", this.getCssClass())
						+ " onclick=\"SelectDate(this,'yyyy\\/MM\\/dd','" + sMin + "','"
						+ sMax + "')\"" + this.getExAttribute() + sEnabled
						+ " autocomplete=\"off\" "
						+ "alstype=\"Date\" title=\"格式为：2010/01/01\">";
			}

			sReturn += "<input type='hidden' name='Multy_Input' "
					+ "value='" + this.getName() + "|" + "->" + "'>";

		} else {
			if (this.range.length() > 0) {
				try {
					sReturn = Support.getCodeTitle(this.range, this.rangeType,
							this.getValue());
				} catch (Exception e) {
					System.out.println("DateRange.java运行出错");
					e.printStackTrace();
				}
			} else {
				sReturn = this.getValue();
			}
		}
		return sReturn;
	}
}
