/*
 * Turns code-source expressions into flat arrays of alternating keys and labels, and uses them.
 * getCodes resolves the source by its type: dictionary lookup, JBO query, literal comma list or
 * min/max pair. getCodeTitle and genSelect walk the result two entries at a time. The remaining
 * methods are string utilities for dollar escaping, replacement, index lookup, placeholder
 * extraction and comma splitting that keeps empty items.
 */
package com.velvora.awe.export.util;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.dict.als.manage.CodeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeSupport {
	
	/**取得代码源的所有项*/
	public static String[] getCodes(String code,String Type) throws Exception {
		return getCodes(code,Type,null);
	}
	
	/**根据Type判断，从EditSource表达式中提取获得菜单数组
	 * @param Type:CodeTable(引用表对照)，Code(下拉项字典)，Jbo(引用对象对照)，@MIN_MAX（上下限）
	 *　                   Jbo:jbo名,code,name,Filter
	 *                   Code:字典code*/
	public static String[] getCodes(String code,String Type,String language) throws Exception {
		// An unrecognised type returns this empty array; of all branches only Jbo can return null.
		String[] sCodeArray = new String[0];
		String sEditSourceType = Type;
		String sEditSource = code;
		if ("Code".equalsIgnoreCase(sEditSourceType)) {
			//--------------字典项为枚举型------------------
			if (StringX.isEmpty(language)) {
				sCodeArray = CodeManager.getItemArray(sEditSource);
			}else {
				sCodeArray = CodeManager.getItemArray(sEditSource,language);
			}

		}else if ("Jbo".equalsIgnoreCase(sEditSourceType)) {
			//--------------字典项为对象引用型---------------
			String[] sSource = sEditSource.split(",");
			//!考虑Filter项有多个值含有“，”的情况
			for(int ii=4;ii<sSource.length;ii++){
				// Items from index 3 on form the filter, rejoined because its own commas were
				// split apart; e.g. "obj,id,name,a=1,b=2" gives filter "a=1,b=2".
				sSource[3] = sSource[3]+","+sSource[ii];
			}

			if(sSource[0] == null || sSource[0].equals("")) return null;

			// Item 0 is the object name and items 1 and 2 are the key and label attributes; the
			// filter is empty when there is no item 3.
			List<BizObject> tempList = JBOFactory.createBizObjectQuery(sSource[0], sSource.length > 3 ? sSource[3] : "").getResultList(false);
			ArrayList<String> aList = new ArrayList<String>(tempList.size()*2);
			for(BizObject bo :tempList){
				String key = bo.getAttribute(sSource[1]).getString();
				String label = bo.getAttribute(sSource[2]).getString();
				aList.add(key);
				aList.add(label);
			}

			return aList.toArray(new String[0]);
		}else if ("CodeTable".equalsIgnoreCase(sEditSourceType)) {
			//--------------字典项为给定字典型-------------

			sCodeArray = sEditSource.split(",");

		}else if ("@MIN_MAX".equalsIgnoreCase(sEditSourceType)) {
			//--------------字典项为给定上下限-------------

			sCodeArray = splitDot(sEditSource);
		}
		return sCodeArray;
	}
	
	/**根据code和value及defaultValue取得Title*/
	public static String getCodeTitle(String Code,String Type, String Value,String DefaultValue) throws Exception {
		String[] aCode = getCodes(Code,Type);
		if (aCode != null) {
			// Stopping at length-1 ignores an odd trailing key; e.g. ["1","Yes","2","No"] with
			// Value "2" returns "No".
			for(int i=0; i < aCode.length-1; i+=2){
				if (aCode[i].equals(Value)){
				   return aCode[i+1];
				}
		     }
		}
		// With no matching key, a non-empty value ending in } is returned unchanged rather than
		// DefaultValue.
		if(Value!=null&&!Value.equals("")&& Value.endsWith("}")) return Value;
		return DefaultValue;
	}
	
	public static String getCodeTitle(String Code,String Type, String Value) throws Exception {
		return getCodeTitle(Code,Type,Value,"");
	}
	
	/**过滤某字符串中的$*/
	public static String filterDollarStr(String str){
	    String sReturn="";
	    // str must not be null; a blank string gives "" rather than its whitespace.
	    if(str.trim().equals("")) return "";
	    if(str.indexOf('$',0) > -1) {
	        while(str.length()>0){
	            if(str.indexOf('$',0)>-1){
                    // Each pass copies text up to the first $, appends a backslash and $, then
                    // drops through that $; e.g. "a$b$" becomes "a\$b\$".
                    sReturn = sReturn + str.subSequence(0,str.indexOf('$',0));
	                sReturn = sReturn + "\\$";
	                str = str.substring(str.indexOf('$',0)+1,str.length());
	            }else{
	                sReturn = sReturn + str;
	                str="";
	            }
	        }
	        return sReturn;
	    }else{
	        return str;
	    }
	}
	
	/**替换字符串strOriginal中的字符串strOld为新的字符串strNew*/
	public static String replace(String strOriginal,String strOld,String strNew){
		//采用查找和替换技术
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		int i=0;
		// The search resumes after the inserted text, so strNew containing strOld is not
		// rescanned; e.g. ("aa","a","ab") gives "abab".
		while((i=strOriginal.indexOf(strOld,i)) >= 0){
			strBuffer.delete(i,i+strOld.length());
			strBuffer.insert(i,strNew);
			i+=strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}
	
	/**生成下拉框*/
	public static String genSelect(String Name,String Value,String Range,String RangeType) throws Exception {
		String[] aCode=null;
		String sSel="";
		
		String sType="<select name='"+Name+"'><option value='' selected>--请选择类别--</option>";
		aCode = getCodes(Range,RangeType);
		// Walks key/label pairs and marks the option whose key equals Value as selected, after the
		// empty placeholder option.
		for(int i=0; i<aCode.length-1; i=i+2){
			if ( aCode[i].equals(Value) ) sSel= "selected";
			else sSel="";
			sType =sType + "<option value='"+aCode[i]+"' "+sSel+">"+aCode[i+1]+"</option>";
		}
		sType =sType+"</select>";
		return sType;
	}

	public static String genSelect(String Name,String Value,String CodeNo) throws Exception {
		return genSelect(Name,Value,CodeNo,"Code");
	}
	
	/**根据key返回arr数组中第一个数组中的值.设arr[i][0]匹配key*/
	public static String getValue(String[][] arr,String str){
		// Returns column 1 of the first row whose column 0 equals str, or "" for a null arr or no
		// match; str must not be null.
		if(arr==null) return "";
		for(int i=0;i<arr.length;i++){
			if(str.equals(arr[i][0])) return arr[i][1];
		}
		return "";
	}
	
	public static int getValuefromArr(String[] arr,String str){
		if(arr==null) return -1;
		if(arr.length<=0) return -1;
		if(str==null||str.equals("")) return -1;
		for(int i=0;i<arr.length;i++){
			if(str.equals(arr[i])) return i;
		}
		return -1;
	}
	
	/**根据key及strs[,,]数组中的值取指定下标
	@param body 为类似strs[,,]的字符串
	@param str为指定查找的值
	@return int 为下标*/
	public static int getValueFromStrs(String body,String str){	
		// String.split drops trailing empty items, so "a,b,," gives two items.
		String[] arr=body.split("\\,");
		return getValuefromArr(arr,str);
	}
	
	/**获取所有标签,即{系列号}或{系列号$aa}中的系列号*/
	public static ArrayList getAllLabels(String Body) throws Exception{
		// Captures letters, digits, underscore or hyphen after {, ended by } or $; e.g.
		// "{ab}x{c$d}" yields [ab, c].
		String regEx = "\\{([a-zA-Z0-9_\\-]+)[\\}\\$]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(Body);
		ArrayList al =new ArrayList();
		while(m.find()){
			al.add(m.group(1));
		}
		// No match returns null, not an empty list.
		if (al.size()<=0) return null;
		
		return al;
	}
	
	/**
	* 按逗号拆分字符串,空项保留为空串
	*/
	public static String[] splitDot(String strInfo){	
		if(strInfo==null) strInfo="";
		String strSplit=",";
		int size=1;
		// Size is the comma count plus one; e.g. "a,,b" gives 3.
		for(int k=0;k<strInfo.length();k++){
			if(strInfo.substring(k,k+1)!=null&&strInfo.substring(k,k+1).equals(","))
				size=size+1;
		}
		String[] arrRtn=new String[size];
		String strTemp="";
		int len=strInfo.length();
		int index=0,i=0;
		// Takes one item per comma while more than one character remains, leaving a lone "," for
		// the check below; e.g. "a,,b" gives [a, "", b].
		while(len>1){
			index=strInfo.indexOf(strSplit);
			if(index>0){
				strTemp=strInfo.substring(0,index);
				strInfo=strInfo.substring(index+1);
				arrRtn[i++]=strTemp;
			}else if(index==0) {
				strInfo=strInfo.substring(index+1);
				arrRtn[i++]="";
			}else break;
			len=strInfo.length();
		}
		index=strInfo.indexOf(strSplit);
		// A leftover single comma stands for two empty items, so "," gives ["", ""]; otherwise the
		// remainder, possibly empty, is the last item, so "a," gives [a, ""].
		if(index==0){
			arrRtn[i++]="";
			arrRtn[i]="";
		}
		else arrRtn[i]=strInfo;
		return arrRtn;
	}
}
