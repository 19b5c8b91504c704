/*
 * Declares one method that turns a search URL, dono, colName and inputid into a string.
 */
package com.velvora.awe.dw.ui.keyfilter.jsgenerate;

public interface IGenerator {
	public String genInputKeyFilter(String searchUrl,String dono,String colName,String inputid);
}
