/*
 * Renders a date text input with a picker button limited to a minimum and maximum date, or the
 * value alone in display mode. When rangeType is @MIN_MAX the bounds come from range. Otherwise
 * they default to 1900/01/01 and 2100/12/31. A bound may be "today", and a bare year widens to the
 * first or last day of that year. genCode writes to the style and colInnerBtEvent fields, so
 * repeated calls see those changes.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;

/**
 * 日期
 */
public class Date extends BasicInput {
	public Date() {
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
			if (rangeType.equals("@MIN_MAX")) {

				// Example: "2000," sets only the minimum, ",2020" sets only the maximum, and
				// "2000,2020" sets both. A range with no comma leaves both empty, so the defaults
				// apply.
				if (range.endsWith(",")) {
					sMin = range.substring(0, range.length() - 1);
				} else if (range.startsWith(",")) {
					sMax = range.substring(1);
				} else {
					String[] arr = range.split("\\,");
					if (arr == null || arr.length <= 1)
						;
					else {
						sMin = arr[0];
						sMax = arr[1];
					}
				}
			}

			if (sMin == null || sMin.equals("")) {
				sMin = "1900/01/01";
			}
			// "today" in any letter case becomes the current date as formatted by DateX.
			if (sMin.equalsIgnoreCase("today")) {
				sMin = DateX.format(new java.util.Date());
			}
			// A four-character bound is read as a year: a minimum of 2000 becomes 2000/01/01, and
			// a maximum of 2020 becomes 2020/12/31.
			if (sMin.trim().length() == 4) {
				sMin = sMin + "/01/01";
			}
			if (sMax == null || sMax.equals("")) {
				sMax = "2100/12/31";
			}
			if (sMax.equalsIgnoreCase("today")) {
				sMax = DateX.format(new java.util.Date());
			}
			if (sMax.trim().length() == 4) {
				sMax = sMax + "/12/31";
			}
			// Writes the field itself, so each call appends another cursor:pointer.
			if (this.style == null || this.style.equals("")) {
				this.style = "cursor:pointer;";
			} else {
				this.style = this.style + ";cursor:pointer;";
			}
			String sInnerBtClass = "inner_bt_a";

			// The default picker event is set only for status 1 and only when no event is
			// configured. It is stored in the field, so later calls reuse the bounds computed
			// here.
			if (StringX.isSpace(colInnerBtEvent) && getEditStatus() == 1) {
				colInnerBtEvent = "SelectDate(this.previousSibling,'yyyy\\/MM\\/dd','"
						+ sMin + "','" + sMax + "')";
				sInnerBtClass += " inner_bt_date";
			}

			// Any configured event wraps the input in a span with a trailing button, whatever the
			// status.
			if (!StringX.isSpace(colInnerBtEvent)) {
				sReturn = "<span class=\"inner_bt_span\">";
			}

			sReturn = sReturn
					+ "<input type=\"text\""
					+ genAttribute("id", this.getName())
					+ genAttribute("name", this.getName())
					+ genAttribute("value", this.getValue())
					+ genAttribute("style", this.getStyle())
					+ genAttribute("class", this.getCssClass())
					+ " onblur=\"MRCheckDate(this)\"" + this.getExAttribute()
					+ sEnabled + " autocomplete=\"off\" "
					+ "alstype=\"Date\" title=\"格式为：2010/01/01\">";
			if (!StringX.isSpace(colInnerBtEvent)) {
				sReturn += "<a href=\"javascript:void(0);\" onclick=\""
						+ colInnerBtEvent + ";return false;\" " + "class=\""
						+ sInnerBtClass + "\">" + "&nbsp;" + "</a>" + "</span>";
			}
			// Empty error label whose for attribute matches the input name.
			sReturn += "<label class=\"error\" generated=\"true\" for=\""
					+ this.getName() + "\"></label>";
		} else {
			// Display mode maps the value through the range codes only when a range is set;
			// otherwise it shows the escaped value.
			if (this.range.length() > 0) {
				try {
					sReturn = Support.getCodeTitle(this.range, this.rangeType,
							this.getValue());
				} catch (Exception e) {
					System.out.println("Date.java运行出错");
					e.printStackTrace();
				}
			} else {
				sReturn = this.getValue();
			}
		}
		return sReturn;
	}
}
