/*
 * Provides regex-based HTML tag helpers. The finders return raw tag strings, and getTagProperties
 * turns one tag into an attribute map; the form-value collector and the image rewriter are built
 * on these two. getInputAllValues walks inputs, then selects, then textareas, so a later kind
 * overwrites an earlier value with the same name. parseImageUrl rebuilds each img tag with its src
 * pointed under a web root and its file name moved under a cache directory. Tag names are matched
 * in any case through explicit character classes, but attribute keys keep the case they had in the
 * HTML.
 */
package com.velvora.biz.formatdoc.tagconvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理Html标签的工具类
 * 
 */
public class HtmlTagHelp {

    /**
     * 截取input标签中的所有属性
     * @param tagHtml
     * @return
     */
    public static HashMap getInputTagProperties(String tagHtml){
        return getTagProperties(tagHtml);
    }
    
    /**
     * 截取textarea标签中的所有属性
     * 此方法新增value属性
     * @param tagHtml
     * @return
     */
    public static HashMap getAreaTextProperties(String tagHtml){
        // Attributes come from the opening tag alone. The added value is the whole text with the
        // opening and closing textarea tags removed, so <textarea name="n">hi</textarea> gives
        // name=n and value=hi.
        String sTagWithNoValue = findAllTag(tagHtml, "<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>").get(0).toString();
        HashMap result = getTagProperties(sTagWithNoValue);
        result.put("value", tagHtml.replaceAll("<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>","").replaceAll("<\\s*\\/\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa]\\s*>", ""));
        return result;
    }
    
    /**
     * 截取select标签中的所有属性
     * @param tagHtml
     * @return
     */
    public static HashMap getSelectProperties(String tagHtml){
        // Requires at least one opening select tag in tagHtml, since get(0) is taken from the
        // found list.
        String sTagWithNoValue = findAllTag(tagHtml, "<\\s*[Ss][Ee][Ll][Ee][Cc][Tt][\\w\\W]+?>").get(0).toString();
        HashMap result = getTagProperties(sTagWithNoValue);
        
        //这里需要将option再分离出来并寻找其中被选中的value值
        Pattern pattern = Pattern.compile("<\\s*[Oo][Pp][Tt][Ii][Oo][Nn][\\w\\W]+?>");
        Matcher matcher = pattern.matcher(tagHtml);
        // Only opening option tags are scanned. The first one carrying a selected attribute, in
        // any case, supplies value; if none is selected, the map has no value key at all.
        while(matcher.find()){
            String match = matcher.group(0);
            HashMap params = getTagProperties(match);
            Object oValue = getHashMapStringValueByIgnoreName(params, "value");
            String sValue = "";
            if(oValue != null)
                sValue = oValue.toString();
            //标记option选择的元素
            if(hashMapContainsKeyIgnoreName(params, "selected"))
            {
                result.put("value", sValue);
                break;
            }
        }
        return result;
    }
    
