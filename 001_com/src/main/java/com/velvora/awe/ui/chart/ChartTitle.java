package com.velvora.awe.ui.chart;

/**
 * The title of a chart: its text and style.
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
