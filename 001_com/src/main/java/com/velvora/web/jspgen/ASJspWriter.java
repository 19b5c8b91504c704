/*
 * Regenerates one page's JSP file on disk. It checks that the target lies under the server root
 * and moves any existing file to a .BKP backup. It then expands the page's template through
 * ASJspGenerate and ASJspComposer and writes the result.
 */
package com.velvora.web.jspgen;

import com.velvora.are.sql.Transaction;
import com.velvora.awe.util.SqlObject;
import com.velvora.context.ASUser;

import java.io.File;
import java.io.FileWriter;

/**
 * 该类提供将代码写入本地的方法。
 * 
 */
public class ASJspWriter {
	public String SERVER_ABSOLUTE_PATH;
	public ASUser CurUser;
    public String sPageID;
    
	public ASJspWriter(String sArgSERVER_ABSOLUTE_PATH, String sArgPageID, ASUser user) throws Exception {
		SERVER_ABSOLUTE_PATH = sArgSERVER_ABSOLUTE_PATH;
		CurUser = user;

		sPageID = sArgPageID;
	}
	
	public void createOrModifyPage(Transaction Sqlca) throws Exception {
		String sFileJsp = SERVER_ABSOLUTE_PATH + sPageID; 
		File fFileJsp = new File(sFileJsp); 		
		checkInsideRoot(SERVER_ABSOLUTE_PATH, fFileJsp);
		String sbCodeBody = "";
		String sPageURL = null;
		sPageURL = Sqlca.getString("select PageURL from REG_PAGE_DEF where PageID='" + ASJspGenerate.escapeSql(sPageID) + "'");
		// The backup name comes from the page's PageURL, while the target file comes from sPageID.
		String sFileBackup = SERVER_ABSOLUTE_PATH + sPageURL + ".BKP";
		File fTempBackup = new File(sFileBackup); 
		
		// Any older backup is deleted first, so only the latest previous file is kept.
		if (fFileJsp.exists()) {
			if (fTempBackup.exists()) fTempBackup.delete();
			fFileJsp.renameTo(fTempBackup);
		}
        ASJspGenerate jspGen = new ASJspGenerate(SERVER_ABSOLUTE_PATH, sPageID, CurUser);
    	// The template is the file that code JSPModel gives for the page's JspModel
    	String sDataStr = ASJspReader.readFileToString(SERVER_ABSOLUTE_PATH + new com.velvora.awe.util.Transaction(Sqlca.conn).getString(new SqlObject(
    			"select ItemDescribe from REG_PAGE_DEF,CODE_LIBRARY where PageID=:PageID and CodeNo='JSPModel' and ItemNo=JspModel").setParameter("PageID", sPageID)));
        // The component ID is always RIConn, so COMPPATH comes from that REG_COMP_DEF row.
        sbCodeBody = jspGen.parseJspModel(sDataStr,Sqlca,sPageID,"RIConn");
        sbCodeBody = new ASJspComposer(SERVER_ABSOLUTE_PATH, sPageID, CurUser).pretreatExpression(Sqlca, sbCodeBody);
		writeToFile(sFileJsp, sbCodeBody);
	}

	private static void checkInsideRoot(String sRoot, File fTarget) throws Exception {
		// A null root becomes an empty path, which resolves to the working directory.
		File fRoot = new File(sRoot == null ? "" : sRoot).getCanonicalFile();
		File fCanonical = fTarget.getCanonicalFile();
		// Both paths are canonicalised, and Path.startsWith compares whole name elements, so
		// /srv/app2 is not under /srv/app. A page ID of ../x.jsp resolves outside the root, and
		// the root itself is rejected too.
		if (!fCanonical.toPath().startsWith(fRoot.toPath()) || fCanonical.equals(fRoot)) {
			throw new Exception("Page path [" + fTarget.getPath() + "] is outside of the server root.");
		}
	}
	
	/**
	 * 将字符串写入到文件中。
	 * 
	 * @param fileName 文件名
	 * @param source 字符串内容
	 */
	public static void writeToFile(String fileName, String source) throws Exception {
		// FileWriter replaces any existing file and encodes with the platform default charset.
		FileWriter fos = new FileWriter(fileName);
		for (int i = 0; i < source.length(); i++) {
			fos.write(source.charAt(i));
		}
		fos.close();
	}
}
