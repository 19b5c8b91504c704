/*
 * Turns the column definitions of an ASDataObject into a list of MData rows, one per column. Each
 * row holds an Element for every name in ColumnsEN, at that name's index. Headers come from the
 * column definition when present, or else from the label of the matching attribute in the JBO
 * class. getColumnsIndex2 maps a name back to its position in ColumnsEN.
 */
package com.velvora.awe.dw.ui.datamodel;

import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.ASDataObject;

import java.util.ArrayList;
import java.util.Vector;

public class MDataBuilder {
	/**
	 * The order fixes each field's position in an MData row, and both getData and getColumnsIndex2
	 * depend on it.
	 */
	public static String[] ColumnsEN = {
		"COLINDEX", "SORTNO", "ISINUSE", "COLTABLENAME", "COLACTUALNAME", "COLNAME",
		"COLTYPE", "COLDEFAULTVALUE", "COLHEADER", "COLUNIT", "COLCOLUMNTYPE","COLEDITSTYLE", "COLCHECKFORMAT",
		"COLALIGN", "COLEDITSOURCETYPE", "COLEDITSOURCE", "COLHTMLSTYLE", "COLLIMIT", "COLVISIBLE", "COLREADONLY", "COLREQUIRED",
		"COLSORTABLE", "ISFILTER", "COLSPAN", "ISAUTOCOMPLETE", "GROUPID", "COLFILTERREFID","ISAUDIT","COLFILTERATTRS","COLTIPS",
		"COLINNERBTEVENT","COLFILTEROPTIONS"
	};
	/**
	 * getColHeader(生成字段标题)
	 */
	public static String getColHeader(String colheader, String coltable, String colname, ASDataObject asObj)  throws Exception{
		// A header set in the column definition wins, even when it is empty.
		if(colheader!=null) return colheader;
		String sClassName = "";
		String sAttributeName = colname;
		// A blank table name falls back to the data object's JBO class.
		if(coltable!=null && coltable.trim().length()>0) sClassName = coltable;
		else sClassName = asObj.getJboClass();
		// An attribute missing from the class yields an empty header instead of an exception.
		if(JBOFactory.getFactory().getClass(sClassName).getAttribute(sAttributeName)==null) return "";
        return JBOFactory.getFactory().getClass(sClassName).getAttribute(sAttributeName).getLabel();
    }
	/**
	 * getColumnsIndex2(获取table字段名称在列表内的位置)
	 * @param name String 字段名称
	 * @return int 列表位置
	 */
	public static int getColumnsIndex2(String name) {
		// Linear scan that ignores case; for example "colname" returns 5, and an unknown name
		// returns -1.
		for (int i = 0; i < ColumnsEN.length; i++) {
			if (ColumnsEN[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
    private static Element createElement(int index,String key, String value){
    	String codeno = "";
        return new Element(key, value, codeno);
    }
    /**
     * getData(生成table的data数据)
     */
	public static ArrayList getData(ASDataObject asObj) throws Exception {
      ArrayList tmp = new ArrayList();  
      //获取表格列定义对象
      Vector vColumns = asObj.Columns;
      //处理行定义对象
      if(vColumns != null){
	      for (int i = 0; i < vColumns.size(); i++) {
	        MData data = new MData();
	        // The array is sized to ColumnsEN so each setField(j, ...) lines up with its column
	        // name.
	        data.setFields(new Element[ColumnsEN.length]);
	        for (int j = 0; j<ColumnsEN.length ; j++) {        	
	          Element element = null;
	          // Keys are stored upper-case, whatever the case of the definition.
	          String key = ColumnsEN[j].toUpperCase();
	          if("COLHEADER".equalsIgnoreCase(key)){
	        	element = createElement(j,key,getColHeader(asObj.getColumnAttribute(i, ColumnsEN[j]),asObj.getColumnAttribute(i, "COLTABLENAME"), asObj.getColumnAttribute(i, "COLNAME"), asObj));
	          }else if("COLNAME".equalsIgnoreCase(key)){
		        // The column name is upper-cased, so it must not be null.
		        element = createElement(j,key,asObj.getColumnAttribute(i, ColumnsEN[j]).toUpperCase());
	          }else {
		        element = createElement(j,key,asObj.getColumnAttribute(i, ColumnsEN[j]));
	          }
	          data.setField(j, element);
	        }
	        tmp.add(data);
	      }
        }      
	  return tmp;
	}
}
