/*
 * Holds the setup for a data window. It keeps an ordered Vector of ASColumn attribute sets, plus
 * filters, HTML events, display rules and validation rules, and the JBO query parts (class, from,
 * where, group, order) used to build a select statement. Columns come from one of four sources: a
 * cached catalog model or library query keyed by DONO, every attribute of a BizObjectManager's
 * class, a parsed query statement, or a plain header array. Once columns and query parts are in
 * place, init() must run to register table aliases, build the select list and jboSql, and create
 * validateRules. The repacedTableList/repacedTableKeyList pair is shared by init,
 * generateJboSelect, setJboOrder and setJboGroup; toJson exports the in-use columns.
 */
package com.velvora.awe.dw;

import com.velvora.are.ARE;
import com.velvora.are.jbo.AttributeUIHints;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.ql.Element;
import com.velvora.are.jbo.ql.JBOAttribute;
import com.velvora.are.jbo.ql.Parser;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.ColEventModel;
import com.velvora.awe.dw.datamodel.DWContext;
import com.velvora.awe.dw.datamodel.FunctionModel;
import com.velvora.awe.dw.datamodel.GroupModel;
import com.velvora.awe.dw.datamodel.LibraryModel;
import com.velvora.awe.dw.datamodel.TagMap;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.SortByKey;
import com.velvora.awe.dw.ui.validator.DefaultValidateRulesFactory;
import com.velvora.awe.dw.ui.validator.IValidateRulesFactory;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.awe.res.LanguageManager;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class ASDataObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Maps a table name from jboFrom to the alias used in generated text. It is filled by init()
	 * and read when select fields, order and group clauses are rewritten.
	 */
	private Hashtable repacedTableList = new Hashtable();

	/**
	 * Keys of repacedTableList in the order init() registered them. setJboOrder and setJboGroup
	 * sort this list with SortByKey before each replacement pass.
	 */
	private ArrayList repacedTableKeyList = new ArrayList();

	// DataObjet的自定义属性
	private Properties customProperties = new Properties();

	/**
	 * Transient, so Java serialization skips it and it is null after deserialization. It is also
	 * null for objects built from headers, a manager or initQuery; in all these cases setLanguage
	 * and getScriptFunctions do nothing.
	 */
	private transient CatalogModel objCatalogModel;

	private String serializableName;
	
	private List<DataElement> initParameters = new ArrayList<DataElement>();
	
	private List<DataElement> parameters = new ArrayList<DataElement>();
	
	/**
	 * Built at the end of the DONO-based init from the cached "OW" context string for this DONO.
	 * While it is null, getValidateTagList returns null and setValidateTagParams does nothing.
	 */
	private DWContext dwcontext;
	
	/**
	 * @return the initParameters
	 */
	public List<DataElement> getInitParameters() {
		return initParameters;
	}

	/**
	 * @param initParameters the initParameters to set
	 */
	public void setInitParameters(List<DataElement> initParameters) {
		this.initParameters = initParameters;
	}

	/**
	 * @return the parameters
	 */
	public List<DataElement> getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(List<DataElement> parameters) {
		this.parameters = parameters;
	}

	public DWContext getDwcontext() {
		return dwcontext;
	}

	public String getSerializableName() {
		return serializableName;
	}

	@SuppressWarnings("unchecked")
	public List<TagMap> getValidateTagList(){
		
		if( dwcontext == null ) return null;
		
		return dwcontext.getTagMaps();
		
	}
	
	public void setValidateTagParams(String tagName,Object paramValues){
		
		if( dwcontext == null ) return;
		
		TagMap.setTagParams( dwcontext.getTagMaps() , tagName , paramValues );
		
	}
	
	public void setSerializableName(String serializableName) {
		this.serializableName = serializableName;
	}

	/**
	 * 客户端id
	 */
	private String clientID = "";

	protected void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getClientID() {
		return this.clientID;
	}

	/**
	 * 设置显示列的语言
	 * 
	 * @param sLanguage
	 */
	private void setLanguage(String sLanguage) {

		// Without a catalog model there are no group or library lists to translate, so column
		// headers keep their current text.
		if (objCatalogModel == null)
			return;

		ArrayList<GroupModel> groups = objCatalogModel.getGroupList();
		for (GroupModel group : groups) {
			group.setLanguage(sLanguage);// 设置分组列表的语言
		}
		List<LibraryModel> models = objCatalogModel.getLibraryList();
		// Each translated header is written to the column by name. A library column with no match
		// in Columns is skipped quietly by setColumnAttribute.
		for (LibraryModel model : models) {
			// 事先根据语言，设置列的标题
			setColumnAttribute(model.getColName(), "COLHEADER",
					LanguageManager.getOWLanguage(sLanguage, this.getDONO(),
							model.getColHeader()));
		}
	}

	/**
	 * Kept only for its getter and setter; nothing in this class reads it.
	 */
	private String dataQueryClass = "";
	private ASFilterCustomWhereClauses filterCustomWhereClauses = null;

	public ASFilterCustomWhereClauses getFilterCustomWhereClauses() {
		return this.filterCustomWhereClauses;
	}

	public void setFilterCustomWhereClauses(
			ASFilterCustomWhereClauses filterCustomWhereClauses) {
		this.filterCustomWhereClauses = filterCustomWhereClauses;
	}

	/*
	 * 私有变量设置及获取
	 */
	/**
	 * 获取 CustomProperties 自定义属性
	 */
	public Properties getCustomProperties() {
		return this.customProperties;
	}

	public String getDataQueryClass() {
		return dataQueryClass;
	}

	public void setDataQueryClass(String dataQueryClass) {
		this.dataQueryClass = dataQueryClass;
	}

	/**
	 * When true, init() parses jboFrom into table/alias pairs and rewrites full class names in
	 * from, where, group and order. Set it to false before init() to leave that text exactly as
	 * given.
	 */
	private boolean replaceClassName = true;

	public boolean isReplaceClassName() {
		return replaceClassName;
	}

	/**
	 * Defaults to false; in this class it is read only through isEditable.
	 */
	protected boolean editable = false;

	/*
	 * 预定义静态常量
	 */
	public static final String DO_COLTYPE_NUMBER = "Number";
	public static final String DO_COLTYPE_String = "String";

	public static final String DO_COLUMNTYPE_DEFAULT = "1"; // 无特殊意义,String场合下使用
	public static final String DO_COLUMNTYPE_SUM = "2"; // 列可出现总计
	public static final String DO_COLUMNTYPE_AVG = "3"; // 列可出现平均值

	public static final String DO_EDITSTYLE_TEXT = "Text"; // 文本框
	public static final String DO_EDITSTYLE_Textarea = "Textarea"; // 多行文本框
	public static final String DO_EDITSTYLE_Password = "Password"; // 密码框
	public static final String DO_EDITSTYLE_Select = "Select"; // 下拉选择框(静态下拉列表)
	public static final String DO_EDITSTYLE_Checkbox = "Checkbox"; // 选择框
	public static final String DO_EDITSTYLE_Date = "Date"; // 日期选择框
	public static final String DO_EDITSTYLE_YearMonth = "YearMonth"; // 日期选择框(只有年月)
	public static final String DO_EDITSTYLE_ParentSelect = "ParentSelect"; // 下拉选择框(父子联动)
	public static final String DO_EDITSTYLE_Radiobox = "Radiobox"; // 横向单选框
	public static final String DO_EDITSTYLE_RadioboxV = "RadioboxV"; // 纵向单选框
	public static final String DO_EDITSTYLE_PictureRadio = "PictureRadio";// 横向图片单选框
	public static final String DO_EDITSTYLE_PictureRadioV = "PictureRadioV";// 纵向图片单选框

	/**
	 * Codes stored in COLCHECKFORMAT. addColumnByDataElement picks Integer for INT and LONG
	 * attributes, Number for DOUBLE, and String for all other types.
	 */
	public static final String DO_CHECKFORMAT_String = "1"; // 字符串
	public static final String DO_CHECKFORMAT_Number = "2"; // 数字
	public static final String DO_CHECKFORMAT_Date = "3"; // 日期
	public static final String DO_CHECKFORMAT_DateTime = "4"; // 日期时间
	public static final String DO_CHECKFORMAT_Integer = "5"; // 整形
	public static final String DO_CHECKFORMAT_WanYuan = "6"; // 万元
	public static final String DO_CHECKFORMAT_WanYuan2 = "7"; // 万元2
	public static final String DO_CHECKFORMAT_RATE12 = "12"; // 保留12位小数
	public static final String DO_CHECKFORMAT_RATE14 = "14"; // 保留14位小数
	public static final String DO_CHECKFORMAT_RATE16 = "16"; // 保留16位小数
	public static final String DO_CHECKFORMAT_CUSTOM = "99"; // 自定义

	public static final String DO_ALIGN_LEFT = "1"; // 左对齐
	public static final String DO_ALIGN_CENTER = "2"; // 居中
	public static final String DO_ALIGN_RIGHT = "3"; // 右对齐

	/**
	 * Codes stored in COLEDITSOURCETYPE. toJson passes them, together with COLEDITSOURCE, to
	 * Support.getCodes to resolve the actual code list.
	 */
	public static final String DO_EDITSOURCETYPE_CODE = "Code"; // 数据来源于数据字典
	public static final String DO_EDITSOURCETYPE_CODETABLE = "CodeTable"; // 数据来源于代码表
	public static final String DO_EDITSOURCETYPE_JBO = "Jbo"; // 数据来源于JBO
	public static final String DO_EDITSOURCETYPE_RANGE = "@MIN_MAX"; // 最大最小限定值
	public static final String DO_EDITSOURCETYPE_CUSTOM = "Custom"; // 自定义

	/**
	 * Flag attributes such as COLVISIBLE, COLREADONLY, COLREQUIRED and ISFILTER hold these
	 * strings, and several checks in this class compare against the literal "1".
	 */
	public static final String DO_YESORNO_NO = "0"; // 否
	public static final String DO_YESORNO_YES = "1"; // 是

	/**
	 * 判断是否是可编辑数据对象
	 * 
	 * @return
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setReplaceClassName(boolean replaceClassName) {
		this.replaceClassName = replaceClassName;
	}

	public String getScriptFunctions() throws JBOException {
		// Builds one JavaScript function declaration per catalog FunctionModel, in list order. A
		// null name, parameter list or body becomes an empty string, so the output is still well
		// formed.
		if (objCatalogModel == null) {
			return "";
		}
		List<FunctionModel> list = objCatalogModel.getFunctionList();

		StringBuffer sbResult = new StringBuffer();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				FunctionModel obj = list.get(i);

				String sFunctionName = obj.getFunctionName();
				if (sFunctionName == null) {
					sFunctionName = "";
				}

				String sFunctionParams = obj.getFunctionParams();
				if (sFunctionParams == null) {
					sFunctionParams = "";
				}

				String sFunctionBody = obj.getFunctionBody();
				if (sFunctionBody == null) {
					sFunctionBody = "";
				}

				// Example: name f, params a,b and body return a; produce "function f(a,b){", then
				// the body line, then "}", each ending in a newline.
				sbResult.append("function " + sFunctionName + "("
						+ sFunctionParams + "){\n");
				sbResult.append(sFunctionBody + "\n");
				sbResult.append("}\n");
			}

			return sbResult.toString();
		} else {
			return "";
		}
	}

	/**
	 * Ordered list of ASColumn. Vector positions are the indexes used by setColumnAttribute(int,
	 * ...), and addColumnByDataElement stores them as COLINDEX and SORTNO. Names are matched
	 * against COLNAME without regard to case.
	 */
	public Vector Columns = new Vector(); // ASColumn
	/**
	 * Every cast in this class reads these entries as ASDataObjectFilter. Entries are added only
	 * through appendFilter and are never removed here.
	 */
	public Vector Filters = new Vector(); // ASFilter

	/**
	 * ASColulmnDistplayRule entries appended by addColumnDisplayRule and flattened to rows by
	 * getColumnDisplayArray.
	 */
	private Vector columnDisplayRules = new Vector(); // ASColulmnDistplayRule

	/**
	 * Set to true by parseFilterData once any filter input holds a non-empty value. Nothing in
	 * this class sets it back to false.
	 */
	private boolean receivedFilterData = false;

	private boolean needFillDefaultValue = true;

	public boolean isNeedFillDefaultValue() {
		return needFillDefaultValue;
	}

	public void setNeedFillDefaultValue(boolean needFillDefaultValue) {
		this.needFillDefaultValue = needFillDefaultValue;
	}

	/**
	 * Data object number. It keys the catalog cache, language lookups and the DWContext, and
	 * virtual columns copy it into their DONO attribute.
	 */
	private String DONO = ""; // DataObjectNo

	private String DONAME = "";

	public String getDoName() {
		return DONAME;
	}

	/**
	 * Defaults to 1. Header, manager and query construction set it to 0; the catalog path sets it
	 * from the model's column count.
	 */
	private int colCount = 1;
	private String styleId = "";
	private ASDataObject subDataObject = null;

	public ASDataObject getSubDataObject() {
		return subDataObject;
	}

	public void setSubDataObject(ASDataObject subDataObject) {
		this.subDataObject = subDataObject;
		// The child is initialised as soon as it is attached. A failure is logged and not
		// rethrown, so the child is still stored even if init() did not finish.
		try {
			subDataObject.init();
		} catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("\u521d\u59cb\u5316\u5b50\u8868\u683c\u5931\u8d25:" + e.toString());
		}
	}

	private String jboClass = "";
	private String jboFrom = "";
	private String jboWhere = "";
	/**
	 * Extra condition that composeJboSql appends only when the combined filter clause is blank.
	 */
	private String jboWhereWhenNoFilter = "";
	/**
	 * COLNAMEs of the in-use columns, collected by init() in Columns order and copied into
	 * jboAttributes.
	 */
	private ArrayList<String> alSelectFields = new ArrayList<String>();
	/**
	 * Columns whose actual name has a dot before its first parenthesis. They are left out of the
	 * select list and copied into virtualFields.
	 */
	private ArrayList<String> alVirtualFields = new ArrayList<String>();
	/**
	 * Counter used by createVirtualColumn. The first virtual column gets COLINDEX and SORTNO
	 * "Z100", the next "Z101", and so on for the life of this instance.
	 */
	public int appendVirtualColumnSortIndex = 100;

	public void setJboWhereWhenNoFilter(String jboWhereWhenNoFilter) {
		this.jboWhereWhenNoFilter = jboWhereWhenNoFilter;
	}

	private String jboGroup = "";

	public void setJboGroup(String jboGroup) {
		this.jboGroup = jboGroup;
		// Applies every registered table-to-alias replacement to the new group clause, in the
		// order SortByKey gives. replaceAll treats each key as a regular expression, so the dots
		// in a key such as jbo.app.X match any character.
		Collections.sort(repacedTableKeyList, new SortByKey());
		for (int i = 0; i < repacedTableKeyList.size(); i++) {
			String sKey = repacedTableKeyList.get(i).toString();
			this.jboGroup = this.jboGroup.replaceAll(sKey, repacedTableList.get(sKey)
					.toString());
		}
	}

	private String jboOrder = "";
	private String businessProcess = "";

	private Page curPage;

	/**
	 * All HTML events for all columns. Each ASHtmlEvent carries its own column name and event
	 * type.
	 */
	private ArrayList<ASHtmlEvent> mapHtmlEvents = new ArrayList<ASHtmlEvent>();

	public ArrayList<ASHtmlEvent> getHtmlEvents() {
		return mapHtmlEvents;
	}

	/**
	 * 销毁指定列的所有事件
	 * 
	 * @param colName
	 */
	public void removeHtmlEvents(String colName) {
		// Removes every event whose column name matches, case-insensitively, whatever its event
		// type.
		ArrayList<ASHtmlEvent> list = getHtmlEvents(colName);
		this.mapHtmlEvents.removeAll(list);
	}

	/**
	 * 销毁指定列的指定事件
	 * 
	 * @param colName
	 * @param eventType
	 */
	public void removeHtmlEvents(String colName, String eventType) {
		ArrayList<ASHtmlEvent> result = new ArrayList<ASHtmlEvent>();
		for (int i = 0; i < this.mapHtmlEvents.size(); i++) {
			ASHtmlEvent event = mapHtmlEvents.get(i);

			// Both the column name and the event type are compared without regard to case.
			if (event.getColName().equalsIgnoreCase(colName)
					&& eventType.equalsIgnoreCase(event.getEventType())) {
				result.add(event);
			}
		}
		this.mapHtmlEvents.removeAll(result);
	}

	public ArrayList<ASHtmlEvent> getHtmlEvents(String colName) {
		ArrayList<ASHtmlEvent> result = new ArrayList<ASHtmlEvent>();

		for (int i = 0; i < this.mapHtmlEvents.size(); i++) {
			ASHtmlEvent event = mapHtmlEvents.get(i);

			if (event.getColName().equalsIgnoreCase(colName)) {
				result.add(event);
			}
		}

		return result;
	}

	/**
	 * 添加一个列展现规则
	 * 
	 * @param checkField
	 * @param validExpress
	 * @param applyFields
	 * @param applyCss
	 * @return
	 */
	public ASColulmnDistplayRule addColumnDisplayRule(String checkField,
			String validExpress, String applyFields, String applyCss) {
		// The rule is stored and also returned, so the caller can change it further through the
		// same reference that sits in columnDisplayRules.
		ASColulmnDistplayRule rule = ASColulmnDistplayRule
				.createDisplayRegular();
		rule.setCheckField(checkField);
		rule.setValidExpress(validExpress);
		rule.setApplyFields(applyFields);
		rule.setApplyCss(applyCss);
		this.columnDisplayRules.add(rule);
		return rule;
	}

	/**
	 * 获取所有的列表展现规则
	 * 
	 * @return
	 */
	public Vector getColumnDisplayRules() {
		return this.columnDisplayRules;
	}

	/**
	 * 获得多维数组的列展现规则
	 * 
	 * @return
	 */
	public String[][] getColumnDisplayArray() {
		// Each row is {checkField, validExpress, applyFields, applyCss}, so two rules give a 2x4
		// array. With no rules the result is a zero-length array, never null.
		int iSize = this.columnDisplayRules.size();

		if (iSize == 0) {
			return new String[0][4];
		} else {
			String[][] result = new String[iSize][4];
			for (int i = 0; i < iSize; i++) {
				ASColulmnDistplayRule rule = (ASColulmnDistplayRule) columnDisplayRules
						.get(i);

				result[i][0] = rule.getCheckField();
				result[i][1] = rule.getValidExpress();
				result[i][2] = rule.getApplyFields();
				result[i][3] = rule.getApplyCss();
			}

			return result;
		}
	}

	/**
	 * 
	 * @param colName
	 * @return [0]:GetEventFunction [1]:EventParams
	 */
	public String[] getHtmlEvent(String colName, String eventType) {
		// Returns a flat array with a function and its params for each match, in list order. For
		// example, two matching events give {f1, p1, f2, p2}. An event with no params adds a null
		// entry.
		ArrayList result = new ArrayList();

		for (int i = 0; i < this.mapHtmlEvents.size(); i++) {
			ASHtmlEvent event = mapHtmlEvents.get(i);

			if (event.getColName().equalsIgnoreCase(colName)
					&& event.getEventType().equalsIgnoreCase(eventType)) {
				result.add(event.getEventFunction());
				result.add(event.getEventParams());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	public void setHtmlEvent(String colNames, String event,
			String functionName) {
		// Same as the four-argument form with null params.
		setHtmlEvent(colNames, event, functionName, null);
	}

	public void setHtmlEvent(String colNames, String event,
			String functionName, String functionParams) {
		// A blank or "*" list is replaced by the comma-joined COLNAMEs of the columns whose
		// COLVISIBLE is "1". If no column is visible, colNames keeps its input, and one event is
		// added under that literal name.
		if (colNames.trim().equals("") || colNames.trim().equals("*")) {// 若没有定义则从ASColumn中获取
			boolean bFirst = true;
			for (int i = 0; i < this.Columns.size(); i++) {
				ASColumn column = (ASColumn) this.Columns.get(i);

				if ("1".equals(column.getAttribute("COLVISIBLE"))) {
					if (bFirst) {
						colNames = column.getAttribute("colname");
						bFirst = false;
					} else {
						colNames = colNames + ","
								+ column.getAttribute("colname");
					}
				}

			}
		}

		// Each comma-separated name gets its own ASHtmlEvent, and names are not trimmed. For
		// example, "A,B" adds two events, while "A, B" stores the second name as " B".
		String[] sColNameArray = colNames.split("\\,");
		if (sColNameArray == null) {
			return;
		}

		for (int i = 0; i < sColNameArray.length; i++) {

			ASHtmlEvent asevent = new ASHtmlEvent();

			asevent.setColName(sColNameArray[i]);
			asevent.setEventType(event);
			asevent.setEventFunction(functionName);
			asevent.setEventParams(functionParams);

			this.mapHtmlEvents.add(asevent);
		}
	}

	public Page getCurPage() {
		return curPage;
	}

	public void setCurPage(Page curPage) {
		// Headers are translated into the page user's language before the page is stored, so
		// curPage.getUser() must not be null.
		this.setLanguage(curPage.getUser().getLanguage());// 设置语言

		this.curPage = curPage;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public void setBusinessProcess(String businessProcess) {
		this.businessProcess = businessProcess;
	}

	public String getBusinessProcess() {
		return businessProcess;
	}

	/**
	 * Full statement built by composeJboSql; it stays empty until init() or composeJboSql has run.
	 */
	private String jboSql = "";
	/**
	 * Comma-joined select fragments built by init() from the in-use columns.
	 */
	private String jboSelect = "";
	private String paramstr = "";
	private String[] virtualFields;

	private String[] jboAttributes;

	/**
	 * Null until init() assigns it from DefaultValidateRulesFactory, so appendValidateRule and
	 * removeValidateRule need init() to have run first.
	 */
	public Vector validateRules; // ValidateRule

	/**
	 * Number of locked columns; defaults to 1.
	 */
	private int lockCount = 1; // 锁定几列
	/**
	 * Rows shown per page; defaults to 20.
	 */
	private int pageSize = 20; // 单页显示的记录行数

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getJboGroup() {
		return jboGroup;
	}

	public String getJboOrder() {
		return jboOrder;
	}

	public int getColCount() {
		return colCount;
	}

	public String getStyleId() {
		return styleId;
	}

	public String[] getJboAttributes() {
		return jboAttributes;
	}

	public String[] getVirtualFields() {
		return virtualFields;
	}

	public void clearVirtualFields() {
		// Clears both the array and the list; the next init() rebuilds them from the columns.
		virtualFields = null;
		alVirtualFields.clear();
	}

	public String getJboFrom() {
		return jboFrom;
	}

	public void setJboFrom(String jboFrom) {
		// The value is trimmed, so leading or trailing spaces never reach the generated FROM text.
		this.jboFrom = jboFrom.trim();
	}

	public void setJboOrder(String jboOrder) {
		// A null or empty order is ignored, and any order already set is kept.
		if (jboOrder == null || jboOrder.equals("")) {
			return;
		}
		// An order with no dot is read as "column direction". The column's COLTABLENAME and
		// COLACTUALNAME, or those of the column named by its COLFILTERREFID, give the qualified
		// field. At least two whitespace-separated tokens are needed, because arr[1] is read.
		if (jboOrder.indexOf(".") == -1) { // jboOrder字段没有表名前缀
			String[] arr = jboOrder.trim().split("\\s");
			String sColName = arr[0];
			if (getColumnAttribute(sColName, "COLFILTERREFID") != null
					&& getColumnAttribute(sColName, "COLFILTERREFID")
							.trim().length() > 0) {
				sColName = getColumnAttribute(sColName,
						"COLFILTERREFID");
			}
			String sTableName = getColumnAttribute(sColName,
					"COLTABLENAME");

			// The main class name becomes alias "o", then each registered table name becomes its
			// alias. For example, "AMOUNT desc", where AMOUNT has table jboClass and actual name
			// AMT, becomes "o.AMT desc".
			sTableName = sTableName.replaceAll(this.jboClass, "o");

			// This first pass follows the Hashtable's own key order; the second pass below uses
			// the sorted key list over the whole order string.
			Iterator it = repacedTableList.keySet().iterator();
			while (it.hasNext()) {
				String sKey = it.next().toString();
				sTableName = sTableName.replaceAll(sKey, repacedTableList.get(
						sKey).toString());
			}

			jboOrder = sTableName + "."
					+ getColumnAttribute(sColName, "COLACTUALNAME")
					+ " " + arr[1];
		}

		this.jboOrder = jboOrder;

		Collections.sort(repacedTableKeyList, new SortByKey());
		for (int i = 0; i < repacedTableKeyList.size(); i++) {
			String sKey = repacedTableKeyList.get(i).toString();
			this.jboOrder = this.jboOrder.replaceAll(sKey, repacedTableList
					.get(sKey).toString());
		}

	}

	public String getJboSql() {
		return jboSql;
	}

	public String getParamstr() {
		return paramstr;
	}

	public void setParamstr(String paramstr) {
		this.paramstr = paramstr;
	}

	public int getLockCount() {
		return lockCount;
	}

	public void setLockCount(int iLockCount) {
		lockCount = iLockCount;
	}

	public Vector getValidateRules() {
		return validateRules;
	}

	public void appendValidateRule(ValidateRule validrule) {
		// validateRules must already exist; init() creates it.
		validateRules.add(validrule);
	}

	public void removeValidateRule(String colName, String validateName) {
		ValidateRule.removeRule(validateRules, colName, validateName);
	}

	public void removeValidateRule(String colName) {
		// Passes null as the rule name and leaves the choice of what to remove to
		// ValidateRule.removeRule.
		ValidateRule.removeRule(validateRules, colName, null);
	}

	public String getJboClass() {

		return jboClass;

	}

	public void setJboClass(String jBOClass) {

		// The value is trimmed, because the class name is later used as a replaceAll pattern in
		// init and composeJboSql.
		jboClass = jBOClass.trim();
	}

	public String getJboWhere() {

		return jboWhere;

	}

	public void setJboWhere(String jBOWhere) {

		jboWhere = jBOWhere;
	}

	public void appendJboWhere(String jboWhere) {
		// A blank condition is ignored.
		if (StringX.isSpace(jboWhere)) {
			return;
		}
		jboWhere = jboWhere.trim();
		if (StringX.isSpace(this.jboWhere)) {
			// When no where clause exists yet, a condition starting with "and " gets "1 = 1 " in
			// front so the text stays valid on its own.
			if (jboWhere.toLowerCase().startsWith("and ")) {
				jboWhere = "1 = 1 " + jboWhere;
			}
		} else {
			// When a where clause exists, "and " is added unless already present, and the parts
			// are joined with a space. For example, "o.A=1" plus "o.B=2" gives "o.A=1 and o.B=2".
			// The prefix check ignores case but needs the trailing space.
			if (!jboWhere.toLowerCase().startsWith("and ")) {
				jboWhere = "and " + jboWhere;
			}

			jboWhere = this.jboWhere + " " + jboWhere;
		}
		this.setJboWhere(jboWhere);
	}

	public String getDONO() {

		return DONO;
	}

	public String getDono() {
		return DONO;
	}

	public void setDONO(String dONO) {
		DONO = dONO;
	}

	/**
	 * Leaves every field at its default. The caller sets columns and query parts and then calls
	 * init().
	 */
	public ASDataObject() throws Exception {
	}

	/**
	 * 构造标题栏式样的ASDataObject
	 * 
	 * @param headers
	 * @throws Exception
	 */
	public ASDataObject(String[] headers) throws Exception {

		// DONO stays empty; the columns come only from the headers.
		this.DONO = "";

		init(headers);
	}

	public ASDataObject(BizObjectManager manager) throws Exception {
		// The managed class's absolute name serves as both the DONO and the JBO class.
		this.DONO = manager.getManagedClass().getAbsoluteName();

		init(manager);
	}

	/**
	 * 
	 * @param sDONo
	 * @throws Exception
	 */
	public ASDataObject(String sDONo) throws Exception {
		// sDONo只能是模型编号
		if (sDONo.trim().toUpperCase().startsWith("SELECT ")) {
			// Input that starts with "SELECT " after trimming, ignoring case, is rejected here and
			// never looked up as a model number.
			throw new Exception("\u4e0d\u518d\u652f\u6301Sql Select\u8bed\u53e5\u6784\u9020DataObject\uff01");
		} else {
			DONO = sDONo;
			init(sDONo, "");
		}
	}

	/**
	 * 构造ASDataObject
	 * 
	 * @param sDONo
	 * @param sWhere
	 * @throws Exception
	 */
	public ASDataObject(String sDONo, String sWhere) throws Exception {
		// A non-empty sWhere switches column loading from the cached library list to a live
		// library query.
		DONO = sDONo;
		init(sDONo, sWhere);
	}

	/**
	 * 构造ASDataObject，sDatabase参数未使用
	 * 
	 * @param sDONo
	 * @param sWhere
	 * @throws Exception
	 */
	public ASDataObject(String sDONo, String sWhere, String sDatabase)
			throws Exception {
		DONO = sDONo;
		init(sDONo, sWhere);
	}

	/**
	 * 创建一个虚拟列，必须定义标准属性
	 * 
	 * @param colName
	 * @param colHeader
	 * @param colActualName
	 * @return
	 * @throws Exception
	 */
	public ASColumn createVirtualColumn(String colName, String colHeader,
			String colActualName) throws Exception {
		// The new column is returned but not added to Columns, so the caller must add it.
		// Defaults: String type, Text edit style, left aligned, visible, read-only, sortable, not
		// a filter. COLTABLENAME is not set here.
		ASColumn column = new ASColumn(colName);

		// The index and sort number share one value taken from the per-instance counter, for
		// example "Z100".
		String sColIndx = "Z" + (appendVirtualColumnSortIndex++);

		column.setAttribute("DONO", this.DONO);
		column.setAttribute("COLINDEX", sColIndx);
		column.setAttribute("SORTNO", sColIndx);
		column.setAttribute("ISINUSE", "1");
		column.setAttribute("COLACTUALNAME", colActualName);
		column.setAttribute("COLNAME", colName);
		column.setAttribute("COLTYPE", ASDataObject.DO_COLTYPE_String);
		column.setAttribute("COLCOLUMNTYPE",
				ASDataObject.DO_COLUMNTYPE_DEFAULT);
		column.setAttribute("COLCHECKFORMAT",
				ASDataObject.DO_CHECKFORMAT_String);
		column.setAttribute("COLALIGN", ASDataObject.DO_ALIGN_LEFT);
		column.setAttribute("COLDEFAULTVALUE", "");
		column.setAttribute("COLHEADER", colHeader);
		column.setAttribute("COLUNIT", "");
		column.setAttribute("COLEDITSTYLE",
				ASDataObject.DO_EDITSTYLE_TEXT);
		column.setAttribute("COLEDITSOURCETYPE", "");
		column.setAttribute("COLEDITSOURCE", "");
		column.setAttribute("COLHTMLSTYLE", "");
		column.setAttribute("COLLIMIT", "0");
		column.setAttribute("COLVISIBLE",
				ASDataObject.DO_YESORNO_YES);
		column.setAttribute("COLREADONLY",
				ASDataObject.DO_YESORNO_YES);
		column.setAttribute("COLREQUIRED", ASDataObject.DO_YESORNO_NO);
		column.setAttribute("COLSORTABLE",
				ASDataObject.DO_YESORNO_YES);
		column.setAttribute("ISFILTER", ASDataObject.DO_YESORNO_NO);
		column.setAttribute("COLSPAN", "");
		column.setAttribute("ISAUTOCOMPLETE",
				ASDataObject.DO_YESORNO_NO);
		column.setAttribute("GROUPID", "");
		column.setAttribute("COLFILTERREFID", "");

		column.setAttribute("COLFILTERATTRS", "");

		return column;
	}

	/**
	 * 
	 * @param headers
	 * @throws Exception
	 */
	private void init(String[] headers) throws Exception {
		// Clears the query parts, so a later init() builds SQL only from these virtual columns.
		this.colCount = 0;
		this.styleId = "";
		this.jboClass = "";
		this.jboWhere = "";
		this.jboFrom = "";
		this.jboGroup = "";
		this.jboOrder = "";

		// Header i becomes column VCOLUMN_i, with the header text as COLHEADER and sorting turned
		// off. For example, {"A","B"} gives VCOLUMN_0 and VCOLUMN_1 with indexes Z100 and Z101.
		for (int i = 0; i < headers.length; i++) {
			ASColumn column = this.createVirtualColumn("VCOLUMN_" + i,
					headers[i], "");
			column.setAttribute("COLSORTABLE", DO_YESORNO_NO); // 不排序
			Columns.add(column);
		}
	}

	/**
	 * 
	 * @param jboclazz
	 * @param queryStatement
	 * @throws Exception
	 * 
	 *             Parses the query statement and adds the selected columns.
	 *             Most of the column attributes are not the original
	 *             attributes but calculated virtually. This method sets the
	 *             column attributes and the query statement related
	 *             attributes as "jboclass", "jbofrom" etc.
	 * 
	 *             init needs to be called afterwards to create the jbosql.
	 *             
	 *             注意，由于无法获取JBO的字段校验规则和报表模型,所以该类无法应用于普通报表显示
	 */
	public void initQuery(String jboclazz, String queryStatement)
			throws Exception {
		// A blank statement becomes SELECT "*" FROM O; any other statement is passed through
		// StringX.trimAll.
		queryStatement = StringX.isSpace(queryStatement) ? "SELECT \"*\" FROM O"
				: StringX.trimAll(queryStatement);
		this.DONO = jboclazz;
		this.jboClass = jboclazz;
		this.colCount = 0;
		this.styleId = "";

		String statement = queryStatement;
		String statementUpper = queryStatement.toUpperCase();

		// Clauses are cut from the end of the text using positions of the first keyword match in
		// the upper-cased full text. This assumes the order FROM, WHERE, GROUP, ORDER and a single
		// character before each keyword, which the "- 1" removes.
		if (statementUpper.indexOf("ORDER") >= 0) {
			jboOrder = statement.substring(statementUpper.indexOf("ORDER") + 5)
					.trim();
			// A leading "BY" and the spaces after it are dropped. For example, " BY A" becomes
			// "A".
			if (jboOrder.toUpperCase().matches("^BY\\s+[\\w\\W]+?$")) {
				jboOrder = jboOrder.substring(2).trim();
			}

			statement = statement
					.substring(0, statementUpper.indexOf("ORDER") - 1);
		} else {
			jboOrder = "";
		}

		if (statementUpper.indexOf("GROUP") >= 0) {
			jboGroup = statement.substring(statementUpper.indexOf("GROUP") + 5)
					.trim();
			if (jboGroup.toUpperCase().matches("^BY\\s+[\\w\\W]+?$")) {
				jboGroup = jboGroup.substring(2).trim();
			}

			statement = statement
					.substring(0, statementUpper.indexOf("GROUP") - 1);
		} else {
			jboGroup = "";
		}

		// Trace: "SELECT A FROM O WHERE A>1 ORDER BY A" gives order "A", no group, where "A>1" and
		// from "O".
		if (statementUpper.indexOf("WHERE") >= 0) {
			jboWhere = statement
					.substring(statementUpper.indexOf("WHERE") + 5).trim();
			statement = statement.substring(0,
					statementUpper.indexOf("WHERE") - 1);
		} else {
			jboWhere = "";
		}

		if (statementUpper.indexOf("FROM") >= 0) {
			jboFrom = statement.substring(statementUpper.indexOf("FROM") + 4)
					.trim();
			statement = statement.substring(0,
					statementUpper.indexOf("FROM") - 1);
		} else {
			jboFrom = "O";
		}

		// The parser gets the whole original statement, not the truncated text. Each attribute is
		// looked up on its own class, and its alias becomes COLTABLENAME, so joined classes keep
		// their own labels and types.
		Parser p = Parser.parseQuery(JBOFactory.getBizObjectClass(jboclazz),
				queryStatement);
		Element[] elementSequence = p.getElementSequence();

		for (int i = 0; i < elementSequence.length; i++) {
			Element qe = elementSequence[i];
			if (qe.getType() == Element.ATTRIBUTE) { // JBO属性
				JBOAttribute attr = (JBOAttribute) qe;
				if (attr.getUsedIn() != 0) // 仅处理select部分的属性
					return;
				String attrClazz = attr.getJboClass().getName();
				String classAlias = attr.getClassAlias();
				BizObjectClass bizObjectClass = JBOFactory
						.getBizObjectClass(attrClazz);
				DataElement element = bizObjectClass.getAttribute(attr
						.getName());
				addColumnByDataElement(bizObjectClass, classAlias, element);
			}
		}
	}

	/**
	 * 此处无需定义jboclazz,因为jboclazz在manager中定义
	 * 
	 * @param manager
	 */
	private void init(BizObjectManager manager) throws Exception {
		// Every attribute of the managed class becomes a column with table alias "O", in attribute
		// order.
		this.colCount = 0;
		this.styleId = "";
		this.jboWhere = "";
		this.jboFrom = "O"; // 默认为取"o"
		this.jboGroup = "";
		this.jboOrder = "";
		BizObjectClass bizObjectClass = manager.getManagedClass();
		this.jboClass = bizObjectClass.getAbsoluteName();

		for (int i = 0; i < bizObjectClass.getAttributeNumber(); i++) {
			DataElement element = bizObjectClass.getAttributes()[i];

			addColumnByDataElement(bizObjectClass, "O", element);
		}
	}

	private void addColumnByDataElement(BizObjectClass bizObjectClass,
			String classAlias, DataElement element) throws Exception {
		// addColumn returns the existing index when the name is already present, so a repeated
		// attribute overwrites that column instead of adding another.
		int iIndex = this.addColumn(element.getName());
		this.setColumnAttribute(iIndex, "DONO", this.jboClass);
		// COLINDEX and SORTNO hold the Vector position as a string, so the columns sort in the
		// order they were added.
		this.setColumnAttribute(iIndex, "COLINDEX", iIndex + "");
		this.setColumnAttribute(iIndex, "SORTNO", iIndex + "");
		this.setColumnAttribute(iIndex, "ISINUSE", "1");
		this.setColumnAttribute(iIndex, "COLTABLENAME", classAlias);
		this.setColumnAttribute(iIndex, "COLACTUALNAME", element
				.getName());

		this.setColumnAttribute(iIndex, "COLNAME", element.getName());

		// 数值类型
		if (element.getType() == DataElement.INT
				|| element.getType() == DataElement.LONG
				|| element.getType() == DataElement.DOUBLE) {
			// Numeric attributes get column type "3", which matches DO_COLUMNTYPE_AVG, and no
			// length limit.
			this.setColumnAttribute(iIndex, "COLTYPE", DO_COLTYPE_NUMBER);
			this.setColumnAttribute(iIndex, "COLCOLUMNTYPE", "3");
			this.setColumnAttribute(iIndex, "COLLIMIT", "0");
			// INT and LONG get the Integer check format, and DOUBLE gets the Number format.
			if (element.getType() == DataElement.INT
					|| element.getType() == DataElement.LONG) {
				this.setColumnAttribute(iIndex, "COLCHECKFORMAT", DO_CHECKFORMAT_Integer);
			} else {
				this.setColumnAttribute(iIndex, "COLCHECKFORMAT", DO_CHECKFORMAT_Number);
			}

			this.setColumnAttribute(iIndex, "COLALIGN", DO_ALIGN_RIGHT);
		} else {
			this.setColumnAttribute(iIndex, "COLTYPE", DO_COLTYPE_String);
			this.setColumnAttribute(iIndex, "COLCOLUMNTYPE", DO_COLUMNTYPE_DEFAULT);
			// Non-numeric attributes take their length limit from the attribute definition.
			this.setColumnAttribute(iIndex, "COLLIMIT", ""
					+ element.getLength());
			this.setColumnAttribute(iIndex, "COLCHECKFORMAT", DO_CHECKFORMAT_String);

			this.setColumnAttribute(iIndex, "COLALIGN", DO_ALIGN_LEFT);
		}
		this.setColumnAttribute(iIndex, "COLDEFAULTVALUE", "");
		this.setColumnAttribute(iIndex, "COLHEADER", element.getLabel());
		this.setColumnAttribute(iIndex, "COLUNIT", "");
		this.setColumnAttribute(iIndex, "COLHTMLSTYLE", "");
		this.setColumnAttribute(iIndex, "COLVISIBLE", "1");
		this.setColumnAttribute(iIndex, "COLSPAN", "");
		this.setColumnAttribute(iIndex, "ISAUTOCOMPLETE", "0");
		this.setColumnAttribute(iIndex, "GROUPID", "");
		this.setColumnAttribute(iIndex, "COLFILTERREFID", "");

		this.setColumnAttribute(iIndex, "COLFILTERATTRS", "");

		// When the class has no UI hint for the attribute, the defaults below stay: Text style,
		// left aligned, editable, optional, not sortable, not a filter.
		AttributeUIHints h = bizObjectClass.getAttributeUIHint(element
				.getName());

		String sColEditstyle = DO_EDITSTYLE_TEXT;
		String sColEditSourceType = "";
		String sColEditSource = "";
		String sColAlign = DO_ALIGN_LEFT;
		String sColReadOnly = DO_YESORNO_NO;
		String sColRequired = DO_YESORNO_NO;
		String sColSortable = DO_YESORNO_NO;
		String sIsFilter = DO_YESORNO_NO;

		if (h != null) {
			if (h.isDisplayOnly())
				sColReadOnly = DO_YESORNO_YES;
			if (h.isRequired())
				sColRequired = DO_YESORNO_YES;
			if (h.isSortingSuitable())
				sColSortable = DO_YESORNO_YES;
			if (h.isSortingSuitable())
				sIsFilter = DO_YESORNO_YES;

			// A value character of 1 with a code table makes the column a code choice. The code
			// table string is split by StringX.parseArray into a type at [0] and a source at [1].
			if (h.getValueCharater() == 1
					&& !StringX.isEmpty(h.getCodeTable())) {
				String[] sCodeTableArray = StringX.parseArray(h.getCodeTable());
				String codeTableType = sCodeTableArray[0];
				String codeTableSource = sCodeTableArray[1];

				String[] sCodeArray = null;
				// Type "datasource" resolves codes through a JBO source; any other type uses the
				// code-table lookup.
				if ("datasource".equals(codeTableType)) {
					sCodeArray = Support.getCodes(codeTableSource,
							"JBO");
				} else {
					sCodeArray = Support.getCodes(codeTableSource,
							DO_EDITSOURCETYPE_CODETABLE);
				}

				ARE.getLog().trace(
						"[" + element.getLabel() + "][" + "codeTableSource]"
								+ codeTableSource + " [" + "CodeArray length]"
								+ sCodeArray.length);

				// More than 6 returned entries give a centred Select. Six or fewer give a
				// Radiobox. For example, 8 entries give a Select and 4 give radio buttons.
				if (sCodeArray.length > 6) {
					sColEditstyle = DO_EDITSTYLE_Select;
					sColAlign = DO_ALIGN_CENTER;
				} else {
					sColEditstyle = DO_EDITSTYLE_Radiobox;
				}
				sColEditSourceType = DO_EDITSOURCETYPE_CODETABLE;
				sColEditSource = StringFunction.toArrayString(sCodeArray, ",");
			}
		}

		// 日期类型
		if (element.getType() == DataElement.DATE) {
			sColEditstyle = DO_EDITSTYLE_Date;
			sColEditSourceType = "";
			sColEditSource = "";
			sColAlign = DO_ALIGN_CENTER;
		}

		this.setColumnAttribute(iIndex, "COLEDITSTYLE", sColEditstyle);
		this.setColumnAttribute(iIndex, "COLEDITSOURCETYPE",
				sColEditSourceType);
		this.setColumnAttribute(iIndex, "COLEDITSOURCE", sColEditSource);
		this.setColumnAttribute(iIndex, "COLALIGN", sColAlign);
		this.setColumnAttribute(iIndex, "COLREADONLY", sColReadOnly);
		this.setColumnAttribute(iIndex, "COLREQUIRED", sColRequired);
		this.setColumnAttribute(iIndex, "COLSORTABLE", sColSortable);
		this.setColumnAttribute(iIndex, "ISFILTER", sIsFilter);

	}

	private String generateJboSelect(String colName) {
		String sFieldName0 = "";

		String sColTableName = this.getColumnAttribute(colName,
				"ColTableName");
		String sColActualName = this.getColumnAttribute(colName,
				"ColActualName");

		String sColName = this.getColumnAttribute(colName, "ColName");

		// A column with a table name is a real field. Its table name is replaced by the registered
		// alias if there is one. For example, table jbo.app.X mapped to X, actual name AMT and
		// COLNAME AMOUNT give "X.AMT as AMOUNT".
		if (sColTableName != null && !sColTableName.equals("")) // 真实字段
		{

			if (this.repacedTableList.containsKey(sColTableName)) {
				sFieldName0 = this.repacedTableList.get(sColTableName)
						.toString()
						+ "." + sColActualName;
			} else {
				sFieldName0 = sColTableName + "." + sColActualName;
			}

			// The alias is added only when COLNAME differs from the actual name, ignoring case, so
			// "o.A" with COLNAME "a" stays as "o.A".
			if (!StringX.isSpace(sColName)
					&& !sColName.equalsIgnoreCase(sColActualName)) {
				sFieldName0 += " as " + sColName;
			}
		} else // 虚拟字段 如 criterion
		{
			if (sColActualName == null) {
				sColActualName = "";
			}
			// A virtual expression with a dot before its first parenthesis yields no select text
			// and is recorded in alVirtualFields. Any other expression is selected as "expr as
			// v.COLNAME", for example "count(1) as v.CNT".
			int iDot0 = sColActualName.indexOf("(");
			int iDot1 = sColActualName.indexOf(".");
			if (iDot1 > -1 && iDot0 > -1 && iDot1 < iDot0) {
				// 子表聚合字段,不处理
				sFieldName0 = "";
				this.alVirtualFields.add(colName);
			} else {
				sFieldName0 = sColActualName + " as v." + sColName;
			}
		}

		return sFieldName0;
	}

	public void init() throws Exception {
		String sFieldName0 = "";
		jboSelect = "";

		// Empty query parts are set to "" so the string operations below and in composeJboSql
		// never see null.
		if( StringX.isEmpty(this.jboFrom)) this.jboFrom = "";
		if( StringX.isEmpty(this.jboWhereWhenNoFilter)) this.jboWhereWhenNoFilter = "";
		if( StringX.isEmpty(this.jboGroup)) this.jboGroup = "";
		if( StringX.isEmpty(this.jboOrder)) this.jboOrder = "";
		
		// 需要重新生成jboSql
		if (this.replaceClassName) {
			// 加载Jbo时重新设置下表名和别名，否则无法支持多Jbo加载的情况
			String sJboFromTmp = this.jboFrom;

			// Lower-case join keywords become commas, and everything from the first " on " onward
			// is dropped. For example, "jbo.app.A o left join jbo.app.B b on o.id=b.id" is scanned
			// as "jbo.app.A o, jbo.app.B b".
			sJboFromTmp = sJboFromTmp.replaceAll(
					"\\s+(left|right|all|inner)\\s+join", ",");

			int iDot = sJboFromTmp.toLowerCase().indexOf(" on ");
			if (iDot > -1) {
				sJboFromTmp = sJboFromTmp.substring(0, iDot);
			}

			String[] tmp = sJboFromTmp.split("\\,");
			for (int i = 0; i < tmp.length; i++) {
				String[] tmp2 = tmp[i].trim().split(" ");
				// A single token "o" is skipped. A token equal to jboClass is given alias "o", and
				// jboFrom is rewritten to use it.
				if (tmp2.length == 1) {
					if (tmp2[0].equalsIgnoreCase("o")) {
						continue;
					}

					if (tmp2[0].equalsIgnoreCase(this.jboClass)) {
						this.repacedTableList.put(tmp2[0], "o");
						this.repacedTableKeyList.add(tmp2[0]);
						this.jboFrom = this.jboFrom.replaceAll(tmp2[0], "o");
					} else if (tmp2[0].indexOf(".") > -1) {
						String sTmpR = tmp2[0].substring(tmp2[0]
								.lastIndexOf(".") + 1);
						this.repacedTableList.put(tmp2[0], sTmpR);
						this.repacedTableKeyList.add(tmp2[0]);
						this.jboFrom = this.jboFrom.replaceAll(tmp2[0], tmp2[0]
								+ " " + sTmpR);
						this.jboWhere = this.jboWhere
								.replaceAll(tmp2[0], sTmpR);
						this.jboGroup = this.jboGroup.replaceAll(tmp2[0], sTmpR);
						this.jboOrder = this.jboOrder.replaceAll(tmp2[0], sTmpR);
					}
				} else if (tmp2.length == 2) {
					// A "table alias" pair is only registered, and the text is left unchanged.
					// Entries with three or more tokens are ignored.
					this.repacedTableList.put(tmp2[0], tmp2[1]); // [0]表名
																	// [1]别名
					this.repacedTableKeyList.add(tmp2[0]);
				}
			}
		}

		// Both lists are cleared so that a repeated init() rebuilds them instead of adding to
		// them.
		alVirtualFields.clear();
		alSelectFields.clear();
		for (int i = 0; i < Columns.size(); i++) {
			ASColumn column = this.getColumn(i);
			// Only columns with ISINUSE "0" are left out. Columns whose fragment is empty, such as
			// sub-table aggregates, still appear in jboAttributes.
			if (!column.getAttribute("ISINUSE").equals("0")) { // 不使用的列不加入查询语句
				sFieldName0 = this.generateJboSelect(column
						.getAttribute("COLNAME"));
				if (sFieldName0.length() > 0)
					jboSelect += "," + sFieldName0;

				alSelectFields.add(column.getAttribute("COLNAME"));
			}
		}

		if (!jboSelect.equals("")) {
			// Drops the leading comma added before the first fragment.
			jboSelect = jboSelect.substring(1);
		}

		this.virtualFields = alVirtualFields
				.toArray(new String[0]);
		this.jboAttributes = alSelectFields
				.toArray(new String[0]);

		// SQL is composed only after the select list exists. Validation rules are built last, from
		// the columns as they now stand.
		composeJboSql(); // 生成Jbo Sql

		IValidateRulesFactory factory = new DefaultValidateRulesFactory(this);
		this.validateRules = factory.getValidateRules();
	}

	/**
	 * 构造ASDataObject，加载数据配置信息
	 * 
	 * @param sDONo
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void init(String sDONo, String sWhere) throws Exception {

		// The catalog model for this DONO is read from the cache; a missing model raises an
		// exception that names sDONo.
		objCatalogModel = AWEDataWindowCache.getInstance().getCatalogModel(
				sDONo);

		if (objCatalogModel == null) {
			throw new Exception("\u663e\u793a\u6a21\u677f[" + sDONo + "]\u672a\u5b9a\u4e49\uff01");
		}

		// A blank column count gives 0; any other value must parse as an integer, or
		// Integer.parseInt throws.
		if (StringX.isSpace(objCatalogModel.getColCount()))
			this.colCount = 0;
		else
			this.colCount = Integer.parseInt(objCatalogModel.getColCount());

		this.styleId = objCatalogModel.getModeId();

		this.jboClass = objCatalogModel.getJboClass().trim();

		this.jboWhere = objCatalogModel.getJboWhere();

		this.jboFrom = objCatalogModel.getJboFrom();
		 
		this.DONAME = objCatalogModel.getDoName().trim();

		if (this.jboFrom == null || this.jboFrom.equals(""))
			this.jboFrom = "o"; // 默认为取"o"

		this.jboGroup = objCatalogModel.getJboGroup();
		if( StringX.isEmpty(this.jboGroup)){
			this.jboGroup = "";
		}
		
		this.jboOrder = objCatalogModel.getJboOrder();
		if( StringX.isEmpty(this.jboOrder)){
			this.jboOrder = "";
		}

		this.businessProcess = objCatalogModel.getBusinessProcess();

		// With a where condition, columns come from the data object library: rows for this DONO
		// with isinuse '1', with sWhere added by "and" and sorted by sortno. The text of sWhere
		// goes into the query string as given.
		if (sWhere != null && !sWhere.equals("")) // 传入SQL条件语句where id>'1000'
		{
			BizObjectManager managerDL = JBOFactory.getFactory().getManager(
					"jbo.ui.system.DATAOBJECT_LIBRARY");

			String sQuery = "dono=:dono and isinuse='1'";
			if (sWhere != null && !sWhere.equals("")) {
				sQuery += " and " + sWhere;
			}
			sQuery += " order by sortno";

			BizObjectQuery queryDL = managerDL.createQuery(sQuery)
					.setParameter("dono", sDONo);

			List<BizObject> list = queryDL.getResultList(false);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					BizObject obj = list.get(i);
					int iIndex = addColumn(obj.getAttribute("COLNAME")
							.getString());

					// Every attribute named in MDataBuilder.ColumnsEN is copied from the row.
					// COLTIPS is read from the row attribute TIPS.
					for (int j = 0; j < MDataBuilder.ColumnsEN.length; j++) {

						String sJboAttrName = MDataBuilder.ColumnsEN[j];

						if (sJboAttrName.equalsIgnoreCase("COLTIPS")) { // COLTIPS在JBO中的属性名为TIPS
							sJboAttrName = "TIPS";
						}

						setColumnAttribute(iIndex, MDataBuilder.ColumnsEN[j],
								obj.getAttribute(sJboAttrName).getString());
					}
				}
			}
		} else {
			if (objCatalogModel != null) {

				// Without a where condition, each cached LibraryModel becomes a column, and
				// ISINUSE is copied as stored, so unused columns are kept too.
				List<LibraryModel> list = objCatalogModel.getLibraryList();
				if (list != null) {
					for (LibraryModel lm : list) {
						int iIndex = addColumn(lm.getColName());

						setColumnAttribute(iIndex, "COLINDEX", lm
								.getColIndex());
						setColumnAttribute(iIndex, "SORTNO", lm
								.getSortNo());
						setColumnAttribute(iIndex, "ISINUSE", lm
								.getIsInuse());
						setColumnAttribute(iIndex, "COLTABLENAME", lm
								.getColTableName());
						setColumnAttribute(iIndex, "COLACTUALNAME", lm
								.getColActualName());
						setColumnAttribute(iIndex, "COLNAME", lm
								.getColName());
						setColumnAttribute(iIndex, "COLTYPE", lm
								.getColType());

						setColumnAttribute(iIndex, "COLDEFAULTVALUE", lm
								.getColDefaultValue());

						setColumnAttribute(iIndex, "COLHEADER", lm
								.getColHeader());
						setColumnAttribute(iIndex, "COLUNIT", lm
								.getColUnit());
						setColumnAttribute(iIndex, "COLCOLUMNTYPE", lm
								.getColColumnType());
						setColumnAttribute(iIndex, "COLEDITSTYLE", lm
								.getColEditsTyle());
						setColumnAttribute(iIndex, "COLCHECKFORMAT", lm
								.getColCheckFormat());
						setColumnAttribute(iIndex, "COLALIGN", lm
								.getColAlign());
						setColumnAttribute(iIndex, "COLEDITSOURCETYPE",
								lm.getColEditSourceType());

						setColumnAttribute(iIndex, "COLEDITSOURCE", lm
								.getColEditSource());
						setColumnAttribute(iIndex, "COLHTMLSTYLE", lm
								.getColHtmlStyle());
						setColumnAttribute(iIndex, "COLLIMIT", lm
								.getColLimit());
						setColumnAttribute(iIndex, "COLVISIBLE", lm
								.getColVisible());
						setColumnAttribute(iIndex, "COLREADONLY", lm
								.getColReadonly());
						setColumnAttribute(iIndex, "COLREQUIRED", lm
								.getColRequired());
						setColumnAttribute(iIndex, "COLSORTABLE", lm
								.getColSortable());
						setColumnAttribute(iIndex, "ISFILTER", lm
								.getIsFilter());
						setColumnAttribute(iIndex, "COLSPAN", lm
								.getColSpan() + "");

						setColumnAttribute(iIndex, "ISAUTOCOMPLETE", lm
								.getIsAutoComplete());
						setColumnAttribute(iIndex, "GROUPID", lm
								.getGroupId());

						setColumnAttribute(iIndex, "COLFILTERREFID", lm
								.getColFilterrefId());

						setColumnAttribute(iIndex, "ISAUDIT", lm
								.getIsAudit());

						setColumnAttribute(iIndex, "COLFILTERATTRS", lm
								.getColFilterAttrs());

						setColumnAttribute(iIndex, "COLTIPS", lm
								.getColTips());

						setColumnAttribute(iIndex,
								"COLINNERBTEVENT", lm
										.getColInnerBtEvent());
						
						setColumnAttribute(iIndex, "COLFILTEROPTIONS", lm
								.getColFilterOptions());
					}
				}
			}
		}

		// 加载HTML事件
		if (objCatalogModel != null) {
			// Column events from the catalog are added after the columns, so they sit beside any
			// events added later with setHtmlEvent.
			ArrayList<ColEventModel> listEvents = objCatalogModel
					.getColEventList();
			if (listEvents != null) {
				for (int ii = 0; ii < listEvents.size(); ii++) {
					ColEventModel boe = listEvents.get(ii);
					ASHtmlEvent event = new ASHtmlEvent();
					event.setColName(boe.getColName());
					event.setEventType(boe.getEvent());
					event.setEventFunction(boe.getScript());
					if (boe.getEventParams() != null) {
						event.setEventParams(boe.getEventParams());
					}
					mapHtmlEvents.add(event);
				}
			}
		}

		// The DW context is built last, from the cached "OW" context string for this DONO.
		this.dwcontext = new DWContext(AWEDataWindowCache.getInstance()
				.getDWContextString("OW",this.getDONO()), "OW", this.getDONO());

	}

	/**
	 * 生成Jbo Sql
	 */
	public void composeJboSql() {
		// The main class name in the select list is replaced by alias "o"; replaceAll treats the
		// class name as a regular expression.
		jboSelect = jboSelect.replaceAll(this.getJboClass(), "o");

		jboSql = "select " + jboSelect.trim() + " from " + jboFrom.trim();

		// A blank where clause is stored back as " 1=1 " so a filter can always be joined with
		// "and".
		if (jboWhere == null || jboWhere.trim().equals("")) {
			jboWhere = " 1=1 ";
		}

		String sFilterWhereClause = this.getFilterWhereClause();

		// Table names in the filter clause are rewritten by the same rules init uses, except that
		// the main class becomes upper-case "O". Here jboFrom is split only on commas.
		String[] tmp = this.getJboFrom().split("\\,");
		for (int i = 0; i < tmp.length; i++) {
			String[] tmp2 = tmp[i].split(" ");
			if (tmp2.length == 1) {
				if (tmp2[0].equalsIgnoreCase("O"))
					continue;

				if (tmp2[0].equalsIgnoreCase(this.getJboClass())) {
					sFilterWhereClause = sFilterWhereClause.replaceAll(tmp2[0],
							"O");
				} else if (tmp2[0].indexOf(".") > -1) {
					String sTmpR = tmp2[0].substring(tmp2[0].lastIndexOf(".") + 1);
					sFilterWhereClause = sFilterWhereClause.replaceAll(tmp2[0],
							sTmpR);
				}
			} else if (tmp2.length == 2) {
				sFilterWhereClause = sFilterWhereClause.replaceAll(tmp2[0],
						tmp2[1]);
			}
		}

		// The combined condition is stored back into jboWhere, so later calls start from where
		// plus filter. For example, where "o.A>1" and filter "(o.B='x')" give "o.A>1 and
		// ((o.B='x'))".
		if (sFilterWhereClause != null && !sFilterWhereClause.equals("")) {
			sFilterWhereClause = sFilterWhereClause.replaceAll(
					this.getJboClass(), "O");
			jboWhere = jboWhere.trim() + " and " + "("
					+ sFilterWhereClause.trim() + ")";
		}

		// jboWhereWhenNoFilter applies only when the filter clause is blank. "and" is put in front
		// of it unless it already starts with "and", ignoring case.
		if (StringX.isSpace(sFilterWhereClause)
				&& this.jboWhereWhenNoFilter.trim().length() > 0) {
			if (this.jboWhereWhenNoFilter.toLowerCase().trim()
					.startsWith("and")) {
				jboSql = jboSql + " where " + jboWhere.trim() + " "
						+ this.jboWhereWhenNoFilter.trim();
			} else {
				jboSql = jboSql + " where " + jboWhere.trim() + " and "
						+ this.jboWhereWhenNoFilter.trim();
			}
		} else {
			jboSql = jboSql + " where " + jboWhere.trim();
		}

		// Group and order are added last, in SQL clause order, and only when they are not empty.
		if (jboGroup != null && !jboGroup.equals("")) // group by语句
		{
			jboSql = jboSql + " group by " + jboGroup.trim();
		}

		if (jboOrder != null && !jboOrder.equals("")) // order by语句
		{
			jboSql = jboSql + " order by " + jboOrder.trim();
		}

	}

	/**
	 * 若已存在sColumnName，则返回当前位置 否则添加元素ASColumn，并返回相对于Columns的索引位置
	 * 
	 * @param sColumnName
	 * @return
	 */
	public int addColumn(String sColumnName) {
		// Column names are unique, ignoring case; adding an existing name returns its current
		// index.
		int iIndex = this.getColumnIndex(sColumnName);
		if (iIndex == -1) {
			Columns.addElement(new ASColumn(sColumnName));
			return Columns.size() - 1;
		} else {
			return iIndex;
		}
	}

	/**
	 * 若已存在sColumnName，则返回当前位置 否则插入元素ASColumn，并返回相对于Columns的索引位置
	 * 
	 * @param iPos
	 * @param sColumnName
	 * @return
	 */
	public int addColumn(int iPos, String sColumnName) {
		// A new column is inserted at iPos and every later column shifts up by one. Vector.add
		// throws if iPos is greater than the current size.
		int iIndex = this.getColumnIndex(sColumnName);
		if (iIndex == -1) {
			Columns.add(iPos, new ASColumn(sColumnName));
			return iPos;
		} else {
			return iIndex;
		}
	}

	/**
	 * 获得ColumnName在Columns中的索引
	 * 
	 * @param sColumnName
	 * @return
	 */
	public int getColumnIndex(String sColumnName) {
		// Linear search that returns the first match, ignoring case, or -1 when there is none.
		int iSize = Columns.size();
		for (int i = 0; i < iSize; i++) {
			if (((ASColumn) Columns.get(i))
					.getAttribute("COLNAME").equalsIgnoreCase(
							sColumnName))
				return i;
		}

		return -1;
	}

	/**
	 * 获得ASColumn，同getColumn(iIndex)
	 * 
	 * @param sColumnName
	 * @return
	 */
	public ASColumn getColumn(String sColumnName) {
		int iIndex = getColumnIndex(sColumnName);
		if (iIndex >= 0) {
			return (ASColumn) Columns.get(iIndex);
		} else
			return null;
	}

	/**
	 * 获得ASColumn，同getColumn(sColumnName)
	 * 
	 * @param iIndex
	 * @return
	 */
	public ASColumn getColumn(int iIndex) {
		// A negative index returns null; an index at or past the size still reaches Vector.get,
		// which throws.
		if (iIndex >= 0)
			return (ASColumn) Columns.get(iIndex);
		else
			return null;
	}

	/**
	 * 为列设置是否过滤
	 * 
	 * @param sColumnList
	 * @param isFilter
	 */
	public boolean setColumnFilter(String sColumnList, boolean isFilter) {
		if (isFilter) {
			return setColumnAttribute(sColumnList, "ISFILTER",
					ASDataObject.DO_YESORNO_YES);
		} else {
			return setColumnAttribute(sColumnList, "ISFILTER",
					ASDataObject.DO_YESORNO_NO);
		}

	}

	/**
	 * 设置列属性，sColumnList中不存在的列将被忽略
	 * 
	 * @param sColumnList
	 * @param sAttributeName
	 * @param sAttributeValue
	 * @return
	 */
	public boolean setColumnAttribute(String sColumnList,
			String sAttributeName, String sAttributeValue) {
		int i = 0;
		int iSize = 0, iIndex = 0;

		// "" or "*" means every column. Otherwise the list is split on commas by StringFunction,
		// and unknown names are skipped. The result is true in every case.
		if (sColumnList.equals("") || sColumnList.equals("*")) {
			iSize = Columns.size();
			for (i = 0; i < iSize; i++) {
				this.setColumnAttribute(i, sAttributeName, sAttributeValue);
			}
		} else {
			iSize = StringFunction.getSeparateSum(sColumnList, ",");

			for (i = 1; i <= iSize; i++) {
				String sColumnName = StringFunction.getSeparate(sColumnList,
						",", i);
				iIndex = getColumnIndex(sColumnName);
				if (iIndex >= 0) {

					this
							.setColumnAttribute(iIndex, sAttributeName,
									sAttributeValue);
				}
			}
		}

		return true;
	}

	/**
	 * 添加列属性
	 * 
	 * @param sColumnList
	 * @param sAttributeName
	 * @param sAttributeValue
	 * @return
	 */
	public boolean appendColumnAttribute(String sColumnList,
			String sAttributeName, String sAttributeValue) {
		// Same column-list rules as setColumnAttribute; the value is added to the end of each
		// column's current text.
		int i = 0, iSize = 0;

		if (sColumnList.equals("") || sColumnList.equals("*")) {
			iSize = Columns.size();
			for (i = 0; i < iSize; i++) {
				this
						.appendColumnAttribute(i, sAttributeName,
								sAttributeValue);
			}
		} else {
			iSize = StringFunction.getSeparateSum(sColumnList, ",");
			for (i = 1; i <= iSize; i++) {
				String sColumnName = StringFunction.getSeparate(sColumnList,
						",", i);
				int iIndex = getColumnIndex(sColumnName);
				if (iIndex >= 0) {
					this.appendColumnAttribute(iIndex, sAttributeName,
							sAttributeValue);
				}
			}
		}

		return true;
	}

	/**
	 * 设置列属性
	 * 
	 * @param iIndex
	 * @param sAttributeName
	 * @param sAttributeValue
	 * @return
	 */
	public boolean setColumnAttribute(int iIndex, String sAttributeName,
			String sAttributeValue) {
		// Out-of-range indexes change nothing and return false.
		if (iIndex >= 0 && iIndex < Columns.size()) {
			ASColumn ascTemp = (ASColumn) Columns.get(iIndex);
			ascTemp.setAttribute(sAttributeName, sAttributeValue);
			return true;
		}
		return false;
	}

	/**
	 * 添加列属性
	 * 
	 * @param iIndex
	 * @param sAttributeName
	 * @param sAttributeValue
	 * @return
	 */
	public boolean appendColumnAttribute(int iIndex, String sAttributeName,
			String sAttributeValue) {
		if (iIndex >= 0 && iIndex < Columns.size()) {
			ASColumn ascTemp = (ASColumn) Columns.get(iIndex);
			// The new value is the old value with sAttributeValue added after it, for example
			// "width:10px;" plus "color:red;".
			ascTemp.setAttribute(sAttributeName, ascTemp
					.getAttribute(sAttributeName)
					+ sAttributeValue);
			return true;
		}
		return false;
	}

	/**
	 * 根据列名获得列某属性
	 * 
	 * @param sColumnName
	 * @param sAttributeName
	 * @return
	 */
	public String getColumnAttribute(String sColumnName,
			String sAttributeName) {
		int iIndex = 0;
		int iSize = Columns.size();
		for (int i = 0; i < iSize; i++) {
			// Returns null when the column does not exist, so callers can tell a missing column
			// from an empty attribute, which comes back as "".
			iIndex = getColumnIndex(sColumnName);
			if (iIndex >= 0) {
				return getColumnAttribute(iIndex, sAttributeName);
			}
		}

		return null;
	}

	/**
	 * 根据当前位置获得列某属性
	 * 
	 * @param iIndex
	 * @param sAttributeName
	 * @return
	 */
	public String getColumnAttribute(int iIndex, String sAttributeName) {
		// A missing attribute on an existing column gives "", while an index out of range gives
		// null.
		if (iIndex >= 0 && iIndex < Columns.size()) {
			String sValue = ((ASColumn) Columns.get(iIndex))
					.getAttribute(sAttributeName);
			if (sValue == null)
				sValue = ""; // 避免在JSP中出现null值
			return sValue;
		}
		return null;
	}

	/**
	 * 获得列名称
	 * 
	 * @param iIndex
	 * @return
	 */
	public String getName(int iIndex) {
		// Reads the attribute named "Name", not COLNAME.
		if (iIndex >= 0 && iIndex < Columns.size()) {
			return ((ASColumn) Columns.get(iIndex))
					.getAttribute("Name");
		}
		return null;
	}

	/**
	 * 设置列类型
	 * 
	 * @param iIndex
	 * @param sType
	 */
	public void setType(int iIndex, String sType) {
		// The column's "Name" value is used as a column list, so it must match a COLNAME.
		setType(getName(iIndex), sType);
	}

	/**
	 * 设置列类型
	 * 
	 * @param sColumnList
	 * @param sType
	 */
	public void setType(String sColumnList, String sType) {
		setColumnAttribute(sColumnList, "COLTYPE", sType);
	}

	/**
	 * 设置列TIPS
	 * 
	 * @param sColumnList
	 * @param tips
	 */
	public void setColTips(String sColumnList, String tips) {
		setColumnAttribute(sColumnList, "COLTIPS", tips);
	}

	/**
	 * 设置tips按钮的事件
	 * 
	 * @param sColumnList
	 * @param sInnerBtEvent
	 */
	public void setColInnerBtEvent(String sColumnList, String sInnerBtEvent) {
		setColumnAttribute(sColumnList, "COLINNERBTEVENT", sInnerBtEvent);
		
	}

	/**
	 * 设置列过滤选项
	 * 
	 * @param sColumnList
	 * @param sColFilterOptions
	 */
	public void setColFilterOptions(String sColumnList, String sColFilterOptions){
		setColumnAttribute(sColumnList, "COLFILTEROPTIONS", sColFilterOptions);
	}
	
	/**
	 * 设置列类型
	 * 
	 * @param sColumnList
	 * @param sColumnType
	 */
	public void setColumnType(String sColumnList, String sColumnType) {
		setColumnAttribute(sColumnList, "COLCOLUMNTYPE", sColumnType);
	}

	/**
	 * 设置是否可视
	 * 
	 * @param bValue
	 */
	public void setVisible(String sColumnList, boolean bValue) {
		setColumnAttribute(sColumnList, "COLVISIBLE", bValue ? ASDataObject.DO_YESORNO_YES
				: ASDataObject.DO_YESORNO_NO);
	}

	/**
	 * 设置是否只读
	 * 
	 * @param bValue
	 */
	public void setReadOnly(String sColumnList, boolean bValue) {
		setColumnAttribute(sColumnList, "COLREADONLY", bValue ? ASDataObject.DO_YESORNO_YES
				: ASDataObject.DO_YESORNO_NO);
	}

	/**
	 * 设置是否必输
	 * 
	 * @param bValue
	 */
	public void setRequired(String sColumnList, boolean bValue) {
		setColumnAttribute(sColumnList, "COLREQUIRED", bValue ? ASDataObject.DO_YESORNO_YES
				: ASDataObject.DO_YESORNO_NO);
	}

	/**
	 * 设置列格式
	 * 
	 * @param sFormat
	 *            参见ASDataObject.DO_CHECKFORMAT_XXX常量
	 */
	public void setCheckFormat(String sColumnList, String sFormat) {
		setColumnAttribute(sColumnList, "COLCHECKFORMAT", sFormat);
	}

	/**
	 * 默认值
	 * 
	 * @param sValue
	 */
	public void setDefaultValue(String sColumnList, String sValue) {
		setColumnAttribute(sColumnList, "COLDEFAULTVALUE", sValue);
	}

	/**
	 * 设置显示对齐方式
	 * 
	 * @param sFormat
	 *            参见ASDataObject.DO_ALIGN_XXX常量
	 */
	public void setAlign(String sColumnList, String sFormat) {
		setColumnAttribute(sColumnList, "COLALIGN", sFormat);
	}

	/**
	 * 设置录入字符串长度
	 * 
	 * @param iLimit
	 */
	public void setLimit(String sColumnList, int iLimit) {
		setColumnAttribute(sColumnList, "COLLIMIT", String.valueOf(iLimit));
	}

	/**
	 * 设置录入方式
	 * 
	 * @param sStyle
	 *            参见ASDataObject.DO_EDITSTYLE_XXX常量
	 */
	public void setEditStyle(String sColumnList, String sStyle) {
		setColumnAttribute(sColumnList, "COLEDITSTYLE", sStyle);
	}

	/**
	 * 设置网页控件HTML样式
	 * 
	 * @param sStyle
	 */
	public void setHTMLStyle(String sColumnList, String sStyle) {
		setColumnAttribute(sColumnList, "COLHTMLSTYLE", sStyle);
	}

	/**
	 * 添加网页控件HTML样式
	 * 
	 * @param sStyle
	 */
	public void appendHTMLStyle(String sColumnList, String sStyle) {
		appendColumnAttribute(sColumnList, "COLHTMLSTYLE", sStyle);
	}

	/**
	 * 设置数据字典来源
	 * 
	 * @param sCodeName
	 */
	public void setDDDWCode(String sColumnList, String sCodeName) {
		setColumnAttribute(sColumnList, "COLEDITSOURCETYPE",
				DO_EDITSOURCETYPE_CODE);
		setColumnAttribute(sColumnList, "COLEDITSOURCE", sCodeName);
	}

	/**
	 * 设置JBO来源
	 * 
	 * @param sJbo
	 */
	public void setDDDWJbo(String sColumnList, String sJbo) {
		setColumnAttribute(sColumnList, "COLEDITSOURCETYPE",
				DO_EDITSOURCETYPE_JBO);
		setColumnAttribute(sColumnList, "COLEDITSOURCE", sJbo);
	}

	/**
	 * 设置代码表来源
	 * 
	 * @param sCodeTable
	 *            NO,CodeNo|NO,CodeNo|NO,CodeNo ...
	 */
	public void setDDDWCodeTable(String sColumnList, String sCodeTable) {
		setColumnAttribute(sColumnList, "COLEDITSOURCETYPE",
				DO_EDITSOURCETYPE_CODETABLE);
		setColumnAttribute(sColumnList, "COLEDITSOURCE", sCodeTable);
	}

	/**
	 * 设置代码表来源
	 * 
	 * @param sCodeArray
	 *            An,Abc A2,Abc2 A3,Abc3...
	 */
	public void setDDDWCodeTable(String sColumnList, String[] sCodeArray) {
		setColumnAttribute(sColumnList, "COLEDITSOURCETYPE",
				DO_EDITSOURCETYPE_CODETABLE);
		setColumnAttribute(sColumnList, "COLEDITSOURCE", StringFunction
				.toArrayString(sCodeArray, ","));
	}

	/**
	 * 设置列标题
	 * 
	 * @param sValue
	 */
	public void setHeader(String sColumnList, String sValue) {
		setColumnAttribute(sColumnList, "COLHEADER", sValue);
	}

	/**
	 * 设置列标题,主要用于函数等,不能在显示模型中直接配置的
	 * 
	 * @param sValueList
	 */
	public void setHeader(String sValueList) {
		// Values are assigned by position: the i-th comma-separated item goes to column i-1. For
		// example, "A,B" sets the headers of columns 0 and 1, and extra items beyond the column
		// count are ignored.
		int iCount = StringFunction.getSeparateSum(sValueList, ",");
		for (int i = 1; i <= iCount; i++) {
			setColumnAttribute(i - 1, "COLHEADER", StringFunction.getSeparate(
					sValueList, ",", i));
		}

	}

	/**
	 * 设置列标题,主要用于函数等,不能在显示模型中直接配置的
	 * sValueArray[i][0]:COLNAME sValueArray[i][1]:COLHEADER
	 * 
	 * @param sValueArray
	 */
	public void setHeader(String[][] sValueArray) {
		// Rows are matched by COLNAME; rows naming unknown columns are skipped.
		int iIndex = 0;
		int iCount = sValueArray.length;
		for (int i = 0; i < iCount; i++) {
			iIndex = this.getColumnIndex(sValueArray[i][0]);
			if (iIndex >= 0) {
				this
						.setColumnAttribute(iIndex, "COLHEADER",
								sValueArray[i][1]);
			}
		}

	}

	/**
	 * 设置列单位
	 * 
	 * @param sValue
	 */
	public void setUnit(String sColumnList, String sValue) {
		setColumnAttribute(sColumnList, "COLUNIT", sValue);
	}

	/**
	 * 设置组别号
	 * 
	 * @param sValue
	 */
	public void setGroup(String sColumnList, String sValue) {
		setColumnAttribute(sColumnList, "GROUPID", sValue);
	}

	/**
	 * 添加过虑器，并将对应列标记为过虑列
	 * 
	 * @param dfFilter
	 * @throws Exception
	 */
	public void appendFilter(ASDataObjectFilter dfFilter) throws Exception {
		// Adding a filter also marks its column, looked up by sFilterColumnID, as a filter column.
		Filters.addElement(dfFilter);
		setColumnAttribute(dfFilter.sFilterColumnID, "ISFILTER", ASDataObject.DO_YESORNO_YES);
	}

	/**
	 * 根据当前列设置参数自动生成Filter
	 * 
	 * @throws Exception
	 */
	public void generateFilters() throws Exception {
		// IDs are numbered DF1, DF2 and so on, in Columns order, over the columns whose ISFILTER
		// is "1". Filters already in the list stay.
		int iFilterID = 0;

		for (int i = 0; i < Columns.size(); i++) {
			ASColumn acTempColumn = (ASColumn) Columns.get(i);

			if ("1".equals(acTempColumn.getAttribute("ISFILTER"))) { // 当前列为可过虑列
				iFilterID++;
				this.setFilter("DF" + iFilterID, acTempColumn
						.getAttribute("COLNAME"), null);
			}
		}
	}

	/**
	 * 根据列名和条件设置过虑器
	 * 
	 * @param sFilterID
	 * @param sColumnID
	 * @param sOptions
	 * @throws Exception
	 */
	public void setFilter(String sFilterID, String sColumnID, String sOptions)
			throws Exception {
		// An unknown column raises an exception. A non-empty COLFILTERREFID supplies a reference
		// column, which is null if that name is not found.
		ASColumn acTempColumn = getColumn(sColumnID);
		if (acTempColumn == null)
			throw new Exception("\u83b7\u5f97ASColumn\u5931\u8d25\u3002ColumnID:" + sColumnID);
		ASColumn refColumn = null;

		if (acTempColumn.getAttribute("COLFILTERREFID") != null
				&& acTempColumn.getAttribute("COLFILTERREFID").length() > 0) {
			refColumn = getColumn(acTempColumn
					.getAttribute("COLFILTERREFID"));

		}

		ASDataObjectFilter dfFilter = new ASDataObjectFilter(sFilterID,
				acTempColumn, refColumn, sOptions);
		this.appendFilter(dfFilter);
	}

	/**
	 * 获得过虑器过虑选项
	 * 
	 * @param sFilterID
	 * @return
	 * @throws Exception
	 */
	public ASDataObjectFilter getFilter(String sFilterID) throws Exception {
		// Returns the first filter whose ID matches exactly, or null.
		ASDataObjectFilter tmpFilter;

		for (int i = 0; i < Filters.size(); i++) {
			tmpFilter = (ASDataObjectFilter) Filters.get(i);

			if (tmpFilter.sFilterID.equals(sFilterID)) {
				return tmpFilter;
			}
		}

		return null;
	}

	/**
	 * 获得过虑器过虑选项
	 * 
	 * @param i
	 * @return
	 * @throws Exception
	 */
	public ASDataObjectFilter getFilter(int i) throws Exception {
		return (ASDataObjectFilter) Filters.get(i);
	}

	/**
	 * 根据ASFilter生成网页样式的过虑器
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getFilterHtml() throws Exception {
		String sReturn = "";

		// 循环生成filter的html
		for (int i = 0; i < Filters.size(); i++) {
			ASDataObjectFilter dofTemp = (ASDataObjectFilter) Filters.get(i);
			sReturn += dofTemp.getFilterHtml();
		}

		return sReturn;
	}

	/**
	 * 根据ASFilter生成网页样式的过虑器
	 * 
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public String getFilterHtml(Page page) throws Exception {
		// Page values are parsed first so the HTML shows the current operators and inputs.
		parseFilterData(page);
		return getFilterHtml();
	}

	/**
	 * 从page中获取页面参数，解析并设置到ASFilter里
	 * 
	 * @param page
	 * @throws Exception
	 */
	private void parseFilterData(Page page) throws Exception {
		ASDataObjectFilter dofTemp = null;
		String sTempFilterValue = "";// 页面获得的String值
		String sTempFilterOperator = "";

		for (int i = 0; i < Filters.size(); i++) {
			dofTemp = (ASDataObjectFilter) Filters.get(i);

			// The operator comes from the page parameter "DOFILTER_<filterID>_OP"; a missing or
			// empty value keeps the previous operator.
			sTempFilterOperator = page.getParameter("DOFILTER_"
					+ dofTemp.sFilterID + "_OP");
			if (sTempFilterOperator != null && !sTempFilterOperator.equals("")) {
				dofTemp.sOperator = sTempFilterOperator;
			}

			// Each input's page parameter is named by its [0] entry and overwrites the [1] value
			// only when non-empty. The received flag is set whenever any [1] is non-empty,
			// including a value kept from an earlier request.
			for (int j = 0; j < dofTemp.sFilterInputs.length; j++) {
				sTempFilterValue = page
						.getParameter(dofTemp.sFilterInputs[j][0]);

				if (sTempFilterValue != null && !sTempFilterValue.equals("")) {
					dofTemp.sFilterInputs[j][1] = DataConvert
							.toString(sTempFilterValue);
				}

				if (dofTemp.sFilterInputs[j][1] != null
						&& !dofTemp.sFilterInputs[j][1].equals("")) {
					receivedFilterData = true;
				}
			}
		}
	}

	/**
	 * 对所有过滤器组合WHERE过滤语句
	 * 
	 * @return
	 */
	private String getFilterWhereClause() {
		String sReturn = "";
		String sCurWhereClause = "";
		int j = 0;

		try {
			// Non-empty filter clauses are wrapped in parentheses and joined with " and ". For
			// example, two filters give "(c1) and (c2)". On an exception the trace is printed and
			// the text built so far is returned.
			for (int i = 0; i < Filters.size(); i++) {
				ASDataObjectFilter dofTemp = (ASDataObjectFilter) Filters.get(i);

				sCurWhereClause = dofTemp.getFilterWhereClause();

				if (sCurWhereClause != null && !sCurWhereClause.equals("")) {
					j++;
					sReturn += (j == 1 ? "" : " and ") + "("
							+ dofTemp.getFilterWhereClause() + ")";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sReturn;
	}

	/**
	 * 判断过虑条件是否初始化
	 * 
	 * @return
	 */
	public boolean haveReceivedFilterCriteria() {
		return receivedFilterData;
	}

	/**
	 * 获得扩展字段名称
	 * 
	 * @return
	 */
	public String[] getExtendAttributes() {
		if (this.Columns == null) {
			return null;
		}

		ArrayList<String> result = new ArrayList<String>();

		for (int i = 0; i < this.Columns.size(); i++) {
			ASColumn column = (ASColumn) this.Columns.get(i);
			// Returns the COLNAMEs of visible columns with no table name, which are the columns
			// not backed by a table field.
			if ("1".equals(column.getAttribute("COLVISIBLE"))
					&& (column.getAttribute("COLTABLENAME") == null || ""
							.equals(column.getAttribute("COLTABLENAME")))) {
				result.add(column.getAttribute("COLNAME"));
			}
		}

		return result.toArray(new String[result.size()]);
	}

	/**
	 * 获得以Json方式标明的对象数据信息
	 * 
	 * @return
	 */
	public String toJson() throws Exception {
		if (this.Columns == null) {
			return "[]";
		}

		JSONObject list = JSONObject.createArray();
		for (Object obj : this.Columns) {
			ASColumn asColumn = (ASColumn) obj;
			// Only columns whose ISINUSE is exactly "1" are exported; init() drops only the
			// columns marked "0".
			if (!"1".equals(asColumn.getAttribute("ISINUSE"))) {
				continue;
			}

			JSONObject jsonColumn = JSONObject.createObject();

			jsonColumn.add(JSONElement.valueOf("DONO", asColumn
					.getAttribute("DONO")));
			jsonColumn.add(JSONElement.valueOf("COLINDEX", asColumn
					.getAttribute("COLINDEX")));
			jsonColumn.add(JSONElement.valueOf("SORTNO", asColumn
					.getAttribute("SORTNO")));
			jsonColumn.add(JSONElement.valueOf("COLNAME", asColumn
					.getAttribute("COLNAME")));
			jsonColumn.add(JSONElement.valueOf("COLTYPE", asColumn
					.getAttribute("COLTYPE")));

			jsonColumn
					.add(JSONElement.valueOf("COLDEFAULTVALUE",
							asColumn.getAttribute("COLDEFAULTVALUE")));
			jsonColumn.add(JSONElement.valueOf("COLHEADER", asColumn
					.getAttribute("COLHEADER")));
			jsonColumn.add(JSONElement.valueOf("COLUNIT", asColumn
					.getAttribute("COLUNIT")));
			jsonColumn.add(JSONElement.valueOf("COLCOLUMNTYPE",
					asColumn.getAttribute("COLCOLUMNTYPE")));
			jsonColumn.add(JSONElement.valueOf("COLEDITSTYLE", asColumn
					.getAttribute("COLEDITSTYLE")));
			jsonColumn.add(JSONElement.valueOf("COLCHECKFORMAT",
					asColumn.getAttribute("COLCHECKFORMAT")));
			jsonColumn.add(JSONElement.valueOf("COLALIGN", asColumn
					.getAttribute("COLALIGN")));
			// When both the source type and the source are present, COLEDITSOURCE holds the code
			// array returned by Support.getCodes instead of the raw source text. Otherwise both
			// keys are left out of the JSON.
			if (asColumn.getAttribute("COLEDITSOURCETYPE") != null
					&& asColumn.getAttribute("COLEDITSOURCE") != null) {
				jsonColumn
						.add(JSONElement.valueOf("COLEDITSOURCETYPE",
								asColumn
										.getAttribute("COLEDITSOURCETYPE")));
				String[] codes = Support.getCodes(asColumn
						.getAttribute("COLEDITSOURCE"),
						asColumn.getAttribute("COLEDITSOURCETYPE"));
				JSONObject jsonCodes = JSONObject.createArray();
				for (int i = 0; i < codes.length; i++) {
					jsonCodes.add(JSONElement.valueOf(codes[i]));
				}
				jsonColumn.add(JSONElement.valueOf("COLEDITSOURCE",
						jsonCodes));
			}
			jsonColumn.add(JSONElement.valueOf("COLHTMLSTYLE", asColumn
					.getAttribute("COLHTMLSTYLE")));
			jsonColumn.add(JSONElement.valueOf("COLLIMIT", asColumn
					.getAttribute("COLLIMIT")));
			jsonColumn.add(JSONElement.valueOf("COLVISIBLE", asColumn
					.getAttribute("COLVISIBLE")));
			jsonColumn.add(JSONElement.valueOf("COLREADONLY", asColumn
					.getAttribute("COLREADONLY")));
			jsonColumn.add(JSONElement.valueOf("COLREQUIRED", asColumn
					.getAttribute("COLREQUIRED")));
			jsonColumn.add(JSONElement.valueOf("COLSORTABLE", asColumn
					.getAttribute("COLSORTABLE")));
			jsonColumn.add(JSONElement.valueOf("ISFILTER", asColumn
					.getAttribute("ISFILTER")));
			jsonColumn.add(JSONElement.valueOf("COLSPAN", asColumn
					.getAttribute("COLSPAN")));
			jsonColumn.add(JSONElement.valueOf("GROUPID", asColumn
					.getAttribute("GROUPID")));
			jsonColumn.add(JSONElement.valueOf("COLFILTERREFID",
					asColumn.getAttribute("COLFILTERREFID")));
			jsonColumn.add(JSONElement.valueOf("COLFILTERATTRS",
					asColumn.getAttribute("COLFILTERATTRS")));
			jsonColumn.add(JSONElement.valueOf("ISAUDIT", asColumn
					.getAttribute("ISAUDIT")));
			jsonColumn.add(JSONElement.valueOf("COLTIPS", asColumn
					.getAttribute("COLTIPS")));
			jsonColumn.add(JSONElement.valueOf("COLINNERBTEVENT",
					asColumn.getAttribute("COLINNERBTEVENT")));
			jsonColumn.add(JSONElement.valueOf("COLFILTEROPTIONS",
					asColumn.getAttribute("COLFILTEROPTIONS")));

			list.add(JSONElement.valueOf(jsonColumn));
		}

		// The result is a JSON array with one object per exported column, in Columns order.
		return JSONEncoder.encode(list);
	}
}
