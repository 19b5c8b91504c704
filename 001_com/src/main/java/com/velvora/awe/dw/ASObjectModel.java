/*
 * Builds a display-only column model from a JSON description of columns, on top of the
 * ASDataObject base that the pass-through constructors reach. The static factory decodes the text,
 * gives the model one fixed DONO and data query class name, and adds one column per entry of the
 * "columns" list. Each column then gets a full set of attributes, some fixed and the rest read
 * from the entry with a default when the key is missing.
 */
package com.velvora.awe.dw;

import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;

public class ASObjectModel extends ASDataObject {
	private static final long serialVersionUID = 1L;
	
	public ASObjectModel() throws Exception {
		super();
	}
	
	public ASObjectModel(String[] headers) throws Exception {
		super(headers);
	}
	
	public ASObjectModel(BizObjectManager manager) throws Exception {
		super(manager);
	}
	
	public ASObjectModel(String sDONo) throws Exception {
		super(sDONo);
	}
	
	public ASObjectModel(String sDONo, String sWhere) throws Exception {
		super(sDONo, sWhere);
	}
	
	public ASObjectModel(String sDONo, String sWhere, String sDatabase) throws Exception {
		super(sDONo, sWhere, sDatabase);
	}

	/**
	 * 从json的基本信息初始化asobject
	 * 返回的asobject仅用于展现
	 * @param jsonASObject 基本信息的json
	 * @return ASObjectModel
	 * @throws Exception
	 */
	public static ASObjectModel createASObjectModelfromJSON(String jsonASObject) throws Exception {
		JSONObject jsonobj = JSONDecoder.decode(jsonASObject);

		// The "columns" value is read as a JSONObject whose entries are taken by position, so
		// columns are built in list order.
		JSONObject list = (JSONObject)jsonobj.getElementByName("columns", false).getValue();
	
		ASObjectModel asObj = new ASObjectModel();
		asObj.setDONO("JSON");
		asObj.setDataQueryClass("com.velvora.awe.dw.ui.htmlfactory.imp.JsonInfoHtmlGenerator");
		for(int i=0; i<list.size(); i++){
			JSONObject dl = (JSONObject)list.get(i).getValue();
			String sColumnName = dl.getValue("colName").toString();
			// The index returned by addColumn is reused as both COLINDEX and SORTNO, so display
			// order follows the JSON list order.
			int iIndex = asObj.addColumn(sColumnName);
			
			asObj.setColumnAttribute(iIndex, "COLINDEX", iIndex+"");
			asObj.setColumnAttribute(iIndex, "SORTNO", iIndex+"");
			asObj.setColumnAttribute(iIndex, "ISINUSE", "1");
			asObj.setColumnAttribute(iIndex, "COLTYPE", "String"); // 页面传入时都是String
			// Unlike the attributes below, colName and colHeader have no fallback when missing.
			asObj.setColumnAttribute(iIndex, "COLHEADER", dl.getValue("colHeader").toString());
			// From here each optional key falls back to a default when it is null, for example no
			// colAlign gives "1", no colLimit gives "0" and no colVisible gives "1".
			asObj.setColumnAttribute(iIndex, "COLUNIT", (dl.getValue("colUnit")==null)?"":dl.getValue("colUnit").toString());
			asObj.setColumnAttribute(iIndex, "COLCOLUMNTYPE", "1");
			asObj.setColumnAttribute(iIndex, "COLCHECKFORMAT", (dl.getValue("colCheckFormat")==null)?"1":dl.getValue("colCheckFormat").toString());
			asObj.setColumnAttribute(iIndex, "COLALIGN", (dl.getValue("colAlign")==null)?"1":dl.getValue("colAlign").toString());
			asObj.setColumnAttribute(iIndex, "COLEDITSOURCE", (dl.getValue("colEditSource")==null)?"":dl.getValue("colEditSource").toString());
			String colEditSourceType = (dl.getValue("colEditSourceType")==null)?"":dl.getValue("colEditSourceType").toString();
			asObj.setColumnAttribute(iIndex, "COLEDITSOURCETYPE", colEditSourceType);
			// The edit style is derived from the source type and can then be overridden; e.g.
			// colEditSourceType "codetable" matches case-insensitively and gives "Select", but an
			// explicit colEditStyle of "Text" replaces it.
			String colEditStyle = "Text";
			if(colEditSourceType.equalsIgnoreCase("Code")||colEditSourceType.equalsIgnoreCase("CodeTable")||colEditSourceType.equalsIgnoreCase("JBO")){
				colEditStyle="Select";
			}
			if(dl.getValue("colEditStyle") != null){
				colEditStyle=dl.getValue("colEditStyle").toString();
			}
			asObj.setColumnAttribute(iIndex, "COLEDITSTYLE", colEditStyle); //Text/Select/...
			asObj.setColumnAttribute(iIndex, "COLHTMLSTYLE", (dl.getValue("colHtmlStyle")==null)?"":dl.getValue("colHtmlStyle").toString());
			asObj.setColumnAttribute(iIndex, "COLLIMIT", (dl.getValue("colLimit")==null)?"0":dl.getValue("colLimit").toString());
			asObj.setColumnAttribute(iIndex, "COLVISIBLE", (dl.getValue("colVisible")==null)?"1":dl.getValue("colVisible").toString());
			asObj.setColumnAttribute(iIndex, "COLREADONLY", (dl.getValue("colReadOnly")==null)?"0":dl.getValue("colReadOnly").toString());
			asObj.setColumnAttribute(iIndex, "COLREQUIRED", (dl.getValue("colRequired")==null)?"0":dl.getValue("colRequired").toString());
			asObj.setColumnAttribute(iIndex, "COLSORTABLE", (dl.getValue("colSortable")==null)?"0":dl.getValue("colSortable").toString());
			asObj.setColumnAttribute(iIndex, "ISFILTER", (dl.getValue("isFilter")==null)?"0":dl.getValue("isFilter").toString());
			// Autocomplete is always off for JSON-built columns, whatever the entry holds.
			asObj.setColumnAttribute(iIndex, "ISAUTOCOMPLETE", "0");
			asObj.setColumnAttribute(iIndex, "COLSPAN", (dl.getValue("colSpan")==null)?"1":dl.getValue("colSpan").toString());
			asObj.setColumnAttribute(iIndex, "COLTIPS", (dl.getValue("colTips")==null)?"":dl.getValue("colTips").toString());
			asObj.setColumnAttribute(iIndex, "COLINNERBTEVENT", (dl.getValue("colInnerBtEvent")==null)?"":dl.getValue("colInnerBtEvent").toString());
		}
		return asObj;
	}

	
}
