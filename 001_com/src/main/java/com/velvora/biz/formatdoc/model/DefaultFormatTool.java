/*
 * Creates, finds and exports format documents through JBO managers. newDocument writes one
 * FORMATDOC_RECORD row and then one FORMATDOC_DATA row per template directory, linked by the
 * record's SERIALNO. existDocument and exportOfflineDocument find that record by object type,
 * object number and document id through getRecord. Export renders a main page, a menu page and one
 * content page per data row, and zips them with their images. setExcludeDirIds must run before
 * newDocument for its exclusions to take effect.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DateX;
import com.velvora.are.security.MessageDigest;
import com.velvora.biz.formatdoc.offlinegenerator.ContentHtmlGenerator;
import com.velvora.biz.formatdoc.offlinegenerator.MainHtmlGenerator;
import com.velvora.biz.formatdoc.offlinegenerator.MenuHtmlGenerator;
import com.velvora.context.ASUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The tool of a catalog that names none: a document of an object is a FORMATDOC_RECORD row with
 * one FORMATDOC_DATA row per directory of its template (FORMATDOC_DEF), less the excluded ones.
 */
public class DefaultFormatTool implements IFormatTool {
	/** The version written into an offline document's main.html. */
	private static final int OFFLINE_VERSION = 1;
	private List<String> excludeDirIds = new ArrayList<String>();

	public void setExcludeDirIds(String sExcludeDirIds) {
		// Ids are split on commas without trimming, so "A, B" excludes "A" and " B" but not "B". A
		// null value clears the list, and the list returned for a string is fixed in size.
		excludeDirIds = sExcludeDirIds == null ? new ArrayList<String>() : Arrays.asList(sExcludeDirIds.split(","));
	}

	public boolean existDocument(ASUser oUser, String sObjectType, String sObjectNo, String sDocId) throws JBOException {
		// The document exists when getRecord returns a row for the three-part key.
		return getRecord(sObjectType, sObjectNo, sDocId) != null;
	}

