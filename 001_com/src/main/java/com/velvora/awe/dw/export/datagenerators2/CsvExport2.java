/*
 * Builds each page's text with a fresh CsvExport, so paged CSV uses the same format as single-shot
 * CSV.
 */
package com.velvora.awe.dw.export.datagenerators2;

import com.velvora.awe.dw.export.datagenerators.CsvExport;

import java.util.List;

public class CsvExport2 extends AbTxtExport2 {

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		return new CsvExport().convertData(headers, datas);
	}

}
