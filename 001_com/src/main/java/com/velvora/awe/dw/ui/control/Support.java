/*
 * Shared helpers for the input controls, built mainly around value ranges. A range is a source
 * string plus a type, and getCodes turns it into a flat array of code, name, code, name.
 * getCodeTitle searches that array to show a code's name, and genSelect uses it to build a
 * drop-down list. The remaining methods handle string escaping, replacement and lookup, and
 * extract brace labels.
 */
package com.velvora.awe.dw.ui.control;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.dict.als.manage.CodeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Support {

    /**
     * 取得取值范围中的所有代码和名称对
     * @param code String
     * @throws Exception
     * @return String[]
     */
    public static String[] getCodes(String code, String Type) throws Exception{
        // Passes a null language to the three-argument form.
        return getCodes(code, Type, null);
    }

    /**
     * 取得取值范围中的所有代码和名称对
     * @param code String
     * @throws Exception
     * @return String[]
     */
    public static String[] getCodes(String code, String Type, String language) throws Exception{
        // An unrecognised type returns this empty array, not null.
        String[] sCodeArray = new String[0];
        String sEditSourceType = Type; //取值范围类型
        String sEditSource = code;
        if ("Code".equalsIgnoreCase(sEditSourceType)) { //代码表
        	sCodeArray = CodeManager.getItemArray(sEditSource, language);
        } else if ("Jbo".equalsIgnoreCase(sEditSourceType)) { //jbo方式
            //格式：jbo名称,代码字段,名称字段,查询条件
            String sCodeArrayFromJBO = "";
            // The condition may contain commas, so fields from the fifth on are rejoined onto the
            // fourth: "X,ID,NAME,A=1,B=2" gives the condition "A=1,B=2".
            String[] sSource = sEditSource.split(",");
            for(int ii=4;ii<sSource.length;ii++)
             sSource[3] += ","+sSource[ii];

            // An empty JBO name returns null, and callers must handle that.
            if (sSource[0] == null || sSource[0].equals(""))
              return null;

            List tempList = JBOFactory.createBizObjectQuery(sSource[0],
                         sSource.length > 3 ? sSource[3] : "").getResultList(false);

            for (int ii = 0; ii < tempList.size(); ii++) {
                BizObject tempBO = (BizObject) tempList.get(ii);

                // The codes and names are joined with commas and split again later, so they are
                // paired correctly only if none of them contain a comma.
                sCodeArrayFromJBO += "," + tempBO.getAttribute(sSource[1]).getString() +
                                    "," + tempBO.getAttribute(sSource[2]).getString();
                }

                if (!sCodeArrayFromJBO.equals("")) {
                    sCodeArrayFromJBO = sCodeArrayFromJBO.substring(1);
                }

                // With no query results, this produces {""}, which the pair loops in callers skip.
                sCodeArray = sCodeArrayFromJBO.split(",");
        }else if("CodeTable".equalsIgnoreCase(sEditSourceType)){
            //格式：代码1,名称1,代码2,名称2...
            sCodeArray = sEditSource.split(",");
        }else if("@MIN_MAX".equalsIgnoreCase(sEditSourceType)){
            sCodeArray = PublicFuns.splitDot(sEditSource);
        }
        return sCodeArray;
    }

    /**
     * 取得某一代码对应的值
     * @param Code String
     * @param Type String
     * @param Value String
     * @param DefaultValue String
     * @return String
     */
    public static String getCodeTitle(String Code,String Type,String Value,String DefaultValue)throws Exception{
        // Uses the two-argument lookup, so the language is null.
        String[] aCode = getCodes(Code,Type);
        if (aCode != null) {
            for (int i = 0; i < aCode.length - 1; i = i + 2) {
              if (aCode[i].equals(Value)) {
                return aCode[i + 1];
              }
            }
        }

        // 未找到对应名称且值以}结尾时返回原值
        if (Value!=null && !Value.equals("") && Value.endsWith("}"))
        {
          return Value;
        }

        return DefaultValue;
    }
    /**
     * 取得某一代码对应的值
     * @param Code String
     * @param Type String
     * @param Value String
     * @return String
     */
    public static String getCodeTitle(String Code,String Type,String Value)throws Exception{
        return getCodeTitle(Code,Type,Value,"");
    }

    /**
     * 判断str中的特殊字符“$”作转义字符处理
     * @param str String
     * @return String
     */
    public static String filterDollarStr(String str){
    	// Puts a backslash before every "$", so "a$$b" becomes "a\$\$b". Input that is blank after
    	// trimming returns "", not the original text.
    	String sReturn = "";
    	if(!str.trim().equals("")){
    		if(str.indexOf('$',0)>-1){
    			//截取分隔符前的字符串,再将分隔符用"\$"替换，循环处理
    			while(str.length()>0){
    				if(str.indexOf('$',0)>-1){
    					sReturn += str.subSequence(0,str.indexOf('$',0));
    					sReturn += "\\$";
    					str = str.substring(str.indexOf('$',0)+1,str.length());  //此处解决分割符是两个连续"$","$$"
    				}else{
    					sReturn += str;
    					str = "";
    				}
    			}
    		}else{
    			sReturn = str;
    		}
    	}
    	return sReturn;
    }
    public static String replace(String strOriginal,String strOld,String strNew) //返回替换后的字符串
    {
      StringBuffer strBuffer = new StringBuffer(strOriginal);
      int i=0;
      // Replaces text literally, without regular expressions. Searching resumes after the inserted
      // text, so replace("aa","a","ab") gives "abab" and does not loop on the new "a".
      while ((i=strOriginal.indexOf(strOld,i))>=0)
      {
        strBuffer.delete(i,i+strOld.length());
        strBuffer.insert(i,strNew);
        strOriginal = strBuffer.toString();
        i=i+strNew.length();
      }
      return strOriginal;
    }

    public static String genSelect(String Name,String Value,String Range,String RangeType) throws Exception{

        String[] aCode = null;
        String sSel = "";
        // Builds the drop-down list from the two-argument getCodes, and marks selected the option
        // whose code equals Value.
        String sType = "<select name='"+Name+"'><option value='' selected>--请选择类别--</option>";
        aCode = Support.getCodes(Range,RangeType);

        for(int i=0;i<aCode.length-1;i=i+2){
            if(aCode[i].equals(Value))
            sSel = "selected";
            else
            sSel = "";
            sType+="<option value='"+aCode[i]+"' "+sSel+">"+aCode[i+1]+"</option>";
          }
      sType+="</select>";

      return sType;
    }

    public static String genSelect(String Name,String Value,String CodeNo) throws Exception{
        // Treats CodeNo as a code-table range.
        return genSelect(Name,Value,CodeNo,"Code");
    }

    /**
     * Looks up the first row whose first column equals str and returns its second column. The
     * result is "" when nothing matches or the array is null.
     */
    public static String getValue(String[][] arr,String str){
        if(arr == null){
            return "";
        }
        for(int i = 0; i < arr.length; i++){
            if(str.equals(arr[i][0])){
                return arr[i][1];
            }
        }
        return "";
    }

    /**
     * 判断字符串是否存在数组中，存在则返回位置，否则返回-1
     * @param arr String[]
     * @param str String
     * @return int
     */
    public static int getValuefromArr(String[] arr,String str){
        // Null or empty arrays and null or empty search strings all return -1. Otherwise the index
        // of the first equal element is returned.
        if(arr == null){
            return -1;
        }

        if(arr.length <= 0){
            return -1;
        }

        if(str == null || str.equals("")){
            return -1;
        }

        for(int i = 0; i < arr.length; i++){
            if(str.equals(arr[i])){
                return i;
            }
        }

        return -1;
    }

    /**
     * 判断字符串是否存在数组中，存在则返回位置，否则返回-1
     * @param body string
     * @param str String
     * @return int
     */
    public static int getValueFromStrs(String body, String str){
        // Searches a comma-separated list, so getValueFromStrs("a,b,c","b") returns 1.
        String[] arr = body.split("\\,");
        return getValuefromArr(arr, str);
    }

    /**
     * 取得字符串中所有标记{}中的名称
     * @param Body
     * @return
     * @throws Exception
     */
    public static ArrayList getAllLabels(String Body) throws Exception{
        // Captures names made of letters, digits, underscores and hyphens that follow "{" and end
        // at "}" or "$", so "{amt}+{rate$x}" gives [amt, rate].
        String regEx = "\\{([a-zA-Z0-9_\\-]+)[\\}\\$]";
        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(Body);

        ArrayList al = new ArrayList();

        while(m.find()){
            al.add(m.group(1));
        }

        // Returns null, not an empty list, when there are no labels.
        if(al.size() <= 0){
            return null;
        }

        return al;
    }
}