	public boolean newDocument(ASUser oUser, String sObjectType, String sObjectNo, String sDocId) throws JBOException {
		String sToday = DateX.format(new Date());
		BizObjectManager m = JBOFactory.getBizObjectManager("jbo.app.FORMATDOC_RECORD");
		BizObject record = m.newObject();
		// INPUTDATE and UPDATEDATE get the same day, and the user's id and organisation are
		// stamped on the record.
		record.setAttributeValue("OBJECTTYPE", sObjectType).setAttributeValue("OBJECTNO", sObjectNo)
				.setAttributeValue("DOCID", sDocId).setAttributeValue("INPUTDATE", sToday)
				.setAttributeValue("UPDATEDATE", sToday).setAttributeValue("USERID", oUser.getUserID())
				.setAttributeValue("ORGID", oUser.getOrgID());
		// The record is saved before the data rows, whose RELATIVESERIALNO is read from its
		// SERIALNO afterwards.
		m.saveObject(record);
		// Directories are taken in DIRID order, so the data rows are saved in that order.
		List<BizObject> dirs = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_DEF",
				"DOCID=:DOCID order by DIRID").setParameter("DOCID", sDocId).getResultList(false);
		m = JBOFactory.getBizObjectManager("jbo.app.FORMATDOC_DATA");
		for (BizObject dir : dirs) {
			if (excludeDirIds.contains(dir.getAttribute("DIRID").getString()))
				continue;
			BizObject data = m.newObject();
			data.setAttributeValue("RELATIVESERIALNO", record.getAttribute("SERIALNO").getString())
					.setAttributeValue("DOCID", sDocId).setAttributeValue("DIRID", dir.getAttribute("DIRID").getString())
					.setAttributeValue("DIRNAME", dir.getAttribute("DIRNAME").getString())
					.setAttributeValue("CONTENTLENGTH", 0);
			m.saveObject(data);
		}
		return true;
	}

	/**
	 * Writes the document as an offline zip (main.html, menu.html, content_&lt;DataSerialNo&gt;.html
	 * and its images) under the work-document folder; returns the zip's path.
	 */
	public String exportOfflineDocument(FormatDocConfig oConfig, String sDocId, ASUser CurUser, String sObjectType,
			String sObjectNo, String sResult) throws JBOException {
		BizObject record = getRecord(sObjectType, sObjectNo, sDocId);
		if (record == null)
			throw new JBOException(JBOException.BAD_QUERY, "No document", sDocId, sObjectType, sObjectNo);
		List<BizObject> datas = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_DATA",
				"RELATIVESERIALNO=:RELATIVESERIALNO order by SERIALNO")
				.setParameter("RELATIVESERIALNO", record.getAttribute("SERIALNO").getString()).getResultList(false);
		// Slot 0 holds main.html, slot 1 menu.html, and slots from 2 on hold the content pages;
		// three data rows give five pages.
		StringBuffer[] htmls = new StringBuffer[datas.size() + 2];
		String[] pageNames = new String[datas.size() + 2];
		ArrayList<File> imgFiles = new ArrayList<File>();
		// Both image lists are handed to every ContentHtmlGenerator and then passed to the zip
		// together.
		ArrayList<File> uimgFiles = new ArrayList<File>();
		// With a work folder of W, the document D1 for object CUST 42 goes to
		// W/offline/D1_CUST_42.zip; FileOutputStream replaces any earlier file at that path.
		File file = new File(oConfig.getWorkDocSavePath() + "/offline/" + getFullFileName(sDocId, sObjectType, sObjectNo));
		try {
			htmls[0] = new MainHtmlGenerator(OFFLINE_VERSION, sDocId, sObjectType, sObjectNo).getHtml();
			pageNames[0] = "main.html";
			htmls[1] = new MenuHtmlGenerator(datas, oConfig).getHtml();
			pageNames[1] = "menu.html";
			for (int i = 0; i < datas.size(); i++) {
				htmls[i + 2] = new ContentHtmlGenerator(datas.get(i), imgFiles, uimgFiles, oConfig).getHtml();
				pageNames[i + 2] = "content_" + datas.get(i).getAttribute("SERIALNO").getString() + ".html";
			}
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new AmarDocParser().zip(htmls, imgFiles, uimgFiles, pageNames));
			}
		} catch (JBOException e) {
			// A JBOException passes through unchanged, while any other failure is wrapped as a
			// DATABASE_ERROR carrying the document and object ids.
			throw e;
		} catch (Exception e) {
			throw new JBOException(JBOException.DATABASE_ERROR, e, "Export", sDocId, sObjectNo, e.toString());
		}
		return file.getPath();
	}

	/** The file name of the object's offline document. */
	public String getFullFileName(String sDocId, String sObjectType, String sObjectNo) throws JBOException {
		return sDocId + "_" + sObjectType + "_" + sObjectNo + ".zip";
	}

	/** The name of a file in an offline document: the MD5 of its path, with its extension. */
	public static String getFileEncryptName(File file) {
		String sName = file.getName();
		// The extension is taken from the last '.' and keeps its case, so pic.JPG gives the path's
		// hex digest followed by ".JPG"; a name without a dot gets no extension.
		return MessageDigest.getDigestAsUpperHexString("MD5", file.getAbsolutePath())
				+ (sName.lastIndexOf('.') < 0 ? "" : sName.substring(sName.lastIndexOf('.')));
	}

	private BizObject getRecord(String sObjectType, String sObjectNo, String sDocId) throws JBOException {
		// A record is identified by object type, object number and document id together.
		return JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_RECORD",
				"OBJECTTYPE=:OBJECTTYPE and OBJECTNO=:OBJECTNO and DOCID=:DOCID").setParameter("OBJECTTYPE", sObjectType)
				.setParameter("OBJECTNO", sObjectNo).setParameter("DOCID", sDocId).getSingleResult(false);
	}

	// Nothing calls the members below; the default tool does not do them.

	public boolean refreshDocument(ASUser oUser, String sDocId, String sAccountMonth, String userId) {
		throw new UnsupportedOperationException("DefaultFormatTool.refreshDocument");
	}

	public boolean refreshDocumentData(String sSaveDocId, String sAccountMonth, String sDocFlag, FormatDocConfig oConfig) {
		throw new UnsupportedOperationException("DefaultFormatTool.refreshDocumentData");
	}

	public String getFirstNodeID(ASUser oUser, String sObjectType, String sObjectNo, String sDocId) {
		throw new UnsupportedOperationException("DefaultFormatTool.getFirstNodeID");
	}

	public void deleteDocument() {
		throw new UnsupportedOperationException("DefaultFormatTool.deleteDocument");
	}

	public String genPdf(FormatDocConfig oConfig, String sDocId, String sObjectType, String sObjectNo) {
		throw new UnsupportedOperationException("DefaultFormatTool.genPdf");
	}

	public String genDocument(FormatDocConfig oConfig, String sDocId, ASUser CurUser, String sObjectType,
			String sObjectNo, String sResult) {
		throw new UnsupportedOperationException("DefaultFormatTool.genDocument");
	}

	public String getOfflineFilePath(String sExportSign, String sObjectType, String sObjectNo) {
		throw new UnsupportedOperationException("DefaultFormatTool.getOfflineFilePath");
	}
}
