/*
 * Renders a template for read-only preview. Radio and checkbox inputs become check symbols through
 * the overridden getTagHtml, text inputs become span elements carrying their value, and hidden
 * inputs whose id starts with HDINFO_ are removed. Every other input stays as written. Select
 * blocks then go through the inherited replaceSelect, which here calls the overridden getSlectHtml
 * and so outputs only the chosen option's text. Unlike the parent, this class adds no length rules
 * to the document data.
 */
package com.velvora.biz.formatdoc.tagconvertor;

import com.velvora.are.ARE;
import com.velvora.biz.formatdoc.model.FormatDocData;
import com.velvora.biz.formatdoc.model.FormatDocHelp;
import com.velvora.biz.formatdoc.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对文档模板预览时的标签转换器
 * 文本框转换为span显示
 * 单选复选框转换为符号 选择框只显示选中值
 * 
 */
public class PreViewInputConvertor extends DisplayInputConvertor{
    
    
    public PreViewInputConvertor(FormatDocData docdata)
    {
        super(docdata);
    }
    
    public String convert(String html) {
        String sTrueValue,sType;
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<\\s*[Ii][Nn][Pp][Uu][Tt][\\w\\W]+?>");
        Matcher matcher = pattern.matcher(html);
        while(matcher.find()){
            //input为单选按钮、多选按钮以及文本框
            //select为标签对选择框
            String match = matcher.group(0);
            HashMap properties = HtmlTagHelp.getTagProperties(match);
            // A missing type means text here, so untyped inputs become spans. A missing truevalue
            // or value counts as "".
            sType = properties.containsKey("type") ? properties.get("type").toString() : "text";
            String sId = properties.containsKey("id") ? properties.get("id").toString() : "";
            sTrueValue = properties.containsKey("truevalue") ? properties.get("truevalue").toString() : "";
            String sTagValue = properties.containsKey("value") ? properties.get("value").toString() : "";
            String sChecked = "";
            if(sType.equals("radio")){
                if(sTrueValue.equals(sTagValue))
                    sChecked = " checked";
                // The symbols returned by getTagHtml contain no '$' or '\', so they are inserted
                // unquoted.
                matcher.appendReplacement(sb, this.getTagHtml(properties, sChecked));
            }else
            if(sType.equals("checkbox")){
                if(CommonUtil.strInArr2(sTrueValue.split("\\,"), sTagValue) > -1 )
                    sChecked = " checked";
                matcher.appendReplacement(sb, this.getTagHtml(properties, sChecked));
            }else
            if(sType.equals("text")){
                // The span copies only class, style and width. The value passes through
                // FormatDocHelp.replaceRegularChart and then goes unquoted into appendReplacement;
                // a failure in either is logged, and the loop continues.
                try{
                    String sValue = "<span";
                    if(properties.containsKey("class"))
                        sValue += " class='" + properties.get("class").toString() + "'";
                    if(properties.containsKey("style"))
                        sValue += " style='" + properties.get("style").toString() + "'";
                    if(properties.containsKey("width"))
                        sValue += " width='" + properties.get("width").toString() + "'";
                    sValue += ">" + FormatDocHelp.replaceRegularChart(sTagValue) + "</span>";
                    matcher.appendReplacement(sb, sValue);
                }catch(Exception e){
                    e.printStackTrace();
                    ARE.getLog().error("替换" + match + "出错");
                }
            }else
            if(sType.equals("hidden")){
                // Other hidden inputs get no replacement and stay in the output unchanged.
                if(sId.startsWith("HDINFO_"))
                    matcher.appendReplacement(sb, "");
            }
        }
        matcher.appendTail(sb);
        return this.replaceSelect(sb.toString());
    }
    
    protected String getTagHtml(HashMap properties, String checked){
        // Called from convert only for radio and checkbox, where type is present. checked is
        // either "" or " checked", so trimming it picks between the two symbols of each pair.
        if("radio".equalsIgnoreCase(properties.get("type").toString())){
            if(checked.trim().equals(""))
                return "○";
            else
                return "⊙";
        }else
        if("checkbox".equalsIgnoreCase(properties.get("type").toString())){
            if(checked.trim().equals(""))
                return "□";
            else
                return "√";
        }else
            return "";
    }

    protected String getSlectHtml(HashMap properties, ArrayList options){
        // Returns the title of the first option whose value equals truevalue, or "" when none
        // matches; the select's own markup is dropped. Example: truevalue "2" with options
        // {"1","Yes"} and {"2","No"} gives "No".
        String value = "";  
        if(properties.containsKey("truevalue"))
            value = properties.get("truevalue").toString();
        String result = "";
        //仅输出选中项的显示文字
        if(options != null){
            for(int i=0;i<options.size();i++){
                String[] so = (String[])options.get(i);
                String sSelecteed = ""; 
                if(so[0].equals(value))
                    return so[1];
            }
        }
        return "";
    }
    
}
