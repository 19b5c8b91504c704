/*
 * Formats one or two numbers separated by an escaped arrow and renders them either as two text
 * inputs or as display text. Each part gets thousands grouping: integers are formatted with no
 * decimals, and decimals keep as many places as splitSize allows. The formatted parts are joined
 * back for read mode, and in edit mode they fill the two inputs. The hidden Multy_Input field
 * names this control.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.util.Arith;

import java.text.DecimalFormat;

/**
 * <p>Title: 数值范围输入框</p>
 */

public class NumberRange extends BasicInput {

    public String genCode() {
        String sReturn = "";

        DecimalFormat df = new DecimalFormat("###,###");
        String sValue = getValue();

        long lValue = 0;

        double dValue = 0;

        // getValue() gives the "->" between the two numbers as "-&gt;"
        String[] aValue = sValue == null ? new String[]{ null } : sValue.split("-&gt;", -1);
        String sDisplay = null;
        for( int jj = 0; jj < aValue.length; jj++ ){
            sValue = aValue[jj];
        if( sValue != null && !sValue.equals("") ){
            // A value that cannot be parsed throws NumberFormatException, and genCode does not
            // catch it.
            if( sValue.indexOf(".") > -1 ){
                dValue = Double.parseDouble(sValue);
                String sPattern = "###,###.";
                // Both branches overwrite the splitSize field, and later parts and later calls see
                // the new value. With splitSize 0, "1234.5" gets the pattern "###,###.##" and
                // becomes "1,234.5".
                if( splitSize == 0 ){
                    splitSize = 2;
                }else if( getSplitSize() > 0 ){
                    splitSize = sValue.substring(sValue.indexOf(".") + 1).length();
                }

                for( int ii = 0; ii < splitSize; ii++ ){
                    sPattern += "#";
                }

                DecimalFormat df2 = new DecimalFormat(sPattern);

                sValue = df2.format(Arith.round(dValue, splitSize));
            }else{
                lValue = Long.parseLong(sValue);

                // For example, "12345" becomes "12,345".
                sValue = df.format(Arith.round(lValue, 0));
            }
        }
            aValue[jj] = sValue;
            sDisplay = jj == 0 ? sValue : sDisplay + "-&gt;" + sValue;
        }
        sValue = sDisplay;

        if (getEditStatus() > 0) {
            String sEnabled = "";
            if (getEditStatus() == 2 || getEditStatus() == 3){
                sEnabled = " disabled=\"true\"";
            }else{
                sEnabled = "";
            }

            // Both inputs are always generated with the same name, and a missing second part
            // leaves the second one empty.
            for(int ii = 0; ii < 2; ii++){
                String sPre = "->";
                if(ii == 0){
                    sPre = "";
                }

                sReturn += sPre + "<input type=\"text\"" +
                            genAttribute("id", getName() + "_"+ii) +
                            genAttribute("name", getName()) +
                            genAttribute("value", ii < aValue.length ? aValue[ii] : "");

                if(!getStyle().equals("")){
                    sReturn += genAttribute("style", getStyle());
                }

                sReturn += genAttribute("class", getCssClass()) +
                           " " + getExAttribute() + sEnabled +
                           " autocomplete=\"off\" alstype=\"KNumber\">";
            }

            // Carries the field name followed by "|->".
            sReturn += "<input type='hidden' name='Multy_Input' value='" + getName() + "|->'>";
        }else{
            sReturn = sValue;
        }
        return sReturn;
    }
}
