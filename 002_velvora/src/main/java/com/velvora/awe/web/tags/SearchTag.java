/*
 * Search-area tag that turns the Filters of an ASObjectModel into an HTML list of filter controls.
 * At start it reads the DZRootIndex page attribute, which goes into every control id as
 * DOFILTER_DF_<index>_<COLUMN>_..., so several search areas on one page stay apart. At end
 * createFilterHtml picks a control for each filter from its edit style and check format. The
 * markup and the names of the client callbacks are then stored as page attributes for the JSP to
 * render.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.dw.ASDataObjectFilter;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.res.LanguageManager;
import com.velvora.awe.export.util.CodeSupport;

import javax.servlet.jsp.JspTagException;

/**
 * Search Tag.
 */
public class SearchTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;

	protected ASObjectModel doTemp; // DataObject模板
	
	/**
	 * Quoted, comma-separated column names from the last createFilterHtml run, e.g. 'A','B';
	 * rebuilt on each run.
	 */
	private StringBuffer colEnNames;
		
	/**
	 * Part of every generated element id; 0 unless the page sets DZRootIndex.
	 */
	private int dzRootIndex = 0;
	private String onFilterOk="onFilterOk";
	private String onFilterClear="onFilterClear";
	public StringBuffer getColEnNames() {
		return colEnNames;
	}

	public void setColEnNames(StringBuffer colEnNames) {
		this.colEnNames = colEnNames;
	}

	public int getDzRootIndex() {
		return dzRootIndex;
	}

	public void setDzRootIndex(int dzRootIndex) {
		this.dzRootIndex = dzRootIndex;
	}

	public String getOnFilterOk() {
		return onFilterOk;
	}

	public void setOnFilterOk(String onFilterOk) {
		this.onFilterOk = onFilterOk;
	}

	public String getOnFilterClear() {
		return onFilterClear;
	}

	public void setOnFilterClear(String onFilterClear) {
		this.onFilterClear = onFilterClear;
	}

	/**
	 * @return doTemp 数据对象
	 */
	public ASObjectModel getDoTemp() {
		return doTemp;
	}
	/**
	 * @param doTemp 数据对象
	 */
	public void setDoTemp(ASObjectModel doTemp) {
		this.doTemp = doTemp;
	}
	
	protected void checkParentTag() throws JspTagException {
	}

	/**
	 * 开始处理标签内容.
	 * 
	 * @return 下一步执行逻辑指示
	 * @throws JspTagException
	 *             运行时异常
	 */
	protected int myDoStartTag() throws JspTagException {
		// If the attribute is absent, the field keeps its current value. The attribute must hold
		// an Integer or the cast fails.
		if(pageContext.getAttribute("DZRootIndex")!=null)
			dzRootIndex=(Integer) pageContext.getAttribute("DZRootIndex");
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 结束标签处理.
	 * 
	 * @return 下一步执行逻辑指示
	 * @throws JspTagException
	 *             运行时异常
	 */
	public int myDoEndTag() throws JspTagException {
		// searchHtml is set only when a model is present, while the two callback names are always
		// published.
		if(doTemp!=null){//查询区		
			String html=createFilterHtml();
			pageContext.setAttribute("searchHtml", html);
		}
		pageContext.setAttribute("onFilterOkFunction",onFilterOk);
		pageContext.setAttribute("onFilterClearFunction",onFilterClear);
		return SKIP_BODY;
	}
	
	/**
	 * Keeps the text after the first dot, upper-cased: T.CUST_ID gives CUST_ID, and name gives
	 * NAME.
	 */
	private String getColName(String colId){
		int dot=colId.indexOf(".");
		if(dot==-1)
			return colId.toUpperCase();
		return colId.substring(dot+1).toUpperCase();
	}
	/**
	 * 根据下拉数据源生成下拉框
	 * @param f 过滤器对象
	 * @param colEnName 字段英文名
	 * @return
	 */
	private String genSelectHtml(ASDataObjectFilter f,String colEnName){
		StringBuffer input = new StringBuffer();		
		input.append("<select id='DOFILTER_DF_"+dzRootIndex+"_"+colEnName+"_1_VALUE'>");
		input.append("<option value=''>--请选择--</option>");
		try {
			// CodeSupport returns a flat array read as value/label pairs, e.g. [01, Yes, 02, No]
			// gives two options after the blank first option.
			String[] codes = CodeSupport.getCodes(f.sEditSource, f.sEditSourceType);
			if (codes != null){
				for (int i = 0; i < codes.length; i += 2) {
					input.append(("<option value='" + codes[i] + "'>" + codes[i + 1] + "</option>"));
						   
				}
			}
		} catch (Exception e) {
			// Any failure while loading or looping is logged as a warning, and the select is still
			// closed, leaving an empty or partial list.
			ARE.getLog(this.getClass()).warn("查询区生成下拉框失败：" + e.getMessage(), e);
		}
		input.append("</select>");
		return input.toString();
	}
	/**
	 * 生成日期区间框
	 * @param f 过滤器对象
	 * @param colEnName 字段英文名
	 * @return
	 */
	private String genDateHtml(ASDataObjectFilter f,String colEnName){
		StringBuffer input = new StringBuffer();		
		
		// The _1_ and _2_ suffixes mark the lower and upper ends of the date range.
		input.append("<p-datepicker id=\"DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE\" dateFormat=\"yy/mm/dd\" ></p-datepicker>");
		input.append("-");
		input.append("<p-datepicker dateFormat=\"yy/mm/dd\"  id=\"DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_2_VALUE\"></p-datepicker>");
		
		return input.toString();
	}
	/**
	 * 根据数据类型校验格式生成数字文本框
	 * @param f 过滤器对象
	 * @param colEnName 字段英文名
	 * @return
	 */
	private String genNumberHtml(ASDataObjectFilter f,String colEnName){
		StringBuffer input = new StringBuffer();
		// f.sCheckFormat is inserted unquoted into the onchange and onkeypress scripts as the
		// format argument of FormatKNumber and isNumberKeypress.
		input.append(("<input id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE' "
				   + "style='ime-mode:Disabled;text-align:right;' "
				   + "onbeforepaste=\"ReplaceNaN(this)\" "
				   + "onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,"+ f.sCheckFormat +");\" "
				   + "onkeypress='return isNumberKeypress(this.value,"+ f.sCheckFormat +",event);'/>"));
		input.append("-");
		input.append(("<input id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_2_VALUE' "
				   + "style='ime-mode:Disabled;text-align:right;' "
				   + "onbeforepaste=\"ReplaceNaN(this)\" "
				   + "onchange=\"if(this.value!='')this.value=FormatKNumber(this.value,"+ f.sCheckFormat +");\" "
				   + "onkeypress='return isNumberKeypress(this.value,"+ f.sCheckFormat +",event);'/>"));
		return input.toString();
	}
	/**
	 * 根据数据类型校验格式生成普通文本框
	 * @param f 过滤器对象
	 * @param colEnName 字段英文名
	 * @return
	 */
	private String genStringHtml(ASDataObjectFilter f,String colEnName){
		StringBuffer input = new StringBuffer();
		// The checkbox starts checked. Clicking it sets alsoption on the enclosing li to 0 when
		// checked and to 1 when cleared.
		input.append(String.format("<input id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE'>" +
				"<input type='checkbox' id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_CK' checked " +
				  "onclick=\"parentNode.parentNode.setAttribute('alsoption',this.checked?0:1);\">" +
				  "<label for='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_CK'>"
				  + LanguageManager.getOWSystemLanguage("精确匹配")
				  +"</label>"));
		return input.toString();
	}
	
	private Object genCheckOrRadioHtml(ASDataObjectFilter f,String type,String colEnName){
		StringBuffer input = new StringBuffer();
		try {
			String[] codes = CodeSupport.getCodes(f.sEditSource, f.sEditSourceType);
			if (codes != null){
				for (int i = 0; i < codes.length; i += 2) {
					// Each option shares one name and gets the pair index i (0, 2, 4, …) as an id
					// suffix, so each label binds to its own input.
					input.append("<input name='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE'"
							+" id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE_"+i+"'"
							+" type='"+type+"' value='" + codes[i] + "'>"
							+"<label for='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_1_VALUE_"+i+"'>" + codes[i + 1] + "</label>");
						   
				}
			}
		} catch (Exception e) {
			ARE.getLog(this.getClass()).warn("查询区生成"+type+"失败：" + e.getMessage(), e);
		}
		return input.toString();
	}
	
	/**
	 * 根据字段类型生成查询控件
	 * @return
	 */
	protected String createFilterHtml() {
		StringBuffer result = new StringBuffer();
		// Reset before the empty check, so a model without filters leaves colEnNames empty and the
		// method returns an empty string.
		colEnNames=new StringBuffer();
		if(doTemp.Filters==null||doTemp.Filters.size()==0)
			return "";
		result.append("<ul>");
		ASDataObjectFilter f = null;
		String header ="";//表头/提示
		StringBuffer input=null;//输入框
		String colEnName="";//字段名
		int alsOption=0;//alsOption:0-只包含，1-不包含，2-在之间，3-日期区间，4-枚举
		for (int i = 0; i < doTemp.Filters.size(); i++) {
			f = (ASDataObjectFilter) doTemp.Filters.get(i);
			header = f.sFilterColumnName;//表头读取
			input=new StringBuffer();
			colEnName=getColName(f.sFilterColumnID);
			if(colEnNames.length() > 0){
				colEnNames.append(","); 
			}
			colEnNames.append("'"+colEnName+"'"); 
			// Edit styles are matched case-insensitively. Styles not listed fall through to a
			// number or text box, depending on isNumber.
			if ("Date".equalsIgnoreCase(f.sEditStyle)){
				 alsOption=3;
				 input.append(genDateHtml(f, colEnName));
			}else if ("Select".equalsIgnoreCase(f.sEditStyle)
					|| "FlatSelect".equalsIgnoreCase(f.sEditStyle)
					|| "MultiSelect".equalsIgnoreCase(f.sEditStyle)) {//下拉框
				 alsOption=0;
				 input.append(genSelectHtml(f, colEnName));
			} else if ("Checkbox".equalsIgnoreCase(f.sEditStyle)
					|| "Checkbox2".equalsIgnoreCase(f.sEditStyle)) {//多选
				 alsOption=4;
				 input.append(genCheckOrRadioHtml(f, "checkbox", colEnName));
			}else if ("Radiobox".equalsIgnoreCase(f.sEditStyle)
					|| "RadioboxV".equalsIgnoreCase(f.sEditStyle)
					|| "PictureRadio".equalsIgnoreCase(f.sEditStyle)
					|| "PictureRadioV".equalsIgnoreCase(f.sEditStyle)) {//单选
				 alsOption=4;
				 input.append(genCheckOrRadioHtml(f, "checkbox", colEnName));//单选也用复选框
			}else{
				if (isNumber(f.sCheckFormat)) {
					 alsOption=2;
					 input.append(genNumberHtml(f, colEnName));
				}else{
					alsOption=0;
					input.append(genStringHtml(f, colEnName));
				}
			}
			// header and the built controls are passed as %s arguments, so percent signs in them
			// are not read as format codes.
			result.append(String
					.format("<li class='ui_filter_line' id='DOFILTER_DF_" +dzRootIndex+ "_" +colEnName+ "_OBJ' alsoption='%d'><span style='width:200px'>%s:</span><span>%s</span></li>",
							alsOption, header, input.toString()));
		}
		return result.toString();
	}
	/**
	 * 判断字符串格式是数字还是文本
	 * @param sCheckFormat
	 * @return
	 */
	private boolean isNumber(String sCheckFormat){
		// Formats 2 and 5 count as numeric, as does any integer above 10. For example, 12 is
		// numeric and 3 is not, while null or non-integer text gives false through the caught
		// exception.
		if("5".equals(sCheckFormat)||"2".equals(sCheckFormat)){
			return true;
		}
		try {
			int x= Integer.parseInt(sCheckFormat);
			if(x>10)
				return true;
			return false;
		} catch (Exception e) {
			return false;
		}
		
	}

	protected void releaseAttrs() {
		doTemp = null;
		onFilterOk = "onFilterOk";
		onFilterClear="onFilterClear";
	}
}
