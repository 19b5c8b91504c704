/*
 * Turns a page of business objects into JavaScript that fills the list grid's data array, with
 * paging counters first. Each object becomes one row, holding one quoted cell per column of the
 * data object. initBasicParams must run and searchedDataList must be filled before getHtmlResult,
 * which also serializes each object into serializedJBOs at the same index as its row. Helpers
 * build blank business objects from a map of values and turn the data object's filters into
 * QueryParamObject entries.
 */
package com.velvora.awe.dw.ui.htmlfactory;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.Arith;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ASDataObjectFilter;
import com.velvora.awe.dw.ui.util.WordConvertor;
import com.velvora.awe.util.ObjectConverts;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public abstract class ListHtmlWithASDataObjectGenerator implements ListHtmlGenerator,HtmlJboSupportor{
	protected ASDataObject asObj;
	protected String indexName="0";
	protected String paramstr;
	protected List<DataElement> params;
	protected int pageSize;
	protected int curPage;
	protected String webRootPath;	
	@Override
	public void setEditable(boolean editable) {
		
	}

	@Override
	public void setServerCounts(boolean[] serverCounts,
			String[] serverCountActualNames, String[] serverCountTableNames) {
		
	}

	public void setParams(List<DataElement> params) {
		this.params = params;
	}
	protected int pageCount=0;
	protected int rowCount=0;
	@Override
	public int getPageCount() {
		return pageCount;
	}
	@Override
	public int getRowCount() {
		return rowCount;
	}
	@Override
	public int getPageSize() {
		return pageSize;
	}
	@Override
	public void setRefreshRowIndex(int refreshRowIndex) {
		
	}

	@Override
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	@Override
	public void setRowCount(int rowCount) {
		
	}
	protected String[] serializedJBOs;
	protected List searchedDataList;
	@Override
	public String[] getSerializedJBOs() {
		return serializedJBOs;}
	
	@Override
	public List getSearchedDataList() {
		return searchedDataList;
	}

	protected javax.servlet.http.HttpServletRequest request;
	public void initBasicParams(ASDataObject asObj,String paramstr,int pageSize,int curPage,HttpServletRequest request){ 
		this.asObj=asObj;
		this.paramstr = paramstr;
		this.pageSize = pageSize;
		this.curPage=curPage;
		this.request=request;
	}
	
	/**
	 * Returns an empty string for a null element or a null string value, so a cell is never null.
	 */
	protected String getAttribute(DataElement element) {
		String sValue = "";
		if(element.isNull()){
			return "";
		}
		// DOUBLE, LONG and INT are read as double, long and int and printed through BigDecimal, so
		// 1.0E7 becomes "10000000". A double such as 0.1 prints its shortest decimal form, "0.1",
		// unless a format code rounds it.
		if(element.getType()==DataElement.LONG||element.getType()==DataElement.DOUBLE||element.getType()==DataElement.INT){
			java.math.BigDecimal d = null;
			if(element.getType()==DataElement.DOUBLE)
					d = java.math.BigDecimal.valueOf(element.getDouble()).stripTrailingZeros();
			else if(element.getType()==DataElement.LONG)
				d = new java.math.BigDecimal(element.getLong());
			else
				d = new java.math.BigDecimal(element.getInt());
	        sValue = d.toPlainString();
		}
		else{
			sValue = element.getString();
		}
		if(sValue == null) sValue = "";
		return sValue;
	}
	@Override
	public String getHtmlResult() throws Exception {
		StringBuffer sbResult = new StringBuffer();
		// With the default index this writes the header for grid 0: an empty row array, then row
		// count, page size, page count and current page, e.g. s_p_s[0]=20; for a page size of 20.
		sbResult.append("DZ[" + indexName + "][2]=new Array();\n");
		sbResult.append("s_r_c[" + indexName + "]=" + rowCount + ";\n");
		sbResult.append("s_p_s[" + indexName + "]=" + pageSize + ";\n");
		sbResult.append("s_p_c[" + indexName + "]=" + pageCount + ";\n");
		sbResult.append("s_c_p[" + indexName + "]=" + curPage + ";\n");
		sbResult.append("DisplayDONO='" + "" + "';\n");
		// Rebuilt on every call so entry i always matches row i of DZ.
		serializedJBOs = new String[searchedDataList.size()];
			for (int i = 0; i < searchedDataList.size(); i++) {
				sbResult.append("DZ[" + indexName + "][2][" + i + "]=new Array(");
				BizObject obj =(BizObject) searchedDataList.get(i);
				serializedJBOs[i]=ObjectConverts.getString(obj);
				for (int j = 0; j < asObj.Columns.size(); j++) {
					ASColumn column = (ASColumn) asObj.Columns.get(j);
					String sColName = column.getAttribute("colname");
							
					String sValue = "";
					//根据字段名从数据集中的dataelement获取其对应的值
					int iIndex=obj.indexOfAttribute(sColName);
					// An attribute the object lacks gives an empty cell. A column the data object
					// cannot find by its colname aborts the whole output with the exception below.
					if(iIndex<0)
						sValue = "";
					else{
						sValue = getAttribute(obj.getAttribute(iIndex));
					}
			
					if(asObj.getColumn(sColName)==null) {
						throw new Exception("不存在字段："+sColName);
					}
					
					if (sValue.length() > 0) {
						
						// Formatting runs only for non-empty values and strips commas first, so an
						// already grouped value parses again. A non-numeric value under a numeric
						// format throws NumberFormatException.
						String sFormatCheck = asObj.getColumn(sColName).getAttribute("COLCHECKFORMAT");
						if (sFormatCheck == null) 
							sFormatCheck = "";
						// Code 2 rounds to two decimals with grouping, e.g. 1234567.891 gives
						// 1,234,567.89. Code 5 rounds to a whole number, e.g. 1234.4 gives 1,234.
						if (sFormatCheck.equals("2")) {
							double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
							DecimalFormat df = new DecimalFormat("###,###.##");
							sValue = df.format(Arith.round(dValue, 2));
						} else if (sFormatCheck.equals("5")) {
							double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
							DecimalFormat df = new DecimalFormat("###,###");
							sValue = df.format(Arith.round(dValue, 0));
						} else if (sFormatCheck.matches("[0-9]+")) {
							// 有分给小数位数的情况
							int iSize = Integer.parseInt(sFormatCheck)-10;
							if (iSize > 0) {
								String sPattern = "###,###.";
								double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
								for (int ii = 0; ii < iSize; ii++)
									sPattern += "#";
								DecimalFormat df = new DecimalFormat(sPattern);
								sValue = df.format(Arith.round(dValue, iSize));
							}
						}
						sValue = WordConvertor.convertJava2Js(sValue);
					}
					// Cells are wrapped in single quotes and separated by commas in column order.
					if (j == 0)
						sbResult.append("'" + sValue + "'");
					else
						sbResult.append(",'" + sValue + "'");
				}

				sbResult.append(");\n");
			}
	
		return sbResult.toString();
	}
	private DataElement[] extendFields(HashMap datas) {
		// One element per map key, named and labelled by the key; a null value becomes a null
		// element. The order follows the HashMap's iteration, which is unspecified.
		DataElement[] result = new DataElement[datas.size()];
		Iterator it = datas.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			String sKey = it.next().toString();
			result[i] = new DataElement(sKey);
			result[i].setLabel(sKey);
			Object value = datas.get(sKey);
			if (value == null) {
				result[i].setNull();
			}
			else {
				result[i].setValue(value);
			}
			i++;
		}
		return result;
	}
	protected BizObjectManager getBizObjectManager() throws JBOException{
		return JBOFactory.getFactory().getManager("jbo.awe.BLANK");
	
	}
	
	/**
	 * Creates a new object from the given manager whose fields are exactly the map's keys.
	 */
	protected BizObject createBizObject(BizObjectManager manager,HashMap datas)throws JBOException{
	return manager.newObject(extendFields(datas));	
	}


	
	protected List<QueryParamObject> getQeuryParmObjects(){
		List resultlist =new ArrayList();		
		//将过滤条件与指定字段相对应
		Vector filters = asObj.Filters;
		for (int i = 0; i < filters.size(); i++) {
			ASDataObjectFilter filter = (ASDataObjectFilter) filters.get(i);
			QueryParamObject queryParam =new QueryParamObject();
			queryParam.colName = filter.acColumn.getAttribute("COLNAME");
			queryParam.option = filter.sOperator;
			if(filter.sOperator == null || filter.sOperator.equalsIgnoreCase(""))continue;
			//处理IN的情况。
			if(filter.sOperator.equalsIgnoreCase("in")){
				String sValue = filter.sFilterInputs[0][1];
				if (sValue.startsWith("_@$^_")) {
					sValue = sValue.substring(5);
				}
				queryParam.value0 =sValue;				
			}			
			else{
				queryParam.value0 =filter.sFilterInputs[0][1];
				queryParam.value1 =filter.sFilterInputs[1][1];
			}
			resultlist.add(queryParam);
		}	
		return resultlist;
	}
}
