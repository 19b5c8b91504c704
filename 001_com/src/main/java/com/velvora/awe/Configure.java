/*
 * Holds per-web-application configuration, one instance for each key derived from the servlet
 * context, each forwarding parameter, path and data-source access to its own AWEConfigure. The
 * two-argument getInstance must run first for a context: it creates, loads and registers the
 * instance. The other lookups only return what is registered, or log an error and return null. The
 * static asc field holds the most recently created instance, which the no-argument getInstance and
 * getDefaultDataSource return whatever the caller's context. The static lookups and creation are
 * synchronized on the class.
 */
package com.velvora.awe;

import com.velvora.are.ARE;
import com.velvora.awe.control.model.AWEConfigure;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class Configure implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in the constructor and owned by this instance; every accessor below forwards to it.
	 */
	private AWEConfigure awe = null;

	/**
	 * Replaced each time getInstance(ServletContext, String) creates an instance, so with several
	 * applications it points to the last one loaded.
	 */
	private static Configure asc = null;

	/**
	 * Registry keyed by getConfigKey, read and written only inside the synchronized static
	 * methods.
	 */
	private static Map<String,Configure> aweList = new HashMap<String,Configure>();

	public static String sCurSlash = System.getProperty("file.separator");

	/**
	 * The context argument is not used here; loading happens later through load.
	 */
	private Configure(ServletContext sc) {
		awe = new AWEConfigure();
	}

	// 获取某个引用实例
	public static synchronized Configure getInstance() {
		if (asc == null) {
		    ARE.getLog().error("Configure缺省配置文件没有载入！初始化未完成！请检查！");
			return null;
		} else {
			return asc;
		}
	}
	// 获取某个应用程序的配置信息，应用程序名由Servlet上下文决定
	public static synchronized String getConfigKey(ServletContext sc){
		String cfgKey;
		// Major and minor numbers are tested separately, so 2.5 uses the context path, such as
		// /app, while 3.0, whose minor number is 0, uses the real path of the root.
		if (sc.getMajorVersion() >= 2 && sc.getMinorVersion() >= 5) {
			cfgKey = sc.getContextPath();
		} else {
			cfgKey = sc.getRealPath("");
		}
		return cfgKey;
	}
	/** The data source of the last loaded application. */
	public static String getDefaultDataSource() throws Exception {
		// Throws NullPointerException when no configuration has been loaded, since getInstance
		// then returns null.
		return getInstance().getDataSource();
	}
	
	public static Configure getInstance(HttpServletRequest request){
		// Delegates to the synchronized context lookup; request.getServletContext needs the
		// Servlet 3.0 API.
		return getInstance(request.getServletContext());
	}
	
	public static synchronized Configure getInstance(ServletContext sc){
		String cfgKey = getConfigKey(sc);
		if(aweList.get(cfgKey)==null){
            ARE.getLog().error("Configure配置文件["+sc.getServletContextName()+"]没有载入！初始化未完成！请检查！");
            return null;
        }
		return aweList.get(cfgKey);
	}
	// 装载配置文件并获得一个实例
	public static synchronized Configure getInstance(ServletContext sc,String configFile) {
		String cfgKey = getConfigKey(sc);
		// Loads only on the first call for a key; later calls return the registered instance and
		// ignore configFile.
		if (aweList.get(cfgKey) == null) {
			asc = new Configure(sc);
			asc.setConfigFile(configFile);
			asc.load(sc);
			ARE.getLog().info("[CFG] Load Application["+cfgKey+"] Configure[File="+configFile+"]");
			aweList.put(cfgKey, asc);
		}
		return aweList.get(cfgKey);
	}

	public String getConfigure(String sItem) throws Exception {
		return awe.getParameter(sItem);
	}
	public String getParameter(String sItem) throws Exception {
		return awe.getParameter(sItem);
	}

	public String getConfigure(String sItem, String def) throws Exception {
		return awe.getParameter(sItem, def);
	}
	public String getParameter(String sItem, String def) throws Exception {
		return awe.getParameter(sItem, def);
	}

	public int getConfigure(String sItem, int def) throws Exception {
		return awe.getParameter(sItem, def);
	}
	public int getParameter(String sItem, int def) throws Exception {
		return awe.getParameter(sItem, def);
	}
	public Configure setParameter(String parm, String value) throws Exception{
		awe.setParameter(parm, value);
		return this;
	}

	public String getContextPath() throws Exception {
		return awe.getContextPath();
	}

	public void setContextPath(String sContextPath) throws Exception {
		awe.setContextPath(sContextPath);
	}

	public String getImagePath() throws Exception {
		// Concatenates with no separator, so context path /app and ImagePath /images give
		// /app/images.
		return getContextPath() + getParameter("ImagePath");
	}

	public String getDataSource() throws Exception {
		return awe.getDataSource();
	}

	public void setDataSource(String sDataSource) throws Exception {
		awe.setDataSource(sDataSource);
	}

	public String getConfigFile(){
		return awe.getConfigFile();
	}
	public void setConfigFile(String file){
		awe.setConfigFile(file);
	}

	public void load(ServletContext sc) {
		awe.load(sc);
	}

	/**
	 * Forwards to the existing AWEConfigure; no new instance is created and the registry stays
	 * unchanged.
	 */
	public void reload(ServletContext sc) {
		awe.reload(sc);
	}

}
