/*
 * Builds script text for a Word document by running an SQL query on sqlca and emitting one call
 * per value, either WordReplaceStr placeholder replacements or WordTableAddRow and
 * WordTableSetCell table fills. Each value is escaped for a single-quoted script string. Query
 * errors are logged and whatever was built so far is returned, and the result set's statement is
 * closed in finally. sqlca must be set before any generator runs.
 */
package com.velvora.biz.office;

import com.velvora.are.ARE;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.Transaction;

import java.util.ArrayList;

/**
 * word文档操作的通用函数类
 *
 */

public class Word {
	
	public ArrayList ResultArrayList;
	public int iDebug; //调试级别：2及以上打印开始/结束信息，3及以上打印SQL和结果
	public Transaction sqlca;

	private static String escapeScriptString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void closeResultSet(ASResultSet rs) {
		if (rs == null) return;
		try {
			// The result set is released by closing its statement; a failure there is logged, not
			// thrown.
			rs.getStatement().close();
		} catch (Exception e) {
			ARE.getLog().error("Word close statement error!", e);
		}
	}

	/**
	 * 替换字符脚本代码生成器
	 * @param sPrefix 替换变量的前缀
	 * @param sql 从sql查询出的数值
	 * @return 拼装好的替换脚本
	 */
	public String genReplaceScriptOnSQL(String sPrefix,String sql){
		ArrayList list = new ArrayList();
		
		String sTemplate = "";
		int idx = 0;
		String name;
		
		if( this.iDebug >= 2 )
			ARE.getLog().info("genReplaceScriptOnSQL() Debug Begin."+sql);
		if( this.iDebug >= 3 )
			ARE.getLog().info("genReplaceScriptOnSQL.SQL:"+sql);
			
		ASResultSet rs = null;
		try{
			rs = sqlca.getASResultSet(sql);
			while(rs.next()){
					//生成填充脚本
					for(int i=1;i<=rs.getColumnCount();i++){
						name = rs.getColumnName(i);
						String value = rs.getString(i);
						if(value==null)value="";
						value = escapeScriptString(value);
						// The first row yields "$P_NAME$" for prefix P and column NAME; later rows
						// append the row index, giving "$P_NAME1$", "$P_NAME2$".
						if(idx==0){
							list.add("WordReplaceStr('$"+sPrefix + "_"+ name +"$="+ value +"');");
						}else{
							list.add("WordReplaceStr('$"+sPrefix + "_"+ name + idx +"$="+ value +"');");
						}					
					}
					idx++;
			}
		}catch(Exception e){
			ARE.getLog().error("genReplaceScriptOnSQL Error!", e);
		}finally{
			closeResultSet(rs);
		}
		
		// Every call goes on its own line after "\n\t"; with no rows, or an error before the first
		// row, the result is "".
		for(int i=0;i<list.size();i++){
			sTemplate += "\n\t" + list.get(i);
		}
		
		if( this.iDebug >= 3 )
			ARE.getLog().debug("genReplaceScriptOnSQL.Result:"+list);
		if( this.iDebug >= 2 )
			ARE.getLog().debug("genReplaceScriptOnSQL() Debug Finish.");
		return sTemplate;
	}
	
	/**
	 * 表格填充代码生成器 	!操作中不会对表格套用样式，直接填充文本
	 * @param sTableID 填充表格的ID
	 * @param iRow 从第几行开始填充
	 * @param iCol 列偏移量
	 * @param sql 从sql查询出的数值
	 * @return 拼装好的替换脚本
	 */
	public String genTableOnSQL(int sTableID,int iRow,int iCol,String sql){
		ArrayList list = new ArrayList();
		
		String sTemplate = "";
		
		if( this.iDebug >= 2 )
			ARE.getLog().debug("genTableOnSQL() Debug Begin."+sql);
		if( this.iDebug >= 3 )
			ARE.getLog().debug("genTableOnSQL.SQL:"+sql);
		
		ASResultSet rs = null;
		try{
			rs = sqlca.getASResultSet(sql);
			while(rs.next()){
					//生成填充脚本
					list.add("WordTableAddRow('"+ sTableID +"@"+ iRow +"');");
					for(int i=1;i<=rs.getColumnCount();i++){
						String value = rs.getString(i);
						if(value==null)value="";
						value = escapeScriptString(value);
						list.add("WordTableSetCell('"+ sTableID +"@"+ iRow +","+ (i+iCol) +"="+ value +"');");
					}
			}
		}
		catch(Exception e){
			ARE.getLog().error("genTableOnSQL Error!", e);
		}finally{
			closeResultSet(rs);
		}
		
		for(int i=0;i<list.size();i++){
			sTemplate += "\n\t" + list.get(i);
		}
		
		if( this.iDebug >= 3 )
			ARE.getLog().debug("genTableOnSQL.Result:"+list);
		if( this.iDebug >= 2 )
			ARE.getLog().debug("genTableOnSQL() Debug Finish.");
		return sTemplate;
	}
	
	/**
	 * 规定了的表格填充代码生成器 	!操作中不会对表格套用样式，直接填充文本
	 * @param sTableID 填充表格的ID
	 * @param iRow 从第几行开始填充
	 * @param iCol 从第几列开始填充
	 * @param sql 从sql查询出的数值
	 * @return 拼装好的替换脚本
	 */
	public String FillTableOnSQL(int sTableID,int iRow,int iCol,String sql){
		ArrayList list = new ArrayList();
		String sTemplate = "";
		
		if( this.iDebug >= 2 )
			ARE.getLog().debug("FillTableOnSQL() Debug Begin."+sql);
		if( this.iDebug >= 3 )
			ARE.getLog().debug("FillTableOnSQL.SQL:"+sql);
	
		ASResultSet rs = null;
		try{
			rs = sqlca.getASResultSet(sql);
			while(rs.next()){
					//生成填充一行的脚本
					for(int i=1;i<=rs.getColumnCount();i++){
						String value = rs.getString(i);
						// Null becomes a single space here, not "".
						if(value==null)value=" ";
						value = escapeScriptString(value);
						// iCol is the 1-based starting cell and iRow advances per record; with
						// iRow 2, iCol 3 and two-column rows, the cells are 2,3 and 2,4, then 3,3
						// and 3,4.
						list.add("WordTableSetCell('"+ sTableID +"@"+ iRow +","+ (i+iCol-1) +"="+ value +"');");
					}
					iRow++;
			}
		}catch(Exception e){
			ARE.getLog().error("FillTableOnSQL error!"+e);
		}finally{
			closeResultSet(rs);
		}
	
		for(int i=0;i<list.size();i++){
			sTemplate += "\n\t" + list.get(i);
		}
	
		if( this.iDebug >= 3 )
			ARE.getLog().debug("FillTableOnSQL.Result:"+list);
		if( this.iDebug >= 2 )
			ARE.getLog().debug("FillTableOnSQL() Debug Finish.");
		return sTemplate;
	}
}
