/*
 * Gives the front end its localisation data through POST endpoints under /Language. One endpoint
 * clears LanguageManager's resource bundle cache, and the other two return widget texts in the
 * message body: calendar language strings, and DateRangePicker options built from range labels
 * that the client supplies. The handlers are independent and keep no state between calls.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.awe.annotation.MappingInterface;
import com.velvora.awe.res.LanguageManager;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 国际化模块 开发接口
 *
 */
@RestController
@RequestMapping("/Language")
public class LanguageRestController extends ControllerBase {
	
	/**
	 * 刷新资源缓存
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/ResourceBundle/clearCache.serv",method=RequestMethod.POST)
	@MappingInterface("刷新语言资源缓存")
	public ServiceMessage<?> clearBundleCache(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		LanguageManager.clearBundleCache();
		return ServiceMessage.getOKMessage("刷新语言资源缓存成功！");
	}
	
	/**
	 * 获取webcalendar日历的语言文字
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/Calendar/getLangs.serv",method=RequestMethod.POST)
	@MappingInterface("获取webcalendar日历的语言文字")
	public ServiceMessage<?> getCalendarLangs(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		// The calendar language data goes through JsonDecoder.decode, so the body carries the
		// decoded structure under CalendarLanguage rather than the raw value.
		smOut.getBody().putElement("CalendarLanguage", JsonDecoder.decode(LanguageManager.getCalendarLanguages()));
		return smOut;
	}
	
	/**
	 * 获取DateRangePicker日期控件的语言文字
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/DateRangePicker/getOptions.serv",method=RequestMethod.POST)
	@MappingInterface("获取DateRangePicker日期控件的语言文字")
	public ServiceMessage<?> getDateRangePickerOptions(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
		
		Json  body = this.messageBody(sm);
		// The key is spelled "rangeLables" and must match what the client sends. The Json found
		// there is handed unchanged to LanguageManager to build the options.
		Json rangeLables = body.getJson("rangeLables");
		smOut.getBody().putElement("DateRangePickerOptions", LanguageManager.getDateRangePickerOptions(rangeLables));
		return smOut;
	}
}