    /**
     * 从标签串中生成HashMap,以便随意修改属性
     * @param tagHtml
     * @return
     */
    public static HashMap getTagProperties(String tagHtml){
        //不同格式的html去头和去尾
        if(tagHtml.startsWith("<") && tagHtml.endsWith(">"))
            tagHtml = tagHtml.substring(1,tagHtml.length() - 1).trim();
        else
            tagHtml = tagHtml.substring(0,tagHtml.length()).trim();
        //按照标准的html标签属性是key="value"格式
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+\\s*=\"[\\w\\W]*?\"");
        // The first pass takes name="value" pairs (with no space between = and the quote) and
        // deletes them from the text; the second pass splits the remainder on whitespace. Example:
        // <input type="radio" name="r" checked/> gives type=radio and name=r in the first pass.
        // That leaves the tokens input, checked and /; the tag name and "/" are skipped, and
        // checked is stored with a null value.
        Matcher matcher = pattern.matcher(tagHtml);
        HashMap result = new HashMap();
        StringBuffer sb = new StringBuffer();
        String sAttributeName,sAttributeValue;
        int iDot;
        while(matcher.find()){
            iDot = matcher.group(0).indexOf("=");
            sAttributeName = matcher.group(0).substring(0, iDot);
            sAttributeValue = matcher.group(0).substring(iDot+1);
            // Strips the surrounding quotes; an empty quoted value becomes "", not null.
            sAttributeValue = sAttributeValue.substring(1, sAttributeValue.length() - 1);
            // A repeated attribute keeps its last value. Unquoted attributes from the second pass
            // are stored afterwards, so they win over a quoted one with the same name.
            result.put(sAttributeName, sAttributeValue);
            matcher.appendReplacement(sb, "");  
        }
        matcher.appendTail(sb);
        //这里处理类似<table border>这样没有带引号值的属性 第一项为标签名
        String sRemainHtml = sb.toString();
        String[] aRemainHtml = sRemainHtml.split("\\s");
        if(aRemainHtml != null)
            for(int i=0;i<aRemainHtml.length;i++){
                // Index 0 is taken to be the tag name. Empty tokens from runs of whitespace and
                // the "/" of a self-closing tag are ignored.
                if(i==0  || aRemainHtml[i].equals("") || aRemainHtml[i].equals("/"))
                    continue;
                iDot = aRemainHtml[i].indexOf("=");
                // Without '=', the attribute is bare and maps to null, which callers write back as
                // a name only. With '=', everything after the first '=' becomes the value, so
                // width=100 gives width→"100".
                if(iDot == -1)
                    result.put(aRemainHtml[i], null);
                else
                    result.put(aRemainHtml[i].substring(0,iDot), aRemainHtml[i].substring(iDot+1,aRemainHtml[i].length()));
                    
            }
        return result;
    }
    
    /**
     * 从HTML中寻找所有特定格式的标签 例如<input></>
     * @param pageHtml 待寻找的html
     * @param regex    正则串
     * @return 返回所有标签 原字符串存储
     */
    public static ArrayList findAllTag(String pageHtml,String regex)
    {
        // Collects every non-overlapping match in document order as raw text. The list is empty
        // when nothing matches, so callers taking get(0) need at least one match.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(pageHtml);
        ArrayList result = new ArrayList();
        while(matcher.find()){
            result.add(matcher.group(0));
        }
        return result;
    }
    
    /**
     * 从HTML中寻找所有input标签
     * @param pageHtml 待寻找的html
     * @return 返回所有input标签 原字符串存储
     */
    public static ArrayList findAllInputTag(String pageHtml){
        return findAllTag(pageHtml, "<\\s*[Ii][Nn][Pp][Uu][Tt][\\w\\W]+?>");
    }

    /**
     * 从HTML中寻找所有textarea标签
     * @param pageHtml 待寻找的html
     * @return 返回所有textarea标签 原字符串存储
     */
    public static ArrayList findAllTextArea(String pageHtml){
        return findAllTag(pageHtml, "<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?<\\s*\\/\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa]\\s*>");
    }
    
    /**
     * 从HTML中寻找所有select标签
     * @param pageHtml 待寻找的html
     * @return 返回所有select标签 原字符串存储
     */
    public static ArrayList findAllSelect(String pageHtml){
        return findAllTag(pageHtml, "<\\s*[Ss][Ee][Ll][Ee][Cc][Tt][\\w\\W]+?<\\s*\\/\\s*[Ss][Ee][Ll][Ee][Cc][Tt]\\s*>");
    }
    
    /**
     * 验证字符串是否处于字符串数组中
     * @param array
     * @param str
     * @return
     */
    private static boolean isInArray(String[] array,String str){
        // A null array means nothing is ignored; comparison ignores case.
        if(array == null)
            return false;
        for(int i=0;i<array.length;i++)
            if(array[i].equalsIgnoreCase(str))
                return true;
        return false;
    }
    
    /**
     * 将html的所有输入控件的值收集到Properties中
     * select标签收集选中值
     * radio/checkbox标签收集选中值 对于所有选种为空的，赋值为properties.put(name,"");checkbox给多个使用逗号分隔
     * @param pageHtml
     * @return
     */
    public static Properties getInputAllValues(String pageHtml,String[] ignoreTypes){
        // result holds the collected values. defaultValues only remembers radio and checkbox
        // names, so groups with nothing checked still appear with "".
        Properties result = new Properties();
        Properties defaultValues = new Properties();
        //获得所有input框的值
        ArrayList inputTags = findAllInputTag(pageHtml);
        for(int i=0;i<inputTags.size();i++){
            HashMap attributes = HtmlTagHelp.getInputTagProperties(inputTags.get(i).toString());
            Object oName = HtmlTagHelp.getHashMapStringValueByIgnoreName(attributes, "name");
            if(oName == null)
                continue;
                
            String sName = oName.toString();
            Object oType = HtmlTagHelp.getHashMapStringValueByIgnoreName(attributes, "type");
            // An input with no type attribute counts as text.
            String sType = "text";
            if(oType != null)
                sType = oType.toString();
            Object oValue = HtmlTagHelp.getHashMapStringValueByIgnoreName(attributes, "value");
            String sValue = "";
            if(oValue != null)   
                sValue = oValue.toString();
            // ignoreTypes is checked against this resolved type, so passing "text" also skips
            // inputs with no type attribute.
            if(isInArray(ignoreTypes, sType))
                continue;
            if(sType.equalsIgnoreCase("radio")){
                //单选按钮组可能都未选中 记录名称以便结果中以""补齐
                if(! defaultValues.containsKey(sName))
                    defaultValues.put(sName,"");
                // If several radios with the same name are checked, the last one's value is kept.
                if(HtmlTagHelp.hashMapContainsKeyIgnoreName(attributes, "checked"))
                    result.setProperty(sName, sValue);
            }else
            if(sType.equalsIgnoreCase("checkbox")){
                //复选框可能都未选中 记录名称以便结果中以""补齐
                if(! defaultValues.containsKey(sName))
                    defaultValues.put(sName,"");
                if(HtmlTagHelp.hashMapContainsKeyIgnoreName(attributes, "checked")){
                    // Checked boxes are joined in document order. For example, boxes named c with
                    // values a, b and c, of which a and c are checked, give c="a,c".
                    if(result.containsKey(sName))
                        result.setProperty(sName, result.getProperty(sName)+","+sValue);
                    else
                        result.setProperty(sName, sValue);
                }
            }else 
                result.setProperty(sName, sValue);
        }
        
        // Gives "" to each radio or checkbox name that had nothing checked.
        Iterator it = defaultValues.keySet().iterator();
        while(it.hasNext()){
            String sKey = it.next().toString();
            if(! result.containsKey(sKey))
                result.put(sKey, "");
        }
        
        //获得所有select框的值
        ArrayList selectTags = HtmlTagHelp.findAllSelect(pageHtml);
        
        // Selects run after inputs and overwrite any input value with the same name. A select with
        // no selected option yields "".
        for(int i=0;i<selectTags.size();i++){
            HashMap attributes = HtmlTagHelp.getSelectProperties(selectTags.get(i).toString());
            Object oName = HtmlTagHelp.getHashMapStringValueByIgnoreName(attributes, "name");
            if(oName == null)
                continue;
            String sName = oName.toString();
            String sValue = "";
            if(attributes.containsKey("value") && attributes.get("value") != null)
                sValue = attributes.get("value").toString();
            result.put(sName, sValue);
        }
        
        //获取所有textarea中的值
        ArrayList textAreaTags = findAllTextArea(pageHtml);
        // Textareas run last and overwrite earlier values with the same name. value is present for
        // each textarea here, because getAreaTextProperties always puts it.
        for(int i=0;i<textAreaTags.size();i++){
            HashMap attributes = getAreaTextProperties(textAreaTags.get(i).toString());
            Object oName = HtmlTagHelp.getHashMapStringValueByIgnoreName(attributes, "name");
            if(oName == null)
                continue;
            String sName = oName.toString();
            String sValue = attributes.get("value").toString();
            result.put(sName, sValue);
        }
        return result;
    }
    
    /**
     * 获取HashMap中的注册名的值  key忽略大小写
     * @param map
     * @param name
     * @return
     */
    public static Object getHashMapStringValueByIgnoreName(HashMap map,String name){
        // Returns the value of the first key, in HashMap order, that matches ignoring case. null
        // means either no such key or a bare attribute; hashMapContainsKeyIgnoreName tells the two
        // apart.
        Iterator it = map.keySet().iterator();
        while(it.hasNext()){
            String sKey = it.next().toString();
            if(name.equalsIgnoreCase(sKey))
                return map.get(sKey);
        }
        return null;
    }
    
    /**
     * HashMap是否包含该属性名 key忽略大小写
     * @param map
     * @param name
     * @return
     */
    public static boolean hashMapContainsKeyIgnoreName(HashMap map,String name){
        Iterator it = map.keySet().iterator();
        while(it.hasNext()){
            String sKey = it.next().toString();
            if(name.equalsIgnoreCase(sKey))
                return true;
        }
        return false;
    }

    /**
     * 解析Html中的image<img src=""/>属性并替换成新的地址
     * @param helpFilePath:缓存该页文件的绝对路径
     * @param html
     * @return
     */
    public static String parseImageUrl(String helpFilePath,String webRootPath,String html){
        // Each img tag is rebuilt by resetImg. If that throws, the tag is replaced by an error
        // text holding the exception, and the rest of the page is still processed.
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<\\s*[Ii][Mm][Gg][\\w\\W]+?>");
        Matcher matcher = pattern.matcher(html);
        while(matcher.find()){
            String match = matcher.group(0);
            try{
                // resetImg's output is not quoted, so Matcher reads any '$' and '\' in it as
                // replacement syntax.
                matcher.appendReplacement(sb, resetImg(match,helpFilePath,webRootPath));
            }catch(Exception e){
                matcher.appendReplacement(sb, "插入图片错误:"+e.toString());
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 处理img标签
     * @param imgHtml
     * @param helpFilePath
     * @param webRootPath
     * @return
     */
    private static String resetImg(String imgHtml,String helpFilePath,String webRootPath){
        // Unlike getTagHtml, bare attributes are written here as name="". Attribute order follows
        // the HashMap.
        HashMap tagAttributes = HtmlTagHelp.getTagProperties(imgHtml);
        StringBuffer sbResult = new StringBuffer();
        sbResult.append("<img");
        String sUrl,sFileName;
        Iterator it = tagAttributes.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            if(key == null)
                continue;
            Object value = tagAttributes.get(key);
            //属性值为空的属性写成空值
            if(value == null){
                sbResult.append(" "+key.toString()+"=\"\"");
                continue;
            }
            if(key.toString().equalsIgnoreCase("src")){
                // Drops the first character, then everything up to and including the next '/', and
                // puts webRootPath in front. Example: "/ctx/show?filename=..." becomes
                // webRootPath+"/show?filename=...".
                sUrl = value.toString().substring(1);
                sUrl = sUrl.substring(sUrl.indexOf("/")+1);
                sUrl = webRootPath+"/"+sUrl;
                int iDot1;
                // iDot1 points just past the 10 characters of "?filename=". The file name must be
                // followed by '&'; otherwise indexOf gives -1, substring throws, and parseImageUrl
                // writes its error text for this tag.
                iDot1 = sUrl.indexOf("?filename=") + 10;
                int iDot2 = sUrl.indexOf("&",iDot1);
                sFileName = getTrueFileName(sUrl.substring(iDot1,iDot2),helpFilePath);
                sUrl = sUrl.substring(0,iDot1) + sFileName + sUrl.substring(iDot2);
                sbResult.append(" "+key.toString()+"=\""+sUrl+"\"");
                continue;
            }
            sbResult.append(" "+key.toString()+"=\""+value.toString()+"\"");
        }
        sbResult.append(">");
        return sbResult.toString();
    }

    /**
     * 获取得到待显示模板的图片路径 取文件名的最后7级目录拼接到helpFilePath之后
     * @param fileName
     * @param helpFilePath
     * @return
     */
    private static String getTrueFileName(String fileName,String helpFilePath){
        // The file name needs at least seven '/'-separated parts, or the start index is negative
        // and the loop throws. Example: "p/a/b/c/d/e/f/g.png" has eight parts, so i starts at 1
        // and the result is helpFilePath+"/a/b/c/d/e/f/g.png".
        String sResult = helpFilePath;
        String[] array = fileName.split("/");
        for(int i=array.length - 7;i<array.length;i++)
            sResult += "/"+array[i];
        return sResult;
    }
}
