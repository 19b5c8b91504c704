/*
 * Holds a chart title's text and style, both null until set.
 */
package com.velvora.awe.ui.chart;

/**
 * 图表标题：文字和样式
 */
public class ChartTitle {
	private String text;
	private String style;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
