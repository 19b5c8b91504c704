/*
 * Static helpers that build request ServiceMessages and page ModelAndViews for controllers. The
 * ModelAndView builders place curPage, curConfig and a data-window object in a map stored under
 * the model key root. getRootModel and setExportFieldModels read that map back, so they expect a
 * view made by one of these builders. Other helpers fill default response messages, decode JSON
 * request parameters, delegate info saves to OWController and decode base64 images.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.bm.AppHead;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.OperationContext;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.awe.Configure;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.ASObjectWindow;
import com.velvora.awe.res.JspfText;
import com.velvora.awe.res.LanguageManager;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public class ControllerHelp {
	
	private static final String MODEVIEW_ROOT = "root";
	
	/**
	 * A response code of exactly "Connection refused" gets a fixed failure message. Otherwise an
	 * empty response message is filled with text naming the response code, and an existing message
	 * is left as it is.
	 */
	public static void fixMessage(ServiceMessage<?> smOut){
		if ("Connection refused".equals(smOut.getSysHead()
				.getResponseCode())) {
			smOut.getSysHead().setResponseMessage("调用服务失败");
		} else if(StringX.isEmpty(smOut.getSysHead().getResponseMessage())){
			smOut.getSysHead().setResponseMessage(new StringBuilder("服务调用出错了，错误码为")
					.append(smOut.getSysHead().getResponseCode())
					.toString());
		}
	}
	
	/**
	 * Expects a view whose model holds the root map, as the createModelAndView builders set.
	 * listParams is created on first use, and its _models element is replaced on each call.
	 */
	public static void setExportFieldModels(ModelAndView mv, ASObjectModel doTemp) throws Exception {
		if(doTemp == null){
			return;
		}
		Json listParams = (Json) getRootModel(mv).get("listParams");
		if(listParams == null){
			listParams = Json.createObject();
			getRootModel(mv).put("listParams", listParams);
		}
		listParams.putElement("_models", doTemp.toJson());
	}
	
	/**
	 * 
	 * 多对象提交示例<BR>
	 * 
	 * 此处的示例为提交两个对象service1和service2<BR>
	 * 为表单中的submit函数行如下格式化parm："params=" + JSON.encode(dw1.getDimensionValues()) + "&params=" + JSON.encode(dw2.getDimensionValues());<BR>
	 * 即可
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static Json getParamsFromMultiRequest(HttpServletRequest request) throws Exception{
		// Returns null when the params parameter is absent. With several params values only the
		// first is decoded, because getParameter returns the first value.
		String params = request.getParameter("params");
		return params==null?null:(JsonDecoder.decode(params));
	}
	
	
	
	public static ServiceMessage<?> createInfoServiceMessage(String serviceCode, Page curPage){
		// Fills the service code, user, organisation and client locale from the page; app head
		// fields are not set here.
		ServiceMessage<?> smIn = new ServiceMessage();
		smIn.getSysHead().setServiceCode(serviceCode);
		smIn.getSysHead().setUserId(curPage.getUserId());
		smIn.getSysHead().setOrgId(curPage.getOrgId());
		smIn.getSysHead().setClientLocale(curPage.getUser().getLanguage());
		return smIn;
	}
	
	public static ServiceMessage<?> createListServiceMessage(String serviceCode, AppHead appHead){
		// Copies the paging, extra-field and summary settings from the given app head. The user id
		// is set only when an operation context is current, and a failure reading the context is
		// logged without stopping the build.
		ServiceMessage<?> smIn = new ServiceMessage();
		smIn.getSysHead().setServiceCode(serviceCode);
		smIn.getAppHead().setFirstRow(appHead.getFirstRow());
		smIn.getAppHead().setMaxRows(appHead.getMaxRows());
		smIn.getAppHead().setExFields(appHead.getExFields());
		smIn.getAppHead().setSummaryFlag(appHead.getSummaryFlag());
		smIn.getAppHead().setSummaryFields(appHead.getSummaryFields());
		try {
			OperationContext ac = OperationContext.currentContext();
			if(ac!=null){
				smIn.getSysHead().setUserId(ac.getUserId());
			}
		} catch (AREException e) {
			ARE.getLog(ControllerHelp.class).error("ControllerHelp get OperationContext error!", e);
		}
		return smIn;
	}
	
	public static ServiceMessage<?> owFindServiceMessage(String dono, AppHead appHead){
		// The service code is the dono with .find appended; for example, dono "a.b" gives
		// "a.b.find".
		return createListServiceMessage(dono + ".find", appHead);
	}
	
	public static ServiceMessage<?> owGetServiceMessage(String dono, Page curPage){
		return createInfoServiceMessage(dono + ".get", curPage);
	}
	
	/**
	 * 
	 * 参数CONTEXT无使用
	 *
	 * @param serviceCode
	 * @param appHead
	 * @param context
	 * @return
	 */
	public static ServiceMessage<?> createListServiceMessage(String serviceCode, AppHead appHead, Page context){
		return createListServiceMessage(serviceCode, appHead);
	}
	
	public static ServiceMessage<?> callInfoSaveService(String dono, ServiceMessage<?> sm, HttpServletRequest request) throws Exception{
		return OWController.callInfoSaveService(request, sm, dono);
	}
	
	/**
	 * 
	 * Page参数无使用
	 *
	 * @param dono
	 * @param sm
	 * @param curPage
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static ServiceMessage<?> callInfoSaveService(String dono, ServiceMessage<?> sm, Page curPage, HttpServletRequest request) throws Exception{
		return OWController.callInfoSaveService(request, sm, dono);
	}
	
	/**
	 * 
	 * @param viewName
	 * @param curPage
	 * @param dwTemp
	 * @param request
	 * @return
	 */
	public static ModelAndView createModelAndView(String viewName, Page curPage, ASObjectWindow dwTemp, HttpServletRequest request){
		// This builder puts dwTemp in root. Unlike the model builder, it adds no operation URLs or
		// language texts.
		ModelAndView mv = new ModelAndView(viewName);
		Map<String, Object> root = new HashMap<>();
		root.put("curPage", curPage);
		root.put("curConfig",Configure.getInstance(request));
		root.put("dwTemp", dwTemp);
		mv.addObject(MODEVIEW_ROOT, root);
		mv.addObject("pageURL", curPage.getPageURL());
		return mv;
	}
	
	/**
	 * 
	 * dono为OW拆分为DOTEMP后的原型DONO命名
	 * 	
	 * @param dono
	 * @param type
	 * @return
	 */
	private static String getUrlByDono(String dono, String type){
		// Dots in dono become path separators; for example, dono "a.b" with type "find" gives
		// "/a/b/find.osrv".
		return new StringBuilder().append("/").append(dono.replace(".", "/")).append("/").append(type).append(".osrv").toString();
	}
	
	/**
	 * 
	 * @param viewName
	 * @param curPage
	 * @param doTemp
	 * @param request
	 * @return
	 */
	public static ModelAndView createModelAndView(String viewName, Page curPage, ASObjectModel doTemp, HttpServletRequest request){
		ModelAndView mv = new ModelAndView(viewName);
		Map<String, Object> root = new HashMap<>();
		root.put("curPage", curPage);
		root.put("curConfig",Configure.getInstance(request));
		root.put("doTemp", doTemp);
		// Each operation URL is derived from the model's dono by getUrlByDono, and owresult starts
		// as an empty Json object.
		root.put("owresult", Json.createObject());
		root.put("findUrl", getUrlByDono(doTemp.getDono(),"find"));
		root.put("getUrl", getUrlByDono(doTemp.getDono(),"get"));
		root.put("insertUrl", getUrlByDono(doTemp.getDono(),"insert"));
		root.put("updateUrl", getUrlByDono(doTemp.getDono(),"update"));
		root.put("saveUrl", getUrlByDono(doTemp.getDono(),"save"));
		root.put("saveallUrl", getUrlByDono(doTemp.getDono(),"saveall"));
		root.put("exportLargeUrl", getUrlByDono(doTemp.getDono(),"export_large"));
		root.put("exportUrl", getUrlByDono(doTemp.getDono(),"export"));
		mv.addObject(MODEVIEW_ROOT, root);
		mv.addObject("pageURL", curPage.getPageURL());
		//国际化-系统文字-前端使用
		mv.addObject("showMore", LanguageManager.getOWSystemLanguage(JspfText.Show_more));
		mv.addObject("collapse", LanguageManager.getOWSystemLanguage(JspfText.Collapse));
		mv.addObject("filterSubmit", LanguageManager.getOWSystemLanguage(JspfText.Sure));
		mv.addObject("filterCancel", LanguageManager.getOWSystemLanguage(JspfText.Cancel));
		mv.addObject("filterClear", LanguageManager.getOWSystemLanguage(JspfText.Clear));
		return mv;
	}
	
	/**
	 * 
	 * @param viewName
	 * @param curPage
	 * @param request
	 * @return
	 */
	public static ModelAndView createModelAndView(String viewName, Page curPage, HttpServletRequest request){
		ModelAndView mv = new ModelAndView(viewName);
		Map<String, Object> root = new HashMap<>();
		root.put("curPage", curPage);
		root.put("curConfig",Configure.getInstance(request));
		mv.addObject(MODEVIEW_ROOT, root);
		mv.addObject("pageURL", curPage.getPageURL());
		return mv;

	}
	
	/**
	 *
	 * @param viewName
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static ModelAndView createModelAndView(String viewName, HttpServletRequest request) throws Exception{
		// Builds the Page from the request, then delegates to the page-only builder.
		Page curPage = new Page(request);
		return createModelAndView(viewName, curPage, request);
	}
	
	
	/**
	 * 
	 * 视图名取自请求URI（去掉上下文路径及.view后缀）
	 *
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static ModelAndView createModelAndView(HttpServletRequest request) throws Exception{
		String viewName = request.getRequestURI();
		String cPath = request.getContextPath();
		// For example, with context path /app, the URI /app/x/list.view becomes the view name
		// /x/list.
		viewName = viewName.replaceFirst(cPath,"").replaceFirst("\\.view","");
		return createModelAndView(viewName,  request);
	}
	
	public static Map<String, Object> getRootModel(ModelAndView mv){
		// This is an unchecked cast, and it returns null when the model has no root entry.
		return (Map<String, Object>)mv.getModel().get(MODEVIEW_ROOT);
	}
	
	
	/**
	 * 
	 * 将base64格式的图片转换为字节数组
	 * 
	 * @param imgdata
	 * @return
	 */
	public static byte[] convertBase64Image(String imgdata){
		// A data URL prefix such as "data:image/png;base64," is stripped only when the string
		// starts with data: and contains base64, and the 7 skips the length of "base64,". Anything
		// else is decoded as plain base64, which throws IllegalArgumentException on invalid input.
		int dot = imgdata.indexOf("base64,");
		if(imgdata.indexOf("data:")==0 && dot>-1){
			imgdata = imgdata.substring(dot+7);
		}
		return Base64.getDecoder().decode(imgdata);
	}
	
}
