/*
 * Loads a flat XML configuration into a name-to-text map and answers typed lookups from it. load
 * reads the file into a parsed document, trying it first as a servlet resource and then as a plain
 * file path. loadXml then copies each child of the root that has a text value into parmMap. reload
 * empties the map and drops the document so that the next load parses the file again. Every
 * getParameter variant throws until a document is held, so load must have run first.
 */
package com.velvora.awe.control.model;

import com.velvora.are.ARE;
import com.velvora.are.util.xml.Document;
import com.velvora.awe.Configure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AWEConfigure implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance, so the one-argument constructor and setConfigFile change the path
	 * for all of them.
	 */
	private static String configXml = "/WEB-INF/etc/awe.xml";
	private Document document = null;
	private String dataSource = "als";
	private String contextPath = "/";
	
	private Map<String,String> parmMap = new HashMap<String,String>();
    
	public AWEConfigure(){
		
	}
	
	public AWEConfigure(String configFile){
		AWEConfigure.configXml= configFile;
	}
	/**
	 * 读取配置参数
	 * @param sc
	 */
	public synchronized void load(ServletContext sc){
		synchronized(parmMap){
			Runtime runtime = Runtime.getRuntime();
			ARE.getLog().info("[CFG] Runtime CPU availableProcessors=["+runtime.availableProcessors()+"] ");
			ARE.getLog().info("[CFG] Runtime MEM maxMemory=["+runtime.maxMemory()/1024/1024+"M] freeMemory=["+runtime.freeMemory()/1024/1024+"M] totalMemory()=["+runtime.totalMemory()/1024/1024+"M]");
			ARE.getLog().info("[CFG] ServerInfo = ["+sc.getServerInfo()+"] "
					+ "WebAppVersion = ["+sc.getMajorVersion()+"."+sc.getMinorVersion()+"]");
			ARE.getLog().info("[CFG] ContextName = ["+sc.getServletContextName()+"] ContextPath= ["+Configure.getConfigKey(sc)+"]");
			ARE.getLog().info("[CFG] WebRealPath= ["+sc.getRealPath("")+"] "
					+ "XMLFile = ["+getConfigFile()+"]");
			//读取XML配置文件内容
			InputStream fs = null;
			try{
				// The path is tried as a web-application resource first; only when that yields
				// nothing is the same string opened as a filesystem path.
				fs = sc.getResourceAsStream(getConfigFile());
				if(fs == null) {
					try {
						fs = new FileInputStream(getConfigFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Parsing happens only when no document is held, so a second load reuses the old
				// tree and just refills the map; reload sets the document to null first to force a
				// new parse.
				if(document == null)
					document = new Document(fs);	
			}catch(Exception e){
				e.printStackTrace();
				ARE.getLog().error("读取配置文件["+getConfigFile()+"]时失败！",e);
			}finally{
				if(fs != null){
					try{
						fs.close();
					}catch(Exception ex){
						ARE.getLog().info("[CFG] close Config stream failed:"+ex);
					}
				}
			}		
			//加载配置文件
			loadXml(document);
		}
	}
	/**
	 * 参考load
	 * @param sc
	 */
	public synchronized void reload(ServletContext sc){
		synchronized(parmMap){
			try {
				ARE.getLog().info("[CFG] clear Config Is Start!");
				// Clearing first drops keys the new file no longer has, including a DataSource
				// entry put there by setDataSource.
				parmMap.clear();
				document = null;
				load(sc);
			}catch(Exception e) {
				ARE.getLog().info("[CFG] reload Config is Error:"+e.toString());
			}
		}
	}
	
	/**
	 * 装载参数Map
	 * @param xmlConfigure AWE参数配置文件
	 */
	private synchronized void loadXml(Document xmlConfigure){
		try{
			synchronized(parmMap){
				NodeList childNodes = xmlConfigure.getRootNode().getChildNodes();
				int iCount = 1;
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					String sNodeName = node.getNodeName();
					String sNodeValue = null;
					if (!"#text".equals(sNodeName)) {
						try {
							// The text of the first child is taken. An element with no children
							// throws here and is treated as empty, and an element whose first
							// child is another element yields null, so nothing is stored in either
							// case. Example: <DataSource>als</DataSource> stores DataSource=als.
							sNodeValue = node.getChildNodes().item(0).getNodeValue();
						}catch(NullPointerException e) {
							//节点为空
							sNodeValue = null;
						}
						if (sNodeValue != null) {
							ARE.getLog().info("[CFG] * XML["+(iCount++)+"] "+sNodeName+" = ["+sNodeValue+"]");
							setParameter(sNodeName,sNodeValue);
						}
					}
				}
			}
		}catch(Exception e){
			ARE.getLog().info("系统构造配置文件时失败！"+e);
			e.printStackTrace();
		}
	}
	
	public synchronized AWEConfigure setParameter(String sItem, String sValue) throws Exception{
		parmMap.put(sItem, sValue);
		return this;
	}
	
	/**
	 * 获取配置参数
	 * @param sItem
	 * @return sConfig
	 * @throws Exception 
	 */
	public synchronized String getParameter(String sItem) throws Exception{
		// A null document means load has not succeeded yet.
		if(document==null){
			throw new Exception("读取系统配置缓存参数出错！");
		}
		String sConfig=parmMap.get(sItem);
		// Missing keys and the value "/" both come back as an empty string, never null.
		if(sConfig==null||"/".equals(sConfig))
			sConfig="";
		return sConfig;
	}
	
	/**
	 * 获取配置参数
	 * @param sItem
	 * @param defaultValue
	 * @return
	 * @throws Exception
	 */
	public synchronized String getParameter(String sItem,String defaultValue)throws Exception{
		if(document==null){
			throw new Exception("读取系统配置缓存参数出错！");
		}
		String sConfig=parmMap.get(sItem);
		// Unlike the one-argument form, an empty string also falls back to the default.
		if(sConfig==null||"".equals(sConfig)||"/".equals(sConfig))
			sConfig=defaultValue;
		return sConfig;
	}
	
	public synchronized int getParameter(String sItem,int defaultValue)throws Exception{
		if(document==null){
			throw new Exception("读取系统配置缓存参数出错！");
		}
		int ret = defaultValue;
		String sConfig=parmMap.get(sItem);
		if(sConfig != null){
			try{
				// A value such as "/" or "12a" fails to parse, is logged, and the default is
				// returned; a missing key returns the default without logging.
				ret = Integer.valueOf(sConfig);
			}catch(Exception e){
				ARE.getLog().info("[CFG] Parameter["+sItem+"] not corrert！"+e);
			}
		}
		return ret;
	}
	
	public String getConfigFile(){
		return AWEConfigure.configXml;
	}
	
	public void setConfigFile(String file){
		AWEConfigure.configXml=file;
	}
	
	public void setContextPath(String sContextPath) {
		contextPath = sContextPath;
	}
	
	public String getContextPath() {
		return contextPath;
	}
	
	public void setDataSource(String sDataSource){
		dataSource = sDataSource;
		// Written to both the field and the map; getDataSource reads only the field, so the two
		// can differ after reload clears the map.
		parmMap.put("DataSource", sDataSource);
	}
	
	public String getDataSource(){
		return dataSource;
	}
}
