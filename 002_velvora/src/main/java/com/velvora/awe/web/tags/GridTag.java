/*
 * Renders a data list. The container sets the grid options, and myDoStartTag prepares page
 * attributes. initDataWindow, given an ASObjectModel, copies the options onto a new
 * ASObjectWindow, attaches a ListDataUrl whose query parameters may be encrypted, and publishes
 * the window as page attribute dwTemp. myDoEndTag removes that attribute and related ones, and
 * advances DZRootIndex, which numbers successive grids on one page. releaseAttrs returns every
 * option to its default for a reused instance.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.ASObjectWindow;
import com.velvora.awe.dw.ListDataUrl;
import com.velvora.awe.dw.OWListParamsEncryption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;

/**
 * 列表标签封装类
 */
public class GridTag extends DynamicTagSupport {
	/**
	 * 串行版本号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 0表示不处理,1表示全部只读，单个列控制用Y/N
	 */
	protected String readOnly = "-1";

	/**
	 * 是否允许多选
	 */
	protected boolean multiSelect = false;
	
	/**
	 * 强制使用串行JBO查询数据<br>
	 * false：按照JBO的设置使用Improve查询。 true:强制串行查询 <br>
	 * 默认false。
	 */
	protected boolean forceSerialJBO = false;

	/**
	 * 是否使用树形表格展示数据
	 */
	protected boolean treeTable = false;

	/**
	 * 0: 不显示汇总信息
	 * 1：列下方显示汇总行
	 * 2：列上方显示汇总信息
	 */
	protected String showSummary = "0";

	/**
	 * 每页展示记录数量，置为 -1 则按默认配置
	 */
	protected int pageSize = -1;

	/**
	 * 展示样式
	 */
	protected String style = "1";

	protected Page curPage;

	/**
	 * 互动查询时发往查询地址的查询参数
	 */
	protected Json listParams;

	/**
	 * 数据查询地址
	 */
	protected String dataUrl;

	/**
	 * 数据接受变量名
	 */
	protected String returnVarName = null;

	/**
	 * 是否启用查询参数加密，auto时查询地址为默认查询服务则启用
	 */
	protected String paramsEncrypt = "auto";

	/**
	 * Empty means getUiType falls back to the page attribute owUiType.
	 */
	protected String uiType = "";

	/**
	 * 获取参数加密标识
	 * @return paramsEncrypt
	 */
	public String getParamsEncrypt() {
		return paramsEncrypt;
	}

	/**
	 * 设置参数加密标识
	 * @param paramsEncrypt
	 */
	public void setParamsEncrypt(String paramsEncrypt) {
		this.paramsEncrypt = paramsEncrypt;
	}

	/**
	 * 获取uiType
	 * @return uiType
	 */
	public String getUiType() {
		if (StringX.isEmpty(uiType)) {
			Object globalUiType = pageContext.getAttribute("owUiType");
			if (globalUiType == null) {
				return "";
			} else {
				return globalUiType.toString();
			}
		}
		return uiType;
	}

	/**
	 * 设置uiType
	 * @param uiType
	 */
	public void setUiType(String uiType) {
		this.uiType = uiType;
	}

