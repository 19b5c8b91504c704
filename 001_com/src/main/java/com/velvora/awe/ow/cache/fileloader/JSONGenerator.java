/*
 * Exports one display-template definition, chosen by dono, as a single JSON text. generate reads
 * the catalog row, then the library, group, event, function and validate rows through JBO queries,
 * and attaches each non-empty list under its own key. Each loader handles a JBOException by
 * logging it and returning null. A failing list is therefore just left out, while a failing
 * catalog query makes generate return an empty string.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonEncoder;

import java.util.List;

/**
 * 缓存信息到JSON文件
 *
 */
public class JSONGenerator{
	/**
	 * Returns "" only when loadCatalog fails; an unknown dono still yields the encoded empty
	 * object, because loadCatalog returns it without fields.
	 */
	public String generate(String dono) {
		Json jo = loadCatalog(dono);
		if(jo!=null){			
			Json librarylist = loadLibraryList(dono);			
			// Empty or failed lists are skipped, so a template with no group rows has no "groups"
			// key rather than an empty array.
			if(librarylist!=null && librarylist.size()>0){
				jo.putElement("libraries", librarylist);
			}			
			Json grouplist = loadGroupList(dono);
			if(grouplist!=null && grouplist.size() > 0){				
				jo.putElement("groups", grouplist);
			}			
			Json eventlist = loadEventList(dono);
			if(eventlist!=null && eventlist.size() > 0){				
				jo.putElement("events", eventlist);
			}			
			Json functionlist = loadFunctionList(dono);
			if(functionlist!=null && functionlist.size() > 0){		
				jo.putElement("functions", functionlist);
			}			
			Json validatelist = loadValidateList(dono);
			if(validatelist!=null && validatelist.size() > 0){				
				jo.putElement("validates", validatelist);
			}			
			return JsonEncoder.encode(jo);
		}
		return "";
		
	}
	
