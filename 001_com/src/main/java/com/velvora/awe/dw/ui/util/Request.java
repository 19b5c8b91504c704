/*
 * Reads request parameters for the UI layer and turns the escaped forms in aReplace back into raw
 * markup. GBKRequest either joins every value of a parameter listed in Multy_Input with that
 * entry's separator, or prepends the values of PARENT_-prefixed ancestors. Both request readers
 * turn a missing parameter into "" and otherwise end in decodeHtml, and replace does the
 * substitution for both HTML directions.
 */
package com.velvora.awe.dw.ui.util;

import javax.servlet.http.HttpServletRequest;

public class Request {
    
	/**
	 * Each pair is {escaped, raw}; decodeHtml maps column 0 to column 1 and encodeHtml the
	 * reverse.
	 */
	public static String[][] aReplace = {{"&lt;!--", "<!--"}, {"--&gt", "-->"}, {"&amp;nbsp;", "&nbsp;"}};

	/**
	 * 从Request 中获取名称为InputName的参数名所代表的参数值
	 * @param InputName
	 */
	public static String GBKSingleRequest(String InputName,HttpServletRequest request)
	throws Exception{
		String sReturn = "";
		sReturn = request.getParameter(InputName);
	
		if(sReturn == null){return "";}
		sReturn = decodeHtml(sReturn);
		return sReturn;
	}
	/**
	 * 从request中获取名称为InputName的参数值
	 * 
	 * 多值项目按Multy_Input中配置的分隔符拼接，普通项目会在前面拼接上级参数值
	 */	
	public static String GBKRequest(String InputName,HttpServletRequest request)
	throws Exception{
		String sReturn = "";

		if(request == null){
			throw new Exception("需要传入request对象");
		}

		//由多个值组成的项目，Multy_Input的格式为 名称|分隔符
		String[] MultyValueArr = request.getParameterValues("Multy_Input");
		String[] MultyNameArr = null;

		if(MultyValueArr != null){
			MultyNameArr = new String[MultyValueArr.length];
		    for(int i=0;i<MultyValueArr.length;i++){
				// Each Multy_Input entry has the form name|separator and must contain "|", since
				// the name is cut at its first bar.
				MultyNameArr[i] = MultyValueArr[i].substring(0,MultyValueArr[i].indexOf("|"));
		    }
		}

	    int iIndex = PublicFuns.strInArr(MultyNameArr, InputName);
		if(iIndex > -1){
		  String[] tmp = MultyValueArr[iIndex].split("\\|");
		  String sName = tmp[0];
		  String sSplit = "";
		  if(tmp.length>1){
			  sSplit = tmp[1];
		  }
		  String[] values = request.getParameterValues(sName);

		  if(values != null){
			  for(int i = 0 ;i < values.length;i++){

				  // With Multy_Input "Color|;" and Color values red and blue, the result is
				  // "red;blue"; an entry with no separator joins them directly.
				  if(sReturn.equals("")){sReturn = values[i];}else{sReturn += sSplit + values[i];}

			  }
		  }
		}else{
			sReturn = request.getParameter(InputName);
			//逐级查找PARENT_前缀的上级参数，并把其值用逗号拼接到前面
			if(!InputName.startsWith(Const.Parent_Pre)){
				String sParentInput = Const.Parent_Pre + InputName;
				// Walks outward one prefix at a time: with X=c, PARENT_X=a and PARENT_PARENT_X=b
				// the result is "b,a,c"; the loop stops at the first absent level.
				while(request.getParameter(sParentInput) != null){
					sReturn = request.getParameter(sParentInput) + (sReturn == null ? "" : "," + sReturn);
					sParentInput = Const.Parent_Pre + sParentInput;
				}
			}
		}

		if(sReturn == null){return "";}
		sReturn = decodeHtml(sReturn);
		return sReturn;
	}

	public static String encodeHtml(String oldValue){
		for(int i = 0;i < aReplace.length;i++){
			oldValue = replace(oldValue,aReplace[i][1],aReplace[i][0]);
		}
		return oldValue;
	}
	
	public static String decodeHtml(String oldValue){
		for(int i = 0;i < aReplace.length;i++){
			oldValue = replace(oldValue,aReplace[i][0],aReplace[i][1]);
		}
		return oldValue;
	}

    public static String replace(String strOriginal, String strOld, String strNew){
    	StringBuffer strBuffer = new StringBuffer(strOriginal);
    	int i = 0;
    	while((i = strOriginal.indexOf(strOld,i))>=0) {
        	strBuffer.delete(i, (i + strOld.length()));
        	strBuffer.insert(i, strNew);
        	// Moving past the inserted text keeps the search from rescanning it, so a replacement
        	// that contains strOld is not replaced again.
        	i += strNew.length();
        	strOriginal = strBuffer.toString();
        }
    	return strOriginal;
    }
}
