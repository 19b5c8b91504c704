/*
 * Writes each page of rows as a PDF table and joins the pages into one file through numbered
 * temporary files. convertData must run before export to set the first-page flag, and the caller
 * sets curPage and the last-page flag. Pages must come in order with curPage rising by one,
 * because each later page merges the file whose suffix is curPage minus one.
 */
package com.velvora.awe.dw.export.datagenerators2;

import com.velvora.awe.dw.export.datagenerators.HtmlConvertor;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PdfExport2 extends BytesExport2 {
	/**
	 * Page number used as the suffix of the intermediate files.
	 */
	private int curPage = 0;
	
	public void setCurPage(int curPage){
		this.curPage = curPage;
	}
	
	@Override
	public void export(String tempFileName, Object data) throws Exception {
		List datas = (List) data;
		// Exporting pages 1 to 3 into T: page 1 writes T.1; page 2 merges T.1 and T.tmp into T.2,
		// then deletes T.1 and T.tmp; page 3 merges T.2 and T.tmp into T, then deletes both.
		if(firstPage && lastPage){
			// 一页生成完毕
			writeTable(tempFileName, datas);
		}else if(firstPage){
			// 生成第一页
			writeTable(tempFileName + "." + curPage, datas);
		}else{
			String sSingleFileName = tempFileName + ".tmp";
			// 非首页或末页,生成单页
			File singleFile = new File(sSingleFileName);
			singleFile.createNewFile();
			
			writeTable(sSingleFileName, datas);
			
			/*生成文件后，和前一页文件拼装*/
			PdfCopyFields copy = null;
			if(lastPage){
				// 最后一页, 与目标文件合并,并删除文件
				copy = new PdfCopyFields(new FileOutputStream(tempFileName));
				
			}else{
				// 中间页, 与多页文档合并
				copy = new PdfCopyFields(new FileOutputStream(tempFileName + "." + curPage));
			}
			copy.addDocument(new PdfReader(tempFileName + "." + (curPage-1)));
			copy.addDocument(new PdfReader(sSingleFileName));
			copy.close();
			// 删除上一页文件
			new File(tempFileName + "." + (curPage-1)).delete();
			// 删除当前页文件
			singleFile.delete();
		}
	}
	
	/** Writes the rows as one PDF table to the file; the file is closed even when writing fails. */
	private void writeTable(String fileName, List datas) throws Exception{
		Document document = new Document();
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			PdfWriter.getInstance(document, fos);
			document.open();
			document.add(generateTable(datas));
			document.close();
		} finally {
			fos.close();
		}
	}
	
	/**
	 * 生成Table
	 * @param datas
	 * @return
	 * @throws Exception 
	 */
	private Table generateTable(List datas) throws Exception{
		int iRows = datas.size();
		// The column count comes from row 0, so every row needs at least that many cells.
		int iCols = ((String [])datas.get(0)).length;
		Table aTable = new Table(iCols, iRows);
		aTable.setAutoFillEmptyCells(true);
		for(int i = 0;i<iRows;i++){
        	String[] row = (String [])datas.get(i);
        	for(int j = 0;j<iCols;j++){
        		// STSong-Light with the UniGB-UCS2-H encoding is an iText CJK font, so Chinese
        		// text can render.
        		BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
				Font font = new Font(bfChinese, 12, Font.NORMAL);
				Paragraph pragraph = new Paragraph(HtmlConvertor.html2String(row[j]), font);
				Cell cell = new Cell(pragraph);
				// Only the header row of the first page is grey and centred.
				if(i == 0 && firstPage){
					cell.setBackgroundColor(Color.gray);
					cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				}
				aTable.addCell(cell);
				aTable.setPadding(2);
        	}
		}
		return aTable;
	}

}
