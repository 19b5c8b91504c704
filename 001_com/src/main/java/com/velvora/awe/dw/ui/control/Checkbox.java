/*
 * Renders a set of checkboxes from a code list. In edit mode each code/label pair becomes a
 * labelled checkbox, checked when the code appears in the stored value, and the set is followed by
 * a hidden Multy_Input field naming the control and its separator. In display mode the stored
 * value is split and each code is mapped to its title, with the titles joined by commas.
 */
package com.velvora.awe.dw.ui.control;

/**
 * 多选复选框
 */
public class Checkbox extends BasicInput {
	public Checkbox() {
		// Field initializers run first, so splitchar is always empty here and gets the default
		// regex for a comma; a later setSplitchar call replaces it.
		if (splitchar == null || splitchar.equals("")) {
			splitchar = "\\,";
		}

	}

	protected boolean isCheck(String CurValue, String Values) {
		if (Values == null)
			return false;

		if (CurValue == null || CurValue.trim().length() <= 0)
			return false;

		// Values is split with splitchar as a regex, and each part is trimmed before an exact
		// match. Example: Values "01, 02" with CurValue "02" returns true.
		String[] aValue = Values.split(splitchar);
		if (aValue == null)
			return false;

		for (int i = 0; i < aValue.length; i++) {
			if (aValue[i].trim().equals(CurValue)) {
				return true;
			}
		}

		return false;
	}

	public String genCode() {
		String sReturn = "";
		String[] aCode = null;
		String sChecked = "";
		String sExError = "";

		if (this.getEditStatus() > 0) {
			try {
				String sEnabled = "";
				if (this.getEditStatus() == 2 || this.getEditStatus() == 3) {
					sEnabled = " disabled=\"true\"";
				} else {
					sEnabled = "";
				}

				aCode = Support.getCodes(this.range, this.rangeType,this.language);
				if (aCode == null) {
					sExError = this.range + "值无效";
				}

				if (aCode == null) {
					throw new Exception("无效取值范围:" + this.range);
				}

				// aCode holds pairs, with codes at even indexes and labels at odd ones; the length
				// - 1 bound skips a trailing unpaired code. Example: {"1","Yes","2","No"} gives
				// two boxes with ids name_0 and name_2.
				for (int i = 0; i < aCode.length - 1; i += 2) {
					if (isCheck(aCode[i], this.getValue())) {
						sChecked = " checked";
					} else {
						sChecked = "";
					}

					sReturn = sReturn + "<label"
							+ genAttribute("for", this.getName() + "_" + i)
							+ "><input type=\"checkbox\""
							+ genAttribute("id", this.getName() + "_" + i)
							+ genAttribute("name", this.getName())
							+ genAttribute("value", aCode[i])
							+ genAttribute("style", this.getStyle())
							+ genAttribute("class", this.getCssClass()) + " "
							+ exAttribute + sChecked + sEnabled
							+ "  splitchar=\"" + splitchar + "\"" + " "
							+ "alstype=\"checkbox\">" + aCode[i + 1] + "&nbsp;"
							+ "</label>";

				}

				// The separator is written in its regex form, so name fruit with the default
				// separator gives the value fruit|\,.
				sReturn += "<input type='hidden' name='Multy_Input' "
						+ "value='" + this.getName() + "|" + splitchar + "'>";
			} catch (Exception e) {
				// A null code list prints the range message, and any other error prints the
				// exception. In both cases the markup built so far is still returned.
				if (sExError.equals("")) {
					System.out.println(e.toString());
				} else {
					System.out.print(sExError);
				}
			}
		} else {
			try {
				String[] aValue = getValue().split(splitchar);
				if (aValue == null) {
					sReturn = "";
				}

				for (int i = 0; i < aValue.length; i++) {
					if (i == 0) {
						// The first title starts the result, and later titles are joined with
						// commas. Example: value "1,2" with titles Yes and No gives "Yes,No".
						sReturn = Support.getCodeTitle(range, rangeType,
								aValue[i]);
					} else {
						sReturn = sReturn
								+ ","
								+ Support.getCodeTitle(this.range,
										this.rangeType, aValue[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sReturn;
	}
}
