/*
 * Caches data-window configuration in one shared instance, in two ways. load fills three lists in
 * full, from the script function, validator and style tables, in that order. Catalog models,
 * column validators and context strings are instead fetched per key on first request and kept in
 * Hashtables. Those keys are tracked in the base class's create and visit records, which may name
 * a key to evict on each cache hit. clear empties and nulls every store, and the lazy getters and
 * load recreate them, so a load after clear rebuilds the lists.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.ColValidateModel;
import com.velvora.awe.dw.datamodel.CommonJsFunctionModel;
import com.velvora.awe.dw.datamodel.CommonValidateModel;
import com.velvora.awe.dw.datamodel.StyleModel;
import com.velvora.awe.util.Transaction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * CACHE模型：DataWindow
 * <p>
 * 缓存数据来自以下配置表： DATAOBJECT_CATALOG: 数据窗口的目录配置信息。 DATAOBJECT_COL_VALID: 窗口字段的校验属性。
 * DATAOBJECT_VALIDATE: 数据窗口的校验方式。 DATAOBJECT_JS_FUNCTION: 公共脚本函数。 DATAOBJECT_MODES: 数据窗口样式。
 * AWE_DW_CONTEXT: 数据窗口上下文信息。
 */
public class AWEDataWindowCache extends AbstractCache {
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static AWEDataWindowCache instance = null;

	/**
	 * Catalog models keyed by the bare dono, filled on demand by getCatalogModel.
	 */
	private Hashtable<String, CatalogModel> catalogTable;

	private ArrayList<CommonJsFunctionModel> commonJsFunctionList;

	private ArrayList<CommonValidateModel> commonValidateList;

	private ArrayList<StyleModel> styleList;

	/**
	 * Context strings keyed as "Context,<objectType>,<objectNo>".
	 */
	private Hashtable<String, String> dwContextStrings;

	/**
	 * Column validator lists keyed as "DWColMaps,<dono>".
	 */
	private Hashtable<String, ArrayList<ColValidateModel>> dwcolmaps;

	/**
	 * Like the other lazy getters, this recreates its store after clear has nulled it, so callers
	 * never get null.
	 */
	private synchronized Hashtable<String, ArrayList<ColValidateModel>> getDWColMaps() {
		if (dwcolmaps == null) {
			dwcolmaps = new Hashtable<String, ArrayList<ColValidateModel>>();
		}

		return dwcolmaps;
	}

	private synchronized Hashtable<String, CatalogModel> getCatalogTable() {
		if (catalogTable == null)
			catalogTable = new Hashtable<String, CatalogModel>();

		return catalogTable;
	}

	private synchronized Hashtable<String, String> getDWContextStrings() {
		if (dwContextStrings == null)
			dwContextStrings = new Hashtable<String, String>();

		return dwContextStrings;
	}

	/**
	 * Returns the live list rather than a copy, so any change a caller makes alters the cache.
	 */
	public synchronized ArrayList<StyleModel> getStyleList() {
		if (styleList == null)
			styleList = new ArrayList<StyleModel>();

		return styleList;
	}

	public synchronized ArrayList<CommonValidateModel> getCommonValidateList() {
		if (commonValidateList == null)
			commonValidateList = new ArrayList<CommonValidateModel>();

		return commonValidateList;
	}

