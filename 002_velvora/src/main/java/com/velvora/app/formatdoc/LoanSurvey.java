/*
 * Holds a loan survey's fields as strings that start empty. Reading fills the balance from the
 * LOAN_BALANCE row whose PutOutNo is the record's object number; editing sets sales and profit to
 * "0"; the chart tag registers SurveyChart, which reads sales and profit back from this object.
 */
package com.velvora.app.formatdoc;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.biz.formatdoc.model.FormatDocData;

/**
 * The data of the template FormatDoc/LoanSurvey.html, a survey of a loan (LOAN_BALANCE.PutOutNo):
 * its balance, and the sales, profit and opinion the user fills in.
 */
public class LoanSurvey extends FormatDocData {
	private static final long serialVersionUID = 1L;
	private String balance = "";
	private String sales = "";
	private String profit = "";
	private String opinion = "";

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public boolean initObjectForRead() {
		try {
			BizObject bo = JBOFactory.createBizObjectQuery("jbo.app.LOAN_BALANCE", "PutOutNo=:PutOutNo")
					.setParameter("PutOutNo", getRecordObjectNo()).getSingleResult(false);
			// With no matching row the balance becomes empty rather than failing.
			balance = bo == null ? "" : bo.getAttribute("Balance").getString();
			return true;
		} catch (Exception e) {
			ARE.getLog().error("LoanSurvey " + getRecordObjectNo(), e);
			return false;
		}
	}

	public boolean initObjectForEdit() {
		// SurveyChart parses these with Double.parseDouble, which throws on empty text; "0"
		// parses.
		sales = "0";
		profit = "0";
		return true;
	}

	protected void setChartTag() {
		chartList.add(SurveyChart.class.getName());
	}
}
