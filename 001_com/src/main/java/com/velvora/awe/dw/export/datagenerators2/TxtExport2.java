/*
 * Builds each page's text with a fresh TxtExport created on every call.
 */
package com.velvora.awe.dw.export.datagenerators2;

import com.velvora.awe.dw.export.datagenerators.TxtExport;

import java.util.List;

public class TxtExport2 extends AbTxtExport2 {

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		return new TxtExport().convertData(headers, datas);
	}

}
