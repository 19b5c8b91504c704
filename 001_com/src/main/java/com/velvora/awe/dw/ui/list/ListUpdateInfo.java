/*
 * Turns an XML string into rows of named column values. parseXml reads the string as UTF-8 and
 * returns the root element's children. Each child becomes a Row whose index comes from its "index"
 * attribute, and each of that child's own children becomes a Col holding its name attribute and
 * trimmed text.
 */
package com.velvora.awe.dw.ui.list;

import com.velvora.are.util.xml.Document;
import com.velvora.are.util.xml.Element;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ListUpdateInfo {

	private Row[] rows;
	
	public Row[] getRows() {
		return rows;
	}

	public static ListUpdateInfo getListUpdateInfo(String xml) throws Exception 
	{
		// Null or empty input returns null rather than an empty instance.
		if(xml == null||xml.equals("")) return null;
		
		ListUpdateInfo root = new ListUpdateInfo();
		
		List rowList = parseXml(xml);
		// If the root has no children list, rows stays null.
		if(rowList == null) return root;
		root.rows = new Row[rowList.size()];
		for(int i = 0; i < rowList.size(); i++)
		{
			Element rowElement = (Element)rowList.get(i);
			root.rows[i] = new Row();
			// A missing or non-numeric index attribute throws NumberFormatException and aborts the
			// whole parse.
			root.rows[i].index = Integer.parseInt(rowElement.getAttributeValue("index"));
			List colList = rowElement.getChildren();
			if(colList == null) continue;
			
			root.rows[i].cols = new Col[colList.size()];
			for(int j =0; j < colList.size(); j++)
			{
				Element colElement = (Element)colList.get(j);
				root.rows[i].cols[j] = new Col();
				root.rows[i].cols[j].name = colElement.getAttributeValue("name");
				if(colElement.getTextTrim() == null)
				{
					root.rows[i].cols[j].value = "";
				}
				else
				{
					// Restores three placeholder sequences to '>', '<' and '#'.
					root.rows[i].cols[j].value = colElement.getTextTrim().replaceAll("⊙g≌t□", ">").replaceAll("⊙l≌t□", "<").replaceAll("⊙s≌h□", "#");
				}
			}
		}
		return root;
	}
	
	/**
	 * 解析传入的xml，每一个元素为列表中的一笔特定的数据
	 * <root><seq_id index='1'><col name='xx'>value</col><col name='xx'>value</col></seq_id><seq_id ...>
	 */
	 public static List parseXml(String xml) throws Exception{
		 Document xDocument = new Document(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		 //获取根节点，查找children
	     Element root = xDocument.getRootElement();  
	     List rowList = root.getChildren();
	     return rowList;
	 }
}
