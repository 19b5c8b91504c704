/*
 * Rewrites the form-entry HTML of a document template. Each input tag that carries both type and
 * truevalue is rebuilt, and a radio or checkbox is marked checked when its value matches
 * truevalue. Inputs lacking either attribute stay in place; when they set a nonzero maxlength,
 * they add a length rule to the shared document data. After this input pass, convert hands the
 * text to replaceSelect, which rebuilds every select block through getSlectHtml. Subclasses
 * override getTagHtml and getSlectHtml to change how tags render while reusing this pass order.
 */
package com.velvora.biz.formatdoc.tagconvertor;

import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.biz.formatdoc.model.FormatDocData;
import com.velvora.biz.formatdoc.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 针对录入表单时的按钮标签以及选择框转换类
 * 对于新增的文本框 只校验长度限制
 * 
 */
public class DisplayInputConvertor implements ITagConvertor{

    /**
     * Shared with subclasses. convert appends its length rules to this object's validation-rule
     * list, so repeated calls on the same HTML add the rules again.
     */
    protected FormatDocData docdata;
    
    public DisplayInputConvertor(FormatDocData docdata)
    {
        this.docdata = docdata;
    }
    
    public String convert(String html) {
        String sTrueValue;
        String sType;
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<\\s*[Ii][Nn][Pp][Uu][Tt][\\w\\W]+?>");
        Matcher matcher = pattern.matcher(html);
        while(matcher.find()){
            //input为单选按钮、多选按钮以及文本框
            //select为标签对选择框
            String match = matcher.group(0);
            // Keys are stored exactly as written in the tag, so the exact-case containsKey and get
            // lookups below only see lower-case attribute names.
            HashMap properties = HtmlTagHelp.getTagProperties(match);
            //为check和radio标签 或者为新增的文本框
            if(properties.containsKey("type") && properties.containsKey("truevalue")){
                // An input that has both attributes but a type other than radio or checkbox gets
                // no appendReplacement. Its original text is then copied through unchanged by the
                // next append or by appendTail.
                sType = properties.get("type").toString();
                sTrueValue = properties.get("truevalue").toString();
                String sTagValue = "";
                if(properties.containsKey("value"))
                    sTagValue  = properties.get("value").toString();
                String sChecked = "";
                if(sType.equals("radio")){
                    if(sTrueValue.equals(sTagValue))
                        sChecked = " checked";
                    // quoteReplacement keeps any '$' or '\' in attribute values from being read by
                    // Matcher as group references or escapes.
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(this.getTagHtml(properties, sChecked)));
                }else
                if(sType.equals("checkbox")){
                    // truevalue holds the checked values as a comma list. For example, truevalue
                    // "A,B" with value "B" gives checked when strInArr2 returns an index above -1.
                    if(CommonUtil.strInArr2(sTrueValue.split("\\,"), sTagValue) > -1 )
                        sChecked = " checked";
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(this.getTagHtml(properties, sChecked)));
                }
            }else{
                String sTagName = "";
                if(properties.containsKey("name"))
                    sTagName  = properties.get("name").toString();
                String sColLimit = "";
                if(properties.containsKey("maxlength"))
                    sColLimit  = properties.get("maxlength").toString();
                //设置了长度限制时 增加一个长度校验规则
                if(! sColLimit.equals("") && ! sColLimit.equals("0")){
                    ValidateRule rule = new ValidateRule();
                    rule.setName("COLLIMIT_" + sTagName);
                    rule.setType("Length");
                    rule.setFunction(sColLimit);
                    rule.setErrmsg("您输入的值超过字数" + sColLimit);
                    rule.setControlto(sTagName);
                    rule.setSortno("");
                    docdata.getValidRules().add(rule);
                }
            }
        }
        matcher.appendTail(sb);
        // Selects are handled after inputs, on the already rewritten text.
        return this.replaceSelect(sb.toString());
    }
    
    protected String replaceSelect(String html){
        StringBuffer sb = new StringBuffer();
        // The lazy match makes each block end at the first closing select tag after its start.
        Pattern pattern = Pattern.compile("<\\s*[Ss][Ee][Ll][Ee][Cc][Tt][\\w\\W]+?<\\s*\\/\\s*[Ss][Ee][Ll][Ee][Cc][Tt]\\s*>");
        Matcher matcher = pattern.matcher(html);
        while(matcher.find()){
            String match = matcher.group(0);
            // The first opening select tag inside the block supplies the select's own attributes,
            // including the truevalue that getSlectHtml compares against.
            String sTagWithNoValue = HtmlTagHelp.findAllTag(match, "<\\s*[Ss][Ee][Ll][Ee][Cc][Tt][\\w\\W]+?>").get(0).toString();
            HashMap selectAttributes = HtmlTagHelp.getTagProperties(sTagWithNoValue);
            ArrayList optionList = HtmlTagHelp.findAllTag(match, "<\\s*[Oo][Pp][Tt][Ii][Oo][Nn][\\w\\W]+?<\\s*\\/\\s*[Oo][Pp][Tt][Ii][Oo][Nn]\\s*>");
            ArrayList optionValueTitles = new ArrayList();
            for(int i=0;i<optionList.size();i++){
                String sOption = optionList.get(i).toString();
                String sValue = "";
                // The option title is the option's text with its opening and closing tags removed;
                // <option value="1">Yes</option> yields {"1","Yes"}. Every other option attribute,
                // including selected, is dropped here.
                String sTitle = sOption.replaceAll("<\\s*[Oo][Pp][Tt][Ii][Oo][Nn][\\w\\W]+?>", "").replaceAll("<\\s*\\/\\s*[Oo][Pp][Tt][Ii][Oo][Nn]\\s*>", "");
                HashMap hmValueOption = HtmlTagHelp.getTagProperties(sOption);
                // The check ignores case, but the get below uses the exact key. An upper-case
                // VALUE therefore returns null, which leaves the value empty.
                if(HtmlTagHelp.hashMapContainsKeyIgnoreName(hmValueOption, "value") && hmValueOption.get("value") != null)
                    sValue = hmValueOption.get("value").toString();
                optionValueTitles.add(new String[]{sValue, sTitle});
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(this.getSlectHtml(selectAttributes,optionValueTitles))); 
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
    
    /**
     * 返回input标签修改后的html
     */
    protected String getTagHtml(HashMap properties, String checked){
        // Attributes come out in HashMap order, not the tag's order. Bare attributes with a null
        // value are written by name only. Any existing checked attribute is skipped, so only the
        // checked argument decides; for example, " checked" yields "<input type="radio" ...
        // value="1"  checked/>".
        StringBuffer sbResult = new StringBuffer();
        sbResult.append("<input");
        Iterator it = properties.keySet().iterator();
        while(it.hasNext()){
            String sAttributeName = it.next().toString();
            Object value = properties.get(sAttributeName);
            //原有的checked属性不再append 由参数checked决定
            if(sAttributeName.equalsIgnoreCase("checked"))
                continue;
            //属性值为空的属性name直接放入sb
            if(value == null){
                //属性的值为空 仅添加属性名
                sbResult.append(" "+sAttributeName);
                continue;
            }
            sbResult.append(" "+sAttributeName+"=\""+value.toString()+"\"");    
        }
        sbResult.append(" "+checked);
        sbResult.append("/>");
        return sbResult.toString();
    }
    
    /**
     * Rebuilds the select with all its attributes, then writes one option per value/title pair. An
     * option gets selected only when its value equals the select's truevalue. Without truevalue
     * the target is "", so an option whose value is empty becomes selected.
     */
    protected String getSlectHtml(HashMap properties, ArrayList options){
        String value = "";  
        if(properties.containsKey("truevalue"))
            value = properties.get("truevalue").toString();
        StringBuffer sbResult = new StringBuffer();
        sbResult.append("<select");
        Iterator it = properties.keySet().iterator();
        while(it.hasNext()){
            String sAttributeName = it.next().toString();
            Object oValue = properties.get(sAttributeName);
            //属性值为空的属性name直接放入sb
            if(oValue == null){
                sbResult.append(" "+sAttributeName);
                continue;
            }
            sbResult.append(" "+sAttributeName+"=\""+oValue.toString()+"\"");   
        }
        sbResult.append(">");
        if(options != null){
            for(int i=0;i<options.size();i++){
                String[] so = (String[])options.get(i);
                String sSelecteed = ""; 
                if(so[0].equals(value))
                    sSelecteed = "selected";
                sbResult.append("<option value=\""+so[0]+"\" "+sSelecteed+">"+so[1]+"</option>");
            }
        }
        sbResult.append("</select>");
        return sbResult.toString();
    }
}
