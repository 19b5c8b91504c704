/*
 * Renders a star rating as two nested divs and a hidden input. The inner div's width follows the
 * value scaled between a minimum and a maximum. In edit mode, genCode reads the bounds from the
 * range, adds a pointer cursor and a click handler, and emits a script that resizes the stars
 * whenever the hidden value changes. Read mode shows the code title or the raw value.
 */
package com.velvora.awe.dw.ui.control;

/**
 * <p>Title: 星级标识</p>
 */

public class Star extends BasicInput {
    /**
     * These bounds persist between genCode calls, so bounds parsed in an earlier call remain when
     * a later range does not set them.
     */
    private String sMin="";
    private String sMax="";

    private static String encodeAttribute(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public String genCode() {
        String sReturn = "";

        if (getEditStatus() > 0) {
            // With rangeType @MIN_MAX, "10," sets only the minimum, ",50" sets only the maximum,
            // and "10,50" sets both.
            if (this.rangeType.equals("@MIN_MAX"))
            {
                if (this.range.endsWith(","))
                {
                    this.sMin=this.range.substring(0,range.length()-1);
                } else if (this.range.startsWith(","))
                {
                    this.sMax=this.range.substring(1);
                } else {
                    String[] arr=this.range.split("\\,");
                    if (arr!=null && arr.length>1)
                    {
                        this.sMin=arr[0];
                        this.sMax=arr[1];
                    }
                }
            }
            // 默认取值范围为0到100
            if (this.sMin==null || this.sMin.equals(""))
            {
              this.sMin="0";
            }
            if (this.sMax==null || this.sMax.equals(""))
            {
              this.sMax="100";
            }
            // 样式中增加鼠标指针形状
            if (this.style!=null && !(this.style.equals("")))
            {
               // This appends to the style field itself, so each call adds the cursor rule again.
               this.style+="cursor:pointer;";
            }else {
               this.style="cursor:pointer;";
            }
            // 查看模式不能单击
            String sMyClick="";
            // Only status 1 gets the rating handler. Other statuses get an empty onclick.
            if(getEditStatus() == 1) {
               sMyClick="as_rateForStar(this,"+this.sMin+","+this.sMax+",event);";
            }
            if (this.exAttribute.indexOf("onclick=\"")>-1)
            {
                // Places the rating call at the start of an existing onclick handler, so it runs
                // before the existing code.
                this.exAttribute=this.exAttribute.replaceAll("onclick=\"", "onclick=\""+sMyClick);
            }else {
                this.exAttribute+="onclick=\""+sMyClick+"\"";
            }

            // The scripts refer to the hidden input as childNodes[1] of the outer div, which
            // relies on the inner div being the only node before it.
            sReturn = "<div "
                    + genAttribute("id", "star_" + getName())
                    + genAttribute("name", "star_" + getName())
                    + genAttribute("value", getValue())
                    + genAttribute("class", "info_star " + getCssClass())
                    + exAttribute + ">"
                    + "<div id=\"star2_"+getName()+"\" class=\"info_star2\">"
                    + "</div>"
                    + "<input type=\"hidden\" id=\""+getName()+"\" "
                    + "name=\""+getName()
                    + "\" value=\"" + encodeAttribute(getValue()) + "\">"
                    + "</div>"
                    + "<script>document.getElementById('star2_"+getName()+"').parentNode.childNodes[1]"
                    + ".onpropertychange = function(){CHANGED=true;document.getElementById('star2_"+getName()+"').style."
                    + "width=(document.getElementById('star2_"+getName()
                    + "').parentNode.childNodes[1].value-"+this.sMin+")/("+this.sMax+"-"+this.sMin
                    + ")*75+'px';};"
                    + "</script>"
                    ;
        } else if(range.length() > 0) {
            try {
                sReturn = Support.getCodeTitle(range, rangeType, getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sReturn = getValue();
        }

        return sReturn;
    }
}
