/*
 * Caches object-window configuration so that each item is built at most once per cache entry.
 * Style modes and common validation rules come from database tables, or from file loaders when
 * those tables return no rows, and are stored as whole lists in the "AWE_COLLECTION" cache.
 * Catalog models and context strings are stored per key in the "AWE_OW" cache. A catalog row with
 * a parent starts as a deep clone of the parent's cached model and then takes this row's values.
 * Only the catalog path uses the singleton instance, which it hands to the catalog file loader.
 */
package com.velvora.awe.ow.cache;

import com.velvora.are.ARE;
import com.velvora.are.cache.CacheFactory;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.CommonValidateModel;
import com.velvora.awe.dw.datamodel.StyleModel;
import com.velvora.awe.ow.cache.fileloader.AWECatalogFileLoader;
import com.velvora.awe.ow.cache.fileloader.AWEStyleModeFileLoader;
import com.velvora.awe.ow.cache.fileloader.AWEValidateFileLoader;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.util.ArrayList;
import java.util.List;

public class ObjectWindowCache {

	/**
	 * Stays null until getInstance is first called, and is passed as it stands to the catalog file
	 * loader.
	 */
	private static ObjectWindowCache instance = null;  

	/**
	 * Synchronized on the class, as are getCommonValidateList, getDWContextString and getInstance,
	 * so only one of these runs at a time. If loading throws, the stack trace is printed and list
	 * stays null, so null is passed to put and returned to the caller.
	 */
	public static synchronized ArrayList<StyleModel> getStyleList(){
		ArrayList<StyleModel> list = (ArrayList<StyleModel>)CacheFactory.getCache("AWE_COLLECTION").get("DATAOBJECT_MODES");
		if(list == null){
			try {
				list = getStyleFromDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CacheFactory.getCache("AWE_COLLECTION").put("DATAOBJECT_MODES", list);
		}
		return list;
	}
	
	/**
	 * Follows the same pattern as getStyleList, under the key "DATAOBJECT_VALIDATE" in the same
	 * cache.
	 */
	public static synchronized ArrayList<CommonValidateModel> getCommonValidateList(){
		ArrayList<CommonValidateModel> list = (ArrayList<CommonValidateModel>)CacheFactory.getCache("AWE_COLLECTION").get("DATAOBJECT_VALIDATE");
		if(list == null){
			try {
				list = getCommonValidateFromDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
			CacheFactory.getCache("AWE_COLLECTION").put("DATAOBJECT_VALIDATE", list);
		}
		return list;
	} 
	
	/**
	 * The key joins both arguments, so type "A" and number "7" give "Context,A,7"; on a miss the
	 * string comes from AWEDataWindowCache and is cached as returned, even when it is null.
	 */
	public static synchronized String getDWContextString(String objectType,String objectNo){
		String key = new StringBuilder("Context,")
				.append(objectType)
				.append(",")
				.append(objectNo)
				.toString();
		String result = (String)CacheFactory.getCache("AWE_OW").get(key);
		if(result == null){
			result = AWEDataWindowCache.getInstance().getDWContextString(objectType, objectNo);
			CacheFactory.getCache("AWE_OW").put(key, result);
		}    	
		return result;
	}
	
	/**
	 * The key is "owdono," plus the number, so "X1" gives "owdono,X1". This method is not
	 * synchronized, and a null result from the loader is passed to put as well.
	 */
	public static CatalogModel getCatalogModel(String dono) {
		String key = new StringBuilder("owdono,").append(dono).toString();
		
		CatalogModel result = (CatalogModel) CacheFactory.getCache("AWE_OW").get(key);
		if(result == null){
			result = getCatalogModelFromBD(dono);
			CacheFactory.getCache("AWE_OW").put(key, result);
		}
		
		return result;
	}
	
	
	private static CatalogModel getCatalogModelFromBD(String dono) {
		try {
			// Only rows whose isinuse is '1' are matched, so an inactive row leads to the file
			// fallback below.
			BizObject boDC = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_CATALOG", "dono=:dono and isinuse='1'").setParameter("dono", dono).getSingleResult(false);
			if( boDC ==null ){
				//从文件系统加载
				AWECatalogFileLoader cf=new AWECatalogFileLoader(dono, instance);
				// Only the first model the loader returns is used; an empty or null list gives
				// null.
				ArrayList<CatalogModel> list=cf.load();
				if(list!=null && list.size()>0){
					ARE.getLog(ObjectWindowCache.class).info(new StringBuilder("load OW[dono=").append(dono).append("] from file").toString());					
					return list.get(0);
				}
				else{
					return null;
				}
			}else{
				CatalogModel model = null;
				// With a parent, loading recurses through getCatalogModel, so the parent is cached
				// first. A parent that resolves to null makes deepClone throw, which the catch
				// below logs, and null is returned.
				if(!StringX.isEmpty(boDC.getAttribute("PARENT"))){
					model = getCatalogModel(boDC.getAttribute("PARENT").getString()).deepClone();
				}else{
					model = new CatalogModel();
				}
				model.setDoNo(boDC.getAttribute("DONO").getString());
				model.setDoName(boDC.getAttribute("DONAME").getString());
				model.setDoDescribe(boDC.getAttribute("DODESCRIBE").getString());
				// Columns guarded by a null check overwrite a parent value only when this row has
				// one. The unguarded columns such as DONO, DONAME and REMARK always overwrite.
				if(boDC.getAttribute("DOTYPE").getValue() != null){
					model.setDoType(boDC.getAttribute("DOTYPE").getString());
				}
				if(boDC.getAttribute("DOCLASS").getValue() != null){
					model.setDoClass(boDC.getAttribute("DOCLASS").getString());
				}
				model.setIsInuse(boDC.getAttribute("ISINUSE").getString());
				if(boDC.getAttribute("COLCOUNT").getValue() != null){
					model.setColCount(boDC.getAttribute("COLCOUNT").getString());
				}
				if(boDC.getAttribute("MODEID").getValue() != null){
					model.setModeId(boDC.getAttribute("MODEID").getString());
				}
				if(boDC.getAttribute("JBOCLASS").getValue() != null){
					model.setJboClass(boDC.getAttribute("JBOCLASS").getString());
				}
				if(boDC.getAttribute("JBOFROM").getValue() != null){
					model.setJboFrom(boDC.getAttribute("JBOFROM").getString());
				}
				if(boDC.getAttribute("JBOWHERE").getString() != null){
					model.setJboWhere(boDC.getAttribute("JBOWHERE").getString());
				}
				if(boDC.getAttribute("JBOGROUP").getValue() != null){
					model.setJboGroup(boDC.getAttribute("JBOGROUP").getString());
				}
				if(boDC.getAttribute("JBOORDER").getValue() != null){
					model.setJboOrder(boDC.getAttribute("JBOORDER").getString());
				}
				if(boDC.getAttribute("BUSINESSPROCESS").getValue() != null){
					model.setBusinessProcess(boDC.getAttribute("BUSINESSPROCESS").getString());
				}
				if(boDC.getAttribute("EXPORTFLAG").getValue() != null){
					model.setExportFlag(boDC.getAttribute("EXPORTFLAG").getString());
				}
				model.setInputUser(boDC.getAttribute("INPUTUSER").getString());
				model.setInputTime(boDC.getAttribute("INPUTTIME").getString());
				model.setUpdateUser(boDC.getAttribute("UPDATEUSER").getString());
				model.setUpdateTime(boDC.getAttribute("UPDATETIME").getString());
				model.setRemark(boDC.getAttribute("REMARK").getString());
				if(boDC.getAttribute("ISVALIDATE").getString() != null){
					model.setIsValidate(boDC.getAttribute("ISVALIDATE").getString());
				}
				
				// Runs only for models without a parent. The returned lists are discarded, so
				// these calls matter only for what the getters do inside the model before it is
				// cached.
				if(StringX.isEmpty(boDC.getAttribute("PARENT"))){
					model.getLibraryList();
					model.getGroupList();
					model.getColEventList();
					model.getFunctionList();
					model.getColValidateList();
				}
				return model;
			}
		}catch(Exception e){
			ARE.getLog(ObjectWindowCache.class).error(e.toString(),e);
		}			
		return null;
	}

	/**
	 * Lazily creates the single instance; synchronization keeps two first callers from each
	 * creating one.
	 */
	public static synchronized  ObjectWindowCache getInstance(){
		if(instance == null){
			instance = new ObjectWindowCache();
		}
		return instance;
	}
	/**
	 * 加载样式
	 */
	private static ArrayList<StyleModel> getStyleFromDB() throws Exception{
		// When the DATAOBJECT_MODES table has no rows, the file loader's list is used. If that is
		// also empty or null, this empty list is returned, so a call that does not throw never
		// returns null.
		ArrayList<StyleModel> styleList = new ArrayList<StyleModel>();
		ARE.getLog(ObjectWindowCache.class).info("[CACHE] styleList bulid Begin .................");
		List<BizObject> modelList = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_MODES", "1=1").getResultList(false);

		if(modelList == null || modelList.size() == 0){
			AWEStyleModeFileLoader al = new AWEStyleModeFileLoader();
			ArrayList<StyleModel> sms=al.load(); 
			if(sms!=null && sms.size()>0){
				ARE.getLog(ObjectWindowCache.class).info("load styleList from file");					
				return sms;
			}
			else{
				return styleList;
			}		
		}

		for (BizObject obj : modelList) {
			StyleModel model=new StyleModel();

			// Each table row becomes one StyleModel; all attributes are copied as strings.
			model.setColCount(obj.getAttribute("COLCOUNT").getString());

			model.setStyleId(obj.getAttribute("MODEID").getString());

			model.setGroupHead(obj.getAttribute("GROUPHEAD").getString());

			model.setGroupFoot(obj.getAttribute("GROUPFOOT").getString());

			model.setGroupBody1(obj.getAttribute("GROUPBODY1").getString());

			// The "&nbsp;" entity is stripped from the second group body only.
			model.setGroupBody2(obj.getAttribute("GROUPBODY2").getString().replace("&nbsp;", ""));

			model.setStyleName(obj.getAttribute("MODENAME").getString());

			model.setHtmlHead(obj.getAttribute("HTMLHEAD").getString());

			model.setHtmlFoot(obj.getAttribute("HTMLFOOT").getString());

			model.setStyleDesc(obj.getAttribute("MODEDESC").getString());

			styleList.add(model);
		}

		// The logged count is the number of rows mapped, not including file-loaded styles, which
		// return earlier.
		ARE.getLog(ObjectWindowCache.class).info(new StringBuilder("[CACHE] styleList bulid [").append(styleList.size()).append("] End ...................").toString());
		return styleList;
	}

	/**
	 * 加载校验规则
	 */
	private static ArrayList<CommonValidateModel> getCommonValidateFromDB() throws Exception{
		// Same fallback order as the styles: table rows first, then the validate file loader, and
		// an empty list when neither yields anything.
		ArrayList<CommonValidateModel> commonValidateList = new ArrayList<CommonValidateModel>();
		ARE.getLog(ObjectWindowCache.class).info("[CACHE] commonValidateList bulid Begin .................");
		
		List<BizObject> modelList = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_VALIDATE", "1=1").getResultList(false);

		if(modelList == null || modelList.size() == 0){
			AWEValidateFileLoader al = new AWEValidateFileLoader();
			ArrayList<CommonValidateModel> sms=al.load(); 
			if(sms!=null && sms.size()>0){
				ARE.getLog(ObjectWindowCache.class).info("load commonValidateList from file");
				return sms;
			}
			else{
				return commonValidateList;
			}		
		}

		// Each row of DATAOBJECT_VALIDATE becomes one CommonValidateModel with fourteen string
		// columns copied across, in the order the query returns them.
		for (BizObject obj : modelList) {
			CommonValidateModel model=new CommonValidateModel();

			model.setValidatorname(obj.getAttribute("VALIDATORNAME").getString());
			model.setValidatortype(obj.getAttribute("VALIDATORTYPE").getString());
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
			model.setValidatortitle(obj.getAttribute("VALIDATORTITLE").getString());
			model.setBusinesstype(obj.getAttribute("BUSINESSTYPE").getString());

			commonValidateList.add(model);
		}

		ARE.getLog(ObjectWindowCache.class).info(new StringBuilder("[CACHE] commonValidateList bulid [").append(commonValidateList.size()).append("] End ...................").toString());
		return commonValidateList;
	}
}
