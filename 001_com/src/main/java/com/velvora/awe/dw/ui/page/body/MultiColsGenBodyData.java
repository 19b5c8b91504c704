/*
 * Renders a group of field definitions as an HTML table whose fields are packed left to right into
 * rows twelve colspan units wide. getGroupBody splits the template into a table start, a row
 * template and a table end. initTemplate cuts the row template into a row start, a per-field cell
 * template and a row end. createHtmlByValues then lets initRowColIndex assign each entry of datas
 * to a row, fills one cell per field through createTdHtmls, appends the createNameMaps script and
 * substitutes the group-wide placeholders.
 */
package com.velvora.awe.dw.ui.page.body;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.datamodel.MData;
import com.velvora.awe.dw.ui.datamodel.MDataBuilder;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.WordConvertor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;

public class MultiColsGenBodyData extends GenBodyData {
	private String tableStartTemplate = "";
	private String tableEndTemplate = "";
	private String trStartTemplate = "";
	private String trEndTemplate = "";
	private String tdTagsTemplate = "";
	/**
	 * One inner list per rendered row, holding positions into datas in their original order;
	 * filled by initRowColIndex.
	 */
	private ArrayList<ArrayList<Integer>> rowColIndex = new ArrayList<ArrayList<Integer>>();
	private int lineCols = 12;

	private MultiColsGenBodyData(String dono, ArrayList datas, String modehtml) {
		super(dono, datas, modehtml);
	}

	public MultiColsGenBodyData(ASDataObject asObj, ArrayList datas, String modehtml) {
		super(asObj, datas, modehtml);
	}

	/**
	 * Precondition: COLUMN_END must come after COLUMN_START in aMode[1], or the substring calls
	 * throw. The marker texts themselves are dropped, and aMode[2] is not kept.
	 */
	private void initTemplate(String[] aMode, int iDotCol, int iDotCol2)
			throws Exception {
		tableStartTemplate = aMode[0];
		trStartTemplate = aMode[1].substring(0, iDotCol);
		trEndTemplate = aMode[1]
				.substring(iDotCol2 + "<!--COLUMN_END:{NAME}-->".length());		
		tdTagsTemplate = aMode[1].substring(iDotCol
				+ "<!--COLUMN_START:{NAME}-->".length(), iDotCol2);
		tableEndTemplate = aMode[3];
	}

	public String getGroupBody(Hashtable values, String webRootPath)
			throws Exception {
		String sMode = modehtml;
		int iDockid = MDataBuilder.getColumnsIndex2("groupid");
		String sDockId = "";
		// A template without any LOOP marker is returned untouched, so neither values nor datas
		// affect it.
		if (sMode.indexOf("<!--LOOP-->") == -1) {
			return sMode;
		}
		// Exactly three markers are required; split drops trailing empty strings, so a template
		// ending in the third marker yields three parts and fails here.
		String[] aMode = sMode.split("<!--LOOP-->");
		if (aMode.length != 4)
			throw new Exception(
					"GenBodyDataImp1.java的getBody()方法出错:缺少足够的&lt;!--LOOP--&gt;");

		int iDotCol = aMode[1].indexOf("<!--COLUMN_START:{NAME}-->");
		if (iDotCol == -1) {
			throw new Exception("缺少&lt;!--COLUMN_START:{NAME}--&gt;");
		}

		int iDotCol2 = aMode[1].indexOf("<!--COLUMN_END:{NAME}-->");
		if (iDotCol2 == -1) {
			throw new Exception("缺少&lt;!--COLUMN_END:{NAME}--&gt;");
		}

		initTemplate(aMode, iDotCol, iDotCol2);

		return createHtmlByValues(values, webRootPath, iDockid, sDockId);

	}
	