	/**
	 * 获取指定场景分类，以及场景名称的数据窗口上下文信息
	 * 
	 * @param objectType
	 *            场景分类
	 * @param objectNo
	 *            场景名称
	 * @return 数据窗口上下文信息
	 */
	public synchronized String getDWContextString(String objectType,
			String objectNo) {
		// For example, objectType "A" and objectNo "B" give the key "Context,A,B", which
		// getDWContextFromBD splits back into its parts.
		String key = "Context," + objectType + "," + objectNo, result = null;

		if (!getDWContextStrings().containsKey(key)) {
			// On a miss the database is queried. A null result, from either no row or a failed
			// read, is not stored, so the next call for that key queries again.
			result = getDWContextFromBD(key);
			if (result != null) {
				getDWContextStrings().put(key, result);
				updateCacheCreateInfo(key);
			}
		} else {
			result = getDWContextStrings().get(key);
			// Eviction is checked only on a hit, after the visit is recorded; a miss adds an entry
			// without any check.
			updateCacheVisitInfo(key);

			// The base class picks a removable key from the table size. Its records are shared
			// with the other two tables, so the key it names may not be in this one.
			String sRemovedKey = getCacheKeyCanRemoved(getDWContextStrings()
					.size());
			// remove returns null when the key is not in this table, and then the visit record is
			// left alone.
			if (sRemovedKey != null && getDWContextStrings().remove(sRemovedKey) != null) {
				removeCacheVisitInfo(sRemovedKey);
				ARE.getLog().trace(
						"[CACHE] DWContext clear Cache Pool key =[" + sRemovedKey
								+ "]");
			}

		}
		return result;
	}

	/**
	 * 获取指定场景分类，以及场景名称的数据窗口上下文信息
	 * 
	 * @param key
	 *            场景分类，以及场景名称
	 * @return 数据窗口上下文信息
	 */
	private String getDWContextFromBD(String key) {
		try {
			// Index 0 holds the "Context" prefix; indexes 1 and 2 hold the object type and the
			// object number.
			String keyInfo[] = key.split("\\,");
			BizObjectManager manager = JBOFactory.getFactory().getManager(
					"jbo.ui.system.AWE_DW_CONTEXT");
			BizObjectQuery query = manager
					.createQuery("OBJECTTYPE=:OBJECTTYPE and OBJECTNO=:OBJECTNO");
			query.setParameter("OBJECTTYPE", keyInfo[1]);
			query.setParameter("OBJECTNO", keyInfo[2]);
			BizObject bizObject = query.getSingleResult(false);
			// No matching context row means null is returned, and the caller caches nothing.
			if (bizObject == null)
				return null;

			String sContextString = bizObject.getAttribute("content")
					.getString();
			return sContextString;
		} catch (Exception e) {
			// Any exception is printed and then treated like a missing row, so null is returned.
			e.printStackTrace();
		}
		return null;
	}

	/**-----------------------------------------------CatalogModel-----------------------------------------------*/
	public synchronized CatalogModel getCatalogModel(String dono) {
		CatalogModel result = null;
		// Follows the same miss, hit and eviction steps as getDWContextString, but keyed by the
		// bare dono.
		if (!getCatalogTable().containsKey(dono)) {
			result = getCatalogModelFromBD(dono);
			if (result != null) {
				getCatalogTable().put(dono, result);
				updateCacheCreateInfo(dono);
			}
		} else {
			result = getCatalogTable().get(dono);
			updateCacheVisitInfo(dono);

			String sRemovedKey = getCacheKeyCanRemoved(getCatalogTable()
					.size());
			if (sRemovedKey != null && getCatalogTable().remove(sRemovedKey) != null) {
				removeCacheVisitInfo(sRemovedKey);
				ARE.getLog().trace("[CACHE] DataWindow clear Cache Pool key =[" + sRemovedKey + "]");
			}

		}
		return result;
	}

