/*
 * Writes one page's column values to JBO business objects, grouping the columns by the table each
 * belongs to. insert and update first fill the map field through setMap, then walk it table by
 * table: insert creates and saves a new object for each table, and update loads each object by its
 * key and writes only the changed columns. delete finds the JBO class for a dono in the
 * DATAOBJECT_CATALOG object and removes one record by key. parseScriptForBizObjectKey replaces
 * #COLUMN placeholders in a script with values of a generated key.
 */
package com.velvora.awe.dw.ui.value;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.KeyGenerator;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.awe.dw.ui.util.Request;
import com.velvora.awe.dw.ui.util.StringMatch;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * 基于JBO的数据信息管理类
 */
public class JBODataWindowInfoPageValueManager implements IDataWindowInfoPageValueManager {
	/**
	 * Maps table name to an ArrayList of {COLNAME, value} pairs; setMap adds to it, so one
	 * instance collects every call it receives.
	 */
	Hashtable map=new Hashtable();

	/**
	 * 受保护的构造方法，仅限同包类或子类创建实例
	 */
	protected JBODataWindowInfoPageValueManager(){}

	/**
	 * Needed by insert and update; instances made with the no-argument constructor have a null
	 * request and are only used for delete.
	 */
	HttpServletRequest request=null;
	protected JBODataWindowInfoPageValueManager(HttpServletRequest request){
		this.request=request;
	}

	/**
	 * 插入数据
	 * @param values 待插入数据参数
	 * @param datalist 数据对象模型
	 * @return 插入的JBO对象集，若管理器可生成关键字，则自动设置关键字值
	 */
	@Override
	public BizObject[] insert(Hashtable values,ArrayList datalist) throws Exception {
		if(datalist==null || values==null) return null;
		setMap(values,datalist);
		// One slot per table, filled in the Hashtable's unspecified key order.
		BizObject[] result=new BizObject[map.size()];
		int k=0;
		Iterator it = map.keySet().iterator();
		String sBeforeInsert=null;
		String sAfterInsert=null;
		while (it.hasNext()) {
			String sTableName= it.next().toString();
			ArrayList listColNameValue=(ArrayList)map.get(sTableName);
			if(listColNameValue==null) continue;
			BizObjectManager manager = JBOFactory.getFactory().getManager(sTableName);
			BizObject obj = manager.newObject();
			for(int i=0;i<listColNameValue.size();i++){
				String[] arr=(String[])listColNameValue.get(i);
				// Page columns with no matching attribute in the business object are skipped
				// silently.
				if(obj.getAttribute(arr[0])!=null)//对于表中存在的字段更新
					obj.getAttribute(arr[0]).setValue(arr[1]);
			}

			sBeforeInsert = Request.GBKSingleRequest("SYS_BeforeInsert",request);
			sAfterInsert =Request.GBKSingleRequest("SYS_AfterInsert",request);

			//设置sequence字段生成器
			if(manager instanceof KeyGenerator){
				// When the manager generates keys, the first key attribute is copied onto the
				// object before saving, and its values replace the #COLUMN placeholders in the
				// before and after scripts.
				BizObjectKey key=((KeyGenerator)manager).generateKey(obj);
				if(key!=null){
					sBeforeInsert=parseScriptForBizObjectKey(key,sBeforeInsert);
					sAfterInsert=parseScriptForBizObjectKey(key,sAfterInsert);
					obj.getAttribute(key.getAttribute(0).getName()).setValue(key.getAttribute(0));
				}
			}
			manager.saveObject(obj);
			result[k++]=obj;
		}
		return result;
	}

