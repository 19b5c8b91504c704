/*
 * Renders a password field: in edit mode a password input carrying the current value, in read mode
 * the code title when a range is set, and otherwise a fixed mask.
 */
package com.velvora.awe.dw.ui.control;

public class Password extends BasicInput {

    public String genCode() {
        String sReturn = "";
        if (getEditStatus() > 0) {
            String sEnabled = "";
            if (getEditStatus() == 2 || getEditStatus() == 3){
                sEnabled = " disabled=\"true\"";
            }else{
                sEnabled = "";
            }
            sReturn = "<input type=\"password\""+genAttribute("id", getName())+genAttribute("name", getName())+genAttribute("value", getValue())
                    +genAttribute("style", getStyle())+genAttribute("class", getCssClass())
                    +" "+getExAttribute() + sEnabled+" autocomplete=\"off\" alstype=\"Password\">";
        }else if(range.length() > 0){
            try {
                sReturn = Support.getCodeTitle(range, rangeType, getValue());
            }catch (Exception e){
                System.out.println("Password.java运行出错");
                e.printStackTrace();
            }
        }else{
            // Any non-empty value shows as six asterisks, whatever its length. A null or empty
            // value shows nothing.
            sReturn = (getValue() == null || getValue().length() == 0) ? "" : "******";
        }
        return sReturn;
    }
}
