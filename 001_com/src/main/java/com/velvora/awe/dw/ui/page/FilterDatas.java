/*
 * Prepares grouped page data before rendering by sorting each group's items. Subclasses supply a
 * map from group key to item list and a table of group rows. run sorts, in place with
 * SortBySortNo, each list whose key equals the first column of a group row. The document id, the
 * base data list and a list of hidden items are kept for subclasses.
 */
package com.velvora.awe.dw.ui.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * 对生成页面之前的数据进行排序、分组
 * 
 */
public abstract class FilterDatas implements IFilter {
	protected String dono;

	protected ArrayList datalist;

	protected boolean showDisabledInputs; 

	protected ArrayList hiddenDatas = new ArrayList(); // 隐藏的数据

	public boolean isShowDisabledInputs() {
		return showDisabledInputs;
	}
	public void setShowDisabledInputs(boolean showDisabledInputs) {
		this.showDisabledInputs = showDisabledInputs;
	}

	
	public FilterDatas(String dono, ArrayList datalist,boolean showDisabledInputs) {
		this.dono = dono;
		this.datalist = datalist;
		this.showDisabledInputs = showDisabledInputs; 
	}
	
	@Override
	public void run() throws Exception{
		
		Hashtable groupdatas = getGroupdatas();
		String[][] groupInfo = this.getGroupInfo();
		// With no group info, nothing is sorted.
		if(groupInfo==null){
			return;
		}
		for(int i=0;i<groupInfo.length;i++){
			// Group rows without matching data in the map are skipped rather than treated as
			// errors.
			if(!groupdatas.containsKey(groupInfo[i][0]))
				continue;
			ArrayList data = (ArrayList)groupdatas.get(groupInfo[i][0]);
			// The list held by the map is reordered in place, so callers see the sorted order
			// through that same map.
			Collections.sort(data, new SortBySortNo());
		}
		
	}
	@Override
	public abstract Hashtable getGroupdatas()throws Exception;
	
	@Override
	public abstract String[][] getGroupInfo()throws Exception;

	public ArrayList getDataList() {
		return datalist;
	}

	public ArrayList getHiddenDatas() {
		return hiddenDatas;
	}
}
