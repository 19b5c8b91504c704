/*
 * Renders a code field as a drop-down list built from Support.getCodes pairs. It starts with a
 * placeholder option and marks the option matching the value as selected. Read mode returns the
 * code title instead, and errors in either mode are printed rather than thrown.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.awe.res.LanguageManager;

/**
 * <p>Title: 下拉菜单</p>
 *
 */

public class Select
    extends BasicInput {

    public String genCode() {
        StringBuffer sbResult = new StringBuffer();
        String[] aCode = null;
        String sChecked = "";

        if (getEditStatus() <= 0) {
            try {
                // If the lookup throws, control falls through to the end of the method, which
                // returns the still-empty buffer.
                return Support.getCodeTitle(range, rangeType, getValue());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                String sEnabled = "";
                if (getEditStatus() == 2 || getEditStatus() == 3) {
                    sEnabled = " disabled=\"true\"";
                }
                else {
                    sEnabled = "";
                }

                // initValue records the starting value on the element. The placeholder combines a
                // localized prompt with getTitle, and it is marked selected so that an unmatched
                // value shows the prompt.
                sbResult.append("<select")
                        .append(genAttribute("name", getName()))
                        .append(genAttribute("id", getName()))
                        .append(genAttribute("style", getStyle()))
                        .append(genAttribute("class", getCssClass()))
                        .append(genAttribute("initValue", getValue())).
                        append(sEnabled).append(" ").append(exAttribute).
                        append(" alstype=\"Select\">")
                        .append("<option value=\"\" selected>")
                        .append("---").append(LanguageManager.getOWSystemLanguage(language, "请选择")).
                        append(getTitle()).append("---</option>")
                        ;

                // 取得取值范围
                aCode = Support.getCodes(range, rangeType, language);

                // With a null code list, only the placeholder is rendered.
                if (aCode != null) {
                    for (int i = 0; i < aCode.length - 1; i = i + 2) {
                        if (aCode[i].equals(getValue())) {
                            // When a matching option also has selected, a single-choice select in
                            // HTML shows the last selected option, so the match overrides the
                            // placeholder.
                            sChecked = " selected";
                        }
                        else {
                            sChecked = "";
                        }
                        sbResult.append("<option value=\"" + aCode[i] + "\"" + sChecked + ">" + aCode[i + 1] +
                                        "</option>");
                    }
                }

                sbResult.append("</select>");

            }
            catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
                // Closes the tag when output has already started, so partial HTML still ends the
                // select.
                if (sbResult.length() > 0) {
                    sbResult.append("</select>");
                }
            }
        }

        return sbResult.toString();
    }
}
