/*
 * Expands a JSP template by text substitution. parseJspModel collects name/value pairs from the
 * page's REG_PAGE_DEF row, plus creator, current time and component path. parseJspModelCode fills
 * <#NAME#> placeholders and hands each <#SqlArea:query#>…<#/SqlArea#> block to parseJspModelSql.
 * That method runs the query, repeats <#Repeat:separator#> bodies once per row and recurses into
 * parseJspModelCode for nested blocks. getAreaByKey and findEndPos locate blocks, pairing nested
 * start and end tags by count.
 */
package com.velvora.web.jspgen;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.StringFunction;
import com.velvora.context.ASUser;

import java.sql.ResultSetMetaData;
import java.util.regex.Matcher;

public class ASJspGenerate {
	public String SERVER_ABSOLUTE_PATH;
	public ASUser CurUser;
    public String sPageID;
	
	public static String PREFIXSTR = "<#";
	public static String SUFFIXSTR = "#>";
	
	public ASJspGenerate(String sArgSERVER_ABSOLUTE_PATH, String sArgPageID, ASUser user) throws Exception {
		SERVER_ABSOLUTE_PATH = sArgSERVER_ABSOLUTE_PATH;
		CurUser = user;
		sPageID = sArgPageID;
	}

	// 将单引号转义，用于拼接到SQL字符串常量中
	static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public String parseJspModel(String sDataStr,Transaction Sqlca,String pageId,String CompID) throws Exception {
		String retStr = "";
		int i = 0;
		String sSql = 	"select PageID,PageName,PageURL,DONo,JspModel,'"+ escapeSql(CompID) +"' as CompID from REG_PAGE_DEF where PageID='"+ escapeSql(pageId) +"' ";
		ASResultSet asRs = Sqlca.getASResultSet(sSql);
		if (asRs.getRowCount() <= 0){
			asRs.getStatement().close();
			throw new Exception("找不到"+ pageId +"对应的配置记录及模板信息！");
		}
		ResultSetMetaData rsMD = asRs.getMetaData();
		asRs.next() ;
		// Fixed table of 100 name/value slots. Slots left unset stay null and parseStringCode
		// skips them.
		String[][] sElemts = new String[100][2];
		for (i=0; i<rsMD.getColumnCount(); i++) {
			sElemts[i][0] = rsMD.getColumnName(i+1);
			sElemts[i][1] = asRs.getStringValue(i+1);
		}
		
		// i now equals the column count, so these three keys follow the query columns.
		sElemts[i][0] = "CREATOR";
		sElemts[i][1] = CurUser.UserName;
		i=i+1;
		sElemts[i][0] = "NOW";
		sElemts[i][1] = StringFunction.getToday()+" "+StringFunction.getNow();
		i=i+1;
		sElemts[i][0] = "COMPPATH";
		sElemts[i][1] = Sqlca.getString("select CompPath from REG_COMP_DEF where CompID='"+escapeSql(CompID)+"'");
		i=i+1;

		asRs.getStatement().close();
		try {
			retStr = parseJspModelCode(Sqlca,sDataStr,sElemts);
		}catch(Exception e) {
			System.out.println("转换失败："+e);
			throw e;
		}
		
		return retStr;
	}
	
	public String parseJspModelCode(Transaction Sqlca,String sSrcStr,String[][] parseCode) throws Exception{
		String retStr = "";
		String[] sArea = new String[5];
		int[] iPos = new int[5];
		int i=0,j=0,endPos=0;
		retStr = parseStringCode(sSrcStr,parseCode);

		sSrcStr = new String(retStr);
		retStr = "";
		// Each pass copies the text before the block, appends the block's expansion and resumes
		// after the end tag. The expanded text is never rescanned at this level.
		while(getAreaByKey(sSrcStr,"SqlArea",sArea,iPos)>0) {
			retStr += sSrcStr.substring(0,iPos[0]);
			retStr += parseJspModelSql(Sqlca,sArea[0],sArea[1]);
			endPos = iPos[1];
			sSrcStr = sSrcStr.substring(endPos);
		}
		retStr += sSrcStr;
		
		return retStr;
	}
	
	public String parseStringCode(String sSrcStr,String[][] parseCode) throws Exception{
		String sTmpKey = null,sTmpVal = null;
		int i = 0;

		for (i=0;i<parseCode.length;i++) {
			// A null or blank name or a null value is skipped, leaving its placeholder untouched.
			// Keys apply in array order, so a value holding a later key's placeholder gets
			// expanded too. quoteReplacement keeps $ and backslashes in values literal.
			if (parseCode[i][0] != null && !parseCode[i][0].trim().equals("") && parseCode[i][1] != null) {
				sTmpKey = PREFIXSTR +parseCode[i][0]+SUFFIXSTR;
				sTmpVal = parseCode[i][1];
				sSrcStr = sSrcStr.replaceAll(sTmpKey,Matcher.quoteReplacement(sTmpVal));
			}
		}
		return sSrcStr;
	}
	
