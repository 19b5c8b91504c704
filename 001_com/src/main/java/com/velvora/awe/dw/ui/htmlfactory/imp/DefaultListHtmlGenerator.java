/*
 * Runs a data object's query and writes one page of its rows, as JavaScript array assignments, for
 * the list page's script. `calPageCount` and `run` build the query from the object's SQL. Each
 * turns `'#name'` markers into named parameters, binds values from the parameter list and
 * `paramstr`, and expands multi-value parameters. `run` also stores the page window, the column
 * sums and the fetched objects, which `getHtmlResult` then reads to write the rows, paging
 * counters, events and validator code. `rowCount` is shared between the steps, and -1 means it is
 * not counted yet. `beforeRun` must come before `run` for the query to use the given transaction.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.Arith;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ASHtmlEvent;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.actions.IDataAction;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.dw.ui.htmlfactory.HtmlJboSupportor;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator;
import com.velvora.awe.dw.ui.info.DefaultAction;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.awe.dw.ui.util.StringMatch;
import com.velvora.awe.dw.ui.util.WordConvertor;
import com.velvora.awe.dw.ui.validator.client.IVaildateJSCode;
import com.velvora.awe.dw.ui.validator.client.JQueryForm;
import com.velvora.awe.util.ObjectConverts;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DefaultListHtmlGenerator implements ListHtmlGenerator, HtmlJboSupportor {
	protected ASDataObject asObj;
	protected String paramstr;
	protected int pageSize;

	protected String[] serializedJBOs;
	protected String indexName = "";
	protected int curPage;
	protected int pageCount;
	/**
	 * -1 means the total is unknown. `calPageCount` and `run` only run a count query while it is
	 * -1, so `setRowCount` can preset it and skip that query.
	 */
	protected int rowCount = -1;
	protected List<DataElement> params = new ArrayList<DataElement>();
	/**
	 * Maps a placeholder such as `:id` to its expanded list such as `:id_0,:id_1`.
	 * `convertParamsToHash` fills it and `wrapPerChar` applies it to the SQL.
	 */
	private List<DataElement> multyReplace = new ArrayList<DataElement>();
	protected int firstRow;
	protected int maxRow;
	protected List searchedDataList = null;

	private boolean editable = false;
	/**
	 * Parallel to `serverCountActualNames`: each true entry asks `serverCount` to sum that column
	 * over the whole query result.
	 */
	protected boolean[] serverCounts;
	protected String[] serverCountActualNames;
	protected String[] serverCountTableNames;
	/**
	 * `getHtmlResult` uses `substring(8)` of this as the validator index. For the default
	 * `myiframe0` that index is `0`.
	 */
	protected String tableName = "myiframe0";

	/**
	 * Filled per row by `CacheFunctionReflectData` and checked by `getValue` before the object's
	 * own attributes. The same table is reused for every row.
	 */
	protected Hashtable virtualFieldValues = new Hashtable();

	protected String webRootPath;

	public String getWebRootPath() {
		return webRootPath;
	}

	@Override
	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	public void setParams(List<DataElement> params) {
		this.params = params;
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * -1 renders the full page with counters, events and validator. Any other value renders only
	 * that one row's array.
	 */
	private int refreshRowIndex = -1;
	/**
	 * Formatted sums set by `serverCount`, with an empty string for columns that are not summed.
	 */
	protected String[] serverCountDatas;

	@Override
	public void setRefreshRowIndex(int refreshRowIndex) {
		this.refreshRowIndex = refreshRowIndex;
	}

	public Hashtable getVirtualFieldValues() {
		return virtualFieldValues;
	}

	@Override
	public void setServerCounts(boolean[] serverCounts, String[] serverCountActualNames, String[] serverCountTableNames) {
		this.serverCounts = serverCounts;
		this.serverCountActualNames = serverCountActualNames;
		this.serverCountTableNames = serverCountTableNames;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public DefaultListHtmlGenerator() {
	}

	/**
	 * Pushes `paramstr` into the data object and starts `params` from the object's parameters.
	 * `initConstructParams` does the same setup for an instance made with the no-argument
	 * constructor.
	 */
	public DefaultListHtmlGenerator(ASDataObject asObj, String indexName, String paramstr, int pageSize, int curPage) {
		this.asObj = asObj;
		this.asObj.setParamstr(paramstr);
		this.paramstr = paramstr;
		this.pageSize = pageSize;
		this.curPage = curPage;
		this.indexName = indexName;

		setParams(asObj.getParameters());
	}

	public DefaultListHtmlGenerator(ASDataObject asObj, String indexName, String paramstr, int pageSize, int curPage, HttpServletRequest request) {
		this(asObj, indexName, paramstr, pageSize, curPage);
		this.request = request;
	}
	
	public void initConstructParams(ASDataObject asObj, String indexName, String paramstr, int pageSize, int curPage, HttpServletRequest request){
		this.asObj = asObj;
		this.asObj.setParamstr(paramstr);
		this.paramstr = paramstr;
		this.pageSize = pageSize;
		this.curPage = curPage;
		this.indexName = indexName;
		this.request = request;

		setParams(asObj.getParameters());
	}
	

	@Override
	public String[] getSerializedJBOs() {
		return serializedJBOs;
	}

	@Override
	public List getSearchedDataList() {
		return searchedDataList;
	}

	/**
	 * Numeric types go through `BigDecimal.toPlainString`, so no exponent reaches the page. For
	 * example, a DOUBLE 1.0E7 gives `10000000` and 2.50 gives `2.5`.
	 */
	protected String getAttribute(DataElement element) {
		String sValue = "";
		if (element.isNull())
			return "";

		// 类型 1、4、2 为数值型（int、double、long），其余直接取字符串
		if (element.getType() != DataElement.INT && element.getType() != DataElement.DOUBLE && element.getType() != DataElement.LONG) {
			sValue = element.getString();
		} else {
			BigDecimal d = null;
			if (element.getType() == DataElement.DOUBLE) {
				d = BigDecimal.valueOf(element.getDouble()).stripTrailingZeros();
			} else if (element.getType() == DataElement.LONG) {
				d = new BigDecimal(element.getLong());
			} else {
				d = new BigDecimal(element.getInt());
			}
			sValue = d.toPlainString();
		}
		if (sValue == null)
			sValue = "";
		return sValue;
	}

	@Override
	public String getHtmlResult() throws Exception {
		StringBuffer sbResult = new StringBuffer();
		// Full render writes the row count, page size, page count and current page into `s_r_c`,
		// `s_p_s`, `s_p_c` and `s_c_p` under this list's index.
		if (refreshRowIndex == -1) {
			sbResult.append("DZ[" + indexName + "][2]=new Array();\n");
			sbResult.append("s_r_c[" + indexName + "]=" + rowCount + ";\n");
			sbResult.append("s_p_s[" + indexName + "]=" + pageSize + ";\n");
			sbResult.append("s_p_c[" + indexName + "]=" + pageCount + ";\n");
			sbResult.append("s_c_p[" + indexName + "]=" + curPage + ";\n");
			sbResult.append("DisplayDONO='" + asObj.getDONO() + "';\n");
			// The sums array is only written when at least one sum is non-empty. After that, every
			// entry, empty ones included, is written by position.
			if (serverCountDatas != null) {
				boolean bHaveData = false;
				for (int i = 0; i < serverCountDatas.length; i++) {
					if (serverCountDatas[i] != null && !serverCountDatas[i].equals("")) {
						sbResult.append("DZ[" + indexName + "][3]=new Array();\n");
						bHaveData = true;
						break;
					}
				}
				if (bHaveData) {
					for (int i = 0; i < serverCountDatas.length; i++) {
						sbResult.append("DZ[" + indexName + "][3][" + i + "]='" + serverCountDatas[i] + "';\n");
					}
				}
			}

			// With no rows, only the events and validator are written, and the method returns
			// before any row arrays.
			if (searchedDataList == null || searchedDataList.size() == 0) {
				ArrayList mapHtmlEvents = asObj.getHtmlEvents();
				if (mapHtmlEvents.size() > 0) {
					sbResult.append("DZ[" + indexName + "][0][10]= new Array();\n");
				}
				for (int i = 0; i < mapHtmlEvents.size(); i++) {
					ASHtmlEvent event = (ASHtmlEvent) mapHtmlEvents.get(i);
					String eventParams = event.getEventParams();
					if (eventParams == null) {
						sbResult.append("DZ[" + indexName + "][0][10][" + i + "]= ['" + event.getColName() + "','"
								+ event.getEventType() + "','" + event.getEventFunction() + "',undefined];\n");
					} else {
						sbResult.append("DZ[" + indexName + "][0][10][" + i + "]= ['" + event.getColName() + "','"
								+ event.getEventType() + "'," + event.getEventFunction() + ",[" + eventParams + "]];\n");
					}
				}
				IVaildateJSCode validCode = new JQueryForm(asObj, asObj.getValidateTagList());
				sbResult.append("_user_validator[" + tableName.substring(8) + "] = "
						+ validCode.generate(webRootPath, tableName, asObj.getValidateRules()));
				return sbResult.toString();
			}
		}

		// Sized to the whole list even for a one-row refresh. Then only the refreshed slot is
		// filled and the others stay null.
		serializedJBOs = new String[searchedDataList.size()];
		int iFirst = 0;
		int iLast = searchedDataList.size() - 1;
		if (refreshRowIndex > -1) {
			iFirst = refreshRowIndex;
			iLast = refreshRowIndex;
		}
		for (int i = iFirst; i <= iLast; i++) {
			sbResult.append("DZ[" + indexName + "][2][" + i + "]=new Array(");
			BizObject obj = (BizObject) searchedDataList.get(i);
			// Each row passes through the `editCustomize` action before its virtual fields are
			// computed and it is serialized, so both see the action's changes.
			IDataAction actionAdd = new DefaultAction(this.request, null);
			actionAdd.run(new BizObject[] { obj }, asObj, "editCustomize", null);
			CacheFunctionReflectData.setVirtualFieldValues(obj, asObj, virtualFieldValues);
			serializedJBOs[i] = ObjectConverts.getString(obj);

			for (int j = 0; j < asObj.Columns.size(); j++) {
				ASColumn column = (ASColumn) asObj.Columns.get(j);
				String sValue = getValue(column, obj);
				if(sValue!=null){
					// Keeps a cell value from closing the enclosing script element early.
					sValue = sValue.replace("</script>", "<\\/script>");
				}
				if (j == 0) {
					sbResult.append("'" + sValue + "'");
				} else {
					sbResult.append(",'" + sValue + "'");
				}
			}
			sbResult.append(");\n");
		}
		// Events and validator are only written on a full render, not when a single row is
		// refreshed.
		if (refreshRowIndex == -1) {
			ArrayList mapHtmlEvents = asObj.getHtmlEvents();
			if (mapHtmlEvents.size() > 0) {
				sbResult.append("DZ[" + indexName + "][0][10]= new Array();\n");
			}
			for (int i = 0; i < mapHtmlEvents.size(); i++) {
				ASHtmlEvent event = (ASHtmlEvent) mapHtmlEvents.get(i);
				String params = event.getEventParams();
				if (params == null) {
					sbResult.append("DZ[" + indexName + "][0][10][" + i + "]= ['" + event.getColName() + "','"
							+ event.getEventType() + "','" + event.getEventFunction() + "',undefined];\n");
				} else {
					sbResult.append("DZ[" + indexName + "][0][10][" + i + "]= ['" + event.getColName() + "','"
							+ event.getEventType() + "'," + event.getEventFunction() + ",[" + params + "]];\n");
				}
			}
			IVaildateJSCode validCode = new JQueryForm(asObj, asObj.getValidateTagList());
			sbResult.append("_user_validator[" + tableName.substring(8) + "] = "
					+ validCode.generate(webRootPath, tableName, asObj.getValidateRules()));
		}

		return sbResult.toString();
	}

	// 替换特殊字符为Js使用的字符
	public String getValue(ASColumn column, BizObject obj) throws Exception {
		String sColName = column.getAttribute("colname");
		String sColName2 = sColName;
		if (sColName.toUpperCase().startsWith("V.")) {
			sColName2 = sColName.substring(2);
		}
		String sValue = "";
		if (virtualFieldValues.containsKey(sColName2)) {
			sValue = virtualFieldValues.get(sColName2).toString();
		} else {
			int iIndex = obj.indexOfAttribute(sColName2);
			if (iIndex < 0){
				sValue = "";
			}else {
				sValue = getAttribute(obj.getAttribute(iIndex));
			}
		}
		if (asObj.getColumn(sColName) == null) {
			throw new Exception("不存在字段：" + sColName);
		} else if (sValue.length() > 0) {
			String sFormatCheck = asObj.getColumn(sColName).getAttribute("COLCHECKFORMAT");
			if (sFormatCheck == null)
				sFormatCheck = "";
			if (sFormatCheck.equals("2")) {// 人民币
				double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
				DecimalFormat df = new DecimalFormat("###,###.00");
				sValue = df.format(Arith.round(dValue, 2));
			} else if (sFormatCheck.equals("5")) {// 整型
				double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
				DecimalFormat df = new DecimalFormat("###,###");
				sValue = df.format(Arith.round(dValue, 0));
			} else if (sFormatCheck.matches("[0-9]+")) {// 数字小数
				int iSize = Integer.parseInt(sFormatCheck) - 10;
				if (iSize > 0) {
					String sPattern = "###,###.";
					double dValue = Double.parseDouble(sValue.replaceAll(",", ""));
					for (int i = 0; i < iSize; i++) {
						sPattern += "0";
					}
					DecimalFormat df = new DecimalFormat(sPattern);
					sValue = df.format(Arith.round(dValue, iSize));
				}
			}
			sValue = WordConvertor.convertJava2Js(sValue);
		}
		return sValue;
	}

	@SuppressWarnings("unchecked")
	private void convertParamsToHash(String sWhereCondition) throws Exception {
		if (sWhereCondition != null && sWhereCondition.trim().length() > 0) {
			for (int i = 0; i < params.size(); i++) {
				String sParamName = params.get(i).getName();
				String sParamValue = params.get(i).getString();
				// A value starting with the five-character marker is split on `|` into `name_0`,
				// `name_1`, and so on. For example, `a|b` for parameter `id` adds `id_0=a` and
				// `id_1=b`, and maps `:id` to `:id_0,:id_1`.
				if (sParamValue.startsWith("_@$^_")) {
					sParamValue = sParamValue.substring(5);
					String[] aReplace = sParamValue.split("\\|");
					String tmp = "";
					for (int ii = 0; ii < aReplace.length; ii++) {
						params.add(DataElement.valueOf(sParamName + "_" + ii, aReplace[ii]));
						if (tmp.equals("")) {
							tmp = ":" + sParamName + "_" + ii;
						} else {
							tmp += ",:" + sParamName + "_" + ii;
						}
					}
					multyReplace.add(DataElement.valueOf(":" + sParamName, tmp));
				}
			}
			ArrayList al = new ArrayList();
			// Placeholders are `:` followed by letters, digits, `_` or `%`, collected in the order
			// they appear. The nth placeholder takes the nth piece of `paramstr`, but only when
			// there are at least as many pieces as placeholders.
			al = StringMatch.getContents(al, sWhereCondition, "\\:[a-zA-Z0-9_%]+");
			int iSize = al.size();
			if (!StringX.isSpace(paramstr)) {
				String[] arrParam = PublicFuns.splitDot(paramstr);
				if (arrParam.length >= iSize) {
					for (int i = 0; i < al.size(); i++) {
						String sValue = al.get(i).toString().substring(1);
						if (arrParam[i].startsWith("_@$^_")) {
							arrParam[i] = arrParam[i].substring(5);
							String[] aReplace = arrParam[i].split("\\|");
							String tmp = "";
							for (int ii = 0; ii < aReplace.length; ii++) {
								params.add(DataElement.valueOf(sValue + "_" + ii, aReplace[ii]));
								if (tmp.equals("")) {
									tmp = ":" + sValue + "_" + ii;
								} else {
									tmp += ",:" + sValue + "_" + ii;
								}
							}
							multyReplace.add(DataElement.valueOf(al.get(i).toString(), tmp));
						} else {
							// A trailing `%` moves from the name into the value. `:nm%` with piece
							// `ab` binds `nm` to `ab%`.
							if (al.get(i).toString().endsWith("%")) {
								params.add(DataElement.valueOf(sValue.substring(0, sValue.length() - 1), arrParam[i] + "%"));
							} else {
								params.add(DataElement.valueOf(sValue, arrParam[i]));
							}
						}
					}
				}
			}
			al.clear();
			al = null;
		}
	}

	@Override
	public void calPageCount(BusinessProcessData bpData) throws Exception {
		if (rowCount > -1) {
			pageCount = (rowCount + pageSize - 1) / pageSize; // 计算页数
			return;
		}

		// 执行查询
		String sJboClass;
		String sWhere;
		String sql;
		BizObjectQuery query;

		sJboClass = asObj.getJboClass();
		sWhere = wrapSharpChar(asObj.getJboWhere());
		sql = wrapSharpChar(asObj.getJboSql());
		// Must run before `wrapPerChar`, which reads the `multyReplace` and `params` entries this
		// call adds.
		convertParamsToHash(sWhere);
		sql = wrapPerChar(sql);
		query = JBOFactory.createBizObjectQuery(sJboClass, sql);
		for (DataElement de : params) {
			String sName = de.getName();
			String sValue = de.getString();
			query.setParameter(sName, sValue);
		}

		rowCount = query.getTotalCount();
		pageCount = (rowCount + pageSize - 1) / pageSize; // 计算页数
	}

	@Override
	public void run(BusinessProcessData bpData) throws Exception {
		// 执行查询
		BizObjectManager bizObjectManager;
		String sJboClass;
		String sWhere;
		String sql;
		BizObjectQuery query;

		sJboClass = asObj.getJboClass();
		sWhere = wrapSharpChar(asObj.getJboWhere());
		sql = wrapSharpChar(asObj.getJboSql());
		convertParamsToHash(sWhere);
		sql = wrapPerChar(sql);
		try {
			bizObjectManager = JBOFactory.getFactory().getManager(sJboClass);
			// Binding the manager to the caller's transaction keeps the query inside that
			// transaction.
			if (transaction != null) {
				transaction.join(bizObjectManager);
			}

			query = bizObjectManager.createQuery(sql);
			for (DataElement de : params) {
				String sName = de.getName();
				String sValue = de.getString();
				query.setParameter(sName, sValue);
			}

			if (rowCount == -1) {
				rowCount = query.getTotalCount();
			}
			if (pageSize <= 0) {
				pageSize = rowCount;
			}

			// Runs before the first-row and max-results limits are set, so the sums cover all
			// matching rows, not just this page.
			serverCount(query);
			setResultRand();

			query.setFirstResult(this.firstRow);// 第一行
			query.setMaxResults(this.pageSize);// 每页行数
			// 执行查询并获取JBO集合

			if (rowCount == 0) {
				searchedDataList = null;
			} else {
				searchedDataList = query.getResultList(editable);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Commits whenever a transaction was given, including after the query threw.
			if (transaction != null) {
				transaction.commit();
			}
		}
	}

	// 计算需服务端合计的列在整个查询结果上的合计值，并按列的格式进行格式化
	protected void serverCount(BizObjectQuery query) throws Exception {
		if (serverCounts == null)
			return;
		serverCountDatas = new String[serverCounts.length];
		for (int i = 0; i < serverCounts.length; i++) {
			if (serverCounts[i]) {
				double dValue = query.getSumOf(serverCountActualNames[i]);
				String sValue = "";
				// Defaults to the two-decimal format when the data object has no column by that
				// name. A null or unmatched format, or an all-digit code of 10 or less, leaves the
				// sum as an empty string.
				String sFormatCheck = "2";
				if (asObj.getColumn(serverCountActualNames[i]) != null) {
					sFormatCheck = asObj.getColumn(serverCountActualNames[i]).getAttribute("COLCHECKFORMAT");
				}
				if (sFormatCheck == null)
					sFormatCheck = "";
				if (sFormatCheck.equals("2")) {// 人民币
					DecimalFormat df = new DecimalFormat("###,###.00");
					sValue = df.format(Arith.round(dValue, 2));
				} else if (sFormatCheck.equals("5")) {// 整型
					DecimalFormat df = new DecimalFormat("###,###");
					sValue = df.format(Arith.round(dValue, 0));
				} else if (sFormatCheck.matches("[0-9]+")) {// 数字小数
					int iSize = Integer.parseInt(sFormatCheck) - 10;
					if (iSize > 0) {
						String sPattern = "###,###.";
						for (int ii = 0; ii < iSize; ii++) {
							sPattern += "0";
						}
						DecimalFormat df = new DecimalFormat(sPattern);
						sValue = df.format(Arith.round(dValue, iSize));
					}
				}
				serverCountDatas[i] = sValue;
			} else {
				serverCountDatas[i] = "";
			}
		}
	}

	/**
	 * Turns a quoted `'#name'` into `:name` and `'#name%'` into `:name%`. For example, `id='#cid'`
	 * becomes `id=:cid`. Names are also used as regex patterns in `replaceAll`.
	 */
	private String wrapSharpChar(String where) throws Exception {
		ArrayList al = new ArrayList();
		StringMatch.getContents(al, where, "'#[a-zA-Z0-9_%]+?'");
		for (int i = 0; i < al.size(); i++) {
			String value = al.get(i).toString();
			if (value.endsWith("%'")) {
				value = value.substring(2, value.length() - 2);
				where = where.replaceAll("'#" + value + "%'", ":" + value + "%");
			} else {
				value = value.substring(2, value.length() - 1);
				where = where.replaceAll("'#" + value + "'", ":" + value);
			}
		}
		return where;
	}

	/**
	 * First substitutes each multi-value placeholder with its expanded list. Then it drops the `%`
	 * written right after each parameter name, since `convertParamsToHash` already moved it into
	 * the bound value.
	 */
	private String wrapPerChar(String sql) {

		for (DataElement de : multyReplace) {
			String sName = de.getName();
			String sValue = de.getString();
			sql = sql.replaceAll(sName, sValue);
		}

		for (DataElement de : params) {
			String sName = de.getName();
			sql = sql.replaceAll(sName + "\\%", sName);
		}
		return sql;
	}

	/**
	 * curPage is zero-based. With curPage 2 and pageSize 20, firstRow is 40 and maxRow is 60,
	 * clamped to rowCount. With no rows firstRow is -1. A firstRow at or past rowCount resets to page 0.
	 */
	protected void setResultRand() {
		// A non-positive page size counts as a single page.
		if (pageSize > 0) {
			pageCount = (rowCount + pageSize - 1) / pageSize;
		} else
			pageCount = 1;
		firstRow = curPage * pageSize;

		if (rowCount == 0) {
			firstRow = -1;
		}
		else if (firstRow >= rowCount) {
			curPage = 0;
			firstRow = 0;
		}

		// Uses `curPage` after any reset above, so the page-0 fallback also caps `maxRow` at one
		// page.
		maxRow = (curPage + 1) * pageSize;
		if (maxRow > rowCount) {
			maxRow = rowCount;
		}
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getMaxRow() {
		return maxRow;
	}

	protected HttpServletRequest request;
	protected JBOTransaction transaction;

	/**
	 * Must be called before `run` to take effect. `run` joins this transaction and commits it at
	 * the end.
	 */
	public void beforeRun(JBOTransaction transaction) {
		this.transaction = transaction;
	}
}
