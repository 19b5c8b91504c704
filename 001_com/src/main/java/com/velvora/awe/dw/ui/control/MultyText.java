/*
 * Renders a form field as HTML, either as one text box or, when splitSize is positive, as a row of
 * text boxes separated by the split character plus a hidden input that holds the whole value.
 * genCode chooses between edit and read output using getEditStatus, splits the value into parts
 * with filterSplitValue, and sizes each box from splitFormat. Outside edit mode it shows the code
 * title when a range is set, and the raw value otherwise.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.awe.dw.ui.util.PublicFuns;

/**
 * <p>Title: 自动分割输入框</p>
 *
 */

public class MultyText extends BasicInput {

    /**
     * Always returns an array of the original splitSize length, padded with empty strings, and
     * drops parts beyond it. A null input gives all blanks. A shorter input also lowers the
     * splitSize field, and later calls see that change: splitSize 3 with parts {"a","b"} returns
     * {"a","b",""} and leaves splitSize at 2.
     */
    private String[] filterSplitValue(String[] value){
        String[] result = new String[this.splitSize];

        for(int i = 0; i < result.length; i++){
            result[i] = "";
        }

        if(value == null){
            return result;
        }

        if(value.length < this.splitSize){
            this.splitSize = value.length;
        }

        for(int i = 0; i < this.splitSize; i++){
            result[i] = value[i];
        }

        return result;
    }

    private static String encodeAttribute(String s){
        if(s == null){
            return null;
        }
        // Ampersands are replaced first so the entities added by the later replacements are not
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String filterWord(String str){
        String[] arr = {"\\", ",", "-", "{", "}", ".", "^", "$", "?", "*", "+", "|", "!", "[", "]"};
        // A separator that is exactly one of these characters gets a backslash so that
        // String.split treats it literally, so "-" becomes "\-". Longer separators pass through
        // unchanged.
        if(PublicFuns.strInArr(arr, str) > -1){
            return "\\" + str;
        }else{
            return str;
        }
    }

    public String genCode() {
        String sReturn = "";
        if(getEditStatus() > 0){
            String sEnabled = "";
            if(getEditStatus() == 2 || getEditStatus() == 3){
                sEnabled = " disabled=\"true\"";
            }else{
                sEnabled = "";
            }
            if (splitSize>0){
                String[] perFormat = null;
                int[] perSize = null;

                // 创建JS格式化数据
                if (!splitFormat.equals("")) {
                    // Each format segment's length becomes one box's size and maxlength, so format
                    // "999-99" with separator "-" gives {3,2}.
                    perFormat = splitFormat.split(filterWord(splitchar));
                    perSize = new int[perFormat.length];
                    for(int i = 0; i < perFormat.length; i++){
                        perSize[i] = perFormat[i].length();
                    }
                }

                String[] valurArr = null;
                // The value is split only when it contains the separator. Otherwise every box
                // starts empty.
                if(this.getValue() != null && this.getValue().indexOf(splitchar) > -1){
                    valurArr = this.getValue().split(PublicFuns.filterRegularExpress(splitchar));
                }

                valurArr = filterSplitValue(valurArr);

                for(int i = 0; i < valurArr.length; i++){
                    // All boxes share the name F_ plus the field name and differ only by the index
                    // in their id. Each box is prefixed with the separator so the separator ends
                    // up between neighbouring boxes.
                    sReturn += splitchar + "<input type=\"text\""
                                + genAttribute("name", "F_"+getName())
                                +genAttribute("id", "F_" + getName() + "_" + i)
                                +genAttribute("value", valurArr[i])
                                +genAttribute("style", getStyle())
                                +genAttribute("class", getCssClass())
                                + " onchange=\"setMultyTextValueFromChild('" + getName() + "')\"" // 此处添加对值进行处理的脚本
                                + " " + getExAttribute() + sEnabled;

                    if(perSize != null){
                        sReturn += " size=\"" + perSize[i] + "\" maxlength=\"" + perSize[i] + "\"";
                        sReturn += " onkeydown=\"maskInputControl('" + splitchar + "','" + splitFormat + "');\"";
                    }

                    sReturn += " autocomplete=\"off\" alstype=\"MyltyText\">";
                }

                // Strips the separator in front of the first box.
                sReturn = sReturn.substring(splitchar.length());
                // The hidden input takes the field's own name and id, so the full value is
                // submitted under that name.
                sReturn += "<input type='hidden' name='" + getName() + "' id='" + getName() + "' aplitchar=\"" + splitchar + "\" value='" + encodeAttribute(getValue()) + "' alstype=\"MyltyText\">";
            }else{
                sReturn = "<input type=\"text\"" +
                            genAttribute("id", getName()) +
                            genAttribute("name", getName()) +
                            genAttribute("value", getValue()) +
                            genAttribute("style", getStyle()) +
                            genAttribute("class", getCssClass()) +
                            " " + getExAttribute() + sEnabled +
                            " autocomplete=\"off\" alstype=\"MyltyText\">";
            }
        }else if(range.length() > 0){
            try {
                // A lookup failure is printed and the method returns an empty string.
                sReturn = Support.getCodeTitle(range, rangeType, getValue());
            }catch (Exception e){
                System.out.println("MultyText.java运行出错");
                e.printStackTrace();
            }
        }else{
            sReturn = getValue();
        }
        return sReturn;
    }
}