	public String parseJspModelSql(Transaction Sqlca,String sSrcStr,String SqlStr) throws Exception{
		String retStr="";
		int i=0,j=0,endPos=0,bgnPos=0;
		String[] sArea=new String[5]; 
		int[] iPos=new int[5];
		ASResultSet asRs = null;

		try {
			asRs = Sqlca.getASResultSet(SqlStr);
		}catch(Exception e) {
			throw new Exception(SqlStr + "出错："+ e);
		}
		// With no rows the whole SqlArea, body included, becomes empty text.
		if (asRs.getRowCount()<=0) { asRs.getStatement().close(); return retStr; }
		
		ResultSetMetaData rsMD = asRs.getMetaData();
		String[][] sElemts=new String[asRs.getRowCount()+1][rsMD.getColumnCount()+1];
		String[][] sTwoElemts=new String[rsMD.getColumnCount()+1][2];
		for (i=0;i<rsMD.getColumnCount();i++) {
			sElemts[0][i]=rsMD.getColumnName(i+1);
		}
		// Extra key whose value is empty in every row, so a SqlAreaOk marker inside an area that
		// has rows expands to nothing.
		sElemts[0][i]="SqlAreaOk";
		j=1;
		while (asRs.next()) {
			for (i=0;i<rsMD.getColumnCount();i++) {
				sElemts[j][i]=asRs.getStringValue(i+1);
			}
			sElemts[j][i]="";
			j++;
		}
		asRs.getStatement().close();
		
		for (i=0;i<sElemts[0].length;i++) {
			sTwoElemts[i][0]=sElemts[0][i];
		}
		
		// Each Repeat body is emitted once per row, with the header text placed between rows. For
		// example, rows A and B with header "," and body <#NAME#> give A,B.
		while (getAreaByKey(sSrcStr, "Repeat", sArea, iPos)>0) {
			retStr += sSrcStr.substring(0,iPos[0]);
			for (j=1;j<sElemts.length;j++) {
				for (i=0;i<sElemts[0].length;i++) {
					sTwoElemts[i][1]=sElemts[j][i];
				}
				if (j>1)
					retStr += sArea[1];
				retStr += parseStringCode(sArea[0],sTwoElemts);
			}
			endPos = iPos[1];
			sSrcStr = sSrcStr.substring(endPos);
		}
		retStr += sSrcStr;
		
		// Text outside Repeat blocks is filled from the first row, then parsed again so nested
		// SqlArea blocks expand.
		for (i=0;i<sElemts[0].length;i++) {
			sTwoElemts[i][1]=sElemts[1][i];
		}
		retStr = parseJspModelCode(Sqlca,retStr,sTwoElemts);
		return retStr;
	}

	/**
	 * Pairs the first start tag with its end tag by counting nested starts. For
	 * <#R:a#>x<#R:b#>y<#/R#>z<#/R#>, the count rises to 2 at the inner start and falls to 1 at the
	 * first end. It reaches 0 at the second end, whose index is returned. Returns -1 when end tags
	 * run out first.
	 */
	public static int findEndPos(String src,String spf,String spb) {
		int cnt=0,bgnPos=0,endPos=0,flen=0,len=0,i=0;
		bgnPos=src.indexOf(spf,bgnPos);
		endPos=src.indexOf(spb,endPos);
		if (endPos<0)	return -1;
		if (bgnPos>=0 && bgnPos<endPos)
			cnt++;
		while (cnt!=0) {
			i++;
			len=endPos;
			if (bgnPos>=0 && bgnPos<=endPos) {
				if (i>1)
					cnt++;
				bgnPos=src.indexOf(spf,bgnPos+spf.length());
			}else{
				if (--cnt>0) {
					endPos=src.indexOf(spb,endPos+spb.length());
				}
			}
			if (endPos<0)	break;
		}
		
		if (cnt==0)	return len;
		else		return -1;
	}
	
	/**
	 * sArea[1] gets the header between "<#key:" and the next "#>", and sArea[0] gets the body up
	 * to the matching end tag. iPos holds the start index and the index just past the end tag.
	 * Returns the block length, or -1 when no start tag exists.
	 */
	public static int getAreaByKey(String src,String key,String[] sArea,int[] iPos) throws Exception {
		int bgnPos=0,endPos=0,areaPos=0;
		String bgnKey=new String(PREFIXSTR + key + ":");
		String endKey=new String(PREFIXSTR + "/" + key + SUFFIXSTR);
		bgnPos=src.indexOf(bgnKey);
		if (bgnPos<0)					return -1;
		iPos[0]=bgnPos;
		areaPos=src.indexOf(SUFFIXSTR,bgnPos);
		if (areaPos<0)
			throw new Exception(key+"标记语法引导串缺少结束符！");
		endPos=findEndPos(src,bgnKey,endKey);//src包含多个处理逻辑时，应用 首标和尾标的方法分析
		if (endPos<0)
			throw new Exception(key+"标记语法缺少结束标识串！");
		sArea[1] = src.substring(bgnPos+bgnKey.length(),areaPos);
		sArea[0] = src.substring(areaPos+SUFFIXSTR.length(),endPos);
		iPos[1] = endPos+endKey.length();
		return iPos[1] - iPos[0];
	}
	
}