	/**
	 * Builds a flat JSON object from the single DATAOBJECT_CATALOG row matching dono by adding its
	 * attributes one by one.
	 */
	private Json loadCatalog(String dono){
		BizObject bizObjectDC;
		Json jo;
		try {
			jo =Json.createObject();
			bizObjectDC = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_CATALOG", "dono=:dono").setParameter("dono", dono).getSingleResult(false);
			if(bizObjectDC!=null){
				jo.putElement(bizObjectDC.getAttribute("DONO"));
				jo.putElement(bizObjectDC.getAttribute("DONAME"));
				jo.putElement(bizObjectDC.getAttribute("DODESCRIBE"));
				// DOTYPE, DOCLASS, COLCOUNT and EXPORTFLAG are added only when their value is
				// non-null, so a null one is absent from the output; ISVALIDATE is checked the
				// same way through getString.
				if(bizObjectDC.getAttribute("DOTYPE").getValue()!=null){					
					jo.putElement(bizObjectDC.getAttribute("DOTYPE"));
				}
				if(bizObjectDC.getAttribute("DOCLASS").getValue()!=null){
					jo.putElement(bizObjectDC.getAttribute("DOCLASS"));
				}
				jo.putElement(bizObjectDC.getAttribute("ISINUSE"));
				if(bizObjectDC.getAttribute("COLCOUNT").getValue()!=null){					
					jo.putElement(bizObjectDC.getAttribute("COLCOUNT"));
				}
				jo.putElement(bizObjectDC.getAttribute("MODEID"));
				jo.putElement(bizObjectDC.getAttribute("JBOCLASS"));
				jo.putElement(bizObjectDC.getAttribute("JBOFROM"));
				jo.putElement(bizObjectDC.getAttribute("JBOWHERE"));
				jo.putElement(bizObjectDC.getAttribute("JBOGROUP"));
				jo.putElement(bizObjectDC.getAttribute("JBOORDER"));
				jo.putElement(bizObjectDC.getAttribute("BUSINESSPROCESS"));
				if(bizObjectDC.getAttribute("EXPORTFLAG").getValue()!=null){
					jo.putElement(bizObjectDC.getAttribute("EXPORTFLAG"));
				}			
				jo.putElement(bizObjectDC.getAttribute("INPUTUSER"));
				jo.putElement(bizObjectDC.getAttribute("INPUTTIME"));
				jo.putElement(bizObjectDC.getAttribute("UPDATEUSER"));
				jo.putElement(bizObjectDC.getAttribute("UPDATETIME"));
				jo.putElement(bizObjectDC.getAttribute("REMARK"));
				if(bizObjectDC.getAttribute("ISVALIDATE").getString()!=null){
					jo.putElement(bizObjectDC.getAttribute("ISVALIDATE"));
				}
			}
			return jo;
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadCatalog error!", e);
			return null;
		}	
	}
	
	
	private Json loadLibraryList(String dono){
		// Columns are added to each library entry in this array's order.
		String[] colnames = {"","DONO","COLINDEX","SORTNO","ISINUSE","COLTABLENAME","COLACTUALNAME","COLNAME","COLTYPE","COLDEFAULTVALUE","COLHEADER","COLUNIT","COLCOLUMNTYPE","COLEDITSTYLE","COLCHECKFORMAT","COLALIGN","COLEDITSOURCETYPE","COLEDITSOURCE","COLHTMLSTYLE","COLLIMIT"
				,"COLVISIBLE","COLREADONLY","COLREQUIRED","COLSORTABLE","COLSPAN","GROUPID","TIPS","COLINNERBTEVENT","ISAUDIT","ISUPDATE","ISFILTER","ISAUTOCOMPLETE","AUTOCOMPLETEFUN","COLFILTERREFID","COLFILTERATTRS","COLFILTEROPTIONS","INPUTUSER","INPUTTIME","UPDATEUSER","UPDATETIME"};
		try {
			Json result = Json.createArray();
			// Rows are fetched ordered by sortno within the dono, so the array follows that order.
			List<BizObject> list = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_LIBRARY", "dono=:dono order by dono asc,sortno asc").setParameter("dono", dono).getResultList(false);
			if(list != null){
				for (int i = 0; i < list.size(); i++) {
					BizObject bizObjectDC = list.get(i);
					Json library = Json.createObject();
					for(String column:colnames){
						// Names the row has no attribute for are skipped, so such an entry simply
						// lacks that key.
						if(bizObjectDC.indexOfAttribute(column)>-1){
							library.putElement(bizObjectDC.getAttribute(column));
						}
					}
					result.putElement(library);
				}
			}
			// An empty result still returns an empty array, which generate then leaves out.
			return result;
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadLibraryList error!", e);
			return null;
		}
		
	}
	
	private Json loadGroupList(String dono){
		List<BizObject> list;
		try {
			list = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_GROUP", "dono=:dono order by SORTNO asc,DOCKID asc").setParameter("dono", dono).getResultList(false);
			// Unlike the library list, group, event, function and validate rows are converted
			// whole by Json.createArray, with no column filtering.
			return Json.createArray(list);
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadGroupList error!", e);
			return null;
		}	
	}
	
	private Json loadEventList(String dono){
		List<BizObject> list;
		try {
			list = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_EVENT", "dono=:dono").setParameter("dono", dono).getResultList(false);
			return Json.createArray(list);
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadEventList error!", e);
			return null;
		}	
	}
	
	private Json loadFunctionList(String dono){
		List<BizObject> list;
		try {
			list = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_FUNCTION", "dono=:dono").setParameter("dono", dono).getResultList(false);
			return Json.createArray(list);
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadFunctionList error!", e);
			return null;
		}	
	}
	
	private Json loadValidateList(String dono){
		List<BizObject> list;
		try {
			list = JBOFactory.createBizObjectQuery("jbo.ui.system.DATAOBJECT_COL_VALIDATE", " dono=:dono").setParameter("dono", dono).getResultList(false);
			return Json.createArray(list);
		} catch (JBOException e) {
			ARE.getLog(this.getClass()).error("loadValidateList error!", e);
			return null;
		}		
	}
}