	/**
	 * Clamps the stored colspan: blank becomes 1 and then 2, zero or negative becomes 12 (a full
	 * row), 1 becomes 2, and larger values pass uncapped. Non-numeric text throws
	 * NumberFormatException.
	 */
	private int getColSpan(MData mdata){
		String sColspan = mdata.getField(
				MDataBuilder.getColumnsIndex2("colspan")).getValue();
		int iColspan = 1;
		if(sColspan.trim().length()>0){
			iColspan = Integer.parseInt(sColspan.trim());
		}
		if(iColspan<=0)
			iColspan = 12;
		else if(iColspan<2)
			iColspan = 2;
		
		return iColspan;
	}
	
	/**
	 * Greedy packing: a field joins the current row while the running total stays within lineCols,
	 * otherwise it opens a new row and the total restarts at its width. Colspans 4, 4, 6 give 8,
	 * then 14 > 12, so rows [0,1] and [2].
	 */
	private void initRowColIndex() throws Exception{
		if(datas==null)
			return;
		int iColspan = 0;
		int iColspanInLine = 0;
		int lastRowIndex = 0;
		for(int i=0;i<datas.size();i++){
			MData mdata = (MData)datas.get(i);
			iColspan = getColSpan(mdata);
			iColspanInLine += iColspan;
			if(i==0){
				rowColIndex.add(new ArrayList<Integer>());
				rowColIndex.get(lastRowIndex).add(i);
			}else{
				if(iColspanInLine<=lineCols){
					rowColIndex.get(lastRowIndex).add(i);
				}else{
					iColspanInLine = iColspan;
					lastRowIndex++;
					rowColIndex.add(new ArrayList<Integer>());
					rowColIndex.get(lastRowIndex).add(i);
				}
			}
		}
	}

	private String createHtmlByValues(Hashtable values, String webRootPath,
			int iDockid, String sDockId) throws Exception {
		String sTrStart, sTrEnd, sTdTags;
		StringBuffer sLoop = new StringBuffer();
		MData mdata=null;
		if (datas != null) {
			initRowColIndex();
			for (int i = 0; i < rowColIndex.size(); i++) {
				sTrStart = trStartTemplate;
				sTrEnd = trEndTemplate;
				sLoop.append(sTrStart);
				ArrayList<Integer> cols = rowColIndex.get(i);
				for (int j = 0; j < cols.size(); j++) {					
					mdata = (MData) datas.get(cols.get(j));
					sTdTags = createTdHtmls(tdTagsTemplate, mdata, values);
					sLoop.append(sTdTags);
					// The group id is taken from the first field whose groupid value is non-empty.
					if (sDockId.equals(""))
						sDockId = mdata.getField(iDockid).getValue();
				}
				sLoop.append(sTrEnd);
			}
			// The name-map script follows the last row, so it ends up before tableEndTemplate.
			createNameMaps(sLoop);
		}

		String sResult = tableStartTemplate + sLoop.toString() + tableEndTemplate;
		// With no datas, or no field carrying a group id, {GROUPID} becomes @.
		if (sDockId.equals(""))
			sDockId = "@";
		sResult = sResult.replaceAll("\\{GROUPID\\}", sDockId);
		sResult = sResult.replaceAll("\\{RESOURCEPATH\\}", Const
				.getDWControlPath(webRootPath));
		sResult = sResult.replaceAll("\\{ROOTPATH\\}", webRootPath);
		return sResult;
	}

	/**
	 * Emits one DWColIndexNameMap entry per field in datas order; only the header passes through
	 * WordConvertor.convertJava2Js.
	 */
	private void createNameMaps(StringBuffer sLoop) {
		String sColIndex;
		MData mdata;
		StringBuffer sbColindexNameMap=new StringBuffer();
		for(int i=0;i<datas.size();i++){
			mdata = (MData) datas.get(i);
			int iColIndex = MDataBuilder.getColumnsIndex2("colIndex");
			sColIndex = mdata.getField(iColIndex).getValue();
			int iColName = MDataBuilder.getColumnsIndex2("colname");
			String sColName = mdata.getField(iColName).getValue();
			int iColHeader = MDataBuilder.getColumnsIndex2("COLHEADER");
			String sColHeader = WordConvertor.convertJava2Js(mdata.getField(iColHeader).getValue());
			sbColindexNameMap.append("\nDWColIndexNameMap[DWColIndexNameMap.length] = ['"+ sColIndex
					+ "','" + sColName + "','" + sColHeader + "'];");
		}
		sLoop.append("\n<script>"+sbColindexNameMap.toString()+"\n</script>");
	}

