package com.velvora.biz.formatdoc.chart;

import com.velvora.biz.formatdoc.model.FormatDocData;

import java.io.OutputStream;

/**
 * A chart that a template's &lt;chart className=..&gt; tag names, drawn from the document as a JPEG.
 */
public interface Drawable {
	void setWidth(int width);

	void setHeight(int height);

	void setTitle(String title);

	void setFormartDoc(FormatDocData formartDoc);

	void createImage(OutputStream out) throws Exception;
}
