/*
 * Reads request parameters and turns the escaped HTML comment and space markers listed in aReplace
 * back into markup, with encodeHtml doing the reverse for display. GBKRequest first reads the
 * Multy_Input parameter to find multi-value inputs and their separators, then joins the values of
 * the requested input. Every lookup result ends in decodeHtml.
 */
package com.velvora.biz.formatdoc.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Request取得参数类 
 */
public class FDRequest {
    /**
	 * 不可输入的Html标签
	 */
	public static String[][] aReplace={{"&lt;!--","<!--"},{"--&gt","-->"},{"&amp;nbsp;","&nbsp;"}};
    
    /**
     * 从request类得到参数中变量，输出在界面上的
     * HTML需要decodeHtml、encodeHtml
     * @param InputName request中的变量名称
     * @param request    request传递的HttpServletRequest类型变量
     * @return           request中是本变量的用decodeHtml处理后的值
     * @throws Exception
     */
    public static String GBKSingleRequest(String InputName,HttpServletRequest request) throws Exception
    {
        String sReturn="";
        sReturn=request.getParameter(InputName);
        if(sReturn==null)
            return "";
        // A missing parameter gives "" before decoding; a present value goes through decodeHtml,
        // e.g. "&lt;!--" becomes "<!--".
        sReturn=FDRequest.decodeHtml(sReturn);
        return sReturn;
    }

    /**
     * 从request类得到参数中变量，输出在界面上的
     * HTML需要decodeHtml、encodeHtml
     * 
	 * 此方法调用前必须先设置htmlviewer的表单参数(Multy_Input)。
	 * 
     * @param InputName request中的变量名称
     * @param request    request传递的HttpServletRequest类型变量
     * @return           request中是本变量的用decodeHtml处理后的值
     * @throws Exception
     */
    public static String GBKRequest(String InputName,HttpServletRequest request) throws Exception
    {
        String sReturn="";
        if(request==null)
            throw new Exception("需要传入request对象");
        // Each Multy_Input value has the form "name|separator"; every value must contain "|",
        // since substring(0, -1) throws otherwise.
        String[] MultyValueArr=request.getParameterValues("Multy_Input");
        String[] MultyNameArr=null;
        if(MultyValueArr!=null)
        {
            MultyNameArr=new String[MultyValueArr.length];
            for(int i=0;i<MultyValueArr.length;i++)
                //取出每个input中的input名称
                MultyNameArr[i]=MultyValueArr[i].substring(0,MultyValueArr[i].indexOf("|"));
        }
        
        int iIndex=CommonUtil.strInArr(MultyNameArr,InputName);
        if(iIndex>-1) //多选input值
        {
            // The separator is the text after "|"; with "Color|;" and Color=red,blue the result is
            // "red;blue". An empty separator ("Color|") leaves split with one piece, so values are
            // joined with nothing between them.
            String tmp[]=MultyValueArr[iIndex].split("\\|");
            String sName=tmp[0];
            String sSplit="";
            
            if(tmp.length>1)
                sSplit=tmp[1];
            
            String[] values=request.getParameterValues(sName);
            if(values!=null)
            {
                for(int i=0;i<values.length;i++){
                    // The separator is added only once sReturn is non-empty, so empty leading
                    // values are dropped with no separator.
                    if(sReturn.equals(""))
                        sReturn=values[i];
                    else
                        sReturn=sReturn+sSplit+values[i];
                }
            }
        }
        else if(InputName.equals("SINo"))
            sReturn=request.getParameter(InputName);
        
        // Names not listed in Multy_Input return "", except SINo, which is read as a plain single
        // parameter.
        if(sReturn==null)
            return "";
        
        sReturn=FDRequest.decodeHtml(sReturn);

        return sReturn;
    }
    
    /**
     * 将要在界面显示的字符串所包含的HTML代码转码
     * @param oldValue
     * @return
     */
    public static String encodeHtml(String oldValue)
    {
        // Column 1 is replaced by column 0, the reverse of decodeHtml, e.g. "<!--" becomes
        // "&lt;!--".
        for(int i=0;i<aReplace.length;i++)
            oldValue=replace(oldValue,aReplace[i][1],aReplace[i][0]);
        return oldValue;
    }
    
    public static String decodeHtml(String oldValue)
    {
        for(int i=0;i<aReplace.length;i++)
            oldValue=replace(oldValue,aReplace[i][0],aReplace[i][1]);
        return oldValue;
    }
    
    /**
     * ---- 替换字符串
     */
    public static String replace(String strOriginal,String strOld,String strNew)
    {
        // Same literal replacement as CommonUtil.replace: scanning resumes after each inserted
        // text, and strOld must be non-empty.
        StringBuffer strBuffer=new StringBuffer(strOriginal);
        int i=0;
        while ((i=strOriginal.indexOf(strOld, i))>=0)
        {
            strBuffer.delete(i,i+strOld.length());
            strBuffer.insert(i, strNew);
            i+=strNew.length();
            strOriginal=strBuffer.toString();
        }
        return strOriginal;
    }

}
