/*
 * Routes requests that match the osf.url.pattern mapping to the OSF service whose "url" attribute
 * equals the servlet path, and runs that service in-process through an adapter built on the "rest"
 * server model. restService looks up the service id, writes it into the system head and, for
 * save-style services bound to a dono, wraps the body under "owresult" and validates it before
 * handing off to the adapter. The adapter is created on the first request, or at context refresh
 * when osf.rest.initOnStart is true. Creating it also registers a listener that empties the URL
 * cache. The class is its own Spring Condition, so the controller exists only when
 * osf.webcontroller.enabled is "true".
 */
package com.velvora.awe.web.controller;

import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.dw.ui.validator.ValidSupport;
import com.velvora.osf.OSFContext;
import com.velvora.osf.OSFException;
import com.velvora.osf.OsfServiceMessage;
import com.velvora.osf.ServiceManagerListener;
import com.velvora.osf.ServiceMeta;
import com.velvora.osf.manager.OSFManager;
import com.velvora.osf.server.StringPayloadServerModel;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Conditional(OSFWebController.class)
public class OSFWebController implements ApplicationListener<ContextRefreshedEvent> ,Condition {
	/**
	 * Assigned only inside the lock in adapterService; volatile so that the unlocked first null
	 * check sees a fully built instance.
	 */
	private volatile OSFAdapterService adapterServiceInstance = null;
	private static final String SERVER_NAME = "rest";
	/**
	 * Maps a servlet path to the matching service name; only successful lookups are stored, and
	 * the manager listener clears the whole map.
	 */
	private Map<String, String> url2osfCache = new ConcurrentHashMap<>();
	
	private OSFAdapterService adapterService() throws OSFException {
		if(adapterServiceInstance == null) {
			synchronized(this) {
				if(adapterServiceInstance == null) {
					adapterServiceInstance = new OSFAdapterService();
					// Registered in the same locked block as the instance, so it is added once;
					// without it, cached paths could keep pointing at services whose url attribute
					// changed.
					OSFManager.addListener(new ServiceManagerListener() {
						@Override
						public void serviceMetaChanged(ServiceMeta meta, String attribute) {
							if("url".equals(attribute)) {
								url2osfCache.clear();
							}
						}

						@Override
						public void onReloadServices() {
							url2osfCache.clear();
						}
					});
				}
			}
		}
		return adapterServiceInstance;
	}
	
