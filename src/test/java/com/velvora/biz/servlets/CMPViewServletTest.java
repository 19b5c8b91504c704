/*
 * Tests CMPViewServlet, which serves stored file content chosen by the SQL query in the sqlString
 * parameter, and tests Word's generation of script calls from query results. The servlet test
 * stores and commits a row of its own and deletes it again in finally. The Word test sets the Word
 * object's connection field directly.
 */
package com.velvora.biz.servlets;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;
import com.velvora.biz.office.Word;

import java.sql.PreparedStatement;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class CMPViewServletTest {

	@Test
	public void storedFileIsSentWithItsTypeAndName() throws Exception {
		TestStart.start();
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			byte[] content = "贷后检查：用款正常".getBytes("UTF-8");
			// The content goes in as raw bytes through a prepared statement, with its byte count
			// stored alongside.
			try (PreparedStatement ps = Sqlca.conn.prepareStatement(
					"insert into FORMATDOC_DATA (SerialNo,DirName,HtmlData,ContentLength) values ('CMP01','检查.txt',?,?)")) {
				ps.setBytes(1, content);
				ps.setInt(2, content.length);
				ps.executeUpdate();
			}
			Sqlca.commit();
			MockHttpServletRequest request = new MockHttpServletRequest(TestStart.context());
			// The text before @ picks the mode, and download sends the FileName in an attachment
			// header. The aliased columns supply the type, length, name and content.
			request.setParameter("sqlString", "download@select 'text/plain' as ContentType,ContentLength,DirName as FileName,"
					+ "HtmlData as DocContent from FORMATDOC_DATA where SerialNo='CMP01'");
			MockHttpServletResponse response = new MockHttpServletResponse();
			new CMPViewServlet().service(request, response);
			// The servlet appends a GBK charset to the type, yet the body is the stored bytes as
			// they were, so it decodes back as UTF-8.
			assertEquals("text/plain;charset=GBK", response.getContentType());
			assertEquals("attachment;filename=检查.txt;", response.getHeader("Content-Disposition"));
			assertEquals("贷后检查：用款正常", new String(response.getContentAsByteArray(), "UTF-8"));

			// In view mode, a query that finds no row makes the servlet write the text No
			// Accessories ! instead of content.
			request.setParameter("sqlString", "view@select 'text/plain' as ContentType,ContentLength,DirName as FileName,"
					+ "HtmlData as DocContent from FORMATDOC_DATA where SerialNo='NONE'");
			response = new MockHttpServletResponse();
			new CMPViewServlet().service(request, response);
			assertEquals("No Accessories !", response.getContentAsString().trim());
		} finally {
			Sqlca.executeSQL("delete from FORMATDOC_DATA where SerialNo='CMP01'");
			Sqlca.commit();
			Sqlca.disConnect();
		}
	}

	@Test
	public void wordScriptCallsComeFromQueryResults() throws Exception {
		TestStart.start();
		Word word = new Word();
		word.sqlca = Transaction.createTransaction("als");
		try {
			// Each generated call starts with a newline and a tab. Each column becomes a
			// $CUS_<upper-case column>$ placeholder, with one WordReplaceStr per column.
			assertEquals("\n\tWordReplaceStr('$CUS_CUSTOMERID$=C0001');\n\tWordReplaceStr('$CUS_CUSTOMERNAME$=星河贸易有限公司');",
					word.genReplaceScriptOnSQL("CUS", "select CustomerID,CustomerName from CUSTOMER_INFO"));
			// A single quote in a value is escaped with a backslash inside the generated literal.
			// Unlike FillTableOnSQL below, genTableOnSQL adds the row before setting the cell.
			assertEquals("\n\tWordTableAddRow('1@2');\n\tWordTableSetCell('1@2,2=O\\'Brien');",
					word.genTableOnSQL(1, 2, 1, "select 'O''Brien' from dual"));
			// one table row for each result row
			assertEquals("\n\tWordTableSetCell('2@1,1=01');\n\tWordTableSetCell('2@1,2=元');"
					+ "\n\tWordTableSetCell('2@2,1=02');\n\tWordTableSetCell('2@2,2=美元');",
					word.FillTableOnSQL(2, 1, 1, "select '01','元' from dual union all select '02','美元' from dual"));
		} finally {
			word.sqlca.disConnect();
		}
	}
}
