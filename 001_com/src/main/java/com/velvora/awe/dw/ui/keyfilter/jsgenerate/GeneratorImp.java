/*
 * Builds JavaScript that binds four handlers to the element whose id is inputid: keyup calls
 * searchSuggest with the search URL, DONO and column, keypress calls inputEnter, keydown calls
 * inputUpDown and blur calls clearResource.
 */
package com.velvora.awe.dw.ui.keyfilter.jsgenerate;

public class GeneratorImp implements IGenerator{

	@Override
	public String genInputKeyFilter(String searchUrl, String dono,
			String colName, String inputid) {
		String sResult = "";
		// The page must already define isIEBrowser and the four called functions; when isIEBrowser
		// is true the global event replaces the handler argument.
		sResult += "document.getElementById('"+inputid+"').onkeyup = function(evt){\n" +
				   "\tif(isIEBrowser())evt=event;\n"+
				   "\tsearchSuggest('"+searchUrl+"',document.getElementById('"+inputid+"'),'"+dono+"','"+colName+"',evt.keyCode);\n" +
				   "}\n";

		sResult += "document.getElementById('"+inputid+"').onkeypress = function(evt){\n" +
				   "\tif(isIEBrowser())evt=event;\n"+
				   "\tinputEnter(document.getElementById('"+inputid+"'),evt.keyCode);\n" +
				   "}\n";
		
		sResult += "document.getElementById('"+inputid+"').onkeydown = function(evt){\n" +
				   "\tif(isIEBrowser())evt=event;\n"+
				   "\tinputUpDown('"+searchUrl+"',document.getElementById('"+inputid+"'),'"+dono+"','"+colName+"',evt.keyCode);\n" +
				   "}\n";
		
		sResult += "document.getElementById('"+inputid+"').onblur = function(evt){\n" +
		   		   "\tif(isIEBrowser())evt=event;\n"+
		   		   "\tclearResource(document.getElementById('"+inputid+"'));\n" +
		   		   "}\n";

		return sResult;
	}
}
