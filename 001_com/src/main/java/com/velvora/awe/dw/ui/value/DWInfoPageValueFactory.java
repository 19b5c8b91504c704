/*
 * Turns HTTP request data into name-value tables and passes them to
 * JBODataWindowInfoPageValueManager to insert, update or delete rows. The private getParams reads
 * one value per column of the MData list, and insert and update hand that table to a manager built
 * with the request, which later reads more parameters from it. delete works from a prepared table
 * and needs no request. The two public query-string parsers build such tables; getParamsForDelete
 * uppercases ordinary keys so they can match key attribute names in delete.
 */
package com.velvora.awe.dw.ui.value;

import com.velvora.are.jbo.BizObject;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.Request;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * 参数获取类
 */
public class DWInfoPageValueFactory {

	/**
	 * 从Request中获得对应参数
	 * @param datalist
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static Hashtable getParams(ArrayList datalist,HttpServletRequest request) throws Exception{
		// A null list or request yields null, and the manager's insert then returns null and its
		// update returns its "nothing to update" message.
		if(datalist==null || request==null) return null;
		java.util.Hashtable map = new Hashtable();
		for(int i=0;i<datalist.size();i++) {
			MData data = (MData)datalist.get(i);
			// The uppercased COLNAME is the map key, so setMap in the manager must look columns up
			// by the same uppercased name; two columns with the same name leave only the later
			// value.
			String sColName=data.getField(MDataBuilder.getColumnsIndex2("COLNAME")).getValue().toUpperCase();
			String sValue = Request.GBKRequest(sColName,request);
			// For numeric column types, matched without regard to case, thousands separators are
			// removed so "1,234,567" is stored as "1234567".
			if("Integer".equalsIgnoreCase(data.getField(MDataBuilder.getColumnsIndex2("coltype")).getValue()) || "Int".equalsIgnoreCase(data.getField(MDataBuilder.getColumnsIndex2("coltype")).getValue()) || "Number".equalsIgnoreCase(data.getField(MDataBuilder.getColumnsIndex2("coltype")).getValue()))
				sValue = sValue.replaceAll("\\,","");
			map.put(sColName.toUpperCase(),sValue);
		}
		return map;
	}

	/**
	 * 插入数据，适用于二进制大对象,适用于UI模型插入
	 * @param datalist　数据对象模型
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static BizObject[] insert(ArrayList datalist,HttpServletRequest request) throws Exception {
		// The manager gets the request because insert reads SYS_BeforeInsert and SYS_AfterInsert
		// from it.
		Hashtable values=getParams(datalist,request);
		IDataWindowInfoPageValueManager manager= new JBODataWindowInfoPageValueManager(request);
		return manager.insert(values,datalist);
	}

	/**
	 * 更新数据，适用于二进制大对象,适用于UI模型更新
	 * @param datalist
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static String update(ArrayList datalist,HttpServletRequest request) throws Exception {
		Hashtable values=getParams(datalist,request);
		// update reads UPDATED_FIELD and any key values missing from the table straight from the
		// request.
		IDataWindowInfoPageValueManager manager= new JBODataWindowInfoPageValueManager(request);
		return manager.update(values,datalist);
	}

	/**
	 * 删除数据，适用于二进制大对象
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String delete(Hashtable params) throws Exception {
		// delete takes everything from params, so no request is given to the manager.
		JBODataWindowInfoPageValueManager manager= new JBODataWindowInfoPageValueManager();
		return manager.delete(params);
	}
	
	/************************************* 以下为JSON适用的数据层方法***********/
	
	/**
	 * 获得前台dono及events参数值。
	 * 此方法高度依赖JSON的参数组织方法，即在上行数据包中dono及events需要定义。
	 * @param request
	 * @return Hashtable-包括dono、events的hashtable对象
	 * @throws Exception
	 */
	public static Hashtable getParams(HttpServletRequest request) throws Exception {
		String dono="";
		String sPostEvents="";
		Hashtable tables= new Hashtable();
		// The query string must be present, since it is split at once; values are not URL-decoded
		// here except for %22 in events.
		String sParams=request.getQueryString();
		String[] aParams=sParams.split("&");

		for(int i=0;i<aParams.length;i++){
			// A limit of -1 keeps an empty value, so "a=" gives ["a",""]; a pair with no '=' has
			// no tmp[1], which in the last branch becomes the 无法找到关键字 exception.
			String[] tmp=aParams[i].split("=",-1);
			if(tmp[0].equals("dono")) {
				dono=tmp[1];
				tables.put("dono",dono);
			}else if(tmp[0].equals("events")) {
				if(tmp[1]!=null){
					// Only encoded double quotes are restored: events=%22x%22 becomes "x" with its
					// quotes, and other escapes stay as they are.
					sPostEvents=tmp[1].replaceAll("\\%22","\"");
					tables.put("events",sPostEvents);
				}
			}else{
				try{
					// Other keys keep their case here, unlike getParamsForDelete; a repeated key
					// keeps its last value.
					tables.put(tmp[0],(tmp[1]==null?"":tmp[1]));
				}catch(Exception e){
					throw new Exception("无法找到关键字");
				}
			}
		}
		return tables;
	}
	/**
	 * Same parsing as getParams(request), but ordinary keys are uppercased, while dono and events
	 * stay lowercase because delete reads params.get("dono").
	 */
	public static Hashtable getParamsForDelete(HttpServletRequest request) throws Exception {
		String dono="";
		String sPostEvents="";
		Hashtable tables= new Hashtable();
		String sParams=request.getQueryString();
		String[] aParams=sParams.split("&");

		for(int i=0;i<aParams.length;i++){
			String[] tmp=aParams[i].split("=",-1);
			if(tmp[0].equals("dono")) {
				dono=tmp[1];
				tables.put("dono",dono);
			}else if(tmp[0].equals("events")) {
				if(tmp[1]!=null){
					sPostEvents=tmp[1].replaceAll("\\%22","\"");
					tables.put("events",sPostEvents);
				}
			}else{
				try{
					// Uppercasing lets id=5 reach delete as ID, which is then checked against the
					// key attributes of the business object.
					tables.put(tmp[0].toUpperCase(),(tmp[1]==null?"":tmp[1]));
				}catch(Exception e){
					throw new Exception("无法找到关键字");
				}
			}
		}
		return tables;
	}
}
