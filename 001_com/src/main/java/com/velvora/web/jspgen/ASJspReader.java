/*
 * Reads template or page files into strings and stores a page's code parts in the database. The
 * file readers trim the content and end it with a CRLF. saveASJspToDB writes each code part as a
 * new REG_CODE row and links it to the page through REG_PAGE_CODEPART.
 */
package com.velvora.web.jspgen;

import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.StringFunction;
import com.velvora.context.ASUser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ASJspReader {
	public String SERVER_ABSOLUTE_PATH;
	public ASUser CurUser;
    public String sPageID;
    
	public ASJspReader(String sArgSERVER_ABSOLUTE_PATH, String sArgPageID, ASUser user) throws Exception {
		SERVER_ABSOLUTE_PATH = sArgSERVER_ABSOLUTE_PATH;
		CurUser = user;

		sPageID = sArgPageID;
	}

	/**
	 * Reads with one read call into a buffer sized by available(), decoding with the platform
	 * default charset.
	 */
	public static String readFileToString(String sPageURL) throws Exception {
        InputStream temp = new FileInputStream(sPageURL);
        InputStreamReader is = new InputStreamReader(temp);
        char[] data = new char[temp.available()];
		is.read(data);
		temp.close();

        String sJspSource = new String(data).trim()+"\r\n";
        return sJspSource;
	}

	/**
	 * Same as the static reader, but on the file at SERVER_ABSOLUTE_PATH plus sPageID.
	 */
	public String readFileToString() throws Exception {
        InputStream temp = new FileInputStream(SERVER_ABSOLUTE_PATH + sPageID);
        InputStreamReader is = new InputStreamReader(temp);
        char[] data = new char[temp.available()];
		is.read(data);
		temp.close();

        String sJspSource = new String(data).trim()+"\r\n";
        return sJspSource;
	}

	public static void saveASJspToDB(ASUser CurUser, ASJsp page, Transaction Sqlca) throws Exception{
		if (page.sPageID != null && !page.sPageID.equals("")) {
			String sSql = "";
			//先更新Jsp代码信息
			for (int i=0; i<page.CodeParts.size(); i++) {
				ASJspCodePart codePart = (ASJspCodePart)page.CodeParts.get(i);
				String sCodeText = StringFunction.replace(codePart.sCodeText, "'","''");
				String sCodeID = DBFunction.getSerialNo("REG_CODE", "CodeID", Sqlca);
				String sNow = StringFunction.getToday()+" "+StringFunction.getNow();
				sSql = "insert into REG_CODE(CodeID,CodeText,InputUser,InputTime,UpdateUser,UpdateTime) values('"+ sCodeID +"','"+ sCodeText +"','"+ CurUser.UserID +"','"+ sNow +"','"+ CurUser.UserID +"','"+ sNow +"')";
				Sqlca.executeSQL(sSql);
				// String.valueOf turns a null attribute into the text null before it is stored.
				sSql = "insert into REG_PAGE_CODEPART(PageID,CodeID,CodePartID,Editable,Describe) values('"+ StringFunction.replace(page.sPageID, "'","''") +"','"+ sCodeID +"','"+ StringFunction.replace(String.valueOf(codePart.getAttribute("CodeAreaID")), "'","''") +"','"+ StringFunction.replace(String.valueOf(codePart.getAttribute("Editable")), "'","''") +"','"+ StringFunction.replace(String.valueOf(codePart.getAttribute("Describe")), "'","''") +"')";
				Sqlca.executeSQL(sSql);
			}
		}	else {
			throw new Exception("Can't save a page with [sPageID] attribute blank to DB.");
		}
	}
}
