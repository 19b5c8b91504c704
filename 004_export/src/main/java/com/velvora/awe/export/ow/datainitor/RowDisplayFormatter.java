/*
 * Turns each row of a business object into an array of display strings for export, ordered by the
 * data object's in-use, visible columns. The constructor selects those columns, records their
 * headers and loads each column's code pairs. format then lets the data object's business-process
 * handler adjust the row, fills virtual fields, formats each value by its check format and can map
 * codes to labels.
 */
package com.velvora.awe.export.ow.datainitor;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.Arith;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.handler.impl.CommonHandler;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.export.util.CodeSupport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RowDisplayFormatter {
	private String[] headers;
	private String[] aDisplayColumnNames = null;
	/**
	 * Holds one flat array per display column, alternating code and label, or null when the column
	 * has no codes.
	 */
	private String[][] sCodeArray = null;
	private ASDataObject asDataObject;
	private boolean convertCode;
	
	public String[] getHeader() {
		return headers;
	}
	
	/**
	 * Keeps columns whose isinuse and colvisible are both "1", and also fills headers in the same
	 * order as the returned names.
	 */
	private String[] getDisplayColumnNames(Vector<ASColumn> vColumns){
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<String> headlist = new ArrayList<String>();
		for(int i=0;i<vColumns.size();i++){
			ASColumn column = vColumns.get(i);
			if("1".equals(column.getAttribute("isinuse")) && "1".equals(column.getAttribute("colvisible"))){
				result.add(column.getAttribute("colname"));
				headlist.add(column.getAttribute("colheader"));				
			}
		}
		headers = headlist.toArray(new String[]{});
		return result.toArray(new String[]{});
	}
	
	public RowDisplayFormatter(ASDataObject asDataObject, boolean convertCode) throws Exception {
		this.asDataObject = asDataObject;
		this.convertCode = convertCode;
		Vector<ASColumn> vColumns = this.asDataObject.Columns;
		if (vColumns != null) {
			aDisplayColumnNames = this.getDisplayColumnNames(vColumns);
		}
		else {
			throw new Exception("没有可导出的字段");
		}
		if (sCodeArray == null){
			sCodeArray = new String[aDisplayColumnNames.length][];
			for (int j = 0; j < aDisplayColumnNames.length; j++){				
				ASColumn column = this.asDataObject.getColumn(aDisplayColumnNames[j]);
				// Index j matches aDisplayColumnNames, which format relies on when translating
				// codes.
				sCodeArray[j] = CodeSupport.getCodes(column.getAttribute("COLEDITSOURCE"),column.getAttribute("COLEDITSOURCETYPE"));
			}
		}
	}
	
	/**
	 * Instantiates the class named by the business process and, when it is a CommonHandler, lets
	 * it customize this single row. Any failure, such as an empty or unknown class name, is
	 * ignored and the row is formatted unchanged.
	 */
	public void initData(BizObject bo) throws Exception {
		String bp = asDataObject.getBusinessProcess();
		try{
			Object h = Class.forName(bp).newInstance();
			if(h instanceof CommonHandler){
				((CommonHandler)h).setObjects(new BizObject[]{bo});
				((CommonHandler)h).editCustomize(new BusinessProcessData());
			}
		}catch (Exception ex) {;};
	}
	
	public String[] format(BizObject obj) throws Exception {
		this.initData(obj);
		String sValue = "",sCheckFormat;
		int iIndex;
		DataElement de;
		Hashtable<Object, Object> virtualFieldValues = new Hashtable<Object, Object>();
		CacheFunctionReflectData.setVirtualFieldValues(obj, this.asDataObject, virtualFieldValues);
		
		String[] data = new String[aDisplayColumnNames.length];
		for (int j = 0; j < aDisplayColumnNames.length; j++){
			sValue = ""; // 初始化
			
			// Virtual field values take precedence over row attributes.
			if (virtualFieldValues.containsKey(aDisplayColumnNames[j])) {
				sValue = virtualFieldValues.get(aDisplayColumnNames[j]).toString();
			}
			else{
				// Looks up the attribute after removing "v." and "V.", and a missing attribute
				// yields an empty value.
				iIndex = obj.indexOfAttribute(aDisplayColumnNames[j].replace("v.", "").replace("V.", "")); // 如果该字段不存在
				if (iIndex < 0){
					sValue = "";
				}
				else{
					de = obj.getAttribute(iIndex);
					// 空值处理
					if (!de.isNull()) {						
						// 数据格式校验
						int iDot = 0;
						sCheckFormat = asDataObject.getColumnAttribute(aDisplayColumnNames[j],"ColCheckFormat");
						// A missing check format is treated as "1", meaning plain string output.
						if (sCheckFormat == null) {
							sCheckFormat = "1";
						}
						// For decimal places, "2" gives 2, and a numeric format above 10 gives the
						// excess. For example, "13" gives 3 and the pattern "####.000"; anything
						// else gives none.
						if (sCheckFormat.equals("2")) { // 金额
							iDot = 2;
						} else if (sCheckFormat.matches("[0-9]+")) {
							int iCheckFValue = Integer.parseInt(sCheckFormat);
							if (iCheckFValue > 10) {
								iDot = iCheckFValue - 10;
							}
						}

						// 浮点数保留小数
						String sDotCheck = "";
						for (int ii = 0; ii < iDot; ii++) {
							sDotCheck += "0";
						}
						if (sDotCheck.length() > 0) {
							sDotCheck = "." + sDotCheck;
						}

						DecimalFormat df2 = new DecimalFormat("####" + sDotCheck);
						if (sCheckFormat.equals("1") || sCheckFormat.equals("3") || sCheckFormat.equals("4")) {
							sValue = de.getString();
						}
						else if(sCheckFormat.equals("5")){
							df2 = new DecimalFormat("####");
							// Rounds the long value to a whole number.
							sValue = df2.format(Arith.round(de.getLong(), 0));	
						}
						else if(sCheckFormat.equals("6")){
							// 以万元为单位显示
							df2 = new DecimalFormat("####");
							// Shows the value in units of ten thousand, rounded, so 134000 becomes
							// 13.
							sValue = df2.format(Arith.round(de.getLong() / 10000.0, 0));
						}
						else if(sCheckFormat.equals("7")){
							// 以万元为单位显示，保留6位小数
							df2 = new DecimalFormat("####.000000");
							// Shows the value in units of ten thousand with six decimals, so 12345
							// becomes 1.234500.
							sValue = df2.format(Arith.round(de.getDouble() / 10000, 6));
						}						
						else {
							//指定浮点型小数保留位数
							if(sCheckFormat.matches("[0-9]+")){
								// Other numeric formats such as "2" or "13" round to iDot places,
								// while "8" to "10" round to whole numbers.
								sValue = df2.format(Arith.round(de.getDouble(), iDot));
							}else{
								// Non-numeric formats are printed as the plain string.
								sValue = de.getString();
							}
						}
					}
					else {
						sValue = ""; // 处理空值字段
					}
					
					//数据Code处理
					if(this.convertCode && sCodeArray[j]!= null){
						for (int ii = 0;ii< sCodeArray[j].length;ii+=2){
							if(sCodeArray[j][ii].equals(sValue)){
								sValue = sCodeArray[j][ii+1];
								break;
							}
						}
					 }
				}
			}
			
			if (sValue == null) { sValue = "";}
			// Null and empty values are always emitted as &nbsp;, never as an empty string.
			if (sValue.equals("")) { sValue = "&nbsp;";}
			data[j] =sValue;
		}
		virtualFieldValues.clear();
		virtualFieldValues = null;
		return data;
	}
}
