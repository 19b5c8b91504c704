package com.velvora.awe.dw.export.datagenerators;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class PdfExport extends BytesExport {

	protected byte[] createFile(List datas) throws Exception {
		Document document = new Document();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PdfWriter.getInstance(document, os);
		document.open();
		document.add(generateTable(datas));
		document.close();
		byte[] bytes = os.toByteArray();
		os.close();
		return bytes;
	}
	
	private Table generateTable(List datas) throws Exception{
		int iRows = datas.size();
		// The column count comes from the first row. An empty list throws, shorter rows overflow,
		// and longer rows are cut.
		int iCols = ((String[])datas.get(0)).length;
		Table aTable;
		aTable = new Table(iCols, iRows);
		aTable.setAutoFillEmptyCells(true);
		for(int i = 0 ; i < datas.size() ; i ++){
			String[] row = (String[])datas.get(i);
			for(int j = 0 ; j < iCols ; j++){
				// STSong-Light with UniGB-UCS2-H is an Asian font that can render Chinese text;
				// default fonts cannot.
				BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",false);
				Font font = new Font(bfChinese, 12, Font.NORMAL);
				Paragraph pragraph = new Paragraph(HtmlConvertor.html2String(row[j]), font);
				Cell cell = new Cell(pragraph);
				// Only the first row gets the gray, centered header style.
				if(i==0){
					cell.setBackgroundColor(Color.gray);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				}
				aTable.addCell(cell);
				aTable.setPadding(2f);
			}
		}
		return aTable;
	}
	
}
