/*
 * Reads and writes page style templates in the DATAOBJECT_MODES business object table.
 * getPageStyleData selects one row by explicit mode id, else by the mode mapped to dono in
 * DATAOBJECT_CATALOG, else the default mode. It copies the columns into PageStyleData with null
 * read as an empty string, substitutes the client id and loads the drag head and foot from files
 * through getCodeFromFile. savePageStyleData checks whether a row with the same mode id exists and
 * then calls updatePageStyleData or insertPageStyleData, which write the same ten columns.
 */
package com.velvora.awe.dw.ui.style.data.factoryimp;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.awe.dw.ui.style.data.StyleFactory;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.PublicFuns;

import java.io.File;

public class JBOStyleFactory extends StyleFactory{
	
	public PageStyleData getPageStyleData(String modeId,String webRootPath,String clientID) throws Exception {
		PageStyleData pageStyleData =null;
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_MODES");
		
		String sql="";
		if(modeId!=null && !modeId.equals("")){ //样式模板ID不为空，则不再查询其它标志
			sql = "modeid=:modeid";
		}else if(dono!=null && !dono.equals("")){ //DataWindow编号，根据编号求其对应的样式模板
			sql +="modeid =(select modeid from jbo.ui.system.DATAOBJECT_CATALOG where dono =:dono)";
		}else{ //到此已无其他选择，唯有采用默认样式模板
			sql = "modeid='default'";
		}
		// Both parameters are set on every query, though each filter uses at most one of them.
		BizObjectQuery query = manager.createQuery(sql).setParameter("modeid", modeId).setParameter("dono", dono);
		BizObject bizObj= query.getSingleResult(false);
		// No matching row gives null rather than an empty style.
		if(null==bizObj) return null;
		
		pageStyleData = new PageStyleData();
		// This is the stored id, so it is set whether the row came from the argument, dono or the
		// default. That value then goes into the control file path.
		pageStyleData.modeid = bizObj.getAttribute("MODEID").getValue()==null?"":bizObj.getAttribute("MODEID").getString();
		pageStyleData.modeName = bizObj.getAttribute("MODENAME").getValue()==null?"":bizObj.getAttribute("MODENAME").getString();
		pageStyleData.modeDesc = bizObj.getAttribute("MODEDESC").getValue()==null?"":bizObj.getAttribute("MODEDESC").getString();
		pageStyleData.head = bizObj.getAttribute("HTMLHEAD").getValue()==null?"":bizObj.getAttribute("HTMLHEAD").getString();
		// {CLIENTID} is replaced in head, foot and the four group parts only; groupBodyParser and
		// the file-loaded drag parts keep theirs.
		pageStyleData.head=pageStyleData.head.replaceAll("\\{CLIENTID\\}", clientID);
		pageStyleData.foot = bizObj.getAttribute("HTMLFOOT").getValue()==null?"":bizObj.getAttribute("HTMLFOOT").getString();
		pageStyleData.foot=pageStyleData.foot.replaceAll("\\{CLIENTID\\}", clientID);
		
		// A blank CONTROLHEAD or CONTROLFOOT makes getCodeFromFile fall back to the default
		// designer file for the stored mode id.
		String controlhead = bizObj.getAttribute("CONTROLHEAD").getValue()==null?"":bizObj.getAttribute("CONTROLHEAD").getString();
		pageStyleData.draghead = this.getCodeFromFile(controlhead, pageStyleData.modeid,webRootPath,"head")	;
		String controlfoot = bizObj.getAttribute("CONTROLFOOT").getValue()==null?"":bizObj.getAttribute("CONTROLFOOT").getString();
		pageStyleData.dragfoot = this.getCodeFromFile(controlfoot, pageStyleData.modeid,webRootPath,"foot")	;		
		
		pageStyleData.grouphead = bizObj.getAttribute("GROUPHEAD").getValue()==null?"":bizObj.getAttribute("GROUPHEAD").getString();	
		pageStyleData.grouphead=pageStyleData.grouphead.replaceAll("\\{CLIENTID\\}", clientID);		
		pageStyleData.groupFoot =	bizObj.getAttribute("GROUPFOOT").getValue()==null?"":bizObj.getAttribute("GROUPFOOT").getString();	
		pageStyleData.groupFoot=pageStyleData.groupFoot.replaceAll("\\{CLIENTID\\}", clientID);
		pageStyleData.groupBody1 =bizObj.getAttribute("GROUPBODY1").getValue()==null?"":bizObj.getAttribute("GROUPBODY1").getString();
		pageStyleData.groupBody1=pageStyleData.groupBody1.replaceAll("\\{CLIENTID\\}", clientID);
		pageStyleData.groupBody2 = bizObj.getAttribute("GROUPBODY2").getValue()==null?"":bizObj.getAttribute("GROUPBODY2").getString();	
		pageStyleData.groupBody2=pageStyleData.groupBody2.replaceAll("\\{CLIENTID\\}", clientID);
		pageStyleData.groupBodyParser = bizObj.getAttribute("groupBodyParser").getValue()==null?"":bizObj.getAttribute("groupBodyParser").getString();

		return pageStyleData;
	}

