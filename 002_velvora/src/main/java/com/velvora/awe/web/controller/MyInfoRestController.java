/*
 * Handles POST requests under /MyInfo for the logged-in user's own data: work records, quick-link
 * menu entries and profile settings. Most handlers build a Page from the request to identify the
 * user, read fields from the message body and delegate to WorkRecordComp, QuickHrefComp or
 * MyInfoComp, then wrap the result in an OK message. Reads and profile updates pass
 * JBOTransaction.NO_TRANSACTION, while saving the sort order and adding quick links use
 * transaction(request) from ControllerBase. The language, skin and contact handlers copy the new
 * values onto the session user only when the component returns a blank result, so the in-memory
 * user matches what was stored.
 */
package com.velvora.awe.web.controller;

import com.velvora.app.comp.MyInfoComp;
import com.velvora.app.comp.QuickHrefComp;
import com.velvora.app.comp.WorkRecordComp;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.annotation.MappingInterface;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.AppManager;
import com.velvora.awe.res.MenuManager;
import com.velvora.awe.res.model.MenuItem;
import com.velvora.web.ui.OHTMLTreeView;
import com.velvora.awe.util.JsonHelp;
import com.velvora.context.ASUser;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/MyInfo")
public class MyInfoRestController extends ControllerBase {
	
	
	/**
	 * 获取当前用户的工作记录
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/workrecord/findByUserId.serv",method=RequestMethod.POST)
	public ServiceMessage<?> findWorkRecords(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		
		Json body = messageBody(sm);
		String startDate = body.getString("startDate");
		String endDate = body.getString("endDate");

		// Records are looked up for the user id taken from the Page, not from the body; only the
		// date range comes from the client.
		List<BizObject> list = new WorkRecordComp().findWorkRecords(JBOTransaction.NO_TRANSACTION,curPage.getUserId(),startDate,endDate);
		
		// Each record becomes an object with id and title plus optional start and end, and the
		// objects are collected into a JSON array.
		Json result = Json.createArray(false);
		for(BizObject bo:list){
			Json jo = Json.createObject(false).putElement("id", bo.getString("SERIALNO")).putElement("title", bo.getString("WORKBRIEF"));
			// A null date leaves the key out instead of writing null, and the null check also
			// keeps replace from running on null. Slashes become dashes, so a value shaped
			// yyyy/MM/dd is sent as yyyy-MM-dd.
			if(bo.getString("PROMPTBEGINDATE")!=null){
				jo.putElement("start", bo.getString("PROMPTBEGINDATE").replace("/", "-"));
			}
			if(bo.getString("PROMPTENDDATE")!=null){
				jo.putElement("end", bo.getString("PROMPTENDDATE").replace("/", "-"));
			}
			result.putElement(jo);
		}
		
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		// The body is replaced by the array, so this response body is a bare array rather than an
		// object.
		smOut.setBody(result);
		return smOut;
	}
	
	/**
	 * 自定义快捷菜单模块获取快捷模型方法
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/quickhref/getmenumodel.serv",method=RequestMethod.POST)
	public ServiceMessage<?> getMenuModel(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		
		// The QuickParams of the user's existing quick links are collected as exclusions, so the
		// menu tree offers only menus not yet added.
		ArrayList<String> excludeIDs = new ArrayList<String>();
		List<BizObject> bos = new QuickHrefComp().findQuickMenus(JBOTransaction.NO_TRANSACTION, curPage.getUser());
		for(BizObject bo:bos){
			excludeIDs.add(bo.getAttribute("QuickParams").getString());
		}
		
		OHTMLTreeView tviTemp = new OHTMLTreeView("菜单选择");
		// MultiSelect lets several menus be chosen in one pass.
		tviTemp.MultiSelect=true;
		List<MenuItem> menus = MenuManager.getUserMenuList(curPage.getUser(),AppManager.getMainAppID(),excludeIDs);
		for(int i=0;i<menus.size();i++){
			MenuItem menu = menus.get(i);
			// Every menu is inserted directly under "root" with its list index as the order
			// argument, so the tree is flat and follows the order getUserMenuList returns.
			tviTemp.insertPage(menu.getMenuID(), "root", menu.getDisplayName(), "", "", i);
		}
		// packUpItems runs after all inserts and before the tree model is read into the reply.
		tviTemp.packUpItems();
		
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		
		smOut.getBody().putElement("TreeModel", tviTemp.getTreeModel());
        return  smOut;
	}
	
	/*
	 *删除自定义快捷菜单 
	 */
	@RequestMapping(value="/quickhref/delete.serv",method=RequestMethod.POST)
	@MappingInterface("删除自定义快捷链接")
	public ServiceMessage<?> deleteQuickHref(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Json body = messageBody(sm);
		String quickId = body.getString("quickId");
		// The quickId from the body is passed straight to the component, and the same OK text is
		// returned unless deleteQuick throws.
		new QuickHrefComp().deleteQuick(JBOTransaction.NO_TRANSACTION, quickId);
		
		return ServiceMessage.getOKMessage("删除成功！");
	}
	
