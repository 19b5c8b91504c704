/*
 * Spring MVC controller for workflow screens and services under /Common/WorkFlow. Most POST .serv
 * handlers overwrite the service code in the incoming ServiceMessage's system head with a
 * flow.service.* code, forward the message through the default OSFClient and return the reply
 * unchanged. The two list handlers instead build an als.<prefix>.flow.* code from a type value in
 * the body and send it in a new list message. The .view handlers wrap the request in a Page, read
 * parameters, create a ModelAndView for a template path and put values into its root model map.
 * findFlowOpinions fetches opinions, filters them by the current user's roles and the current
 * phase, and returns them in a new OK message.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.annotation.MappingInterface;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.ui.model.ItemHelp;
import com.velvora.awe.util.ServiceMessageHelp;
import com.velvora.context.ASUser;
import com.velvora.osf.client.OSFClient;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 公共流程类
 * 
 */
@Controller
@RequestMapping(value = "/Common/WorkFlow")
public class CommonFlowController extends ControllerBase {
	/**
	 * 初始化流程
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/initflow.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="初始化流程")
	public ServiceMessage<?> initFlow(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		// The caller's message is reused as it is: only the service code changes, so any code the
		// client sent is replaced, and the body and app head are forwarded untouched.
		sm.getSysHead().setServiceCode("flow.service.initflow");
		
		return OSFClient.getDefaultClient().callService(sm);
	}

	/**
	 * 查找流程申请列表
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/applylist.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> findFlowApplyList(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {

		// ApplyType must be a non-null string that contains "Apply". For example, "CreditApply"
		// gives indexOf 6, prefix "Credit", then "credit", and the code
		// "als.credit.flow.getApplyList". Without "Apply", substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String applyType = (String) sm.getBody().getValue("ApplyType");
		int i = applyType.indexOf("Apply");
		String serviceCode = new StringBuilder().append("als.").append(applyType.substring(0, i).toLowerCase())
				.append(".flow.getApplyList").toString();
		// The new list message carries the caller's app head; the caller's body is then attached,
		// so every filter the client sent reaches the list service.
		ServiceMessage<?> smIn = ControllerHelp.createListServiceMessage(serviceCode, sm.getAppHead());
		smIn.setBody(sm.getBody());
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);

		return smOut;
	}

	@RequestMapping(value = "/approvelist.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> findFlowApproveList(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {

		// Same derivation as the apply list, keyed on "Approve": "CreditApprove" gives
		// "als.credit.flow.getApproveList". A value without "Approve" throws in substring.
		String approveType = (String) sm.getBody().getValue("ApproveType");
		int i = approveType.indexOf("Approve");
		String serviceCode = new StringBuilder().append("als.").append(approveType.substring(0, i).toLowerCase())
				.append(".flow.getApproveList").toString();
		ServiceMessage<?> smIn = ControllerHelp.createListServiceMessage(serviceCode, sm.getAppHead());
		// An order on objectNo with the flag false is added to the new message's app head before
		// the caller's body is attached.
		ServiceMessageHelp.addOrderField(smIn.getAppHead(), "objectNo", false);
		smIn.setBody(sm.getBody());
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);

		return smOut;
	}
	
	@RequestMapping("/ApplyMain.view")
	@MappingInterface(value="流程申请主树图")
	public ModelAndView getFlowApplyMain(HttpServletRequest request,ServletResponse response) throws Exception{
		
		// Page is built from the request and is where the query parameters below are read.
		Page curPage = new Page(request);
		
		//get parameter
		String applyType = curPage.getParameter("ApplyType");
		String phaseType = curPage.getParameter("PhaseType");
		
		// A missing ApplyType becomes the empty string and a missing PhaseType defaults to "1010"
		// before both go into the model.
		if(applyType == null) applyType = "";
		if(phaseType == null) phaseType= "1010";
		
		//get model
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/ApplyMain", curPage, request);
		
		//put data
		Map<String,Object> root = ControllerHelp.getRootModel(mv);
		root.put("applyType", applyType);
		root.put("phaseType", phaseType);
		
		return mv;
	}

	@RequestMapping("/ApproveMain.view")
	@MappingInterface(value="流程审批主树图")
	public ModelAndView getFlowApproveMain(HttpServletRequest request,ServletResponse response) throws Exception{
		
		// Unlike ApplyMain, no defaults are applied here, so absent parameters enter the model as
		// null.
		Page curPage = new Page(request);
		
		//get parameter
		String approveType = curPage.getParameter("ApproveType");
		String flowNo = curPage.getParameter("FlowNo");
		String phaseNo = curPage.getParameter("PhaseNo");

		//get model
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/ApproveMain", curPage, request);
		
		//put data
		Map<String,Object> root = ControllerHelp.getRootModel(mv);
		root.put("approveType", approveType);
		root.put("flowNo", flowNo);
		root.put("phaseNo", phaseNo);
		
		return mv;
	}
	
	@RequestMapping("/FlowSubmitDialog.view")
	@MappingInterface(value="流程提交视图")
	public ModelAndView getFlowSubmitDialog(HttpServletRequest request,ServletResponse response) throws Exception {
		// Passes TaskNo and FlowNo straight into the submit dialog's model without defaults.
		Page curPage = new Page(request);
		//get parameter
		String taskNo = curPage.getParameter("TaskNo");
		String flowNo = curPage.getParameter("FlowNo");
		//get model
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/FlowSubmitDialog", curPage, request);
		//get rootPutData
		Map<String, Object> root = ControllerHelp.getRootModel(mv);
		root.put("flowNo", flowNo);
		root.put("taskNo", taskNo);

		return mv;
	}

	@RequestMapping(value = "/submit.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="流程任务提交")
	public ServiceMessage<?> submit(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		// From here, most handlers follow the same pattern: fix the flow.service code on the
		// system head, then forward the message unchanged and return the reply as is.
		sm.getSysHead().setServiceCode("flow.service.submit");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getNextPhaseAttr.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取流程下一阶段属性")
	public ServiceMessage<?> getNextPhaseAttr(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getNextPhaseAttr");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getNextPhaseInfo.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取流程下一阶段信息")
	public ServiceMessage<?> getNextPhaseInfo(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getNextPhaseInfo");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getCurPhaseNo.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取流程任务中最新的阶段号")
	public ServiceMessage<?> getCurPhaseNo(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getCurPhaseNo");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getUnfinishedTaskNo.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取未完成的流程任务流水号")
	public ServiceMessage<?> getUnfinishedTaskNo(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getUnfinishedTaskNo");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getActionList.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取流程选择动作列表")
	public ServiceMessage<?> getActionList(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getActionList");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/isSignOpinion.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="检查流程任务是否已经签署意见")
	public ServiceMessage<?> isSignOpinion(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.isSignOpinion");
		return OSFClient.getDefaultClient().callService(sm);
	}

	/**
	 * Same pass-through pattern; the request body fields are whatever the flow.service.isMeeting
	 * service reads.
	 */
	@RequestMapping(value = "/isMeeting.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="判断是否贷审会分发节点")
	public ServiceMessage<?> isMeeting(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.isMeeting");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/isCommited.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="判断流程任务是否已提交")
	public ServiceMessage<?> isCommited(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.isCommited");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/isJoinNode.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="判断当前节点的下个提交节点是否为聚合节点")
	public ServiceMessage<?> isJoinNode(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.isJoinNode");
		return OSFClient.getDefaultClient().callService(sm);
	}

	@RequestMapping(value = "/getJoinUser.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取其他分支的提交人")
	public ServiceMessage<?> getJoinUser(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.getJoinUser");
		return OSFClient.getDefaultClient().callService(sm);
	}
	
	/**
	 * Pass-through to flow.service.takeBack; the client's body supplies all of its inputs.
	 */
	@RequestMapping(value = "/takeBack.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="撤回流程")
	public ServiceMessage<?> takeBack(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {	
		sm.getSysHead().setServiceCode("flow.service.takeBack");
		return OSFClient.getDefaultClient().callService(sm);
	}
	
	@RequestMapping(value = "/returnabletasks.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="获取可退回任务的阶段")
	public ServiceMessage<?> findReturnableTasks(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		// Sets the code that lists the phases a task can be returned to. returnTask below performs
		// the return itself.
		sm.getSysHead().setServiceCode("flow.service.findReturnableTasks");

		return OSFClient.getDefaultClient().callService(sm);
	}
	
	@RequestMapping(value = "/returnTask.serv", method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="退回任意阶段")
	public ServiceMessage<?> returntask(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.returnTask");
		return OSFClient.getDefaultClient().callService(sm);
	}
	
	@RequestMapping(value="/cancelApply.serv",method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="取消申请")
	public ServiceMessage<?> cancelApply(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		// The URL is cancelApply, but the service code sent is flow.service.cancel.
		sm.getSysHead().setServiceCode("flow.service.cancel");
		return OSFClient.getDefaultClient().callService(sm);
	}
	
	@RequestMapping(value="/deleteOpinion.serv",method = RequestMethod.POST)
	@ResponseBody
	@MappingInterface(value="删除流程意见")
	public ServiceMessage<?> deleteOpinion(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		sm.getSysHead().setServiceCode("flow.service.deleteOpinion");
		return OSFClient.getDefaultClient().callService(sm);
	}
	
	@RequestMapping("/SignTaskOpinionInfo.view")
	@MappingInterface(value="签署流程意见")
	public ModelAndView signTaskOpinion(HttpServletRequest request,ServletResponse response) throws Exception {
		
		// The current user is read here so that a new opinion can be stamped with its org and user
		// below.
		Page curPage = new Page(request);
		ASUser curUser = curPage.getUser();
		
		String serialNo = curPage.getParameter("TaskNo");
		String objectNo = curPage.getParameter("ObjectNo");
		String objectType = curPage.getParameter("ObjectType");
		String rightType = curPage.getParameter("RightType");
		
		// Null parameters become empty strings; only serialNo is sent to the service further on.
		if(serialNo == null) serialNo = "";
		if(objectNo == null) objectNo = "";
		if(objectType == null) objectType = "";
		if(rightType == null) rightType = "";
		
		//读取模板
		String sTempletNo = "SignTaskOpinionInfo";
		// One template number names both the object model and the info service code, giving
		// "ow.SignTaskOpinionInfo.get".
		ASObjectModel doTemp = new ASObjectModel(sTempletNo);
		ServiceMessage<?> smIn = ControllerHelp.createInfoServiceMessage(new StringBuilder().append("ow.").append(sTempletNo).append(".get").toString(),
				curPage);
		// The task number goes to the info service as SerialNo to look up an existing opinion.
		smIn.getBody().putElement("SerialNo", serialNo);
		
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		Json owresult = (Json)smOut.getBody().getValue("owresult");
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/SignTaskOpinionInfo", curPage, doTemp, request);
		Map<String,Object> root = ControllerHelp.getRootModel(mv);
		// If the result has no ObjectNo, it is filled as a new record: task number, the user's org
		// and name, and today's formatted date. SerialNo here is set from the raw TaskNo
		// parameter, not the defaulted serialNo, so a missing parameter stays null.
		if(owresult.getValue("ObjectNo") == null){
			owresult.getElement("SerialNo").setValue(curPage.getParameter("TaskNo"));
			owresult.getElement("InputOrg").setValue(curUser.getOrgID());
			owresult.getElement("InputOrgName").setValue(curUser.getOrgName());
			owresult.getElement("InputUser").setValue(curUser.getUserID());
			owresult.getElement("InputUserName").setValue(curUser.getUserName());
			owresult.getElement("InputTime").setValue(DateX.format(DateX.today()));
		}
		root.put("owresult", owresult);
		
		// Each row is a button definition for ItemHelp. The first column is "false" when RightType
		// equals "ReadOnly" (ignoring case) and "true" otherwise, and the same rule applies to
		// both Save and Delete.
		String[][] sButtons = { 
								{"ReadOnly".equalsIgnoreCase(rightType)?"false":"true", "", "Button", "保存", "保存所有修改", "saveRecord()",
										"", "", "", "" },
								{"ReadOnly".equalsIgnoreCase(rightType)?"false":"true", "", "Button", "删除", "删除意见", "deleteRecord()", 
										"", "", "", "" } };

		root.put("buttonItems", ItemHelp.getButtonItemArray(sButtons, curPage));
					
		return mv;
	}
	
	@RequestMapping("/TaskReturnList.view")
	@MappingInterface(value="返回任意阶段")
	public ModelAndView getTaskReturnList(HttpServletRequest request,ServletResponse response) throws Exception {

		// Builds the returnable-task list page; parameters are not defaulted, so nulls go into
		// listParams.
		Page curPage = new Page(request);
		//get parameters
		String serialNo = curPage.getParameter("SerialNo");
		String objectNo = curPage.getParameter("ObjectNo");
		String flowNo = curPage.getParameter("FlowNo");
		String phaseNo = curPage.getParameter("PhaseNo");

		// The four parameters are bundled into one Json object so the template can pass them on as
		// list query inputs.
		Json listParams = Json.createObject().putElement("SerialNo", serialNo).putElement("ObjectNo", objectNo)
				.putElement("FlowNo", flowNo).putElement("PhaseNo", phaseNo);
		
		ASObjectModel doTemp = new ASObjectModel("ReturnableTaskList");
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/TaskReturnList", curPage, doTemp,
				request);
		Map<String,Object> root = ControllerHelp.getRootModel(mv);
		root.put("listParams", listParams);
		// SerialNo is also exposed under the name taskNo for the template.
		root.put("taskNo", serialNo);

		return mv;
	}
	
	@RequestMapping("/ViewFlowOpinions.view")
	@MappingInterface(value="查看流程意见")
	public ModelAndView ViewFlowOpinions(HttpServletRequest request,ServletResponse response) throws Exception{
		
		// Only the template is resolved; the page loads its data itself through findOpinions.serv.
		ModelAndView mv = ControllerHelp.createModelAndView("/Common/WorkFlow/ViewFlowOpinions", request);

		return mv;
	}
	
	@RequestMapping(value = "/findOpinions.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> findFlowOpinions(HttpServletRequest request,@RequestBody ServiceMessage<?> sm) throws Exception {
		
		Page curPage = new Page(request);
		Json body = messageBody(sm);
		
		String sObjectType = body.getString("ObjectType");
		String sObjectNo = body.getString("ObjectNo");
		String sCurFlowNo = body.getString("FlowNo");
		String sCurPhaseNo = body.getString("PhaseNo");
			
		// Defaults to the empty string so the "flow.phase" strings built below never contain
		// "null".
		if(sObjectType == null) sObjectType = "";
		if(sObjectNo == null) sObjectNo = "";
		if(sCurFlowNo == null) sCurFlowNo = "";
		if(sCurPhaseNo == null) sCurPhaseNo = "";
		
		// A fresh message is built rather than forwarding the caller's, and the keys are renamed
		// to lower camel case for the opinion service.
		ServiceMessage<?> smIn = new ServiceMessage<>();
		smIn.getSysHead().setServiceCode("flow.service.findOpinions");
		smIn.getBody().putElement("objectType",sObjectType)
						.putElement("objectNo", sObjectNo)
						.putElement("flowNo", sCurFlowNo)
						.putElement("phaseNo", sCurPhaseNo);
		
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		// opinionList is cast to Json and iterated as an array of opinion objects.
		Json opinionList = (Json)smOut.getBody().getValue("opinionList");
		Json opinions = Json.createArray();
		
		// The flags are declared once but are reassigned on every branch inside the loop, so no
		// value carries over from one opinion to the next.
		boolean bRolePrivilege = false;
		boolean bPhasePrivilege = false;
		boolean bPhaseMatch = false;
		
		// The user's role list is read once and checked against each opinion's allowed roles.
		ArrayList<String> roles = curPage.getUser().getRoleTable();
		for(JsonElement je : opinionList.elementList()){
			Json jo = (Json)je.getValue();
			String sOpinionRightType = jo.getString("OpinionRightType");
			String sOpinionRightPhases = jo.getString("OpinionRightPhases");
			String sOpinionRightRoles = jo.getString("OpinionRightRoles");
			String sPhaseAction = jo.getString("PhaseAction");
			
			if(!"".equals(sOpinionRightRoles)){
				bRolePrivilege = false;
				for(int i=0; i<roles.size(); i++){
					// Spaces are removed and both sides are wrapped in commas so that only whole
					// entries match. With roles "R01, R02" the text becomes ",R01,R02,", so user
					// role "R02" matches but "R0" does not.
					if(("," + sOpinionRightRoles.replace(" ", "") + ",").indexOf("," + roles.get(i) + ",") >= 0){
						bRolePrivilege = true;
						break;
					}
				}
			}else
				bRolePrivilege = false;
			
			if(!"".equals(sOpinionRightPhases)){
				bPhaseMatch = false;
				// Counts comma-separated entries; getSeparate is called with i+1 because it is
				// 1-based here.
				int iCountPhases = StringFunction.getSeparateSum(sOpinionRightPhases,",");	
				for(int i = 0;i < iCountPhases;i++){
					String sTempFlowPhase = StringFunction.getSeparate(sOpinionRightPhases,",",i+1);//将每个流程用逗号分割并依次取出
					// An entry without a dot gets the current flow number as a prefix. With flow
					// "F1", entry "0010" becomes "F1.0010" and matches only when the current phase
					// is 0010.
					if(sTempFlowPhase.indexOf(".") < 0)	//没有流程号，补上当前流程号
						sTempFlowPhase = new StringBuilder().append(sCurFlowNo).append(".").append(sTempFlowPhase).toString();
					
					if(((sTempFlowPhase).equals(new StringBuilder().append(sCurFlowNo).append(".").append(sCurPhaseNo).toString()))){	//当前阶段
						bPhaseMatch = true;
						break;
					}
				}
			}else
				bPhaseMatch = false;
			
			// An empty type or "none_except" shows the opinion only in the listed phases. Any
			// other type inverts the match, so the opinion is shown everywhere except those
			// phases. The opinion is added when the phase rule passes, the role rule passes, or
			// PhaseAction contains "补充资料".
			if("".equals(sOpinionRightType) || "none_except".equals(sOpinionRightType))	//排除
				bPhasePrivilege = bPhaseMatch;
			else
				bPhasePrivilege = !bPhaseMatch;
			
			//阶段权限通过、角色权限通过或为补充资料时才显示该意见
			if(bPhasePrivilege 	|| bRolePrivilege || (sPhaseAction.indexOf("补充资料") >= 0))
			opinions.putElement(je);
		}
		
		// The reply is a new OK message that carries only the filtered "opinions" array; the rest
		// of the service's reply is dropped.
		smOut = ServiceMessage.getOKMessage();
		smOut.getBody().putElement("opinions", opinions);
		
		return smOut;
	}
	
}