	/**
	 * 更新数据库
	 * @param values 待更新数据参数
	 * @param datalist 数据对象模型
	 * @return 成功返回空串，否则返回错误信息
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String update(Hashtable values,ArrayList datalist) throws Exception {
		if(datalist==null || values==null) return "没有可更新的字段";
		setMap(values,datalist);

		//根据参数UPDATED_FIELD获得页面改变的字段数组
		String[] aUpdatedFields=null;
		// UPDATED_FIELD is a comma-separated list of changed columns, such as "NAME,AGE".
		if(request.getParameter("UPDATED_FIELD")!=null){
			aUpdatedFields=request.getParameter("UPDATED_FIELD").split("\\,");//获得改变的字段数组
		}

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String sTableName= it.next().toString();
			ArrayList listColNameValue=(ArrayList)map.get(sTableName);
			if(listColNameValue==null) continue;
			//通过关键字获得对象，并更新
			BizObjectManager manager = JBOFactory.getFactory().getManager(sTableName);
			BizObjectKey boKey = manager.getKey();
			DataElement[] keys= boKey.getAttributes();
			String[] keyNameArr =null;
			if(keys!=null){
				keyNameArr=new String[keys.length];
				for(int i=0;i<keys.length;i++){
					keyNameArr[i]=keys[i].getName();
					// A key value missing from the page values is taken from the request parameter
					// with the same name.
					if(values.get(keyNameArr[i])==null)
						boKey.setAttributeValue(keyNameArr[i],Request.GBKSingleRequest(keyNameArr[i],request));
					else
						boKey.setAttributeValue(keyNameArr[i],values.get(keyNameArr[i]).toString());
				}
			}
			BizObject obj=manager.getObject(boKey);
			// Returns on the first table whose object is not found; tables already handled in this
			// loop stay saved.
			if(obj==null) return "对不起，您要更新的对象不存在";

			for(int i=0;i<listColNameValue.size();i++){
				String[] arr=(String[])listColNameValue.get(i);
				//不需要更新主键字段，不需要更新没改变的字段
				if(PublicFuns.strInArr2(keyNameArr,arr[0])==-1 && PublicFuns.strInArr2(aUpdatedFields,arr[0])>-1)//检查字段是否改变
					if(obj.getAttribute(arr[0])!=null)
						obj.getAttribute(arr[0]).setValue(arr[1]==null?"":arr[1]);
					else
						ARE.getLog().error("无法更新字段:"+arr[0]+":JBO中无法找到"+arr[0]);
			}
			manager.saveObject(obj);
		}
		return "";

	}

	/**
	 * 删除数据
	 * @param params 待删除参数
	 * @return 成功删除返回空串，否则返回错误信息
	 */
	public String delete(Hashtable params) throws Exception {

		// The catalog row for dono gives JBOCLASS, which names the business object manager the
		// record is deleted through.
		BizObjectManager catalogManager=JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_CATALOG");
		BizObjectKey key=catalogManager.getKey();
		key.setAttributeValue("DONO",params.get("dono").toString());
		BizObject catalog=catalogManager.getObject(key);
		BizObjectManager bizManager=JBOFactory.getFactory().getManager(catalog.getAttribute("JBOCLASS").getString());
		BizObjectKey bizKey=bizManager.getKey();

		String keyNames="";
		Iterator it = params.keySet().iterator();
		while(it.hasNext()){
			String sName=it.next().toString();
			// Script parameters are left out, and only names that are key attributes are set, so
			// other page fields in params are ignored.
			if(!sName.equals("SYS_AfterDelete") && !sName.equals("SYS_BeforeDelete") && bizKey.getAttribute(sName)!=null){//对于非脚本字段处理
				keyNames+=","+sName;
				String sValue=params.get(sName).toString();
				bizKey.getAttribute(sName).setValue(sValue);
			}		
		}
		// Drops the leading comma so the log shows "ID,SEQ" instead of ",ID,SEQ".
		if(keyNames.length()>0) keyNames=keyNames.substring(1);
		// Deletes only after confirming the record exists; otherwise returns the "record not
		// found" message, and "" means success.
		if(bizManager.getObject(bizKey)==null){
			ARE.getLog().info("找不到该条记录"+keyNames);
			return "找不到该条记录";
		}
		bizManager.deleteObject(bizKey);	
		ARE.getLog().info("数据删除成功:"+keyNames);
		return "";
	}

	/**
	 * 从参数中获得需要更新的字段值和新值，按表名存放到map中
	 * @param values　存放字段名与字段值的参数表
	 * @param datalist　数据对象模型
	 */
	@SuppressWarnings("unchecked")
	private void setMap(Hashtable values,ArrayList datalist) {
		for(int i=0;i<datalist.size();i++){
			MData mdata=(MData)datalist.get(i);
			String editstatus=mdata.getField(MDataBuilder.getColumnsIndex2("COLUPDATEABLE")).getValue();//获得更新位，内部显示不需要更新到数据库
			String sTableName=mdata.getField(MDataBuilder.getColumnsIndex2("COLTABLENAME")).getValue();
			String sColName=mdata.getField(MDataBuilder.getColumnsIndex2("COLNAME")).getValue().toUpperCase();
			// Columns with no table name are not written by insert or update.
			if(sTableName==null || sTableName.equals("")) continue;
			ArrayList listFields=null;
			if(map.containsKey(sTableName)) listFields=(ArrayList)map.get(sTableName);
			else listFields=new ArrayList();
			// Status "3" marks a display-only column, so it is left out; its table is still added,
			// possibly with an empty list.
			if(!"3".equals(editstatus)){
				// Each stored column must have a value in values, looked up by its uppercased name
				// as getParams stores it.
				listFields.add(new String[]{sColName,values.get(sColName).toString()});
			}
			map.put(sTableName,listFields);
		}
	}

	/**
	 * 解析脚本,从脚本语句中找到key中的属性，用真实值替换掉脚本中的变量
	 * @param key
	 * @param script
	 * @return 解析后的脚本
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String parseScriptForBizObjectKey(BizObjectKey key,String script) throws Exception{
		if(script==null || script.equals("")) return "";
		// The one-argument decode uses the platform default encoding.
		script=URLDecoder.decode(script);
		ArrayList list=new ArrayList();
		StringMatch.getContents(list,script,"\\([\\w\\W]+?\\)");
		for(int i=0;i<list.size();i++){
			// Each match of a parenthesized group loses its outer brackets and is split on commas;
			// only parts that begin with # are replaced, so " #id" after a space is left alone.
			String content=(list.get(i).toString().substring(1,(list.get(i).toString().length()-1)));
			String[] tmp=content.split("\\,");
			for(int j=0;j<tmp.length;j++)
				if(tmp[j].startsWith("#")) {
					String colName=tmp[j].toUpperCase().substring(1);
					if(key.getAttribute(colName)!=null)
						script=script.replaceAll(tmp[j],key.getAttribute(colName).getString());
				}
		}
		return script;
	}
}
