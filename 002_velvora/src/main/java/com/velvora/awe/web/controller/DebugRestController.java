/*
 * Serves POST requests under /system/debug that refresh runtime state on demand: database-backed
 * caches through CacheLoaderFactory, in-memory caches through CacheFactory, skin definitions, the
 * configuration file and registered ARE services. Each handler reads its parameter from the
 * request message body with messageBody and answers with an OK or failed ServiceMessage. Handlers
 * share no state except the class logger, and they can be called in any order.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.AREService;
import com.velvora.are.AREServiceStub;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.cache.CacheFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.log.Log;
import com.velvora.awe.Configure;
import com.velvora.awe.res.model.SkinItem;
import com.velvora.dict.als.cache.CacheLoaderFactory;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/system/debug")
public class DebugRestController extends ControllerBase {
	
	/**
	 * Class-level logger used by the cache and service reload handlers for failure and trace
	 * output.
	 */
	private Log log = ARE.getLog(this.getClass());
	
	/**
	 * 重载awe3中配置的数据库缓存
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/awe3cache/reload.serv",method=RequestMethod.POST)
	public ServiceMessage<?> reloadCacheConfig(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Json body = messageBody(sm);
		String cacheName = body.getString("CacheName");
		// "All" and "AllServer" are reserved names checked before the general case, and any other
		// non-empty name is reloaded on its own. A name for which StringX.isEmpty is true matches
		// no branch and still returns the OK message without reloading anything.
		if("All".equals(cacheName)){
			try {
				CacheLoaderFactory.reloadAll();
			} catch (Exception e) {
				// The exception is logged and turned into a failed message instead of being
				// thrown, so the caller receives a normal reply carrying a failure status.
				log.error("重载所有缓存失败："+e);
				return ServiceMessage.getFailedMessage();
			}
		}else if("AllServer".equals(cacheName)){
			try {
				CacheLoaderFactory.reloadAllServer();
			} catch (Exception e) {
				log.error("重载所有服务器缓存失败："+e);
				return ServiceMessage.getFailedMessage();
			}
		}else if(!StringX.isEmpty(cacheName)){
			try {
				CacheLoaderFactory.reload(cacheName);
			} catch (Exception e) {
				log.error("同步数据库缓存失败："+e);
				return ServiceMessage.getFailedMessage();
			}
		}
		return ServiceMessage.getOKMessage();
	}
	
	/**
	 * 重装指定的还是所有are中的缓存
	 * 
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/cache/reload.serv",method=RequestMethod.POST)
	public ServiceMessage<?> reload(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Json body = messageBody(sm);
		// Unlike reloadCacheConfig, the value is read with getValue and cast, so a CacheName that
		// is not a String throws ClassCastException.
		String cacheName = (String) body.getValue("CacheName");
		if("All".equals(cacheName)){
			// With "All", every cache name the factory reports has removeAll called on it in array
			// order; for example, names [a, b] clear a, then b. Any other value names a single
			// cache.
			String[] cacheNames = CacheFactory.getFactory().getCacheNames();
			for(int iKey = 0; iKey < cacheNames.length; iKey++) {
				CacheFactory.getCache(cacheNames[iKey]).removeAll();
			}
		}else{
			CacheFactory.getCache(cacheName).removeAll();
		}
		return ServiceMessage.getOKMessage();
		
		
	}
	/*
	 * 重载所有皮肤
	 */
	@RequestMapping(value="/reloadskins.serv",method=RequestMethod.POST)
	public ServiceMessage<?> reloadSkins(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		SkinItem.initFixSkins();
		return ServiceMessage.getOKMessage();
	}
	/**
	 * 重载Config文件
	 * @param request
	 * @param sm
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="/configfile/reload.serv",method=RequestMethod.POST)
	public ServiceMessage<?> reloadConfigFileCache(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		ServletContext sc = request.getSession().getServletContext();
		// request.getSession() creates a session if none exists, and the Configure instance is
		// looked up and reloaded against that session's ServletContext.
		Configure.getInstance(sc).reload(sc);
		return ServiceMessage.getOKMessage();
	}
	/*
	 * 重载指定的are服务，未指定时重载JBO服务
	 */
	@RequestMapping(value="/areservice/reload.serv",method=RequestMethod.POST)
	public ServiceMessage<?> reloadAREService(HttpServletRequest request,@RequestBody ServiceMessage<?> sm)
	throws Exception{
		Json body = messageBody(sm);
		String serviceId = body.getString("ServiceId");
		// A missing or empty ServiceId falls back to the "JBO" service.
		if(StringX.isEmpty(serviceId)){
			serviceId = "JBO";
		}
		AREServiceStub s = ARE.getServiceStub(serviceId);
		log.trace("[服务编号]"+serviceId+" ,[stub]："+s);
		// An unknown id gives a null stub and returns OK without any action, and a stub with no
		// instance is also reported as success.
		if(s!=null){
			try {
				AREService svc = s.getServiceInstance();
				if (svc != null){
					// shutdown runs before init so the same instance restarts in place rather than
					// initialising again over its running state.
					svc.shutdown();
					svc.init();
				}
				log.trace("重载服务["+serviceId+"]成功！");
			} catch (AREException ex) {
				log.debug("重载服务["+serviceId+"]失败："+ex);
				return ServiceMessage.getFailedMessage();
			}
		}
		return ServiceMessage.getOKMessage();
	}
}
