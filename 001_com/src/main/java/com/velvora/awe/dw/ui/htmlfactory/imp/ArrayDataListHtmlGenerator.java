/*
 * Turns a String[][] of rows into JavaScript statements that fill the DZ arrays for the table slot
 * named by indexName, along with the row count, page size, page count and current page. run or
 * calPageCount must be called first, because they derive rowCount when it is negative and compute
 * pageCount, which getHtmlResult only reads. Column events from the ASDataObject are appended
 * after the rows. setRefreshRowIndex, setEditable and setServerCounts accept their arguments and
 * ignore them.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ASHtmlEvent;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator;
import com.velvora.awe.dw.ui.util.WordConvertor;

import java.util.ArrayList;

/** 数据从String[][] 加载的表格生成器
 * 
 */
public class ArrayDataListHtmlGenerator implements ListHtmlGenerator{

	/**
	 * Zero or negative means unpaged, and run or calPageCount then replace it with rowCount.
	 */
	protected int pageSize;
	protected int curPage=0;
	protected int pageCount;

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * -1 means no count was supplied, so run and calPageCount use the number of rows in datas, or
	 * 0 when datas is null.
	 */
	protected int rowCount=-1;

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Written unquoted into every generated subscript, so in the script it is a variable name
	 * rather than a literal index.
	 */
	protected String indexName="i";
	protected ASDataObject asObj;
	protected String tableName = "myiframe0";
	protected String[][] datas;
	protected String webRootPath;

	public String getWebRootPath() {
		return webRootPath;
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#setWebRootPath(java.lang.String)
	 */
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#setRefreshRowIndex(int)
	 */
	public void setRefreshRowIndex(int refreshRowIndex) {
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#getPageSize()
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * rowCount may be -1 to let run derive it, while curPage is emitted exactly as given.
	 */
	public ArrayDataListHtmlGenerator(ASDataObject asObj,String[][] datas,int pageSize,int curPage,int rowCount){
		this.asObj=asObj;
		this.datas=datas;
		this.pageSize=pageSize;
		this.curPage=curPage;
		this.rowCount=rowCount;
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#getHtmlResult()
	 */
	public String getHtmlResult() throws Exception{
		StringBuffer sbResult=new StringBuffer();
		// The output is script, not markup, and each line assigns into arrays indexed by
		// indexName, e.g. s_r_c[i]=25;.
		sbResult.append("DZ["+indexName+"][2]=new Array();\n");
		sbResult.append("s_r_c["+indexName+"]="+rowCount+";\n");
		sbResult.append("s_p_s["+indexName+"]="+pageSize+";\n");
		sbResult.append("s_p_c["+indexName+"]="+pageCount+";\n");
		sbResult.append("s_c_p["+indexName+"]="+curPage+";\n");
		sbResult.append("DisplayDONO='';\n");
		if(datas != null){
			for(int i=0;i<datas.length;i++){
				//输出一行
				sbResult.append("DZ["+indexName+"][2]["+i+"]=new Array(");
				// Each cell is escaped by convertJava2Js and single-quoted, so row {"a","b"} at
				// index 0 becomes DZ[i][2][0]=new Array('a','b');.
				for(int j=0;j<datas[i].length;j++){
					String sValue=datas[i][j];
					sValue=WordConvertor.convertJava2Js(sValue);
					if(j==0){
						sbResult.append("'"+sValue+"'");
					}else{
						sbResult.append(",'"+sValue+"'");
					}
				}
				sbResult.append(");\n");
			}
			// 输出列事件
			ArrayList<ASHtmlEvent> mapHtmlEvents = asObj.getHtmlEvents();
			// Events are written only when datas is non-null. The [0][10] array is created only if
			// at least one event exists, and slot numbers follow list order.
			if(mapHtmlEvents.size()>0){
				sbResult.append("DZ["+indexName+"][0][10]= new Array();\n");
			}
			for(int i=0;i<mapHtmlEvents.size();i++){
				ASHtmlEvent event = mapHtmlEvents.get(i);
				String params = event.getEventParams();
				// A null parameter string is emitted as bare undefined instead of a quoted value.
				if(params == null){
					sbResult.append("DZ["+indexName+"][0][10]["+i+"]= ['"+event.getColName()+"','"+event.getEventType()+"','"+event.getEventFunction()+"',undefined];\n");
				}else{
					params = WordConvertor.convertJava2Js(params);
					sbResult.append("DZ["+indexName+"][0][10]["+i+"]= ['"+event.getColName()+"','"+event.getEventType()+"','"+event.getEventFunction()+"','"+params+"'];\n");
				}
			}
		}
		return sbResult.toString();
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#run(com.velvora.awe.dw.handler.BusinessProcessData)
	 */
	public void run(BusinessProcessData bpData) throws Exception{
		if(rowCount<0){
			rowCount=datas==null?0:datas.length;
		}
		if(pageSize>0){
			// Ceiling division, e.g. 25 rows with pageSize 10 gives 3 pages; only reached when
			// pageSize is positive.
			pageCount=(rowCount+pageSize-1)/pageSize;
		}else{//不分页
			// Unpaged means one page holding every row, so 25 rows give pageCount 1 and pageSize
			// 25.
			curPage=0;
			pageCount=1;       // 设置总页数等于1
			pageSize=rowCount; // 不分页 设置每一页行数等于表格代入的总行数
		}
		if(datas==null){
			return;
		}//没有填充数组
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#setEditable(boolean)
	 */
	public void setEditable(boolean editable){};

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#setServerCounts(boolean[], java.lang.String[], java.lang.String[])
	 */
	public void setServerCounts(boolean[] serverCounts,String[] serverCountActualNames,String[] serverCountTableNames){}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#calPageCount(com.velvora.awe.dw.handler.BusinessProcessData)
	 */
	public void calPageCount(BusinessProcessData bpData) throws Exception{
		// Same derivation as run, except that the unpaged branch leaves curPage unchanged.
		if(rowCount<0){
			rowCount=datas==null?0:datas.length;
		}
		if(pageSize>0){
			pageCount=(rowCount+pageSize-1)/pageSize;
		}else{//不分页
			pageCount=1;       // 设置总页数等于1
			pageSize=rowCount; // 不分页 设置每一页行数等于表格代入的总行数
		}
	}

	/* (non-Javadoc)
	 * @see com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator#setRowCount(int)
	 */
	public void setRowCount(int rowCount) {
		// Passing -1 makes the next run or calPageCount recount from datas.
		this.rowCount = rowCount;
	}

}
