/*
 * Turns each textarea block into a div with class textarea for preview. Plain bodies
 * (rich="false") get spaces and line breaks written as HTML, while rich bodies have a fixed set of
 * character entities turned back into characters. Each result passes through
 * FormatDocHelp.replaceRegularChart before going into the output. Select blocks are then rebuilt
 * by the inherited replaceSelect, which is not overridden here, so they keep their full select
 * markup.
 */
package com.velvora.biz.formatdoc.tagconvertor;

import com.velvora.are.ARE;
import com.velvora.biz.formatdoc.model.FormatDocData;
import com.velvora.biz.formatdoc.model.FormatDocHelp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对文档模板预览时的标签转换器
 * textarea转换为div 非富文本时对换行以及空格进行处理
 * 
 */
public class PreViewTextareaConvertor extends DisplayInputConvertor{

    public PreViewTextareaConvertor(FormatDocData docdata)
    {
        super(docdata);
    }
    
    /**
     * 返回标签是否是是富文本 默认是
     * @param tag
     * @return
     */
    private boolean isRich(String tag){
        //rich属性值为false时不是富文本
        HashMap selectAttributes = HtmlTagHelp.getTagProperties(tag);
        // Scans attribute names ignoring case. Only a value of "false", in any case, marks a plain
        // textarea, so a missing rich attribute means rich.
        Iterator it = selectAttributes.keySet().iterator();
        while(it.hasNext()){
            String sName = it.next().toString();
            if(sName.equalsIgnoreCase("rich")){
                String sValue = selectAttributes.get(sName).toString();
                if("false".equalsIgnoreCase(sValue))
                    return false;
            }
            
        }
        return true;
    }
    
    public String convert(String html) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>[\\w\\W]*?<\\s*\\/\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa]\\s*>");
        Matcher matcher = pattern.matcher(html);
        while(matcher.find()){
            String sOrig = matcher.group(0);
            boolean bRich = isRich(HtmlTagHelp.findAllTag(sOrig, "<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>").get(0).toString());
            
            String match = sOrig;
            //非富文本时处理空格和换行 (before the tag becomes a div, whose own space stays)
            if(! bRich){
                Matcher tagMatcher = Pattern.compile("<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>").matcher(match);
                // Only the text after the opening tag changes, so spaces inside the tag's
                // attributes are kept. The div's class attribute, added later, is kept too. The
                // closing tag is part of sBody.
                int iEnd = tagMatcher.find() ? tagMatcher.end() : 0;
                String sBody = match.substring(iEnd);
                sBody = sBody.replaceAll(" ",  "&nbsp;");
                // Example: the body "a b\nc" becomes "a&nbsp;b<br>c".
                sBody = sBody.replaceAll("\n",  "<br>");
                match = match.substring(0, iEnd) + sBody;
            }
            //处理textarea标签的替换信息 使其变作div标签
            match = match.replaceAll("<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>", "<div class='textarea'>");
            match = match.replaceAll("<\\s*\\/\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa]\\s*>", "</div>");
            //下列为转义
            if(bRich){
            // Numeric references for ( ) < > + and the named &quot; &lt; &gt; are decoded, so
            // markup stored escaped in a rich body comes out as real tags.
            match = match.replace("&#40;", "(").replace("&#41;", ")").replace("&#60;", "<").replace("&#62;", ">").replace("&#43;", "+");
            //下面是双引号及尖括号转义
            match = match.replaceAll("&quot;",  "\"");
            match = match.replaceAll("&lt;",  "<");
            match = match.replaceAll("&gt;",  ">");
            }
            try{
                // A failure in replaceRegularChart or appendReplacement is logged, and the loop
                // goes on with the next block.
                matcher.appendReplacement(sb, FormatDocHelp.replaceRegularChart(match));
            }catch(Exception e){
                e.printStackTrace();
                ARE.getLog().error("替换" + match + "出错");
            }
        }
        matcher.appendTail(sb);
        return this.replaceSelect(sb.toString());
    }
}
