/*
 * Sorts a data window's field records into display groups and builds the matching group descriptor
 * table. Group rows come from the catalog model cached for dono, and a catch-all row keyed
 * "NOGROUPSYS@" is added last. Records are filtered by their in-use and visibility flags and
 * bucketed in a Hashtable under the same group ids. Both results are built lazily and kept, so
 * setAsDataObject must come before the first getGroupInfo.
 */
package com.velvora.awe.dw.ui.page;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.GroupModel;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class FilterDatasByGroup extends FilterDatas{
	
	private ASDataObject asDataObject;
	private String[][] groupInfo;
	private Hashtable groupData;
	
	public FilterDatasByGroup(String dono,ArrayList datalist,boolean showDisabledInputs){
		super(dono,datalist,showDisabledInputs);
	}
	
	public FilterDatasByGroup(String dono,ArrayList datalist){
		super(dono,datalist,false);
	}
	
	public ASDataObject getAsDataObject() {
		return asDataObject;
	}
	public void setAsDataObject(ASDataObject asDataObject) {
		this.asDataObject = asDataObject;
	}
	

	private String elsGroupName = "未分组元素";
	private String elsGroupDes = "";
	
	/**
	 * 获得组信息
	 * @throws Exception
	 */
	private void setGroupInfo() throws Exception {		
		// Each row has 11 cells in this order: dock id, name, description, sort number, head,
		// foot, two body templates, style id, column count and expand flag; GenHtmlImp reads cells
		// 0, 1, 2, 4 and 5.
		final int iFieldCount = 11;
		
		try{
			CatalogModel objCatalogModel=AWEDataWindowCache.getInstance().getCatalogModel(dono);
			
			List<GroupModel> list = new ArrayList<GroupModel>();
			if(objCatalogModel!=null){
				list = objCatalogModel.getGroupList();
			}

			ArrayList groupInfoList = new ArrayList();
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					GroupModel obj = list.get(i);
					String[] tmp = new String[iFieldCount];
					tmp[0] = obj.getDockId();
					tmp[1] = obj.getDockName();
					tmp[2] = "";
					tmp[3] = obj.getSortNo();
					tmp[4] = obj.getGroupHead();
					tmp[5] = obj.getGroupFoot();
					tmp[6] = obj.getGroupBody1();
					tmp[7] = obj.getGroupBody2();
					tmp[8] = obj.getStyleId();
					tmp[9] = obj.getColCount() + "";
					tmp[10] = obj.getIsExpand();
					groupInfoList.add(tmp);
				}
			}
			
			//未分组元素 
			String[] tmp = new String[iFieldCount];
			// The catch-all row goes last, so ungrouped records render after every catalog group;
			// its id must match the key groupAndFilter uses for blank group ids.
			tmp[0] = "NOGROUPSYS@";
			tmp[1] = elsGroupName;
			tmp[2] = elsGroupDes;
			tmp[3] = "";
			tmp[4] = "";
			tmp[5] = "";
			tmp[6] = "";
			tmp[7] = "";
			tmp[8] = (asDataObject==null)?"":asDataObject.getStyleId();
			tmp[9] = (asDataObject==null)?"":asDataObject.getColCount() + "";
			tmp[10] = "";
			groupInfoList.add(tmp);
			groupInfo = (String[][])groupInfoList.toArray(new String[][]{});
	}catch (Exception e) {
		e.printStackTrace();
		// On failure groupInfo is left as it was, so while it is still null the next getGroupInfo
		// call retries.
		throw new Exception("获得组信息出错！" + e.toString());
	}
	}
	
	
	/**
	 * 把数据按照groupid进行filter，并放到一个hashtable中
	 */
	private void groupAndFilter() {
		groupAndFilter(false);
	}
	
	/**
	 * Each call rebuilds groupData and hiddenDatas from scratch; with resort true, datalist itself
	 * is sorted in place first.
	 */
	public void groupAndFilter(boolean resort) {
		if (groupData == null) {
			groupData = new Hashtable();
		} else {
			groupData.clear();
		}

		if(hiddenDatas!=null) hiddenDatas.clear();

		if(resort){
			Collections.sort(datalist, new SortBySortNo());
		}
		
		for (int i = 0; i < datalist.size(); i++) {
			String sGroupId = ((MData) datalist.get(i)).getField(MDataBuilder.getColumnsIndex2("groupid")).getValue();
			String isVisible = ((MData) datalist.get(i)).getField(MDataBuilder.getColumnsIndex2("colvisible")).getValue();
			String isInuse = ((MData) datalist.get(i)).getField(MDataBuilder.getColumnsIndex2("isinuse")).getValue();

			// With showDisabledInputs false, a record whose isinuse is "0" is skipped, and one
			// with isinuse "1" but colvisible "0" goes to hiddenDatas. With showDisabledInputs
			// true, every record is grouped.
			if("1".equals(isInuse) || showDisabledInputs) {
				if ("1".equals(isVisible) || showDisabledInputs) {
				} else {
					if(hiddenDatas==null) hiddenDatas = new ArrayList();
					hiddenDatas.add(datalist.get(i));
					continue;	
				}
			}else{
				continue;
			}

			// Null or blank group ids fall into the catch-all bucket.
			if (sGroupId == null || sGroupId.trim().equals("")) {
				sGroupId = "NOGROUPSYS@";
			}

			if (groupData.containsKey(sGroupId)) {
				ArrayList list = (ArrayList) groupData.get(sGroupId);
				
				if (list == null) {
					list = new ArrayList();
				}
				list.add(datalist.get(i));
			} else {
				ArrayList list = new ArrayList();
				list.add(datalist.get(i));
				groupData.put(sGroupId, list);
			}
		}
	}
	public String[][] getGroupInfo() throws Exception {
		if (groupInfo == null) {
			setGroupInfo();
		}
		
		return groupInfo;
	}
	
	public void resortGroupInfo(String[][] groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * Groups are built only on the first call; a later groupAndFilter(true) refills this same
	 * table.
	 */
	public Hashtable getGroupdatas() throws Exception {
		if (groupData == null) {
			groupData = new Hashtable();
			groupAndFilter();
		}

		return groupData;
	}
}
