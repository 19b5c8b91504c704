/*
 * Form variant of GridTag that starts with style 2. Instead of the grid's data URL setup, it
 * builds an ASObjectWindow and renders it directly with the mapValues Json. Its own uiType falls
 * back to the page attribute owUiType. isEvenLine and needBorderLeft are static helpers that
 * derive row striping and left borders from a field's position and the number of columns per row.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.ASObjectWindow;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;

/**
 * 表单标签封装类
 */
public class FormTag extends GridTag {
	/**
	 * 串行版本
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 功能说明:该常量定义了调用服务失败后的异常页面的信息描述
	 */
	protected static final String CALLSERVICE_ERROR_MESSAGE = "<font color=red>调用服务失败</font>";
	
	/**
	 * 每行的列数
	 */
	private int colCountInRow=2;
	
	/**
	 * 获取colCountInRow
	 * @return colCountInRow
	 */
	public int getColCountInRow() {
		return colCountInRow;
	}

	/**
	 * 设置colCountInRow
	 * @param colCountInRow
	 */
	public void setColCountInRow(int colCountInRow) {
		this.colCountInRow = colCountInRow;
	}
	
	private String uiType = "";
	/**
	 * 获取uiType
	 * @return uiType
	 */
	@Override
	public String getUiType() {
		// An empty uiType defers to the page attribute owUiType, or to an empty string when that
		// attribute is absent. This private field hides GridTag's uiType, so each class resets its
		// own.
		if(StringX.isEmpty(uiType)){
			Object globalUiType = pageContext.getAttribute("owUiType");
			if(globalUiType == null){
				return "";
			}else{
				return globalUiType.toString();
			}
		}
		return uiType;
	}
	/**
	 * 设置uiType
	 * @param uiType
	 */
	@Override
	public void setUiType(String uiType) {
		this.uiType = uiType;
	}
	
	/**
	 * 表单值，按Json格式传入，生成表单HTML时使用
	 */
	private Json mapValues;
	/**
	 * 获取mapValues
	 * @return mapValues
	 */
	public Json getMapValues() {
		return mapValues;
	}
	/**
	 * 设置mapValues
	 * @param mapValues
	 */
	public void setMapValues(Json mapValues) {
		this.mapValues = mapValues;
	}
	
	/**
	 * 构造函数设定默认Style
	 * <br>style="2"
	 */
	public FormTag(){
		super();
		// Set after super() so it overrides GridTag's default style of 1.
		style="2";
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
				// Only style, readOnly and the dynamic attributes are applied here. Grid settings
				// such as multiSelect and pageSize, and the data URL, are not set.
				dwTemp.Style = this.style;
				dwTemp.ReadOnly = this.readOnly;
				DynamicTagSupport.setObjectValues(this.dwTemp,this.params);
				dwTemp.genHTMLObjectWindow(mapValues);
				this.pageContext.setAttribute("dwTemp",dwTemp);
			} catch (Exception e) {
				ARE.getLog(this.getClass()).error(e);
				//调用服务失败抛出的异常不进行额外的处理
				if("callservice_error".equals(e.getMessage()))
				{
					// The callservice_error failure keeps its own message. Other errors get a
					// FormTag prefix plus the original text.
					throw new JspTagException(e.getMessage(), e);
				}else{
					throw new JspTagException("FormTag初始化datawindow失败："+e.toString(), e);
				}
			}
	}
	/**
	 * 释放此标签使用过的资源<br>
	 * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
	 */
	@Override
	protected void releaseAttrs() {
		// super runs first because it resets style to 1. The form default of 2 is restored at the
		// end.
		super.releaseAttrs();
		// Clears the page-scope owInfo attributes so they do not carry over to a later form on the
		// same page.
		this.pageContext.removeAttribute("owInfoColCountInRow");
		this.pageContext.removeAttribute("owInfoColumns");
		this.pageContext.removeAttribute("owInfoData");
		this.pageContext.removeAttribute("owInfoValidRules");
		this.mapValues = null;
		this.colCountInRow = 2;
		this.uiType = "";
		setStyle("2");
	}
	
	/**
	 * 表单中字段是行偶数行还是奇数行,如果是奇数行最后多一列<b>添加表格底线
	 * @param i	字段的序号
	 * @param c	每行的列数
	 * @return	判断结果
	 */
	public static Boolean isEvenLine(Integer i, Integer c){
		if (i == null || c == null) return true;
		if (c > 1 ) { 
			// Fields fill rows of c. With c=2, i=0 and 1 give true, 2 and 3 give false, 4 and 5
			// give true, so whole rows alternate. Null arguments count as even.
			return  i % ( 2 * c ) < c ;
		}else{
			return i % 2 == 0;
		}
	}
	/**
	 * 字段是否需要左侧边框, 奇数列线需要参加处理
	 * @param i	字段的序号
	 * @param c	每行的列数
	 * @return	判断结果
	 */
	public static Boolean needBorderLeft(Integer i, Integer c){
		if (i == null || c == null) return true;
		if (c > 1 ) { 
			// True for the first field of each row: with c=3, that is i=0, 3 and 6. A
			// single-column layout always gets a left border.
			return  i % c == 0 ;
		}else{
			return true;
		}
	}
}
