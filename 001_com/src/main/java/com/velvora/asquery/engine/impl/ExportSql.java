/*
 * Runs a JBO query for one user and writes the rows as an Excel-styled HTML table into the
 * inherited .xls path. It then marks the user's query record with status '8'. getSelectAttrMap
 * parses the query once to fix the column order and to read an optional ActualName hint for each
 * column. export() walks the result iterator, writes a header from the first row's labels and
 * flushes rows to the file in small batches. Query and I/O errors are printed rather than thrown,
 * so a failed export leaves the status unchanged.
 */
package com.velvora.asquery.engine.impl;

import com.velvora.are.ARE;
import com.velvora.are.jbo.AttributeUIHints;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.ql.Element;
import com.velvora.are.jbo.ql.JBOAttribute;
import com.velvora.are.jbo.ql.Parser;
import com.velvora.are.jbo.util.BizObjectIterator;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.asquery.FunctionReflectData;
import com.velvora.awe.control.model.ParameterUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExportSql extends AbstractExport{
	private static final long serialVersionUID = 1L;
	String jboclazz = null;
	String sql = null;
	String userID = null;

	public ExportSql(){
	}
	public ExportSql(String jboclazz,String sql ,String userID ){
		this.jboclazz = jboclazz;
		this.sql = sql;
		this.userID = userID;
	}

	public void export() {
		try {
			// Waits five seconds before running the query; an interrupt is only printed and the
			// export carries on.
			Thread.sleep(5000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try{
			/*
			 * 执行SELECT语句
			 */
			ARE.getLog().info("SQL["+sql+"] is start!");
			BizObjectQuery bq = JBOFactory.createBizObjectQuery(jboclazz, sql);
			BizObjectIterator br = new BizObjectIterator(bq);
			Map<String , String > selectAttrMap = this.getSelectAttrMap(jboclazz,sql);

			/*
			 * 存储结果到文件系统
			 */
			String sFileName = getExportFile();
			// The file is opened in append mode, so an existing file at the same path is extended
			// rather than replaced.
			FileOutputStream fileOut = new FileOutputStream( sFileName, true );
			try{
			
			StringBuffer sb = new StringBuffer();
			sb.append("<html leftmargin='0' topmargin='0'>");
			sb.append("<head>");
			sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">"); 
			sb.append("<style>");
			sb.append(".inputstring {border-style:none;border-width:thin;border-color:#e9e9e9}");
			sb.append(".table {  border: solid; border-width: 0px 0px 1px 1px; border-color: #000000 black #000000 #000000}");
			sb.append(".td  {  font-family:宋体; font-size: 9pt; text-decoration: none; border-color: #000000; border-style: solid; border-top-width: 1px; border-right-width: 1px; border-bottom-width: 0px; border-left-width: 0px}");
			sb.append("td   {  font-family:宋体; font-size: 9pt; text-decoration: none; }");
			sb.append(".tdH {  font-family:宋体; font-size: 9pt; text-decoration: none; background-color:#B4B4B4; }");
			sb.append(".tdV {  font-family:宋体; font-size: 9pt; text-decoration: none; }");
			sb.append(".tdS {  font-family:宋体; font-size: 9pt; text-decoration: none; background-color:#CCCCCC; }");
			sb.append(".inputnumber {border-style:none;border-width:thin;border-color:#e9e9e9;text-align:right;}");
			sb.append(".pt16songud{font-family: '黑体','宋体';font-size: 16pt;font-weight:bold;text-decoration: none}");
		    sb.append(".myfont{font-family: '黑体','宋体';font-size: 9pt;font-weight:bold;text-decoration: none}");
			sb.append(".amarText{ mso-number-format:\"\\@\" } ");
			sb.append("</style>"); 
			sb.append("</head>");
			sb.append("<body bgcolor='#DEDFCE' >  ");
			// Every write is encoded as GBK through str2byte.
			fileOut.write(this.str2byte(sb.toString()));
			
			String sCSS = " ";	//列样式
			sb = new StringBuffer();
			sb.append("<table align=center border=1 cellspacing=0 cellpadding=0 bgcolor=#E4E4E4 bordercolor=#999999 bordercolordark=#FFFFFF>");
			sb.append("<tbody>");
			BizObject bo = null;
			// Row counter that drives the header on the first row, the numbering column (i+1) and
			// the batch flushes.
			int i = 0;
			while( (bo = br.next()) != null ){
				// The header comes from the first row's attribute labels, so an empty result
				// produces a table with no header row.
				if(i==0){
					sb.append("<tr bgColor=#cccccc height=24>");
					sb.append("<td nowrap class=tdH noWrap width=30 align=middle>序号</TD>");
					for (String attrName : selectAttrMap.keySet()) {
						sb.append("<td nowrap class=tdH align=middle >"+bo.getAttribute(attrName).getLabel()+"</td>");
					}
					sb.append("</tr>");
					
					fileOut.write(this.str2byte(sb.toString()));
					sb = new StringBuffer();
				}
				
				sb.append("<tr>");
				sb.append("<td nowrap bgcolor=#E4E4E4 noWrap align=right width=35 ><font style='font-size:9pt'>"+(i+1)+"</font></td>");
				String sValue = "";
				for (String attrName : selectAttrMap.keySet()) {
					if(bo.getAttribute(attrName).isNull()){
						sValue = "";
					}else{
						sValue = bo.getAttribute(attrName).getString();
					}
					if(sValue != null){
						sValue = StringX.trimEnd(sValue);
						// Backslashes are doubled first, and the next step turns a doubled literal
						// backslash-r backslash-n sequence back into single-backslash form. Double
						// quotes then get a backslash. For example, a\b becomes a\\b.
						sValue = StringFunction.replace(sValue, "\\","\\\\");
						sValue = StringFunction.replace(sValue, "\\\\r\\\\n", "\\r\\n");
						sValue = StringFunction.replace(sValue, "\"","\\\"");
					}
					byte attrType = bo.getAttribute(attrName).getType();
					// amarText carries Excel's text number format "\@", so STRING values are shown
					// as text.
					sCSS = " ";
					if(attrType == DataElement.STRING ){
						sCSS = " class=amarText ";
					}else if((attrType == DataElement.INT || attrType == DataElement.LONG || attrType == DataElement.DOUBLE ) && sValue.equals("")){
						sValue = "";
					}
					
					// A non-empty ActualName hint replaces the escaped value with one computed
					// from the whole row, so the escaping above does not apply to it; getSafeHtml
					// is applied to either value.
					if( !StringX.isEmpty(selectAttrMap.get(attrName)) ){
						sValue = FunctionReflectData.getVirtualFieldValue(bo, selectAttrMap.get(attrName));
					}
					sb.append("<td nowrap "+sCSS+" > &nbsp;"+ParameterUtil.getSafeHtml(sValue)+"&nbsp; </td>");
				}
				sb.append("</tr>");
				// Flushes after the rows with i = 5, 10, 15 and so on, so the first batch holds
				// six rows (0–5) and each later batch holds five. Whatever is left after the loop
				// is written next.
				if( i > 0 && (i%5) == 0){
					fileOut.write(this.str2byte(sb.toString()));
					sb = new StringBuffer();
				}
				i++;
			}
			fileOut.write(this.str2byte(sb.toString()));
			sb = new StringBuffer();
			sb.append("</tbody>");
			sb.append("</table>");
			sb.append("</body>");
			sb.append("</html>");
			fileOut.write(this.str2byte(sb.toString()));
			
			}finally{
				// Closed in finally, so the file handle is released even when reading or writing
				// fails.
				fileOut.close();
			}
			
			// The flag is set only after the file is closed, so status '8' (finished, not yet seen:
			// QueryHelper reports it and sets '1') follows a fully written file. A failed update is
			// only printed.
			/*
			 * 更新异步查询表
			 */
			try{
				// Only the record that matches both this user and this export's ID is updated.
				JBOFactory.createBizObjectQuery("jbo.awe.AWE_QUERY_USER","update O set status='8' where userid=:UserID and QUERYID=:QueryID").setParameter("UserID", userID).setParameter("QueryID", getExportID()).executeUpdate();
			}catch (JBOException e) {
				e.printStackTrace();
			}
	
		}catch (JBOException e) {
			e.printStackTrace();
		}catch (IOException ioe){
			ioe.printStackTrace();
		}
	}

	/**
	 * Encodes with GBK; every write in export() goes through this method.
	 */
	private byte[] str2byte(String s) throws UnsupportedEncodingException {

		return s.getBytes("GBK");
	}

	/**
	 * Maps each selected attribute name to its ActualName UI hint, or to an empty string when
	 * there is no hint. A LinkedHashMap keeps parse order, so the columns follow the select list.
	 * Only ATTRIBUTE elements are read, and the loop stops at the first one whose getUsedIn() is
	 * not 0. A repeated name keeps its first position but takes the later hint.
	 */
	private Map<String, String> getSelectAttrMap(String jboclazz,String sql) throws JBOException{
		Map<String, String> attrs = new LinkedHashMap<String, String>();
			Parser p = Parser.parseQuery( JBOFactory.getBizObjectClass(jboclazz),sql);
			Element[] elementSequence = p.getElementSequence();
			for (int i = 0; i < elementSequence.length; i++) {
				Element qe = elementSequence[i];
				if(qe.getType() == Element.ATTRIBUTE){
					JBOAttribute attr = (JBOAttribute) qe;
					String attrClazz;
					if(attr.getUsedIn() == 0 ){
						attrClazz = attr.getJboClass().getName();
						String attrName =  attr.getName();
						String actualNameSource = "";
						// The hint is looked up through the class resolved from the attribute
						// itself, not through jboclazz.
						BizObjectClass bizObjectClass = JBOFactory.getBizObjectClass(attrClazz);
						DataElement element = bizObjectClass.getAttribute(attrName);
						AttributeUIHints h = bizObjectClass.getAttributeUIHint(element.getName());
						actualNameSource = h.getCustomerHint("ActualName") == null ? "": h.getCustomerHint("ActualName");
						
						attrs.put(attrName, actualNameSource);
						ARE.getLog().info("className="+attrClazz+",attrName="+attr.getName()+",actualName="+actualNameSource);
					}else{
						break;
					}
				}
			}
		return attrs;
	}
	
}