	/*
	 * 保存排序
	 */
	@RequestMapping(value="/quickhref/savesort.serv",method=RequestMethod.POST)
	@MappingInterface("保存自定义快捷链接排序")
	public ServiceMessage<?> saveQuickHrefSort(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws JBOException{
		Json body = messageBody(sm);
		String quickIds = body.getString("quickIds");
		// The whole ordering is sent as one quickIds string, and its format is interpreted by
		// saveSort. This handler declares only JBOException.
		new QuickHrefComp().saveSort(transaction(request), quickIds);
		return ServiceMessage.getOKMessage("保存排序成功！");
	}
	
	/*
	 * 定制添加当前用户的快捷菜单
	 */
	@RequestMapping(value="/quickhref/addquicks.serv",method=RequestMethod.POST)
	@MappingInterface("定制添加当前用户的快捷菜单")
	public ServiceMessage<?> addQuickHrefs(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		
		Json body = messageBody(sm);
		Json sMenuIdNames = body.getJson("MenuIdNames");
		// The Json that addQuicks returns becomes the reply body unchanged.
		Json result = new QuickHrefComp().addQuicks(transaction(request),sMenuIdNames, curPage.getUserId());
		
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		smOut.setBody(result);
		return smOut;
	}
	
	/*
	 * 获取自定义快捷菜单
	 */
	@RequestMapping(value="/quickhref/findByUserId.serv",method=RequestMethod.POST)
	@MappingInterface("获取当前用户的快捷菜单")
	public ServiceMessage<?> findAllQuickHrefs(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		List<BizObject> list = new QuickHrefComp().findAll(JBOTransaction.NO_TRANSACTION, curPage.getUserId());
		// Only these five columns are copied into each array element.
		Json result = JsonHelp.list2JsonArray(list, new String[]{"QUICKID","QUICKNAME","QUICKPARAMS","QUICKTYPE","REMARK"});
		
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		smOut.setBody(result);
		return smOut;
	}
	
	
	/**
	 * 更改个人信息 语言环境
	 * 
	 * @param request
	 * @param sm Lang:国家、语言
	 * @return OK或者失败信息
	 * @throws Exception
	 */
	@RequestMapping(value="/userlang/change.serv",method=RequestMethod.POST)
	@MappingInterface("更改语言环境")
	public ServiceMessage<?> changeLanguage(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		ASUser curUser = curPage.getUser();
		
		Json body = messageBody(sm);
		String sLang = body.getString("Lang");
		
		// A blank result from the component means success. For example, "" updates the session
		// user's language to sLang, while any non-blank text leaves the session untouched and is
		// returned as the OK message's text.
		String sResult = new MyInfoComp().changeLanguage(JBOTransaction.NO_TRANSACTION, curUser.getUserID(), sLang);
		if(StringX.isSpace(sResult)){
			curUser.setLanguage(sLang);
		}
		return ServiceMessage.getOKMessage(sResult);
	}
	
	/**
	 * 切换偏好皮肤
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/changeskin.serv",method=RequestMethod.POST)
	@MappingInterface("切换偏好皮肤")
	public ServiceMessage<?> changePrefSkin(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		ASUser curUser = curPage.getUser();
		
		Json body = messageBody(sm);
		String skinPath = body.getString("skinPath");
		
		String sResult = new MyInfoComp().changePrefSkin(JBOTransaction.NO_TRANSACTION, curUser.getUserID(), skinPath);
		if(StringX.isSpace(sResult)){
			// The same blank-result rule applies here: the preferred skin path is set on the
			// session user's skin object only after a blank result.
			curUser.getSkin().setPath(skinPath);
		}
		return ServiceMessage.getOKMessage(sResult);
	}
	

	/**
	 * 更改个人信息 联系信息
	 * 
	 * @param request
	 * @param sm Email|Mobile|Comptel:邮箱、移动电话、办公电话
	 * @return OK或者失败信息
	 * @throws Exception
	 */
	@RequestMapping(value="/changeContact.serv",method=RequestMethod.POST)
	@MappingInterface("更改联系信息")
	public ServiceMessage<?> changeContact(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		ASUser curUser = curPage.getUser();
		
		Json body = messageBody(sm);
		String email = body.getString("Email");
		String mobile = body.getString("Mobile");
		String comptel = body.getString("Comptel");
		
		String sResult = new MyInfoComp().changeContactInfo(JBOTransaction.NO_TRANSACTION, curUser.getUserID(), email, mobile, comptel);
		// All three contact fields are updated together, and only when the component reports
		// success with a blank result.
		if(StringX.isSpace(sResult)){
			curUser.setEmail(email);
			curUser.setMobileTel(mobile);	
			curUser.setCompanyTel(comptel);
		}
		return ServiceMessage.getOKMessage(sResult);
	}
	
	/**
	 * 修改给用户自己的口令
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/changepassword.serv",method=RequestMethod.POST)
	@MappingInterface("修改用户自己的口令")
	public ServiceMessage<?> changePassword(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Page curPage = new Page(request);
		
		Json body = messageBody(sm);
		String oldPassword = body.getString("OldPassword");
		String newPassword = body.getString("NewPassword");

		// The user id comes from the session Page, and the component's result text is returned
		// as-is with no change to the session user.
		String sResult = new MyInfoComp().changePassword(JBOTransaction.NO_TRANSACTION,curPage.getUserId(),oldPassword,newPassword);
		
		return ServiceMessage.getOKMessage(sResult);
	}
	
}
