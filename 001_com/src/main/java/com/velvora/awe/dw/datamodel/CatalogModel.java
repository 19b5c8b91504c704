/*
 * Holds one catalog entry's settings as string properties and loads its five child lists from JBO
 * managers, each query bound to this model's doNo. Each public list getter allocates its field and
 * calls the matching private loader only while that field is null, so each list is read from the
 * database once and then cached. A failed load resets the field to null and throws an
 * IllegalStateException, so the next getter call queries again. deepClone forces all five loads,
 * then copies every declared field by reflection, giving the copy its own ArrayList instances.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CatalogModel {
	
	/**
	 * Set this before the first list getter runs: every loader binds it as the :dono query
	 * parameter, and a list that is already cached is not reloaded if doNo changes later.
	 */
	private String doNo;
	private String doName; //模型名称
	private String doDescribe;
	private String doType;
	private String doClass;
	private String isInuse;
	private String colCount;
	private String modeId;
	private String jboClass;
	private String jboFrom;
	private String jboWhere;
	private String jboGroup;
	private String jboOrder;
	private String businessProcess;
	private String exportFlag;
	private String inputUser;
	private String inputTime;
	private String updateUser;
	private String updateTime;
	private String remark;
	private String isValidate;		
	
	/**
	 * A null list means "not loaded yet"; the getters rely on this to decide whether to query, and
	 * the loaders set a list back to null after a failure.
	 */
	private ArrayList<LibraryModel> libraryList;
	private ArrayList<FunctionModel> functionList;
	private ArrayList<GroupModel> groupList;
	private ArrayList<ColEventModel> colEventList;
	private ArrayList<ColValidateModel> colValidateList;
	
	public String getDoNo() {
		return doNo;
	}
	public void setDoNo(String doNo) {
		this.doNo = doNo;
	}
	public String getDoName() {
		return doName;
	}
	public void setDoName(String doName) {
		this.doName = doName;
	}
	public String getDoDescribe() {
		return doDescribe;
	}
	public void setDoDescribe(String doDescribe) {
		this.doDescribe = doDescribe;
	}
	public String getDoType() {
		return doType;
	}
	public void setDoType(String doType) {
		this.doType = doType;
	}
	public String getDoClass() {
		return doClass;
	}
	public void setDoClass(String doClass) {
		this.doClass = doClass;
	}
	public String getIsInuse() {
		return isInuse;
	}
	public void setIsInuse(String isInuse) {
		this.isInuse = isInuse;
	}
	public String getColCount() {
		return colCount;
	}
	public void setColCount(String colCount) {
		this.colCount = colCount;
	}
	public String getModeId() {
		return modeId;
	}
	public void setModeId(String modeId) {
		this.modeId = modeId;
	}
	public String getJboClass() {
		return jboClass;
	}
	public void setJboClass(String jboClass) {
		this.jboClass = jboClass;
	}
	public String getJboFrom() {
		return jboFrom;
	}
	public void setJboFrom(String jboFrom) {
		this.jboFrom = jboFrom;
	}
	public String getJboWhere() {
		return jboWhere;
	}
	public void setJboWhere(String jboWhere) {
		this.jboWhere = jboWhere;
	}
	public String getJboGroup() {
		return jboGroup;
	}
	public void setJboGroup(String jboGroup) {
		this.jboGroup = jboGroup;
	}
	public String getJboOrder() {
		return jboOrder;
	}
	public void setJboOrder(String jboOrder) {
		this.jboOrder = jboOrder;
	}
	public String getBusinessProcess() {
		return businessProcess;
	}
	public void setBusinessProcess(String businessProcess) {
		this.businessProcess = businessProcess;
	}
	public String getExportFlag() {
		return exportFlag;
	}
	public void setExportFlag(String exportFlag) {
		this.exportFlag = exportFlag;
	}
	public String getInputUser() {
		return inputUser;
	}
	public void setInputUser(String inputUser) {
		this.inputUser = inputUser;
	}
	public String getInputTime() {
		return inputTime;
	}
	public void setInputTime(String inputTime) {
		this.inputTime = inputTime;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsValidate() {
		return isValidate;
	}
	public void setIsValidate(String isValidate) {
		this.isValidate = isValidate;
	}
	
	/**
	 * Must run only through getLibraryList, which allocates libraryList first. Called while the
	 * field is null, the first add throws, and the catch below rethrows it.
	 */
	private void loadLibraryList(){
		BizObjectQuery bq;
		BizObjectManager bm;
		try{
			bm = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_LIBRARY");
			// Only rows marked in use for this dono are loaded, ordered by sortno, so the list
			// order is the column display order.
			bq = bm.createQuery("isinuse='1' and dono=:dono order by dono asc,sortno asc");
			bq.setParameter("dono", this.doNo);
			List<BizObject> list =  bq.getResultList(false);
			// The array is read from index 1 to 37 and index 0 is never used; each index feeds the
			// setter beside it, so inserting or reordering names shifts every later attribute onto
			// the wrong property.
			String[] colnames = new String[]{"","DONO","COLINDEX","SORTNO","ISINUSE","COLTABLENAME","COLACTUALNAME","COLNAME","COLTYPE","COLDEFAULTVALUE","COLHEADER","COLUNIT","COLCOLUMNTYPE","COLEDITSTYLE","COLCHECKFORMAT","COLALIGN","COLEDITSOURCETYPE","COLEDITSOURCE","COLHTMLSTYLE","COLLIMIT","COLVISIBLE","COLREADONLY","COLREQUIRED","COLSORTABLE","ISFILTER","COLSPAN","ISAUTOCOMPLETE","GROUPID","COLFILTERREFID","INPUTUSER","INPUTTIME","UPDATEUSER","UPDATETIME","ISAUDIT","COLFILTERATTRS","TIPS","COLINNERBTEVENT","COLFILTEROPTIONS"};
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BizObject bizObjectDC = list.get(i);
					LibraryModel library = new LibraryModel();
					library.setDoNo(bizObjectDC.getAttribute(colnames[1]).getString());
					library.setColIndex(bizObjectDC.getAttribute(colnames[2]).getString());
					library.setSortNo(bizObjectDC.getAttribute(colnames[3]).getString());
					library.setIsInuse(bizObjectDC.getAttribute(colnames[4]).getString());
					library.setColTableName(bizObjectDC.getAttribute(colnames[5]).getString());
					library.setColActualName(bizObjectDC.getAttribute(colnames[6]).getString());
					library.setColName(bizObjectDC.getAttribute(colnames[7]).getString());
					library.setColType(bizObjectDC.getAttribute(colnames[8]).getString());
					library.setColDefaultValue(bizObjectDC.getAttribute(colnames[9]).getString());
					library.setColHeader(bizObjectDC.getAttribute(colnames[10]).getString());
					library.setColUnit(bizObjectDC.getAttribute(colnames[11]).getString());
					library.setColColumnType(bizObjectDC.getAttribute(colnames[12]).getString());
					library.setColEditsTyle(bizObjectDC.getAttribute(colnames[13]).getString());
					library.setColCheckFormat(bizObjectDC.getAttribute(colnames[14]).getString());
					library.setColAlign(bizObjectDC.getAttribute(colnames[15]).getString());
					library.setColEditSourceType(bizObjectDC.getAttribute(colnames[16]).getString());
					library.setColEditSource(bizObjectDC.getAttribute(colnames[17]).getString());
					library.setColHtmlStyle(bizObjectDC.getAttribute(colnames[18]).getString());
					library.setColLimit(bizObjectDC.getAttribute(colnames[19]).getString());
					library.setColVisible(bizObjectDC.getAttribute(colnames[20]).getString());
					library.setColReadonly(bizObjectDC.getAttribute(colnames[21]).getString());
					library.setColRequired(bizObjectDC.getAttribute(colnames[22]).getString());
					library.setColSortable(bizObjectDC.getAttribute(colnames[23]).getString());
					library.setIsFilter(bizObjectDC.getAttribute(colnames[24]).getString());
					// COLSPAN is the only column read as an int here; every other attribute is
					// copied as a string.
					library.setColSpan(bizObjectDC.getAttribute(colnames[25]).getInt());
					library.setIsAutoComplete(bizObjectDC.getAttribute(colnames[26]).getString());
					library.setGroupId(bizObjectDC.getAttribute(colnames[27]).getString());
					library.setColFilterrefId(bizObjectDC.getAttribute(colnames[28]).getString());
					library.setInputUser(bizObjectDC.getAttribute(colnames[29]).getString());
					library.setInputTime(bizObjectDC.getAttribute(colnames[30]).getString());
					library.setUpdateUser(bizObjectDC.getAttribute(colnames[31]).getString());
					library.setUpdateTime(bizObjectDC.getAttribute(colnames[32]).getString());
					library.setIsAudit(bizObjectDC.getAttribute(colnames[33]).getString());
					library.setColFilterAttrs(bizObjectDC.getAttribute(colnames[34]).getString());
					// TIPS is read only when the row has that attribute, so rows from a table
					// without it keep colTips at its default instead of reaching the catch block.
					if(bizObjectDC.indexOfAttribute(colnames[35])>-1)
						library.setColTips(bizObjectDC.getAttribute(colnames[35]).getString());
					library.setColInnerBtEvent(bizObjectDC.getAttribute(colnames[36]).getString());
					library.setColFilterOptions(bizObjectDC.getAttribute(colnames[37]).getString());
					
					// Appends to the list that getLibraryList allocated just before this call.
					this.libraryList.add(library);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing attribute on one row, ends the loop. The partly filled
			// list is discarded so the next call loads again, and the error reaches the caller.
			this.libraryList = null;
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Allocates the list before loading so the loader can append to it. Returns an empty list when
	 * there are no rows. When the load fails, the field is reset to null and an
	 * IllegalStateException is thrown, so the next call loads again. Callers get the cached list
	 * itself, so their changes persist.
	 */
	public ArrayList<LibraryModel> getLibraryList() {
		if(libraryList==null){
			libraryList = new ArrayList<LibraryModel>();
			loadLibraryList();
		}
		return libraryList;
	}
	
	/**
	 * Must run only through getFunctionList, which allocates functionList first. The query has no
	 * order clause, so the list follows whatever order the query returns.
	 */
	private void loadFunctionList(){
		BizObjectQuery bq;
		BizObjectManager bm;
		try{
			bm = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_FUNCTION");
			bq = bm.createQuery("isinuse='1' and dono=:dono");
			bq.setParameter("dono", this.doNo);
			List<BizObject> list =  bq.getResultList(false);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BizObject bizObjectDC = list.get(i);
					FunctionModel function = new FunctionModel();
					function.setFunctionName(bizObjectDC.getAttribute("FUNCTIONNAME").getString());
					function.setDoNo(bizObjectDC.getAttribute("DONO").getString());
					function.setFunctionParams(bizObjectDC.getAttribute("FUNCTIONPARAMS").getString());
					function.setFunctionBody(bizObjectDC.getAttribute("FUNCTIONBODY").getString());
					function.setFunctionDesc(bizObjectDC.getAttribute("FUNCTIONDESC").getString());
					function.setInputTime(bizObjectDC.getAttribute("INPUTTIME").getString());
					function.setInputUser(bizObjectDC.getAttribute("INPUTUSER").getString());
					function.setUpdateTime(bizObjectDC.getAttribute("UPDATETIME").getString());
					function.setUpdateUser(bizObjectDC.getAttribute("UPDATEUSER").getString());
					function.setIsInuse(bizObjectDC.getAttribute("ISINUSE").getString());
					
					this.functionList.add(function);
				}
			}
		} catch (Exception e) {
			// Discarding the partial list lets the next getFunctionList call retry the query
			// instead of returning half the rows.
			this.functionList = null;
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Same load-once caching as getLibraryList: empty on no rows, reloaded after a failure.
	 */
	public ArrayList<FunctionModel> getFunctionList() {
		if(functionList==null){
			functionList = new ArrayList<FunctionModel>();
			loadFunctionList();
		}
		return functionList;
	}
	
	private void loadGroupList(){
		BizObjectQuery bq;
		BizObjectManager bm;
		try{
			bm = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_GROUP");
			// Unlike the other four loaders, this query has no isinuse filter, so every group of
			// the dono is loaded, sorted by SORTNO and then by DOCKID to break ties.
			bq = bm.createQuery("dono=:dono order by SORTNO asc,DOCKID asc");
			bq.setParameter("dono", this.doNo);
			List<BizObject> list =  bq.getResultList(false);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BizObject bizObjectDC = list.get(i);
					GroupModel group = new GroupModel();
					group.setDoNo(bizObjectDC.getAttribute("DONO").getString());
					group.setDockId(bizObjectDC.getAttribute("DOCKID").getString());
					group.setDockName(bizObjectDC.getAttribute("DOCKNAME").getString());
					group.setInputUser(bizObjectDC.getAttribute("INPUTUSER").getString());
					group.setInputTime(bizObjectDC.getAttribute("INPUTTIME").getString());
					group.setUpdateUser(bizObjectDC.getAttribute("UPDATEUSER").getString());
					group.setUpdateTime(bizObjectDC.getAttribute("UPDATETIME").getString());
					group.setInputOrg(bizObjectDC.getAttribute("INPUTORG").getString());
					group.setSortNo(bizObjectDC.getAttribute("SORTNO").getString());
					group.setGroupHead(bizObjectDC.getAttribute("GROUPHEAD").getString());
					group.setGroupFoot(bizObjectDC.getAttribute("GROUPFOOT").getString());
					group.setGroupBody(bizObjectDC.getAttribute("GROUPBODY").getString());
					// COLCOUNT is read as an int, unlike the string attributes around it.
					group.setColCount(bizObjectDC.getAttribute("COLCOUNT").getInt());
					group.setStyleId(bizObjectDC.getAttribute("STYLEID").getString());
					group.setIsExpand(bizObjectDC.getAttribute("ISEXPAND").getString());
					group.setGroupBody1(bizObjectDC.getAttribute("GROUPBODY1").getString());
					group.setGroupBody2(bizObjectDC.getAttribute("GROUPBODY2").getString());
					
					this.groupList.add(group);
				}
			}
		} catch (Exception e) {
			// Same reset-and-rethrow as the other loaders, so a later getGroupList call queries
			// again.
			this.groupList = null;
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Same load-once caching as getLibraryList: empty on no rows, reloaded after a failure.
	 */
	public ArrayList<GroupModel> getGroupList() {
		if(groupList==null){
			groupList = new ArrayList<GroupModel>();
			loadGroupList();
		}
		return groupList;
	}
	
	/**
	 * Must run only through getColEventList, which allocates colEventList first. Loads the in-use
	 * event scripts of this dono, one ColEventModel per row.
	 */
	private void loadColEventList(){
		BizObjectQuery bq;
		BizObjectManager bm;
		try{
			bm = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_EVENT");
			bq = bm.createQuery("isinuse='1' and dono=:dono");
			bq.setParameter("dono", this.doNo);
			List<BizObject> list =  bq.getResultList(false);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BizObject bizObjectDC = list.get(i);
					ColEventModel evt = new ColEventModel();
					evt.setDoNo(bizObjectDC.getAttribute("DONO").getString());
					evt.setColName(bizObjectDC.getAttribute("COLNAME").getString());
					evt.setEvent(bizObjectDC.getAttribute("EVENT").getString());
					evt.setScript(bizObjectDC.getAttribute("SCRIPT").getString());
					evt.setInputUser(bizObjectDC.getAttribute("INPUTUSER").getString());
					evt.setInputTime(bizObjectDC.getAttribute("INPUTTIME").getString());
					evt.setUpdateUser(bizObjectDC.getAttribute("UPDATEUSER").getString());
					evt.setUpdateTime(bizObjectDC.getAttribute("UPDATETIME").getString());
					evt.setIsInuse(bizObjectDC.getAttribute("ISINUSE").getString());
					evt.setEventParams(bizObjectDC.getAttribute("EVENTPARAMS").getString());
					this.colEventList.add(evt);
				}
			}
		} catch (Exception e) {
			// Resetting to null lets the next getColEventList call retry the load.
			this.colEventList = null;
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Same load-once caching as getLibraryList: empty on no rows, reloaded after a failure.
	 */
	public ArrayList<ColEventModel> getColEventList() {
		if(colEventList==null){
			colEventList = new ArrayList<ColEventModel>();
			loadColEventList();
		}
		return colEventList;
	}

	
	/**
	 * Must run only through getColValidateList, which allocates colValidateList first. Each row
	 * becomes one ColValidateModel holding a validator name and up to ten parameters.
	 */
	private void loadColValidateList(){
		BizObjectQuery bq;
		BizObjectManager bm;
		try{
			bm = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_COL_VALIDATE");
			bq = bm.createQuery("isinuse='1' and dono=:dono");
			bq.setParameter("dono", this.doNo);
			List<BizObject> list =  bq.getResultList(false);
			if(list!=null){
				for(int i=0;i<list.size();i++){
					BizObject bizObjectDC = list.get(i);
					ColValidateModel validate = new ColValidateModel();
					
					validate.setSerialNo(bizObjectDC.getAttribute("SERIALNO").getString());
					validate.setDoNo(bizObjectDC.getAttribute("DONO").getString());
					validate.setColName(bizObjectDC.getAttribute("COLNAME").getString());
					validate.setValidatorName(bizObjectDC.getAttribute("VALIDATORNAME").getString());
					validate.setParam1(bizObjectDC.getAttribute("PARAM1").getString());
					validate.setParam2(bizObjectDC.getAttribute("PARAM2").getString());
					validate.setParam3(bizObjectDC.getAttribute("PARAM3").getString());
					validate.setParam4(bizObjectDC.getAttribute("PARAM4").getString());
					validate.setParam5(bizObjectDC.getAttribute("PARAM5").getString());
					validate.setParam6(bizObjectDC.getAttribute("PARAM6").getString());
					validate.setParam7(bizObjectDC.getAttribute("PARAM7").getString());
					validate.setParam8(bizObjectDC.getAttribute("PARAM8").getString());
					validate.setParam9(bizObjectDC.getAttribute("PARAM9").getString());
					validate.setParam10(bizObjectDC.getAttribute("PARAM10").getString());
					validate.setUseStatus(bizObjectDC.getAttribute("USESTATUS").getString());
					validate.setIsInuse(bizObjectDC.getAttribute("ISINUSE").getString());
					
					this.colValidateList.add(validate);
				}
			}
		} catch (Exception e) {
			// Resetting to null lets the next getColValidateList call retry the load.
			this.colValidateList = null;
			throw new IllegalStateException(e);
		}
	}


	/**
	 * Same load-once caching as getLibraryList: empty on no rows, reloaded after a failure.
	 */
	public ArrayList<ColValidateModel> getColValidateList() {
		if(colValidateList==null){
			colValidateList = new ArrayList<ColValidateModel>();
			loadColValidateList();
		}
		return colValidateList;
	}

	/**
	 * Each list setter replaces the cached list, so its getter returns the given list without
	 * querying; passing null makes the next getter load from the database again.
	 */
	public void setLibraryList(ArrayList<LibraryModel> libraryList) {
		this.libraryList = libraryList;
	}

	public void setFunctionList(ArrayList<FunctionModel> functionList) {
		this.functionList = functionList;
	}

	public void setGroupList(ArrayList<GroupModel> groupList) {
		this.groupList = groupList;
	}

	public void setColEventList(ArrayList<ColEventModel> colEventList) {
		this.colEventList = colEventList;
	}

	public void setColValidateList(ArrayList<ColValidateModel> colValidateList) {
		this.colValidateList = colValidateList;
	}

	/**
	 * A copy whose settings and child lists can be changed without touching this model; the list
	 * items themselves are shared.
	 */
	public CatalogModel deepClone() {
		// Loading first means the copy receives filled lists rather than null fields, which would
		// make it run its own queries later.
		getLibraryList();
		getFunctionList();
		getGroupList();
		getColEventList();
		getColValidateList();
		CatalogModel model = new CatalogModel();
		try {
			// Private fields can be read and written here without setAccessible because the code
			// runs inside CatalogModel itself.
			for (Field f : CatalogModel.class.getDeclaredFields()) {
				Object value = f.get(this);
				// Strings are shared as they are since they cannot change; each ArrayList gets a
				// new list holding the same items, so adding or removing items on the copy leaves
				// this model's list alone.
				f.set(model, value instanceof ArrayList ? new ArrayList<Object>((ArrayList<?>) value) : value);
			}
		} catch (IllegalAccessException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return model;
	}

}
