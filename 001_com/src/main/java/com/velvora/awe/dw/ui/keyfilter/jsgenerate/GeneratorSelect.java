/*
 * Builds JavaScript that binds only a keypress handler to the element with id inputid, passing the
 * search URL, DONO, column name, the element and the key code to selectPress.
 */
package com.velvora.awe.dw.ui.keyfilter.jsgenerate;

public class GeneratorSelect implements IGenerator{
	
	@Override
	public String genInputKeyFilter(String searchUrl, String dono,
			String colName, String inputid) {
		String sResult = "";
		sResult += "document.getElementById('"+inputid+"').onkeypress = function(evt){\n" +
				   "\tif(isIEBrowser())evt=event;\n"+
				   "\tvar obj = document.getElementById('"+inputid+"');\n"+
				   "selectPress('"+searchUrl+"','"+dono+"','"+colName+"',obj,evt.keyCode);" +
				   "}\n";
		
		return sResult;
	}

}
