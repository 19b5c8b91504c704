package com.velvora.are.bm;

/**
 * The list settings of a service message: paging, extra fields, summary and order.
 */
public class AppHead {
	private int firstRow;
	private int maxRows;
	private String exFields;
	private boolean summaryFlag;
	private String summaryFields;
	private String orderFields;

	public int getFirstRow() {
		return firstRow;
	}

	public void setFirstRow(int firstRow) {
		this.firstRow = firstRow;
	}

	/** The page size; 0 means all rows. */
	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public String getExFields() {
		return exFields;
	}

	public void setExFields(String exFields) {
		this.exFields = exFields;
	}

	public boolean getSummaryFlag() {
		return summaryFlag;
	}

	public void setSummaryFlag(boolean summaryFlag) {
		this.summaryFlag = summaryFlag;
	}

	public String getSummaryFields() {
		return summaryFields;
	}

	public void setSummaryFields(String summaryFields) {
		this.summaryFields = summaryFields;
	}

	/** The order of a list, e.g. "objectNo desc,inputTime". */
	public String getOrderFields() {
		return orderFields;
	}

	public void setOrderFields(String orderFields) {
		this.orderFields = orderFields;
	}
}
