/*
 * Keeps a process-wide cache, built from the XML file jbo_xquery.xml under APP_HOME/etc/jbo, that
 * maps each business object class's full name to the classes it can be joined with and to a
 * default condition. load() first makes sure both maps exist, because the XML reader writes into
 * the fields directly, and then fills them. clear() empties both maps. The instance is a lazily
 * created singleton that JBORelatedObjLoader hands to the cache framework.
 */
package com.velvora.asquery;

import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.conf.Configuration;
import com.velvora.are.util.conf.Node;
import com.velvora.awe.Configure;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.cache.AbstractCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JBORelatedObjCache extends AbstractCache{

	/**
	 * Created on the first getInstance() call and shared by every later caller.
	 */
	private static JBORelatedObjCache instance=null;
	
	/**
	 * Key is "package.class"; LinkedHashMap keeps the relations in the order the classes appear in
	 * the XML.
	 */
	private Map<String,List<ClassRelation>> cacheMap = null;
	private Map<String,String> defaultConditionMap = null;
	/**
	 * Resolved once, when the singleton is constructed, so a later change to the APP_HOME property
	 * has no effect on this instance.
	 */
	String  fullPath = ARE.getProperty("APP_HOME")+Configure.sCurSlash+"etc"+Configure.sCurSlash+
					"jbo"+Configure.sCurSlash+"jbo_xquery.xml";
	
	private JBORelatedObjCache() {
	}
	
	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public synchronized static JBORelatedObjCache getInstance() {
		if(instance == null){		
			instance=new JBORelatedObjCache();
		}
		return instance ;
	}	

	public synchronized boolean load() throws Exception {
		ARE.getLog().info("[CACHE] JBORelatedObjCache bulid Begin .................");
		// These calls only make sure both maps exist; loadFromJboXml puts into the fields without
		// a null check. Nothing is cleared here, so a second load overwrites the keys found in the
		// file and keeps the rest.
		this.getCacheMap();
		this.getdefaultConditionMap();
		this.loadFromJboXml();
		
		ARE.getLog().info("[CACHE] JBORelatedObjCache bulid End ...................");
		return true;
	}

	
	/**
	 * The transaction is not used; the data comes only from the XML file.
	 */
	public synchronized boolean load(Transaction Sqlca) throws Exception {
		return load();
	}
	

	public synchronized void clear() {
		getCacheMap().clear();	
		getdefaultConditionMap().clear();
	}
	
	public Map<String, List<ClassRelation>> getCacheMap(){
		if (cacheMap == null) {
			cacheMap = new LinkedHashMap<String, List<ClassRelation>>();
		}
		return cacheMap;
	}	
	
	public Map<String, String> getdefaultConditionMap(){
		if (defaultConditionMap == null) {
			defaultConditionMap = new LinkedHashMap<String, String>();
		}
		return defaultConditionMap;
	}	
	

	/**
	 * Reads the package node's "name" attribute and each class child under it. A class with a
	 * relatedClasses node gets its list of relations, and a class with a defaultConditions node
	 * gets a default value. A missing file is caught and printed, leaving the maps as they were.
	 */
	@SuppressWarnings("unchecked")
	private void loadFromJboXml() {
		File file = new File(fullPath);
		Configuration conf;
		Node nodeRoot;
		Node nodePackage;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			conf= new Configuration();
			conf.loadFromStream(in);
			nodeRoot = conf.getRootNode();	
			nodePackage = nodeRoot.getChild("package");
			List nodeClassList = nodePackage.getChildren("class");
			Iterator it = nodeClassList.iterator();
			while (it.hasNext()) {
				Node nodeClass = (Node) it.next();
				// For example, package "jbo.app" and class "CUSTOMER" give the key
				// "jbo.app.CUSTOMER".
				String nodeClassFullName=nodePackage.getAttributes().getAttribute("name").toString()
											+"."+nodeClass.getAttributes().getAttribute("name").toString();
				Node nodeRelatedClasses = nodeClass.getChild("relatedClasses");
				if(nodeRelatedClasses != null ){
					Iterator it2 = nodeRelatedClasses.getChildren("relatedClass").iterator();
					List<ClassRelation> crList=new ArrayList<ClassRelation>();
					while (it2.hasNext()) {
						Node nodeRelatedClass = (Node) it2.next();
						DataElement de = null;
						// Defaults for the optional attributes: isDefault is "false", alias is
						// null, and filterClause is a single space.
						String isDefault ="false" ;
						String absoluteName =null ;
						String alias = null;
						String joinClause = null;
						String filterClause = " ";
						de = nodeRelatedClass.getAttributes().getAttribute("isDefault");
						if(de != null)
							isDefault = de.toString();
						// absoluteName and joinClause are read without a null check, so each
						// relatedClass element must carry both.
						absoluteName = nodeRelatedClass.getAttributes().getAttribute("absoluteName").toString();
						de = nodeRelatedClass.getAttributes().getAttribute("alias");
						if(de != null)
							alias = de.toString();
						joinClause = nodeRelatedClass.getAttributes().getAttribute("joinClause").toString();
						de = nodeRelatedClass.getAttributes().getAttribute("filterClause");
						if(de != null)
							filterClause = de.toString();

						ClassRelation cr = new ClassRelation();
						cr.setAbsoluteName(absoluteName);
						cr.setAlias(alias);
						cr.setIsDefault(isDefault);
						cr.setJoinClause(joinClause);
						cr.setFilterClause(filterClause);
						crList.add(cr);
					}
					// A class name that appears twice in the file keeps only the last list.
					this.cacheMap.put(nodeClassFullName, crList);
				}
				Node defaultConditions = nodeClass.getChild("defaultConditions");
				String defaultValue;
				if(defaultConditions != null ){
					Iterator it2 = defaultConditions.getChildren("defaultCondition").iterator();
					while (it2.hasNext()) {
						Node defaultCondition = (Node) it2.next();
						defaultValue = defaultCondition.getAttributes().getAttribute("defaultValue").toString();
						// Each condition overwrites the previous one under the same key, so only
						// the last defaultValue of a class is kept.
						defaultConditionMap.put(nodeClassFullName, defaultValue) ;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (AREException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing succeeded or failed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
