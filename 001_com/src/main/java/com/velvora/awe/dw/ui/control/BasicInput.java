/*
 * Base for HTML input controls: a caller sets name, title, value, style, edit status, code range
 * and split settings, then calls genCode, which each subclass implements to emit markup. Escaping
 * is shared through genAttribute and getValue: genAttribute writes single-quoted attributes with
 * apostrophes encoded, and getValue encodes angle brackets when the value is read. In the controls
 * shown here, an editStatus of zero or below gives display text, and a higher status builds
 * inputs.
 */
package com.velvora.awe.dw.ui.control;

/**
 *定义输入控件基类
 */
public abstract class BasicInput {
	protected String name = "";

	protected String title = "";

	/**
	 * Private, so subclasses read it only through getValue, which escapes < and >.
	 */
	private String value = "";

	protected String cssClass = "";

	protected String style = "";

	protected String exAttribute = "";// 扩展控件属性

	protected String splitchar = "";// 分割字符串

	protected int splitSize = 0;// 分割后所占的最多列数

	protected String splitFormat = "";// 分割后每一段的格式

	protected String colDispayName = "";// 该列的显示名称

	protected String colInnerBtEvent = null; // 内部按钮事件

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Passed to Support.getCodes by subclasses; stays null until setLanguage is called.
     */
    protected String language;
	public String getColInnerBtEvent() {
		return colInnerBtEvent;
	}

	public void setColInnerBtEvent(String colInnerBtEvent) {
		this.colInnerBtEvent = colInnerBtEvent;
	}

	public String getColDispayName() {
		return colDispayName;
	}

	public void setColDispayName(String colDispayName) {
		if (colDispayName == null) {
			colDispayName = "";
		}

		this.colDispayName = colDispayName;
	}

	public String getSplitFormat() {
		return splitFormat;
	}

	public void setSplitFormat(String splitFormat) {
		this.splitFormat = splitFormat;
	}

	public int getSplitSize() {
		return splitSize;
	}

	public void setSplitSize(int splitSize) {
		this.splitSize = splitSize;
	}

	protected String rangeType = "";

	protected String range = "";

	/**
	 * The default of 1 is the editable state. Subclasses treat 2 and 3 as read-only or disabled,
	 * and 0 or below as display-only text.
	 */
	protected int editStatus = 1;

	/**
	 * 功能：输出属性
	 */
	protected String genAttribute(String Name, String Value) {
		String sReturn = "";
		// A null or empty value yields an empty string, so the attribute is left out entirely.
		// Example: genAttribute("id","a'b") gives " id='a&#39;b'" with a leading space.
		if (Value != null && Value.length() > 0) {
			sReturn = " " + Name + "='" + Value.replace("'", "&#39;") + "'";
		}
		return sReturn;
	}

	/** ***********抽象方法************ */
	public abstract String genCode();

	public void setName(String Name) {
		this.name = Name;
	}

	public String getName() {
		return this.name;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setValue(String Value) {
		this.value = Value;
	}

	public String getValue() {
		String result = value;
		// A null value is returned as null, not as an empty string.
		if (result == null)
			return result;
		// Only > and < are encoded here, and apostrophes are handled later by genAttribute.
		// Example: "a<b" reads back as "a&lt;b".
		result = result.replaceAll(">", "&gt;");
		result = result.replaceAll("<", "&lt;");

		return result;
	}

	public void setStyle(String Style) {
		this.style = Style;
	}

	public String getStyle() {
		return this.style;
	}

	public void setCssClass(String CssClass) {
		this.cssClass = CssClass;
	}

	public String getCssClass() {
		return this.cssClass;
	}

	public void setEditStatus(int EditStatus) {
		this.editStatus = EditStatus;
	}

	public int getEditStatus() {
		return this.editStatus;
	}

	public void appendExAttribute(String ExAttribute) {
		// Keeps attributes separated by spaces, so " x" and "x" both append as " x". The argument
		// must not be null, because startsWith is called on it.
		if (ExAttribute.startsWith(" ")) {
			this.exAttribute = this.exAttribute + ExAttribute;
		} else {
			this.exAttribute = this.exAttribute + " " + ExAttribute;
		}
	}

	public String getExAttribute() {
		return this.exAttribute;
	}

	/***
	 * 设置可选范围（可能为计算的值）
	 */
	public void setRange(String Range) {
		this.range = Range;
	}

	/***
	 * 设置范围类型（可能为计算的表达式）
	 */
	public void setRangeType(String RangeType) {
		this.rangeType = RangeType;
	}

	public void setSplitchar(String Splitchar) {
		this.splitchar = Splitchar;
	}

	public String getSplitchar() {
		return this.splitchar;
	}

	public String getRange() {
		return this.range;
	}
}