	/**
	 * Resolves a path, then returns the file body, or an empty string if the file does not exist.
	 * A blank html gives the control path plus /<modeId>/designer/control_<type>.htm, so mode m1
	 * and type foot give .../m1/designer/control_foot.htm. Otherwise html is a path pattern whose
	 * {ROOTPATH}, {RESOURCEPATH} and {MODEID} are replaced literally.
	 */
	private String getCodeFromFile(String html,String modeId,String webRootPath,String type) throws Exception {
		String sFileName = "";
		if(html==null || html.equals(""))
			sFileName = Const.getDWControlPath(webRootPath)+"/"+modeId+"/designer/control_"+type+".htm";
		else {
			sFileName = html.replace("{ROOTPATH}", webRootPath);
			sFileName=sFileName.replace("{RESOURCEPATH}", Const.getDWControlPath(webRootPath));
			sFileName=sFileName.replace("{MODEID}", modeId);
		}
		File file = new File(sFileName);		
		if(!file.exists())
			return "";
		return PublicFuns.getBodyFromFile(file);
	}

	/**
	 * Insert or update is chosen by whether a row with this mode id already exists; a null
	 * argument does nothing.
	 */
	public void savePageStyleData(PageStyleData pageStyleData) throws Exception {
		if(pageStyleData==null) return;
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_MODES");
		String sql = "modeid=:modeid";
		BizObjectQuery query = manager.createQuery(sql);
		query.setParameter("modeid", pageStyleData.modeid);
		
		BizObject bizObj = query.getSingleResult(false);
		if(null==bizObj){
			insertPageStyleData(pageStyleData);
		}else{
			updatePageStyleData(pageStyleData);
		}
		
		
	}
	/**
	 * Loads the row by its MODEID key and overwrites the ten columns; CONTROLHEAD and CONTROLFOOT
	 * are not written, so draghead and dragfoot are not saved.
	 */
	private void updatePageStyleData(PageStyleData pageStyleData) throws Exception{
		if(pageStyleData==null) return;		
		
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_MODES");
		BizObjectKey key = manager.getKey();
		key.setAttributeValue("MODEID", pageStyleData.modeid);
		BizObject obj = manager.getObject(key);
		obj.getAttribute("MODEID").setValue(pageStyleData.modeid);
		obj.getAttribute("MODENAME").setValue(pageStyleData.modeName);
		obj.getAttribute("MODEDESC").setValue(pageStyleData.modeDesc);
		obj.getAttribute("GROUPHEAD").setValue(pageStyleData.grouphead);	
		obj.getAttribute("GROUPFOOT").setValue(pageStyleData.groupFoot);	
		obj.getAttribute("GROUPBODY1").setValue(pageStyleData.groupBody1);
		obj.getAttribute("GROUPBODY2").setValue(pageStyleData.groupBody2);
		obj.getAttribute("HTMLHEAD").setValue(pageStyleData.head);
		obj.getAttribute("HTMLFOOT").setValue(pageStyleData.foot);
		obj.getAttribute("groupBodyParser").setValue(pageStyleData.groupBodyParser);
		manager.saveObject(obj);
	}
	/**
	 * Creates a new row with the same ten columns; it is reached only from savePageStyleData after
	 * the lookup found no row with this mode id.
	 */
	private void insertPageStyleData(PageStyleData pageStyleData) throws Exception{
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_MODES");
		BizObject obj = manager.newObject();
		if(pageStyleData==null) return;		
		
		obj.getAttribute("MODEID").setValue(pageStyleData.modeid);
		obj.getAttribute("MODENAME").setValue(pageStyleData.modeName);
		obj.getAttribute("MODEDESC").setValue(pageStyleData.modeDesc);
		obj.getAttribute("GROUPHEAD").setValue(pageStyleData.grouphead);	
		obj.getAttribute("GROUPFOOT").setValue(pageStyleData.groupFoot);	
		obj.getAttribute("GROUPBODY1").setValue(pageStyleData.groupBody1);
		obj.getAttribute("GROUPBODY2").setValue(pageStyleData.groupBody2);
		obj.getAttribute("HTMLHEAD").setValue(pageStyleData.head);
		obj.getAttribute("HTMLFOOT").setValue(pageStyleData.foot);
		obj.getAttribute("groupBodyParser").setValue(pageStyleData.groupBodyParser);
		manager.saveObject(obj);
		
	}
}