	private String createTdHtmls(String sBody, MData mdata,
			Hashtable values) throws Exception {
		int iColName;
		String sInputHtml;
		int iColheader = MDataBuilder.getColumnsIndex2("colheader");

		iColName = MDataBuilder.getColumnsIndex2("colname");
		String sColName = mdata.getField(iColName).getValue();

		int iColIndex = MDataBuilder.getColumnsIndex2("colindex");
		String sColIndex=null;
		int iUnit = MDataBuilder.getColumnsIndex2("colunit");

		MDataBuilder.getColumnsIndex2("coltips");
		int iColTips = MDataBuilder.getColumnsIndex2("coltips");

		int iRequired = MDataBuilder.getColumnsIndex2("colrequired");
		boolean bRequired = "1".equals(mdata.getField(iRequired).getValue());
		String sColheader = mdata.getField(iColheader).getValue();
		if (!"1".equals(mdata.getField(
				MDataBuilder.getColumnsIndex2("colvisible"))
				.getValue())) {
			sColheader = "<font color=\"#CCCCCC\">" + sColheader + "</font>";
		}
		if (!"1".equals(mdata.getField(
				MDataBuilder.getColumnsIndex2("isinuse"))
				.getValue())) {
			sColheader = "<font style=\"text-decoration:line-through\">"
					+ sColheader + "</font>";
		}
				
		iColName = MDataBuilder.getColumnsIndex2("colname");
		sColName = mdata.getField(iColName).getValue();
		// The index comes from the entry getIndexByColName finds for this name, not necessarily
		// from mdata.
		sColIndex = ((MData)datas.get(getIndexByColName(sColName))).getField(iColIndex).getValue();
		// Uses the clamped colspan minus one: a stored 4 gives 3, a blank one gives 1.
		sBody=sBody.replaceAll("\\{COLSPAN\\-1\\}", (""+(getColSpan(mdata)-1)));
		sBody = sBody.replaceAll("\\{INDEX\\}",sColIndex);
		sBody = sBody.replaceAll("\\{NAME\\}", sColName);
		sBody = sBody.replaceAll("\\{TITLE\\}", Matcher.quoteReplacement(sColheader));
		// Required fields turn REQUIRED tags into spans and keep DELETED blocks; other fields lose
		// the REQUIRED tags but keep their inner text, and whole DELETED blocks are removed.
		if (bRequired) {
			sBody = sBody.replaceAll("<REQUIRED","<span");
			sBody = sBody.replaceAll("</REQUIRED>","</span>");
		} else {
			sBody = sBody.replaceAll("<REQUIRED[\\w\\W]+?>", "");
			sBody = sBody.replaceAll("</REQUIRED>", "");
			sBody = sBody.replaceAll("<DELETED[\\W\\w]+?</DELETED>","");
		}

		sBody = sBody.replaceAll("\\{TIPS\\}", Matcher.quoteReplacement(mdata.getField(iColTips)
				.getValue()));

		int iStatus = getTrueStatus(mdata);

		sBody = sBody.replaceAll("\\{UNIT\\}", Matcher.quoteReplacement(filterUnit(mdata.getField(iUnit)
				.getValue(), iStatus)));
		if (values != null) {
			sInputHtml = getInputHtml(mdata, values.get(sColName) == null ? "": values.get(sColName).toString());
		} else {			
			sInputHtml = getInputHtml(mdata, "");
		}
		// {INPUT} is filled last, so placeholder text inside the generated input stays, except
		// {SYS_CHECKBOX}, which the next line still strips.
		sBody = Support.replace(sBody, "{INPUT}", sInputHtml == null ? ""
				: sInputHtml);
		sBody = sBody.replaceAll("\\{SYS_CHECKBOX\\}", "");

		return sBody;
	}
}
