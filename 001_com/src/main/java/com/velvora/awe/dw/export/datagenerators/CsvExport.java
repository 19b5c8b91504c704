/*
 * Builds CSV text with one CRLF-ended line per row and a comma after every cell, including the
 * last; commas inside a cell become full-width commas so they do not split it.
 */
package com.velvora.awe.dw.export.datagenerators;

import java.util.List;

public class CsvExport extends AbTxtExport {

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		String sSplitChar = ",";
		StringBuffer result = new StringBuffer();
		if(datas == null){
			return null;
		}
		if(headers!=null){
			datas.add(0, headers);
		}
        for(int i = 0;i<datas.size();i++){
        	String[] row = (String [])datas.get(i);
        	for(int j = 0;j<row.length;j++){
        		// Digit-only cells become a formula string, e.g. 007 turns into ="007".
        		if(row[j].matches("[0-9]+")){
        			row[j] = "=\""+row[j]+"\"";
        		}
        		result.append(HtmlConvertor.html2String(row[j].replaceAll("\\,","，"))+sSplitChar);
        	}
        	result.append("\r\n");
        }
		return result;
	}

}
