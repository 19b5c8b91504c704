/*
 * Builds a cross table from SQL fragments. Distinct column keys and row keys become the headers of
 * a string grid, and each value row is placed at its column and row key. The grid is then rendered
 * to HTML or converted to numbers. init must run first, because initHTMLTable and toNumberTable
 * read TableArray, which stays null until then.
 */
package com.velvora.biz.finance;

import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.Transaction;
import com.velvora.web.ui.HTMLControls;

import java.util.ArrayList;
import java.util.List;

public class CrossTable {
	public Transaction Sqlca;
	
	public String FromClause;
	public String ColClause;
	public String RowClause;
	public String ValueClause;
	
	public String ColOrder;
	public String RowOrder;
	
	public String TableStyle = " bgcolor=#000000 ";
	public String ColStyle = "  align=center bgcolor=#FFFFFF ";
	public String RowStyle = " bgcolor=#FFFFFF ";
	public String ValueStyle = " align=right bgcolor=#FFFFFF ";
	
	public String[][] TableArray;
	public String HTMLTable;
	
	// 构造函数
	public CrossTable(String sFromClause,String sColClause,String sRowClause,String sValueClause,Transaction transSql){
		Sqlca = transSql;
		
		FromClause = sFromClause;
		ColClause = sColClause;
		RowClause = sRowClause;
		ValueClause = sValueClause;
		
		// The order clauses are built once here from the constructor's arguments. FromClause is
		// appended after a space, so it must carry its own from keyword.
		ColOrder = " order by " + ColClause;
		RowOrder = " order by " + RowClause;
	}

	public String init() throws Exception{
		ASResultSet rsColList,rsRowList,rsValue;
		
		String sColValueName;
		int iColValueIndex;
		
		String sRowValueName;
		int iRowValueIndex;
		
		String sColValue,sRowValue;
		int iCol;
		int iRow;
		
		List<String> sColNameList,sColValueList,sRowNameList,sRowValueList;
		
		
		//获取列ID列表
		rsColList = Sqlca.getASResultSet("select distinct "+ColClause+" "+FromClause+ColOrder);
		// With two selected columns, the first is the header label and the second is the key
		// matched against value rows. With one column, it serves as both.
		if (rsColList.getColumnCount()>1){
			sColValueName  = rsColList.getColumnName(2);
			iColValueIndex = 2;
		}else{
			sColValueName = rsColList.getColumnName(1);
			iColValueIndex = 1;
		}
		
		sColNameList = new ArrayList<String>();
		sColValueList = new ArrayList<String>();
		while(rsColList.next()){			
			sColNameList.add(rsColList.getStringValue(1));
			sColValueList.add(rsColList.getStringValue(iColValueIndex));
		}
		rsColList.close();

		int iColCount = sColNameList.size();
		

		//获取行ID列表
		rsRowList = Sqlca.getASResultSet("select distinct "+RowClause+" "+FromClause+RowOrder);
		if (rsRowList.getColumnCount()>1){
			sRowValueName  = rsRowList.getColumnName(2);
			iRowValueIndex = 2;
		}else{
			sRowValueName = rsRowList.getColumnName(1);
			iRowValueIndex = 1;
		}
		
		sRowNameList = new ArrayList<String>();
		sRowValueList = new ArrayList<String>();
		while(rsRowList.next()){			
			sRowNameList.add(rsRowList.getStringValue(1));
			sRowValueList.add(rsRowList.getStringValue(iRowValueIndex));
		}
		rsRowList.close();

		int iRowCount = sRowNameList.size();


		//初始化TableArray
		TableArray = new String[iRowCount+1][iColCount+1];
		
		TableArray[0][0]="";

		for(int iCol1 = 0;iCol1<iColCount; iCol1 ++){
			TableArray[0][iCol1+1]=sColNameList.get(iCol1);
		}
		
		for(int iRow1 = 0;iRow1<iRowCount; iRow1 ++){
			TableArray[iRow1+1][0]=sRowNameList.get(iRow1);
		}
		
		//依次获取ValueClause，建立数组
		rsValue = Sqlca.getASResultSet("select "+ValueClause+","+sColValueName+","+sRowValueName+" "+FromClause);
		try{
		while(rsValue.next()){
			sColValue = rsValue.getStringValue(sColValueName);
			sRowValue = rsValue.getStringValue(sRowValueName);
			
			String sValue = rsValue.getStringValue(1);
			if(sValue!=null && sValue.trim().length()!=0 && sValue!=""){
				// Magnitudes of 10000 or more are divided by 10000 and truncated toward zero:
				// 123456 becomes "12" and -25000 becomes "-2". Smaller values keep their text.
				double d=Double.valueOf(sValue);
				if(d>=10000||d<=-10000){
					d/=10000;
					sValue=String.valueOf((long)d);
				}
			}
			
		
			// Each search stops at the first matching key. A later value row with the same keys
			// overwrites the cell.
			for(iCol = 0;iCol<iColCount; iCol ++){
				if (sColValue.equals(sColValueList.get(iCol))){
					break;
				}
			}
			
			for(iRow = 0;iRow<iRowCount; iRow ++){
				if (sRowValue.equals(sRowValueList.get(iRow))){
					break;
				}
			}
			
			if(iCol>iColCount || iRow >iRowCount){
				//表示出现错误,可以加以处理
			}else{
				TableArray[iRow+1][iCol+1]=sValue;
			}
		}
		}finally{
			rsValue.close();
		}
		
		return initHTMLTable();
	}
	
	public String initHTMLTable() throws Exception{
		if (TableArray!=null){
			HTMLTable = HTMLControls.generateTable(TableArray,TableStyle,ColStyle,RowStyle,ValueStyle);
		}else{
			HTMLTable = "";
		}
		return HTMLTable;
	}
	
	public Number[][] toNumberTable(){
		Number[][] data = null;
		int iCol=0;
		int iRow=0;
		if (TableArray!=null){
			iRow = TableArray.length;
			if (iRow>0)	iCol = TableArray[0].length;
			// Drops the header row and column. Null, blank or NaN cells become 0, and text that
			// Double cannot parse throws NumberFormatException.
			data = new Double[iRow-1][iCol-1];
			
			for(int i = 1;i<iRow;i++){
				for(int j=1;j<iCol;j++){
					if(TableArray[i][j]==null||TableArray[i][j].trim().length()==0){
						data[i-1][j-1]=new Double(0);
					}else{
						Double temp = new Double(TableArray[i][j]);
						data[i-1][j-1]=temp.isNaN()?new Double(0):temp;
					}
				}
			}
		}
		return data;
	}
}
