/*
 * Emits a spreadsheet-style HTML table, written page by page. A page with headers opens the
 * document, later pages add only rows, and the page flagged as last closes the tags. Cells carry
 * mso-number-format styles, set per column through setColumFormat or defaulting to text, and the
 * header row gets the grey tdH class. The GB18030 charset in the META tag matches the encoding the
 * text base class uses when it appends the page.
 */
package com.velvora.awe.dw.export.datagenerators2;

import java.util.List;

public class ExcelExport2 extends AbTxtExport2 {
	/**
	 * Column number formats, indexed by cell position; when set, the array needs an entry for
	 * every column, and a null entry falls back to text.
	 */
	private String[] formats;
	
	public void setColumFormat(String[] formats){
		this.formats = formats;
	}
	
	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		StringBuffer sbResult = new StringBuffer();
		if(datas == null){
			return null;
		}
		// Only the page that supplies headers writes the HTML head, the styles and the opening
		// table tags.
		if(headers!=null){
			datas.add(0, headers);
			sbResult.append("<HTML leftmargin='0' topmargin='0'>\n");
			sbResult.append("<HEAD>\n");
			sbResult.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=GB18030\">\n");
			sbResult.append("<STYLE>\n");
			sbResult.append(".inputstring {border-style:none;border-width:thin;border-color:#e9e9e9}\n");
			sbResult.append(".table {  border: solid; border-width: 0px 0px 1px 1px; border-color: #000000 black #000000 #000000}\n");
			sbResult.append(".td  {  font-family:宋体; font-size: 9pt; text-decoration: none; border-color: #000000; border-style: solid; border-top-width: 1px; border-right-width: 1px; border-bottom-width: 0px; border-left-width: 0px}\n");
			sbResult.append("td   {  font-family:宋体; font-size: 9pt; text-decoration: none; }\n");
			sbResult.append(".tdH {  font-family:宋体; font-size: 9pt; text-decoration: none; background-color:#B4B4B4; }\n");
			sbResult.append(".tdV {  font-family:宋体; font-size: 9pt; text-decoration: none; }\n");
			sbResult.append(".tdS {  font-family:宋体; font-size: 9pt; text-decoration: none; background-color:#CCCCCC; }\n");
			sbResult.append(".inputnumber {border-style:none;border-width:thin;border-color:#e9e9e9;text-align:right;}\n");
			sbResult.append(".pt16songud{font-family: '黑体','宋体';font-size: 16pt;font-weight:bold;text-decoration: none}\n");
			sbResult.append(".myfont{font-family: '黑体','宋体';font-size: 9pt;font-weight:bold;text-decoration: none}\n");
			sbResult.append(".amarText{ mso-number-format:\"\\@\" } \n");
			sbResult.append("</STYLE>\n");
			sbResult.append("</HEAD>\n");
			sbResult.append("<BODY bgcolor='#DEDFCE' >    \n");
			sbResult.append("<table align=center border=1 cellspacing=0 cellpadding=0 bgcolor=#E4E4E4 bordercolor=#999999 bordercolordark=#FFFFFF>\n");
			sbResult.append("<TBODY>\n");
		}
        for(int i = 0;i<datas.size();i++){
        	String[] row = (String [])datas.get(i);
        	if(headers!=null && i==0){
        		sbResult.append("<TR bgColor=#cccccc height=24>\n");
        	}else
        		sbResult.append("<TR height=24>\n");
        	for(int j = 0;j<row.length;j++){
        		if(headers!=null && i==0){
        			sbResult.append("<TD nowrap class=tdH>"+row[j]+"</TD>\n");	
        		}else if(formats!=null && formats[j]!= null){
        			sbResult.append("<TD nowrap style=\"mso-number-format:'"+formats[j]+"'\">"+row[j]+"</TD>\n");
        		}else{
        			sbResult.append("<TD nowrap style=\"mso-number-format:'@'\">"+row[j]+"</TD>\n");
        		}
        	}
        	sbResult.append("</TR>\n");
        }
        // Without the last-page flag, the table stays open for the next page's rows; a single-page
        // export needs both headers and setLastPage(true).
        if(isLastPage()){
	        sbResult.append("</TBODY>\n");
	        sbResult.append("</TABLE>\n");
	        sbResult.append("</BODY>\n");
	        sbResult.append("</HTML>\n");
        }
		return sbResult.toString();
	}

}
