/*
 * Turns CODE_LIBRARY rows with CodeNo 'MainMenu' into JavaScript lines that fill an amarMenu
 * array, wrapped in script tags and returned as a Vector. genMenu_old builds a three-level tree by
 * issuing nested queries keyed on SortNo length and prefix. The two-argument genMenu supplies a
 * default query to the four-argument overload, which emits one flat list in query order. Every
 * text value goes through jsEscape before it is placed in a single-quoted JavaScript literal.
 */
package com.velvora.web.ui;

import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.Transaction;

import java.util.Vector;

public class ASMenu {

	/**
	 * 从配置表中读取对应的模块并生成菜单
	 * 
	 * @param sCustomCondition
	 *            自定类型定制的Where条件
	 * @param Sqlca
	 *            事务
	 * @return Vector 生成菜单的JavaScript脚本
	 * @throws Exception
	 */
	public static Vector genMenu_old(String sCustomCondition,Transaction Sqlca) throws Exception{
		Vector vMenuScript = new Vector();
		ASResultSet rs=null,rs1=null,rs2=null;
		String orderNo="",modelName="",menuTarget="",sFilterWhere="";
		int iChildrenNum = 0;
		int iGrandsonNum = 0;
		// l, m and n are the indexes of the current first-, second- and third-level entries; m and
		// n restart at 0 under each new parent.
		int l = 0,m = 0 ,n = 0;

		//如果sCustomCondition不为空则拼接过滤条件
		if (sCustomCondition != null && !sCustomCondition.equals("")) {
			// The parentheses keep any OR inside the custom condition from widening the CodeNo
			// filter; the same clause is added to every list and count query below.
			sFilterWhere = " and ("+sCustomCondition+")  ";
		}

		vMenuScript.add("<script type=\"text/javascript\"> ");
		//取一级菜单
		String sSql = " Select  SortNo as OrderNo, "+
				"ItemName as ModelName,"+
				"ItemDescribe as MenuTarget,"+
				"ItemNo as ModelID "+
				" From CODE_LIBRARY "+
				"Where CodeNo='MainMenu' and LENGTH(SortNo)=2 "
				+ sFilterWhere
				+" Order by SortNo";
		// Top-level entries have a two-character SortNo; children are found by prefix, so "01"
		// owns six-character codes starting "01", which in turn own ten-character ones.
		rs = Sqlca.getResultSet(sSql);
		while(rs.next()){
			orderNo = rs.getString("OrderNo");
			modelName = rs.getString("ModelName");
			menuTarget = rs.getString("MenuTarget");
			//查找该顺序号下的子节点的个数
			sSql=" Select count(*) From CODE_LIBRARY "+
					" Where CodeNo='MainMenu' and length(SortNo)=6 "+
					"And SortNo Like '"+orderNo+"%' "+sFilterWhere+" ";
			ASResultSet rs3=Sqlca.getASResultSet(sSql);
			if (rs3.next()){
				// count(*) always yields one row, so the child count is reassigned for every
				// entry.
				iChildrenNum = rs3.getInt(1);
			}
			rs3.getStatement().close();
			// Each entry is emitted as [SortNo, name, 0, target, childCount], and its children go
			// into index 5.
			vMenuScript.add("amarMenu["+l+"]=new Array('"+jsEscape(orderNo)+"','"+jsEscape(modelName)+"',"+0+",'"+jsEscape(menuTarget)+"',"+iChildrenNum+");");
			if (iChildrenNum !=0){
				vMenuScript.add("amarMenu["+l+"][5]=new Array();");
				//取二级菜单
				sSql = " Select  SortNo as OrderNo, "+
						"ItemName as ModelName,"+
						"ItemDescribe as MenuTarget,"+
						"ItemNo as ModelID "+
						" From CODE_LIBRARY "+
						"Where CodeNo='MainMenu' "+
						"and LENGTH(SortNo)=6 "+
						" And SortNo Like '"+orderNo+"%'  "+
						sFilterWhere +
						" Order by SortNo";
				rs1 = Sqlca.getResultSet(sSql);
				m=0;
				while(rs1.next()){
					// Reusing orderNo is harmless here because the queries for the parent level
					// were already built with its value.
					orderNo = rs1.getString("OrderNo");
					modelName = rs1.getString("ModelName");
					menuTarget = rs1.getString("MenuTarget");
					//查找该顺序号下的子节点的个数
					sSql=" Select count(*) From CODE_LIBRARY "+
							"Where CodeNo='MainMenu' "+
							"and length(SortNo)=10   "+
							" And SortNo Like '"+orderNo+"%'  "+sFilterWhere +" ";
					rs3=Sqlca.getASResultSet(sSql);
					if (rs3.next()){
						iGrandsonNum = rs3.getInt(1);
					}
					rs3.getStatement().close();

					// For example, the third child of the first top-level entry is written as
					// amarMenu[0][5][2].
					vMenuScript.add("amarMenu["+l+"][5]["+m+"]=new Array('"+jsEscape(orderNo)+"','"+jsEscape(modelName)+"',"+0+",'"+jsEscape(menuTarget)+"',"+iGrandsonNum+");");
					if (iGrandsonNum !=0){
						vMenuScript.add("amarMenu["+l+"][5]["+m+"][5]=new Array();");
						//取三级菜单
						sSql = " Select  SortNo as OrderNo, "+
								"ItemName as ModelName,"+
								"ItemDescribe as MenuTarget,"+
								"ItemNo as ModelID "+
								" From CODE_LIBRARY "+
								"Where CodeNo='MainMenu' "+
								"and  LENGTH(SortNo)=10 "+
								" And SortNo Like '"+orderNo+"%' "+
								sFilterWhere +
								" Order by SortNo";
						rs2 = Sqlca.getResultSet(sSql);
						n=0;
						while(rs2.next()){
							orderNo = rs2.getString("OrderNo");
							modelName = rs2.getString("ModelName");
							menuTarget = rs2.getString("MenuTarget");
							// Ten-character codes are the deepest level read, so these entries
							// always carry a child count of 0.
							vMenuScript.add("amarMenu["+l+"][5]["+m+"][5]["+n+"]=new Array('"+jsEscape(orderNo)+"','"+jsEscape(modelName)+"',"+0+",'"+jsEscape(menuTarget)+"',"+0+");");
							n++;
						}
						rs2.getStatement().close();
					}
					m++;
				}
				rs1.getStatement().close();
			}
			// l advances for every top-level row, whether or not that row had children.
			l++;
		}
		rs.getStatement().close();
		vMenuScript.add("</script> ");
		return vMenuScript;
	}
	
