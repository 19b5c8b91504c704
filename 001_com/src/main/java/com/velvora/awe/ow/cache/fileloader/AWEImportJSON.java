/*
 * Writes one catalog JSON for a dono into the database tables behind the catalog and its child
 * lists. save2DB decodes the text and runs saveCatalog inside one JBO transaction, committing at
 * the end. saveCatalog replaces the catalog row and hands each child array to saveLibraries, which
 * replaces that table's rows. appendBo copies JSON fields onto each new business object.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.AREException;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;

public class AWEImportJSON {
	private String dono="";

	public AWEImportJSON(String dono){
		this.dono = dono;
	}
	
	public void save2DB(String content)  throws AREException{
		JBOTransaction tx=null;
		try {
			Json obj = JsonDecoder.decode(content);
			tx = JBOFactory.createJBOTransaction();
			saveCatalog(obj,tx);
			tx.commit();
		} catch (AREException e) {
			if(tx!=null){
				tx.rollback();
			}
			throw e;
		}
	}
	
	private void saveCatalog(Json obj, JBOTransaction tx) throws JBOException {
		String donox=obj.getString("DONO");
		if(StringX.isEmpty(donox)){
			throw new RuntimeException("缺少dono属性");
		}
		// The JSON's DONO must equal the constructor's dono exactly, and all deletes use the
		// constructor value.
		if(!donox.equals(dono)){
			throw new RuntimeException("dono_not_match");
		}
		//删除原有记录后再写入
		BizObjectManager manager = JBOFactory.getBizObjectManager(tx, "jbo.ui.system.DATAOBJECT_CATALOG");
        // Rows are deleted first and then inserted, so an import replaces existing rows rather
        // than adding to them.
        manager.createQuery("delete from o where dono =:dono").setParameter("dono", dono).executeUpdate();
        
		
	    BizObject bo=manager.newObject();
	    appendBo(bo,obj);
		manager.saveObject(bo);
		
		//类型1为数组
		Json libraries = obj.getJson("libraries");
		// Child tables are only touched when their array is present, so a file without "validates"
		// leaves existing validate rows as they are.
		if(libraries!=null&&libraries.getType()== 1){
			saveLibraries(dono,libraries,"jbo.ui.system.DATAOBJECT_LIBRARY",tx);
		}
		
		Json groups = obj.getJson("groups");
		if(groups!=null&&groups.getType()== 1){
			saveLibraries(dono,groups,"jbo.ui.system.DATAOBJECT_GROUP",tx);
		}
		
		Json events = obj.getJson("events");
		if(events!=null&&events.getType()== 1){
			saveLibraries(dono,events,"jbo.ui.system.DATAOBJECT_EVENT",tx);
		}
		
		Json functions = obj.getJson("functions");
		if(functions!=null&&functions.getType()== 1){
			saveLibraries(dono,functions,"jbo.ui.system.DATAOBJECT_FUNCTION",tx);
		}
		
		Json validates = obj.getJson("validates");
		if(validates!=null&&validates.getType()== 1){
			saveLibraries(dono,validates,"jbo.ui.system.DATAOBJECT_COL_VALIDATE",tx);
		}
	}
	
	/**
	 * Used for every child table, not only libraries.
	 */
	private void saveLibraries(String dono, Json libraries, String jboclass, JBOTransaction tx) throws JBOException {
		BizObjectManager manager = JBOFactory.getBizObjectManager(tx, jboclass);
        manager.createQuery("delete from o where dono =:dono").setParameter("dono", dono).executeUpdate();
		
		for(int i=0;i<libraries.size();i++){
			 BizObject bo=manager.newObject();
			 appendBo(bo,libraries.getJson(i));
			 manager.saveObject(bo);
		}
		
	}
	
	private void appendBo(BizObject bo, Json jo) throws JBOException {
		if(jo==null){
			return ;
		}
		for(int i=0;i<jo.size();i++){
			if(jo.getElement(i).getType()==5|| jo.getElement(i).getType()==4){
				continue;
			}
			// serialno is never copied, whatever its case, so the stored value does not come from
			// the file.
			if("serialno".equalsIgnoreCase(jo.getElement(i).getName())){
				continue;
			}
			bo.setAttributeValue(jo.getElement(i).getName(), jo.getValue(i));
		}
		
	}
}
