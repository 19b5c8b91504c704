/*
 * Generates a JSP page from a page definition row and a template file, then reads the page's code
 * areas back into the page code tables. The first test links page model 01 to /model/List.jspm
 * through a JSPModel code row and registers /Test/UserList.jsp with DO UserList. It writes the
 * template under a temporary root, generates the page, compares its whole text and stores its one
 * editable area. The second test checks that substituted values are inserted literally.
 */
package com.velvora.web.jspgen;

import static org.junit.Assert.assertEquals;

import com.velvora.TestStart;
import com.velvora.awe.util.Transaction;
import com.velvora.context.ASUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ASJspWriterTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void pageDefinitionAndTemplateGenerateTheJspAndItsCodeParts() throws Exception {
		TestStart.start();
		Transaction Sqlca = Transaction.createTransaction("als");
		try {
			Sqlca.executeSQL("insert into CODE_LIBRARY (CodeNo,ItemNo,ItemName,ItemDescribe,IsInUse) values "
					+ "('JSPModel','01','List','/model/List.jspm','1')");
			Sqlca.executeSQL("insert into REG_PAGE_DEF (PageID,PageName,PageURL,DONo,JspModel) values "
					+ "('/Test/UserList.jsp','Users','/Test/UserList.jsp','UserList','01')");
			// The temporary root gets a model folder for the template and a Test folder for the
			// generated page, matching the paths in the inserted rows.
			root.newFolder("model");
			root.newFolder("Test");
			String sPath = root.getRoot().getPath();
			ASJspWriter.writeToFile(sPath + "/model/List.jspm",
					"<%/*~BEGIN~[Editable=true;CodeAreaID=Main;Describe=Body]~*/%>\n<title><#PAGENAME#></title>\n"
					+ "<#SqlArea:select ItemNo,ItemName from CODE_LIBRARY where CodeNo='YesNo' order by ItemNo#>"
					+ "<#Repeat:,#><#ITEMNO#>=<#ITEMNAME#><#/Repeat#><#/SqlArea#>\n"
					+ "<p>[AMARSCRIPT]'DO '+'<#DONO#>'+' has '+(2*3)+' columns'[/AMARSCRIPT]</p>\n<%/*~END~*/%>");

			new ASJspWriter(sPath, "/Test/UserList.jsp", new ASUser("admin")).createOrModifyPage(Sqlca);
			String sJsp = ASJspReader.readFileToString(sPath + "/Test/UserList.jsp");
			// <#PAGENAME#> becomes the page name Users. The SqlArea repeats its body for each
			// YesNo row, joined by commas, giving 1=是,2=否,9=未知. The AMARSCRIPT part is evaluated
			// to 'DO ' + 'UserList' + ' has ' + 6 + ' columns'.
			String sBody = "\n<title>Users</title>\n1=是,2=否,9=未知\n<p>DO UserList has 6 columns</p>\n";
			// The generated file ends with CRLF after the END marker, while the body keeps the
			// template's LF line breaks.
			assertEquals("<%/*~BEGIN~[Editable=true;CodeAreaID=Main;Describe=Body]~*/%>" + sBody + "<%/*~END~*/%>\r\n", sJsp);

			// The page read back gives its code parts, which are stored for the page.
			ASJsp page = new ASJsp("/Test/UserList.jsp", sJsp);
			ASJspReader.saveASJspToDB(new ASUser("admin"), page, Sqlca);
			String[][] parts = Sqlca.getStringMatrix("select P.CodePartID,P.Editable,P.Describe,C.CodeText from "
					+ "REG_PAGE_CODEPART P,REG_CODE C where P.CodeID=C.CodeID and P.PageID='/Test/UserList.jsp'");
			assertEquals(1, parts.length);
			// The stored code text of area Main is exactly the body between the BEGIN and END
			// markers.
			assertEquals("Main|true|Body|" + sBody, String.join("|", parts[0]));
		} finally {
			Sqlca.disConnect();
		}
	}

	@Test
	public void substitutedValuesKeepTheirDollarSignsAndBackslashes() throws Exception {
		// Dollar signs and backslashes are special in Java regex replacement strings. The expected
		// text shows they are inserted unchanged rather than read as group references or escapes.
		assertEquals("<title>Price $1 ${x} C:\\</title>", new ASJspGenerate("", "/Test/UserList.jsp", null)
				.parseStringCode("<title><#PAGENAME#></title>", new String[][] { { "PAGENAME", "Price $1 ${x} C:\\" } }));
	}
}
