/*
 * Paged HTML table: the header page writes the stylesheet and opens the table, every page appends
 * its rows, and only the page flagged as last closes the table.
 */
package com.velvora.awe.dw.export.datagenerators2;

import java.util.List;

public class HtmlExport2 extends AbTxtExport2 {

	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		StringBuffer result = new StringBuffer();
		if(datas == null){
			return null;
		}
		if(headers!=null){
			datas.add(0, headers);			
			result.append("<style>\n");
			result.append("table{border:1px solid #000; border-collapse:collapse;}\n");
			result.append("td{padding:2px; border:1px solid #000;}\n");
			result.append("</style>\n");
			result.append("<table>\n");
		}
        for(int i = 0;i<datas.size();i++){
        	String[] row = (String [])datas.get(i);
        	// The header style also depends on headers being present, because later pages start at
        	// row 0 with data.
        	if(i==0 && headers!=null){
        		result.append("<tr style=\"background-color:#CCC;font-weight:bold;text-align:center;\">\n");
        	}else{
        		result.append("<tr>\n");
        	}
        		
        	for(int j = 0;j<row.length;j++){
        		result.append("<td>"+row[j]+"</td>\n");
        	}
        	result.append("</tr>\n");
        }
        if(isLastPage()){
        	result.append("</table>\n");
        }
		// The markup is returned as a StringBuffer, and the base export writes its toString().
		return result;
	}

}