	/**
	 * 通过请求的URL定位osf软服务，并执行
	 * @param req
	 * @param smIn
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("${osf.url.pattern:/**/*.osrv}")
	@ResponseBody
	public ServiceMessage<?> restService(HttpServletRequest req,@RequestBody ServiceMessage<?> smIn) throws Exception{
		String servletPath = req.getServletPath();
		String serviceId = getServiceIdByUrl(servletPath);
		if(serviceId == null) {
			ARE.getLog(getClass()).error("没有任何一个OSF服务能匹配该URL："+servletPath);
			throw new OSFException("无匹配的OSF服务");
		}
		smIn.getSysHead().setServiceCode(serviceId);
		smIn.getSysHead().setServiceName(serviceId);
		ServiceMeta meta = OSFManager.getServiceMeta(serviceId);
		//adapter 转换
		if(meta.getDono()!=null&&(meta.getName().endsWith(".insert")||meta.getName().endsWith(".update")||meta.getName().endsWith(".save")||meta.getName().endsWith(".saveall"))) {
			Json owresult = null;
			if(meta.getName().endsWith(".insert")) {
				owresult = Json.createObject(false);
				owresult.putElements(smIn.getBody().elementList());
				smIn.getBody().clear();
				smIn.getBody().putElement("owresult", owresult);
			}else if(meta.getName().endsWith(".update")) {
				owresult = Json.createObject(false);
				owresult.putElements(smIn.getBody().elementList());
				smIn.getBody().clear();
				smIn.getBody().putElement("owresult", owresult);
			}else if(meta.getName().endsWith(".save")) {
				owresult = Json.createObject(false);
				owresult.putElements(smIn.getBody().elementList());
				smIn.getBody().clear();
				smIn.getBody().putElement("owresult", owresult);
			}else if(meta.getName().endsWith(".saveall")){
				// For .saveall the elements become an array, and the body is replaced by a new
				// object that holds the encoded-then-decoded array under owresult; validation
				// below still runs on the array built here.
				owresult = Json.createArray(false);
				owresult.putElements(smIn.getBody().elementList());
				Json listowresult = JsonDecoder.decode(JsonEncoder.encode(owresult));
				smIn.setBody(Json.createObject(false).putElement("owresult",listowresult));
			}
			Json detailErros = ValidSupport.validData(meta.getDono(), owresult,
					owresult.getBoolean("novalid"));
			// Non-null errors end the request with those errors filled into the incoming message,
			// and the service is not executed.
			if (detailErros != null) {
				return ValidSupport.fillValidErrors(detailErros, smIn);
			}
		}
		return adapterService().exe(meta,smIn);
	}

	//根据URL获取服务名称
	private String getServiceIdByUrl(String url) {
		// Example: "/ord/list.osrv" misses the cache, the scan finds a meta whose url is
		// "/ORD/list.osrv" (case is ignored), and the pair is cached and the name returned; when
		// nothing matches, null is returned, nothing is cached, and every later call scans again.
		String serviceId = url2osfCache.get(url);
		if(serviceId == null) {
			ServiceMeta[] metas = OSFManager.getServiceMetas();
			for(ServiceMeta meta:metas) {
				String serviceName = meta.getName();
				String myUrl = meta.getAttribute("url");
				if(url.equalsIgnoreCase(myUrl)) {
					url2osfCache.put(url, serviceName);
					return serviceName;
				}
			}
		}
		return serviceId;
	}
	
	private static class OSFAdapterService{
		private StringPayloadServerModel serverModel;
		public OSFAdapterService() throws OSFException {
			// Throws when no "rest" server model is configured; no instance is kept, so the next
			// call tries again.
			Properties config = OSFManager.getOSFConfig().getServerModel(SERVER_NAME);
			if(config == null) {
				throw new OSFException(5,new Object[] {"osf.xml中没有找名为"+SERVER_NAME+"的配置"});
			}
			config.setProperty("serverName", SERVER_NAME);
			serverModel = new StringPayloadServerModel(config);
		}
		public ServiceMessage<?> exe(ServiceMeta meta,ServiceMessage<?> smIn){
			ServiceMessage<?> response = null;
			try {
				// Any exception is logged and turned into a reply with response code "99" and the
				// exception message, so exe itself does not throw.
				OSFContext context = serverModel.createOSFContext();
				OsfServiceMessage<?> serverResult = serverModel.executeEmbedded(smIn, context, meta);
				response = serverResult.toClientServiceMessage();
			}catch(Exception ex) {
				ARE.getLog(getClass()).error("OSF执行错误", ex);
				response = new ServiceMessage<>(null);
				response.getSysHead().setResponseCode("99");
				response.getSysHead().setResponseMessage(ex.getMessage());
			}
			return response;
		}
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		try {
			String initOnStart = event.getApplicationContext().getEnvironment().getProperty("osf.rest.initOnStart", "false");
			// Only "true", in any case, triggers early creation; a failure is just logged, and
			// creation is tried again on the first request.
			if("true".equalsIgnoreCase(initOnStart)) {
				adapterService();
			}
		} catch (OSFException e) {
			ARE.getLog(getClass()).error(getClass()+"初始化失败", e);
		}
	}

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Spring runs this because the class names itself in @Conditional; a missing property
		// counts as "true", while any other value, including "TRUE", disables the controller.
		return "true".equals(context.getEnvironment().getProperty("osf.webcontroller.enabled", "true"));
	}
}
