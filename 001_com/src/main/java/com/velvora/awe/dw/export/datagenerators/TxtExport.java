/*
 * Produces delimited text with one CRLF-ended line per row and the separator after every cell;
 * when headers are given, they are first inserted into the caller's list.
 */
package com.velvora.awe.dw.export.datagenerators;

import java.util.List;

public class TxtExport extends AbTxtExport {

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		String sSplitChar = "\t";
		// A "SplitChar" extended attribute overrides the tab default, e.g. "|" turns cells a and b
		// into a|b|.
		if(extendAttributes != null && extendAttributes.containsKey("SplitChar")){
			sSplitChar =extendAttributes.get("SplitChar").toString();
		}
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
        		result.append(HtmlConvertor.html2String(row[j])+sSplitChar);
        	}
        	result.append("\r\n");
        }
		return result;
	}

}