	/**
	 * 从配置表中读取对应的模块并生成菜单
	 * 
	 * @param sCustomCondition
	 *            自定类型定制的Where条件
	 * @param Sqlca
	 *            事务
	 * @return Vector 生成菜单的JavaScript脚本
	 * @throws Exception
	 */
	public static Vector genMenu(String sCustomCondition,Transaction Sqlca) throws Exception{
		// The default query ends inside its WHERE clause, so the overload can append " and (...)"
		// and then the ORDER BY.
		String sSql = " Select  SortNo as OrderNo, "+
				"ItemName as ModelName,"+
				"ItemDescribe as MenuTarget,"+
				"ItemNo as ModelID "+
				" From CODE_LIBRARY "+
				"Where CodeNo='MainMenu' ";
		String sOrderBy = " Order by SortNo";
		
		return genMenu(sSql,sCustomCondition,sOrderBy,Sqlca);
	}

	private static String jsEscape(String s) {
		// Null is returned unchanged, so the concatenated script shows the text null inside the
		// quotes.
		if (s == null) return s;
		// Backslashes are doubled before quotes are escaped. The other order would double the
		// backslash added for a quote, turning O'Neil into O\\'Neil and ending the literal early.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	/**
	 * 从配置表中读取对应的模块并生成菜单
	 * 
	 * @param sSql
	 *            查询语句
	 * @param sCustomCondition
	 *            自定义类型定制的Where条件
	 * @param sOrderBy
	 *            自定义类型定制的Order by条件
	 * @param Sqlca
	 *            事务
	 * @return Vector 生成菜单的JavaScript脚本
	 * @throws Exception
	 */
	public static Vector genMenu(String sSql,String sCustomCondition,String sOrderBy,Transaction Sqlca) throws Exception{
		Vector vMenuScript = new Vector();
		ASResultSet rs=null;
		String orderNo="",modelName="",menuTarget="",sFilterWhere="";
		int iChildrenNum = 0;
		int i = 0;

		//如果sCustomCondition不为空则拼接过滤条件
		if (sCustomCondition != null && !sCustomCondition.equals("")) {
			sFilterWhere = " and ("+sCustomCondition+")  ";
		}

		vMenuScript.add("<script type=\"text/javascript\"> ");
		//取菜单
		
		rs = Sqlca.getResultSet(sSql+sFilterWhere+sOrderBy);
		while(rs.next()){
			orderNo = rs.getString("OrderNo");
			modelName = rs.getString("ModelName");
			menuTarget = rs.getString("MenuTarget");
			// iChildrenNum never changes from 0 here, so every row is emitted as a leaf at
			// consecutive indexes.
			vMenuScript.add("amarMenu["+i+"]=new Array('"+jsEscape(orderNo)+"','"+jsEscape(modelName)+"',"+0+",'"+jsEscape(menuTarget)+"',"+iChildrenNum+");");
			i++;
		}
		rs.getStatement().close();
		vMenuScript.add("</script> ");
		return vMenuScript;
	}	
}