	/**
	 * Built by initDataWindow, and also published as page attribute dwTemp until myDoEndTag
	 * removes it.
	 */
	protected ASObjectWindow dwTemp;
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public Json getListParams() {
		return listParams;
	}
	public void setListParams(Json listParams) {
		this.listParams = listParams;
	}
	public String getDataUrl() {
		return dataUrl;
	}
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
	public String getReturnVarName() {
		return returnVarName;
	}
	public void setReturnVarName(String returnVarName) {
		this.returnVarName = returnVarName;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public boolean isForceSerialJBO() {
		return forceSerialJBO;
	}
	public void setForceSerialJBO(boolean forceSerialJBO) {
		this.forceSerialJBO = forceSerialJBO;
	}
	public boolean isTreeTable() {
		return treeTable;
	}
	public void setTreeTable(boolean treeTable) {
		this.treeTable = treeTable;
	}
	public String getShowSummary() {
		return showSummary;
	}
	public void setShowSummary(String showSummary) {
		this.showSummary = showSummary;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public Page getCurPage() {
		return curPage;
	}
	public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}
	public String getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 初始化 ASObjectWindow 对象
	 *
	 * @param doTemp ASObjectModel
	 */
	protected void initDataWindow(ASObjectModel doTemp) throws JspTagException {
		HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
		try {
			this.dwTemp = new ASObjectWindow(this.curPage, doTemp, req);
			dwTemp.Style = style;
			dwTemp.ReadOnly = readOnly;
			dwTemp.MultiSelect = multiSelect;
			dwTemp.forceSerialJBO = forceSerialJBO;
			dwTemp.ShowSummary = showSummary;
			dwTemp.TreeTable = treeTable;
			// The default of -1 keeps the window's own page size. Values of 0 and above are passed
			// through.
			if(pageSize > -1) {
				dwTemp.setPageSize(pageSize);
			}
			listDataUrl = new ListDataUrl(dataUrl,returnVarName);
			//查询地址为默认查询服务时自动启用参数加密
			String encryptFlag = paramsEncrypt;
			// With auto, encryption is switched on only when dataUrl is exactly /ow/ plus the
			// model's DONO plus /find.serv. Any other URL leaves the flag at auto, which does not
			// equal true, so the parameters stay unencrypted.
			if(("/ow/"+doTemp.getDONO()+"/find.serv").equals(dataUrl) && paramsEncrypt.equalsIgnoreCase("auto")  ){
					encryptFlag = "true";
			}
			if("true".equalsIgnoreCase(encryptFlag)) {
				// Encryption is keyed by the model's DONO, the same value used in the URL check
				// above.
				listDataUrl.setParams(OWListParamsEncryption.encrypt(listParams, doTemp.getDONO()));
			}else {
				listDataUrl.setParams(listParams);
			}
			dwTemp.setDataUrl(listDataUrl);
			dwTemp.setSaveDWFile(false);

			// Dynamic attributes run after the assignments above. One whose setter exists on
			// ASObjectWindow can therefore override those values.
			DynamicTagSupport.setObjectValues(this.dwTemp,this.params);
			// Rendering goes through the overridable hook so subclasses can change the HTML. It
			// must come after all the settings above.
			myGenHTMLObjectWindow();
			this.pageContext.setAttribute("dwTemp",this.dwTemp);
		} catch (Exception e) {
			ARE.getLog(this.getClass()).error(e.toString(),e);
			throw new JspTagException("GridTag初始化datawindow失败："+e.toString(),e);
		}
	}

	/**
	 * 生成html代码，重载此方法来生成不同HTML
	 *
	 * @exception Exception
	 */
	protected void myGenHTMLObjectWindow() throws Exception{
		this.dwTemp.genHTMLObjectWindow();
	}

	public String getStyle(){
		return this.style;
	}
	
	public void setStyle(String style){
		this.style=style;
	}
	
	/**
	 * 标签开始
	 *
	 * @exception JspTagException
	 */
	protected int myDoStartTag() throws JspTagException {
		// DZRootIndex starts at 0 for the first grid on a page. myDoEndTag increments it, so a
		// second grid sees 1.
		if(pageContext.getAttribute("DZRootIndex")==null){
			pageContext.setAttribute("DZRootIndex", 0);
		}
		// Exposes multiSelect to the tag body while the grid is open. myDoEndTag removes it.
		pageContext.setAttribute("multiSelect", this.multiSelect);
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * 标签结束
	 *
	 * @exception JspTagException
	 */
	protected int myDoEndTag() throws JspTagException {
		pageContext.removeAttribute("buttons");
		pageContext.removeAttribute("searchHtml");
		pageContext.removeAttribute("multiSelect");
		pageContext.removeAttribute("dwTemp");
		pageContext.removeAttribute("onFilterOkFunction");
		pageContext.removeAttribute("onFilterClearFunction");
		// The cast relies on myDoStartTag having set DZRootIndex. The counter goes up once per
		// finished grid.
		pageContext.setAttribute("DZRootIndex", ((Integer)pageContext.getAttribute("DZRootIndex")).intValue()+1);
		return 0;
	}

	/**
	 * 在JSP页面中将查询参数进行加密后生成Json字符串
	 *
	 * @param listParams		查询参数
	 * @param dono				业务标识号
	 * @return					加密后的Json字符串
	 */
	public static String owListParamsEncrypt(Json listParams, String dono) throws Exception {
		// A null listParams is replaced by an empty Json object, so encryption still receives an
		// object.
		if(listParams == null) {
			listParams = Json.createObject();
		}
		Json obj = OWListParamsEncryption.encrypt(listParams,dono);
		return JsonEncoder.encode(obj);
	}

	/**
	 * 释放此标签使用过的资源<br>
	 * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
	 */
	@Override
	protected void releaseAttrs() {
		// Resets every option to its field default before the base class clears params. Subclasses
		// call this first and then re-apply their own defaults, as FormTag does with style.
		this.readOnly = "-1";
		this.multiSelect = false;
		this.forceSerialJBO = false;
		this.treeTable = false;
		this.pageSize = -1;
		this.style = "1";
		this.curPage = null;
		this.showSummary = "0";
		this.listParams = null;
		this.uiType = "";
		this.listDataUrl = null;
		this.dataUrl = null;
		this.returnVarName = null;
		super.releaseAttrs();
	}
	private ListDataUrl listDataUrl;

}
