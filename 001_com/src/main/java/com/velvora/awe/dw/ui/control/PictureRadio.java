/*
 * Renders a choice among code values as a row of styled links with a hidden input holding the
 * chosen code. The codes come from Support.getCodes as alternating code and name entries. The
 * client function setPicRaidoCss marks the chosen link, and a script at the end preselects the
 * current value. Read mode shows the code title.
 */
package com.velvora.awe.dw.ui.control;

/**
 * <p>Title: 图片选择框</p>
 */

public class PictureRadio extends BasicInput {

    /**
     * Uses cssClass when it is non-blank and "button_a" otherwise.
     */
    private String getCss() {
        String sResult = "button_a";
        if (this.cssClass != null && !this.cssClass.trim().equals("")) {
            sResult = this.cssClass;
        } else {
            sResult = "button_a";
        }

        return sResult;
    }

    private static String encodeAttribute(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    protected String lineSplit = "&nbsp;";

    public String genCode() {
        String sReturn = "";
        String[] aCode = null;

        if (getEditStatus() > 0) {
            try {
                // Reading from index i and i+1 pairs each code with its name. The loop bound skips
                // a trailing unpaired code.
                aCode = Support.getCodes(range, rangeType, language);

                if( aCode == null ){
                    System.out.println(range + "取值范围载入出错。");
                }

                String inputid = "";
                String sValueHtml = "";
                if(aCode == null){
                    throw new Exception("无效取值范围:" + range);
                }
                for (int i = 0; i < aCode.length - 1; i = i + 2) {
                    // Ids use the even array index, so they run PR_name_0, PR_name_2, and so on.
                    inputid = "PR_" + getName() + "_" + i;
                    sReturn +=
                            "<a id=\"" + inputid + "\"" + " name=\"PR_" +
                            getName() + "\"" + " radioname=\"" +
                            getName() + "\"" +
                            " onfocus=\"javascript:CHANGED=true;setPicRaidoCss('" +
                            inputid + "')\"" + " value=\"" +
                            aCode[i] + "\"";

                    // 仅在可编辑状态下生成链接
                    if (getEditStatus() == 1) {
                        sReturn +=
                                " href=\"javascript:CHANGED=true;setPicRaidoCss('" +
                                inputid + "')\"";
                    }

                    sReturn += " class=\"" + getCss() + "\"" +
                            this.exAttribute +
                            " style=\"cursor:pointer\">" +
                            aCode[i + 1] + "</a>" + lineSplit;

                    // The preselect script is held back and added after the hidden input, so every
                    // link exists before setPicRaidoCss runs.
                    if(aCode[i].equals(getValue())){
                        sValueHtml = "<script>setPicRaidoCss('"
                        + inputid + "');</script>";
                    }
                }
                sReturn += "<input type='hidden' name='" + getName() +
                        "' id='" + getName() + "' value='" +
                        (getValue() == null ? "" : encodeAttribute(getValue())) +
                        "' alstype=\"PictureRadio\">";

                sReturn += sValueHtml;
            } catch (Exception e) {
                // A failure, including an unknown range, is printed, and whatever HTML was built
                // so far is returned.
                System.out.println(e.toString());
            }
        } else {
            try {
                sReturn = Support.getCodeTitle(range, rangeType, getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sReturn;
    }
}
