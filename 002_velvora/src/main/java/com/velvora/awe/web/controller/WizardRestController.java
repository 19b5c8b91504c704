/*
 * Serves two POST endpoints that keep wizard state per WizardId and ObjectNo pair. init looks up
 * the wizard's name in AWE_WIZARD_CATALOG and then returns the saved AWE_WIZARD_RUNNER row for the
 * pair if there is one. If there is no saved row, init assembles a fresh wizard from the ordered
 * AWE_WIZARD_LIBRARY steps and does not write it. record stores the client's wizard JSON in
 * AWE_WIZARD_RUNNER, inserting or updating by the same key, so a wizard built by init is persisted
 * only once record is called.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DataElementSet;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.element.ListDataElementSet;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.are.sql.tools.SqlUtil;
import com.velvora.awe.Configure;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/Common/Wizard")
public class WizardRestController extends ControllerBase {

	/**
	 * 根据指定的WizardId获取（若已经有了则直接获取已存在的）向导对象
	 * 请求示例：
	 * {
	 *     ServiceRequest:{EventName:"/Common/Wizard/init.serv",EventId:"xxx",EventType:"REQUEST"},
	 *     ServiceBody:{
	 *         WizardId:""
	 *     }
	 * }
	 */
	@RequestMapping(value = "/init.serv", method = RequestMethod.POST)
	public ServiceMessage<?> initWizard(HttpServletRequest request, @RequestBody ServiceMessage<?> sm) throws Exception {
		Json body = messageBody(sm);
		String sWizardId = body.getString("WizardId");
		String sObjectNo = body.getString("ObjectNo");
		String ds = Configure.getDefaultDataSource();
		// The name is fetched before checking for a saved runner, but it is used only when a new
		// wizard is built; a saved wizard keeps the Name it was stored with.
		String sWizardName = SqlUtil.getResult(ds, "select WizardName from AWE_WIZARD_CATALOG where WizardId = :WizardId", 
				new DataElement[] {DataElement.valueOf("WizardId", sWizardId)}).getString();
		// WizardInfo holds the whole wizard encoded as JSON text, in the form record writes it.
		String sWizard = SqlUtil.getResult(ds, "select WizardInfo from AWE_WIZARD_RUNNER where WizardId = :WizardId and ObjectNo = :ObjectNo ",
				new DataElement[] {DataElement.valueOf("WizardId", sWizardId), DataElement.valueOf("ObjectNo", sObjectNo)}).getString();
		Json wizard = null;
		// No saved row exists for this pair, so a new wizard is built starting at step 0; nothing
		// is saved here.
		if(sWizard == null) {
			wizard = Json.createObject();
			wizard.putElement(JsonElement.valueOf("WizardId", sWizardId));
			wizard.putElement(JsonElement.valueOf("ObjectNo", sObjectNo));
			wizard.putElement(JsonElement.valueOf("CurIndex", 0));
			wizard.putElement(JsonElement.valueOf("Name", sWizardName));
			Json items = Json.createArray();
			wizard.putElement(JsonElement.valueOf("Items", items));
			// Steps come back in SortNo order, and that order becomes their index in Items and so
			// what CurIndex points at.
			List<DataElementSet> des = SqlUtil.getResult(ds, "select ItemNo, ItemName, Url, Params from AWE_WIZARD_LIBRARY where WizardId = :WizardId order by SortNo",
					new DataElement[] {DataElement.valueOf("WizardId", sWizardId)}).getResultList();
			for(DataElementSet de : des) {
				Json item = Json.createObject();
				item.putElement(JsonElement.valueOf("ItemNo", de.getString("ItemNo")));
				item.putElement(JsonElement.valueOf("ItemName", de.getString("ItemName")));
				item.putElement(JsonElement.valueOf("Url", de.getString("Url")));
				String sParams = de.getString("Params");
				// A null Params is normalised to an empty string, so the replace below works and
				// neither Params nor RunParams is stored as null.
				if(sParams == null) {
					sParams = "";
				}
				// Params keeps the template and RunParams gets the substituted value, e.g. Params
				// "id=#{ObjectNo}" with ObjectNo "A1" yields RunParams "id=A1".
				item.putElement(JsonElement.valueOf("Params", sParams));
				// When StringX.isEmpty reports the ObjectNo as empty, the placeholder is left in
				// RunParams unchanged.
				if(!StringX.isEmpty(sObjectNo)) {
					sParams = sParams.replace("#{ObjectNo}", sObjectNo);
				}
				item.putElement(JsonElement.valueOf("RunParams", sParams));
				items.putElement(JsonElement.valueOf(item));
			}
		} else {
			// A saved wizard is returned as stored, including its CurIndex and the RunParams
			// values it was saved with.
			wizard = JsonDecoder.decode(sWizard);
		}
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		// Both branches return the wizard under WizardInfo, which is the same shape record
		// accepts.
		smOut.getBody().putElement("WizardInfo", wizard);
		return smOut;
	}
	
	/**
	 * 保存向导信息，若不存在则新增并返回
	 * 请求示例：
	 * {
	 *     ServiceRequest:{EventName:"/Common/Wizard/record.serv",EventId:"xxx",EventType:"REQUEST"},
	 *     ServiceBody:{
	 *         WizardInfo:{WizardId:"", ObjectNo:"", CurIndex:"",Name:"",
	 *             Items:[
	 *                 {
	 *                	   ItemNo:"",
	 *                	   ItemName:"",
	 *                	   Url:"",
	 *                	   Params:"",
	 *                	   RunParams:""
	 *                 }
	 *             ]
	 *         }
	 *     }
	 * }
	 */
	@RequestMapping(value = "/record.serv", method = RequestMethod.POST)
	public ServiceMessage<?> record(HttpServletRequest request, @RequestBody ServiceMessage<?> sm) throws Exception {
		Json body = messageBody(sm);
		Json wizardInfo = body.getJson("WizardInfo");
		String sWizardId = wizardInfo.getString("WizardId");
		String sObjectNo = wizardInfo.getString("ObjectNo");
		// Both keys identify the AWE_WIZARD_RUNNER row, so a missing one returns a failed message
		// naming both values instead of touching the table.
		if(sWizardId == null || sObjectNo == null) {
			return ServiceMessage.getFailedMessage("记录信息异常[WizardId="+sWizardId+"][ObjectNo="+sObjectNo+"]");
		}
		Json items = wizardInfo.getJson("Items");
		// ObjectNo is substituted into each item's RunParams in place, so the JSON that is stored
		// and echoed back already carries it; a null RunParams is left as is.
		for(int i = 0; i < items.size(); i++) {
			Json item = items.getJson(i);
			JsonElement runParams = item.getElement("RunParams");
			String sRunParams = (String)runParams.getValue();
			if(sRunParams != null) {
				runParams.setValue(sRunParams.replace("#{ObjectNo}", sObjectNo));
			}
		}
		String ds = Configure.getDefaultDataSource();
		String selSql = "select * from AWE_WIZARD_RUNNER where WizardId = :WizardId and ObjectNo = :ObjectNo";
		String insSql = "insert into AWE_WIZARD_RUNNER(WizardId,ObjectNo,WizardInfo) values (:WizardId, :ObjectNo, :WizardInfo)";
		String updSql = "update AWE_WIZARD_RUNNER set WizardInfo=:WizardInfo where WizardId = :WizardId and ObjectNo = :ObjectNo";
		// The same element set supplies the key parameters to the select and then, once WizardInfo
		// is added, to the insert or the update.
		DataElementSet des = new ListDataElementSet().putElement("WizardId", sWizardId).putElement("ObjectNo", sObjectNo);
		// A null result means no row exists for this WizardId and ObjectNo, which selects insert
		// over update.
		DataElementSet de = SqlUtil.getResult(ds, selSql, des).getResult();
		if(de == null) {
			SqlUtil.executeUpdate(ds, insSql, des.putElement("WizardInfo", JsonEncoder.encode(wizardInfo)));
		} else {
			SqlUtil.executeUpdate(ds, updSql, des.putElement("WizardInfo", JsonEncoder.encode(wizardInfo)));
		}
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		// Returns the same wizardInfo that was stored, with its substituted RunParams.
		smOut.getBody().putElement("WizardInfo", wizardInfo);
		return smOut;
	}
	
}
