/*
 * Exports a data window by having it render its full HTML through the given transaction. The
 * returned name replaces the inherited file path, so getExportFile returns an empty string until
 * export() succeeds.
 */
package com.velvora.asquery.engine.impl;

import com.velvora.awe.util.Transaction;
import com.velvora.web.dw.ASDataWindow;

public class ExportDW extends AbstractExport{
	private static final long serialVersionUID = 1L;
	ASDataWindow dw = null;
	Transaction Sqlca = null;
	String sURLName = "";
	
	public ExportDW(){
	}
	
	public ExportDW(Transaction Sqlca,ASDataWindow dw){
		this.dw = dw;
		this.Sqlca = Sqlca;
	}

	public void export() {
		try{
			// On failure the exception is only printed and sURLName keeps its earlier value.
			sURLName = dw.genHTMLAllEx(Sqlca, null, "", 65535);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getExportFile(){
		return sURLName ;
	}	
}