	private CatalogModel getCatalogModelFromBD(String dono) {
		try {
			BizObjectManager managerDC = JBOFactory.getFactory().getManager(
					"jbo.ui.system.DATAOBJECT_CATALOG");
			BizObjectQuery queryDC = managerDC
					.createQuery("dono=:dono and isinuse='1'");
			queryDC.setParameter("dono", dono);
			BizObject bizObjectDC = queryDC.getSingleResult(false);

			if (bizObjectDC == null)
				return null;

			// Each catalog column is copied into the model as a string.
			CatalogModel model = new CatalogModel();
			model.setDoNo(bizObjectDC.getAttribute("DONO").getString());
			model.setDoName(bizObjectDC.getAttribute("DONAME").getString());
			model.setDoDescribe(bizObjectDC.getAttribute("DODESCRIBE")
					.getString());
			model.setDoType(bizObjectDC.getAttribute("DOTYPE").getString());
			model.setDoClass(bizObjectDC.getAttribute("DOCLASS").getString());
			model.setIsInuse(bizObjectDC.getAttribute("ISINUSE").getString());
			model.setColCount(bizObjectDC.getAttribute("COLCOUNT").getString());
			model.setModeId(bizObjectDC.getAttribute("MODEID").getString());
			model.setJboClass(bizObjectDC.getAttribute("JBOCLASS").getString());
			model.setJboFrom(bizObjectDC.getAttribute("JBOFROM").getString());
			model.setJboWhere(bizObjectDC.getAttribute("JBOWHERE").getString());
			model.setJboGroup(bizObjectDC.getAttribute("JBOGROUP").getString());
			model.setJboOrder(bizObjectDC.getAttribute("JBOORDER").getString());
			model.setBusinessProcess(bizObjectDC.getAttribute(
					"BUSINESSPROCESS").getString());
			model.setExportFlag(bizObjectDC.getAttribute("EXPORTFLAG")
					.getString());
			model.setInputUser(bizObjectDC.getAttribute("INPUTUSER")
					.getString());
			model.setInputTime(bizObjectDC.getAttribute("INPUTTIME")
					.getString());
			model.setUpdateUser(bizObjectDC.getAttribute("UPDATEUSER")
					.getString());
			model.setUpdateTime(bizObjectDC.getAttribute("UPDATETIME")
					.getString());
			model.setRemark(bizObjectDC.getAttribute("REMARK").getString());
			model.setIsValidate(bizObjectDC.getAttribute("ISVALIDATE")
					.getString());
			model.getLibraryList();
			model.getGroupList();
			model.getColEventList();
			model.getFunctionList();
			model.getColValidateList();

			return model;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***-----------------------------------------------ColValidate-----------------------------------------------*/
	/**
	 * 获取指定模板的数据窗口字段校验属性
	 * 
	 * @param dono
	 *            数据窗口模板
	 * @return 字段校验模型列表
	 */
	public synchronized ArrayList<ColValidateModel> getDWColMap(String dono) {
		// The prefix keeps these keys apart from the bare dono keys that getCatalogModel uses in
		// the shared create and visit records; for example, dono "X" gives "DWColMaps,X".
		String key = "DWColMaps," + dono;
		ArrayList<ColValidateModel> result = null;

		if (!getDWColMaps().containsKey(key)) {
			result = loadDWColMap(dono);
			// An empty list read from the database is cached; only a null result skips caching.
			if (result != null) {
				getDWColMaps().put(key, result);
				updateCacheCreateInfo(key);
			} else {
				// Callers always get a non-null list, even when the read failed.
				result = new ArrayList<ColValidateModel>();
			}
		} else {
			result = getDWColMaps().get(key);
			updateCacheVisitInfo(key);

			String sRemovedKey = getCacheKeyCanRemoved(getDWColMaps().size());
			if (sRemovedKey != null && getDWColMaps().remove(sRemovedKey) != null) {
				removeCacheVisitInfo(sRemovedKey);
				ARE.getLog().trace("[CACHE] DataWindow clear Cache Pool key =["+ sRemovedKey + "]");
			}
			
		}
		return result;
	}

	/**
	 * 从数据库读取指定模板的数据窗口字段校验属性
	 * 
	 * @param dono
	 *            数据窗口模板
	 * @return 字段校验模型列表
	 */
	private ArrayList<ColValidateModel> loadDWColMap(String dono) {
		try {
			BizObjectManager manager = JBOFactory
					.getBizObjectManager("jbo.ui.system.DATAOBJECT_COL_VALID");
			// Only column validators with isinuse '1' are read.
			BizObjectQuery query = manager.createQuery("DONO=:DONO and isinuse='1'")
					.setParameter("DONO", dono);
			List<BizObject> result = query.getResultList(false);
			
			// A null result list becomes an empty list, which the caller then caches.
			if (result == null)
				return new ArrayList<ColValidateModel>();
			
			ArrayList<ColValidateModel> returnList = new ArrayList<ColValidateModel>();
			
			// Each row becomes one ColValidateModel, in the order the query returns them.
			for(int i=0;i<result.size();i++){
				BizObject obj = result.get(i);
				
				ColValidateModel model = new ColValidateModel();
				model.setColName(obj.getAttribute("colname").getString());
				model.setValidatorName(obj.getAttribute("validatorName").getString());
				model.setParam1(obj.getAttribute("param1").getString());
				model.setParam2(obj.getAttribute("param2").getString());
				model.setParam3(obj.getAttribute("param3").getString());
				model.setParam4(obj.getAttribute("param4").getString());
				model.setParam5(obj.getAttribute("param5").getString());
				model.setParam6(obj.getAttribute("param6").getString());
				model.setParam7(obj.getAttribute("param7").getString());
				model.setParam8(obj.getAttribute("param8").getString());
				model.setParam9(obj.getAttribute("param9").getString());
				model.setParam10(obj.getAttribute("param10").getString());
				// Set to "1" without reading the column, since the query returns only in-use rows.
				model.setIsInuse("1");
				model.setUseStatus(obj.getAttribute("useStatus").getString());
				
				returnList.add(model);
			}
			
			return returnList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed read yields null, so getDWColMap returns an empty list without caching it.
		return null;
	}

	private AWEDataWindowCache() {
	}

	public static synchronized AWEDataWindowCache getInstance() {
		if (instance == null) {
			instance = new AWEDataWindowCache();
		}
		return instance;
	}

	/**
	 * The load methods add straight to the fields, so the lists must be non-null first; these
	 * checks cover both a first load and a load after clear. Calling load again without a clear in
	 * between appends every row a second time.
	 */
	public synchronized boolean load(Transaction Sqlca) throws Exception {
		// 公共校验方式
		if (commonValidateList == null)
			commonValidateList = new ArrayList<CommonValidateModel>();

		// 通用脚本函数
		if (commonJsFunctionList == null)
			commonJsFunctionList = new ArrayList<CommonJsFunctionModel>();

		// 数据窗口样式
		if (styleList == null)
			styleList = new ArrayList<StyleModel>();

		// Runs in this order: script functions, then validators, then styles. If one of them
		// throws, the lists after it are left unfilled.
		loadCommonJs(Sqlca);
		loadCommonValidate(Sqlca);
		loadStyle(Sqlca);

		return true;
	}

	private void loadStyle(Transaction Sqlca) throws Exception {
		ARE.getLog().info("[CACHE] styleList bulid Begin .................");

		BizObjectQuery query = JBOFactory.createBizObjectQuery(
				"jbo.ui.system.DATAOBJECT_MODES", "1=1");
		List<BizObject> modelList = query.getResultList(false);
		for (BizObject obj : modelList) {
			StyleModel model = new StyleModel();
			model.setColCount(obj.getAttribute("COLCOUNT").getString());
			model.setStyleId(obj.getAttribute("MODEID").getString());
			model.setGroupHead(obj.getAttribute("GROUPHEAD").getString());
			model.setGroupFoot(obj.getAttribute("GROUPFOOT").getString());
			model.setGroupBody1(obj.getAttribute("GROUPBODY1").getString());
			model.setGroupBody2(obj.getAttribute("GROUPBODY2").getString());

			model.setStyleName(obj.getAttribute("MODENAME").getString());
			model.setHtmlHead(obj.getAttribute("HTMLHEAD").getString());
			model.setHtmlFoot(obj.getAttribute("HTMLFOOT").getString());
			model.setStyleDesc(obj.getAttribute("MODEDESC").getString());
			styleList.add(model);
		}
		ARE.getLog().info("[CACHE] styleList bulid [" + getStyleList().size()
				+ "] End ...................");
	}

	private void loadCommonValidate(Transaction Sqlca) throws Exception {
		ARE.getLog().info(
				"[CACHE] commonValidateList bulid Begin .................");

		BizObjectQuery query = JBOFactory.createBizObjectQuery(
				"jbo.ui.system.DATAOBJECT_VALIDATE", "1=1");
		List<BizObject> modelList = query.getResultList(false);
		for (BizObject obj : modelList) {
			CommonValidateModel model = new CommonValidateModel();
			model.setValidatorname(obj.getAttribute("VALIDATORNAME")
					.getString());
			model.setValidatortype(obj.getAttribute("VALIDATORTYPE")
					.getString());
			model.setErrmsg(obj.getAttribute("ERRMSG").getString());
			model.setControlto(obj.getAttribute("CONTROLTO").getString());
			model.setRegular(obj.getAttribute("REGULAR").getString());
			model.setCusfunction(obj.getAttribute("CUSFUNCTION").getString());
			model.setCompareto(obj.getAttribute("COMPARETO").getString());
			model.setMinvalue(obj.getAttribute("MINVALUE").getString());
			model.setMaxvalue(obj.getAttribute("MAXVALUE").getString());
			model.setInputtime(obj.getAttribute("INPUTTIME").getString());
			model.setIssystem(obj.getAttribute("ISSYSTEM").getString());
			model.setCompareobj(obj.getAttribute("COMPAREOBJ").getString());
			model.setValidatortitle(obj.getAttribute("VALIDATORTITLE")
					.getString());
			model.setBusinesstype(obj.getAttribute("BUSINESSTYPE").getString());
			commonValidateList.add(model);
		}
		ARE.getLog().info(
				"[CACHE] commonValidateList bulid ["
						+ getCommonValidateList().size()
						+ "] End ...................");
	}

	private void loadCommonJs(Transaction Sqlca) throws Exception {
		ARE.getLog().info(
				"[CACHE] commonJsFunctionList bulid Begin .................");

		BizObjectQuery query = JBOFactory.createBizObjectQuery(
				"jbo.ui.system.DATAOBJECT_JS_FUNCTION", "IsInuse='1'");
		List<BizObject> modelList = query.getResultList(false);
		for (BizObject obj : modelList) {
			CommonJsFunctionModel model = new CommonJsFunctionModel();
			model.setFunctionname(obj.getAttribute("FUNCTIONNAME").getString());
			model.setFunctionparams(obj.getAttribute("FUNCTIONPARAMS")
					.getString());
			model.setInvokeexample(obj.getAttribute("INVOKEEXAMPLE")
					.getString());
			model.setFunctiontype(obj.getAttribute("FUNCTIONTYPE").getString());
			model.setIsinuse(obj.getAttribute("ISINUSE").getString());
			model.setFunctiondesc(obj.getAttribute("FUNCTIONDESC").getString());
			model.setInputuser(obj.getAttribute("INPUTUSER").getString());
			model.setInputtime(obj.getAttribute("INPUTTIME").getString());
			model.setUpdateuser(obj.getAttribute("UPDATEUSER").getString());
			model.setUpdatetime(obj.getAttribute("UPDATETIME").getString());
			commonJsFunctionList.add(model);
		}
		ARE.getLog().info(
				"[CACHE] commonJsFunctionList bulid ["
						+ (commonJsFunctionList == null ? 0
								: commonJsFunctionList.size())
						+ "] End ...................");
	}

	/**
	 * Empties each store and then drops its reference, so the next access through a lazy getter,
	 * or the next load, starts from a fresh collection.
	 */
	public synchronized void clear() {
		if (catalogTable != null) {
			catalogTable.clear();
			catalogTable = null;
		}
		if (commonJsFunctionList != null) {
			commonJsFunctionList.clear();
			commonJsFunctionList = null;
		}
		if (commonValidateList != null) {
			commonValidateList.clear();
			commonValidateList = null;
		}
		if (styleList != null) {
			styleList.clear();
			styleList = null;
		}
		if (dwContextStrings != null) {
			dwContextStrings.clear();
			dwContextStrings = null;
		}
		if (dwcolmaps != null) {
			dwcolmaps.clear();
			dwcolmaps = null;
		}
	}
}
