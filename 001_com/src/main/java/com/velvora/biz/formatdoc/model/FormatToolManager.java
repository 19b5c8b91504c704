/*
 * Decides which IFormatTool implementation serves a template and which template id applies to a
 * business object. getFormatTool reads a template's catalog row and instantiates the class named
 * in TOOLCLASSNAME by reflection. When no class is named, it falls back to DefaultFormatTool. In
 * both cases the exclusion list is set on the tool before it is returned. getTrueDocId and
 * getDocId first look for a record already tied to the object type and number. If none exists,
 * getTrueDocId uses the in-use catalog entry for the document type, while getDocId returns the id
 * the caller supplied.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;

/**
 * @ClassName FormatToolManager
 * @Description 根据模板配置取得IFormatTool实现类的管理器
 */
public class FormatToolManager {

	/**
	 * @Description 得到工具类
	 * @param sToolClassName 工具管理类
	 * @return IFormatTool 普通非即时性编辑器（信息生成器、暂定）类
	 */
	private static IFormatTool getFormatToolByClassName(String sToolClassName,String excludeDirIds) throws Exception
	{
		//未配置类名时使用默认工具类
		if(sToolClassName == null || sToolClassName.trim().length() == 0)
		{
			// A null, empty or whitespace-only class name falls back to the default tool.
			com.velvora.biz.formatdoc.model.DefaultFormatTool dtool = new DefaultFormatTool();
			dtool.setExcludeDirIds(excludeDirIds);
			return dtool;
		}
		// The named class must be loadable, must have an accessible no-argument constructor and
		// must implement IFormatTool; otherwise the call throws.
		Class c = Class.forName(sToolClassName);
		IFormatTool oFormatTool = (IFormatTool)c.newInstance();
		oFormatTool.setExcludeDirIds(excludeDirIds);
		return oFormatTool;
	}
	
	/**
	 * @Description 得到工具类
	 * @param sFormatDocId 模板编号
	 * @return IFormatTool 普通非即时性编辑器（信息生成器、暂定）类
	 */
	public static IFormatTool getFormatTool(String sFormatDocId,String excludeDirIds) throws Exception
	{
		BizObjectManager m = JBOFactory.getFactory().getManager("jbo.app.FORMATDOC_CATALOG");
		BizObjectKey k = m.getKey();
		k.setAttributeValue("DOCID",sFormatDocId);
		BizObject bo = m.getObject(k);
		// A template id missing from the catalog is an error; it does not fall back to the default
		// tool.
		if(bo == null)
		{
			throw new Exception("jbo.app.FORMATDOC_CATALOG中找不到DOCID=" + sFormatDocId + "的记录");
		}
		// A missing TOOLCLASSNAME attribute also selects the default tool.
		if(bo.getAttribute("TOOLCLASSNAME") == null)
			return getFormatToolByClassName(null,excludeDirIds);
		String sToolManager = bo.getAttribute("TOOLCLASSNAME").toString();
		return getFormatToolByClassName(sToolManager,excludeDirIds);	
	}
	
	public static String getTrueDocId(String sObjectType,String sObjectNo,String sDocType)
		throws Exception
	{
		BizObjectQuery q = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_RECORD"
			,"OBJECTNO=:OBJECTNO and OBJECTTYPE=:OBJECTTYPE")
			.setParameter("OBJECTNO",sObjectNo)
			.setParameter("OBJECTTYPE",sObjectType);
		// A record already stored for this object takes priority over the document type.
		BizObject bo = q.getSingleResult(false);
		if(bo == null)
		{			
			// The fallback takes the single catalog entry for this document type whose ISINUSE is
			// '1'.
			q = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_CATALOG"
			,"DOCTYPE=:DOCTYPE and ISINUSE=:ISINUSE")
			.setParameter("DOCTYPE",sDocType)
			.setParameter("ISINUSE","1");
			bo = q.getSingleResult(false);
			if(bo == null)
			{
				throw new Exception("jbo.app.FORMATDOC_CATALOG中找不到DOCTYPE=" + sDocType + "有效版本的目录");
			}
			return bo.getAttribute("DOCID").getString();
		}
		return bo.getAttribute("DOCID").getString();
	}
	
	public static String getDocId(String sObjectType,String sObjectNo,String sDocId)
			throws Exception
	{
		BizObjectQuery q = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_RECORD"
			,"OBJECTNO=:OBJECTNO and OBJECTTYPE=:OBJECTTYPE")
			.setParameter("OBJECTNO",sObjectNo)
			.setParameter("OBJECTTYPE",sObjectType);
		BizObject bo = q.getSingleResult(false);
		// When the object has no stored record, the caller's id is returned unchanged.
		if(bo == null)
			return sDocId;
		return bo.getAttribute("DOCID").getString();
	}
	
	
}
