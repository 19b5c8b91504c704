/*
 * Renders a code field as radio buttons stacked vertically, with each labelled button in its own
 * div. It builds the same options and checked logic as Radiobox and also reports alstype Radiobox.
 * Read mode shows the code title.
 */
package com.velvora.awe.dw.ui.control;

/**
 * <p>Description: 竖向排列单选框</p>
 */

public class RadioboxV
    extends BasicInput {

    public String genCode() {
        String sReturn = "";
        String[] aCode = null;
        String sChecked = "";

        if (getEditStatus() > 0) {
            try {
                String sEnabled = "";
                if (getEditStatus() == 2 || getEditStatus() == 3) {
                    sEnabled = " disabled=\"true\"";
                }
                else {
                    sEnabled = "";
                }

                // A null code list is printed and thrown, and the catch below prints it, so the
                // method returns an empty string.
                aCode = Support.getCodes(range,rangeType,language);

                if( aCode == null ){
                    System.out.println(range + "取值范围载入出错。");
                }

                if (aCode == null) {
                    throw new Exception("无效取值范围:" + this.range);
                }
                for (int i = 0; i < aCode.length - 1; i = i + 2) {
                    if (aCode[i].equals(this.getValue())) {
                        sChecked = " checked";
                    }
                    else {
                        sChecked = "";
                    }

                    // Ids are name plus the even array index. The checked flag is set only when
                    // the code equals the current value.
                    sReturn += "<div>" + "<label" +
                    genAttribute("for", getName() + "_" + i) +
                    ">" +
                    "<input type=\"radio\"" +
                    genAttribute("id", getName() + "_" + i) + genAttribute("name", getName()) + genAttribute("value", aCode[i]) +
                    genAttribute("style", getStyle()) +
                    genAttribute("class", getCssClass()) +
                    " " + this.exAttribute +
                    sChecked + sEnabled + " alstype=\"Radiobox\">" +
                    aCode[i + 1] + "&nbsp;" + "</label>" + "</div>";
                }
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        else {
            try {
                sReturn = Support.getCodeTitle(range, this.rangeType, this.getValue());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sReturn;
    }
}
