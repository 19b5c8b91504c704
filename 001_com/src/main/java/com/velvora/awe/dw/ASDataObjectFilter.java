package com.velvora.awe.dw;

import com.velvora.are.lang.StringX;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.dw.ui.control.Support;

import java.io.Serializable;

/** A list-search filter on one data object column: its operator, input values, HTML and where clause. */
public class ASDataObjectFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Filter operators {code, default name}; shown names come from code table DoFilterType. */
	public static String[][] dofilterItems = {
		{"EqualsString", "等于"},
		{"NotEquals", "不等于"},
		{"BeginsWith", "以...开始"},
		{"Contains", "包含"},
		{"BiggerThan", "大于"},
		{"BiggerThanOrEquals", "大于等于"},
		{"SmallerThan", "小于"},
		{"SmallerThanOrEquals", "小于等于"},
		{"BetweenString", "在...之间"},
		{"In", "在...之中"}
	};

	public String sFilterID;
	public String sFilterColumnID; // COLNAME
	public String sFilterColumnName; // COLHEADER
	public String sOperator;
	/** Inputs as {request parameter name, value}: the value and, for ranges, the upper bound. */
	public String[][] sFilterInputs;
	public ASColumn acColumn;
	public String sEditStyle;
	public String sEditSource;
	public String sEditSourceType;
	public String sCheckFormat;
	private String[] aOptions; // operator codes offered

	/**
	 * @param refCol column whose choice list the filter uses (COLFILTERREFID), or null
	 * @param options comma separated operator codes to offer; empty gives the defaults for the column
	 */
	public ASDataObjectFilter(String id, ASColumn col, ASColumn refCol, String options) {
		sFilterID = id;
		acColumn = col;
		sFilterColumnID = col.getAttribute("COLNAME");
		sFilterColumnName = col.getAttribute("COLHEADER");
		ASColumn source = refCol == null ? col : refCol;
		sEditStyle = source.getAttribute("COLEDITSTYLE");
		sEditSource = source.getAttribute("COLEDITSOURCE");
		sEditSourceType = source.getAttribute("COLEDITSOURCETYPE");
		sCheckFormat = col.getAttribute("COLCHECKFORMAT");
		sFilterInputs = new String[][] {
			{"DOFILTER_" + id + "_1_VALUE", ""},
			{"DOFILTER_" + id + "_2_VALUE", ""}
		};
		if (StringX.isSpace(options)) {
			if (isChoice()) {
				options = "EqualsString,NotEquals,In";
			} else if (isRange()) {
				options = "BetweenString,EqualsString,BiggerThan,BiggerThanOrEquals,SmallerThan,SmallerThanOrEquals,NotEquals";
			} else {
				options = "EqualsString,BeginsWith,Contains,NotEquals";
			}
		}
		aOptions = options.split(",");
		sOperator = aOptions[0].trim();
	}

	private boolean isChoice() {
		return sEditStyle != null
				&& sEditStyle.matches("(?i)(Flat|Multi)?Select|Checkbox2?|RadioboxV?|PictureRadioV?");
	}

	/** Dates and numbers are searched by range. */
	private boolean isRange() {
		if (ASDataObject.DO_EDITSTYLE_Date.equalsIgnoreCase(sEditStyle) || ASDataObject.DO_COLTYPE_NUMBER.equalsIgnoreCase(acColumn.getAttribute("COLTYPE"))) {
			return true;
		}
		// Formats 3/4 are dates; 2, 5, 6, 7 and 1x are numbers
		return sCheckFormat != null && sCheckFormat.matches("[2-7]|1[0-9]");
	}

	private static boolean isKnownOperator(String code) {
		for (String[] item : dofilterItems) {
			if (item[0].equals(code)) return true;
		}
		return false;
	}

	private static String getDefaultName(String code) {
		for (String[] item : dofilterItems) {
			if (item[0].equals(code)) return item[1];
		}
		return code;
	}

	private static String escape(String s) {
		return s == null ? "" : ParameterUtil.getSafeHtml(s);
	}

	/**
	 * The filter's input HTML: title, operator select (DOFILTER_id_OP) and value inputs named
	 * after sFilterInputs.
	 */
	public String getFilterHtml() throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("<span class='DOFilter' id='DOFILTER_").append(escape(sFilterID)).append("'>");
		sb.append("<span class='DOFilterTitle'>").append(escape(sFilterColumnName)).append("</span>");
		sb.append("<select name='DOFILTER_").append(escape(sFilterID)).append("_OP'>");
		boolean bRange = false;
		for (String option : aOptions) {
			option = option.trim();
			if (option.equals("BetweenString")) bRange = true;
			sb.append("<option value='").append(escape(option)).append("'")
					.append(option.equals(sOperator) ? " selected" : "").append(">")
					.append(escape(getDefaultName(option))).append("</option>");
		}
		sb.append("</select>");
		if (isChoice()) {
			sb.append(Support.genSelect(sFilterInputs[0][0], sFilterInputs[0][1], sEditSource, sEditSourceType));
		} else {
			sb.append("<input type='text' name='").append(sFilterInputs[0][0]).append("' value='")
					.append(escape(sFilterInputs[0][1])).append("'/>");
			if (bRange) {
				sb.append("-<input type='text' name='").append(sFilterInputs[1][0]).append("' value='")
						.append(escape(sFilterInputs[1][1])).append("'/>");
			}
		}
		sb.append("</span>");
		return sb.toString();
	}

	/**
	 * The where clause for the entered values, or "" when none is entered. Values are never put in
	 * the clause: each non-empty input gives one JBO parameter named after the input, in input
	 * order, matching the filter values ASDataWindowSe appends to the query arguments.
	 */
	public String getFilterWhereClause() {
		String sColumn = getColumnExpression();
		if (sColumn == null) return "";
		String sOp = isKnownOperator(sOperator) ? sOperator : aOptions[0].trim();
		String sResult = "";
		for (int i = 0; i < sFilterInputs.length; i++) {
			String sValue = sFilterInputs[i][1];
			if (sValue == null || sValue.equals("")) continue;
			String sParam = ":" + sFilterInputs[i][0];
			String sClause;
			if (sOp.equals("BetweenString")) {
				// first input is the lower bound, the second the upper one
				sClause = sColumn + (i == 0 ? " >= " : " <= ") + sParam;
			} else if (sOp.equals("NotEquals")) {
				sClause = sColumn + " <> " + sParam;
			} else if (sOp.equals("BeginsWith")) {
				sClause = sColumn + " like " + sParam + "%"; // ':x%' binds the value plus '%'
			} else if (sOp.equals("Contains")) {
				sClause = sColumn + " like '%' || " + sParam + "%";
			} else if (sOp.equals("BiggerThan")) {
				sClause = sColumn + " > " + sParam;
			} else if (sOp.equals("BiggerThanOrEquals")) {
				sClause = sColumn + " >= " + sParam;
			} else if (sOp.equals("SmallerThan")) {
				sClause = sColumn + " < " + sParam;
			} else if (sOp.equals("SmallerThanOrEquals")) {
				sClause = sColumn + " <= " + sParam;
			} else if (sOp.equals("In")) {
				// a value '_@$^_a|b' is expanded to a parameter list by the list generator
				sClause = sColumn + " in (" + sParam + ")";
			} else {
				sClause = sColumn + " = " + sParam;
			}
			if (sResult.length() > 0) {
				sResult += sOp.equals("BetweenString") ? " and " : " or ";
			}
			sResult += sClause;
		}
		return sResult;
	}

	/**
	 * Table.actual name of a real column (the table is mapped to its alias by ASDataObject),
	 * the expression of a virtual column, or null for a child aggregate.
	 */
	private String getColumnExpression() {
		String sTable = acColumn.getAttribute("COLTABLENAME");
		String sActual = acColumn.getAttribute("COLACTUALNAME");
		if (StringX.isSpace(sActual)) return null;
		if (!StringX.isSpace(sTable)) return sTable + "." + sActual;
		int iParen = sActual.indexOf("(");
		int iDot = sActual.indexOf(".");
		if (iParen > -1 && iDot > -1 && iDot < iParen) return null;
		return sActual;
	}
}
