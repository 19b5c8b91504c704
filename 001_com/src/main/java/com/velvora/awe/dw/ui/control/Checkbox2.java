/*
 * Variant of Checkbox for edit states 2 and 3. In those states it lists only the checked code
 * pairs, as disabled checkboxes with no id or for attributes. Any other positive status hands off
 * to Checkbox.genCode, and a status of zero or below shows titles the same way the parent does.
 */
package com.velvora.awe.dw.ui.control;

/**
 * 多选复选框
 */
public class Checkbox2 extends Checkbox {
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
					// 如果不是只读的情况，按父类方式生成相应HTML代码
					return super.genCode();
				}

				aCode = Support.getCodes(range, rangeType,this.language);
				if (aCode == null) {
					sExError = this.range + "值无效";
				}

				if (aCode == null) {
					throw new Exception("无效取值范围:" + this.range);
				}

				// Unchecked pairs are skipped, so when no code matches, only the hidden field is
				// output.
				for (int i = 0; i < aCode.length - 1; i += 2) {
					if (isCheck(aCode[i], this.getValue())) {
						sChecked = " checked";
					} else {
						// 只读时只显示已选中的项
						continue;
					}

					sReturn = sReturn
							+ ""
							+ "<label><input type=\"checkbox\""
							+ genAttribute("name", this.getName())
							+ genAttribute("value", aCode[i])
							+ genAttribute("style", this.getStyle())
							+ genAttribute("class", this.getCssClass()) + " "
							+ exAttribute + sChecked + sEnabled
							+ "  splitchar=\"" + splitchar + "\"" + " "
							+ "alstype=\"checkbox\">" + aCode[i + 1] + "&nbsp;"
							+ "</label>";

				}

				sReturn += "<input type='hidden' name='Multy_Input' "
						+ "value='" + this.getName() + "|" + splitchar + "'>";
			} catch (Exception e) {
				if (sExError.equals("")) {
					System.out.println(e.toString());
				} else {
					System.out.print(sExError);
				}
			}
		} else {
			try {
				// Same display path as the parent: each split code becomes its title, and the
				// titles are joined with commas.
				String[] aValue = this.getValue().split(splitchar);
				if (aValue == null) {
					sReturn = "";
				}

				for (int i = 0; i < aValue.length; i++) {
					if (i == 0) {
						sReturn = Support.getCodeTitle(range, rangeType,
								aValue[i]);
					} else {
						sReturn = sReturn
								+ ","
								+ Support.getCodeTitle(range, rangeType,
										aValue[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sReturn;
	}
}
