/*
 * Carries a list page's request values and parses the current page and the selected rows from
 * their text forms.
 */
package com.velvora.awe.dw.ui.multipage;

public class ListRequest extends MultiPageRequest {

	private String updatedFields;
	private int curpage;
	private int[] selectedRows;

	
	public String getUpdatedFields() {
		return updatedFields;
	}
	public void setUpdatedFields(String updatedFields) {
		this.updatedFields = updatedFields;
	}
	public int getCurpage() {
		return curpage;
	}
	public void setCurpage(String curpage) {
		// Text that is not a number throws NumberFormatException.
		this.curpage = Integer.parseInt(curpage);
	}
	public int[] getSelectedRows() {
		return selectedRows;
	}
	/**
	 * Null or blank text gives an empty array; otherwise the text is read as comma-separated
	 * integers, e.g. "0,2" gives [0, 2]. Parts are not trimmed, so "0, 2" throws.
	 */
	public void setSelectedRows(String selectedRows) {
		if(selectedRows == null || selectedRows.trim().length()==0){
			this.selectedRows = new int[0];
		}else{
			String[] aSelectedRows = selectedRows.split("\\,");
			this.selectedRows = new int[aSelectedRows.length];
			for(int i=0;i<aSelectedRows.length;i++){
				this.selectedRows[i] = Integer.parseInt(aSelectedRows[i]);
			}
		}
	}

}
