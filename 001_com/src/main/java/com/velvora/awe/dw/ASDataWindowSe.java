/*
 * Builds the client-side script that describes a data window: a header array, one array per
 * column, per-column code lists, filter names and localized page texts, all written into slot i of
 * a global JS array. The paged HTML that a list or info generator produces is appended to that
 * script. `initDataWindow` must run first, because it attaches the page, request and web root that
 * the generators and `saveDataObject` read later. `toJson` runs the same generator choice but
 * returns JSON rows instead of script. A separate private path decrypts an authorization string
 * with Triple DES and compares it with the machine address and today's date, caching a pass in the
 * static `bChecked`.
 */
package com.velvora.awe.dw;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.control.Support;
import com.velvora.awe.dw.ui.htmlfactory.CacheFunctionReflectData;
import com.velvora.awe.dw.ui.htmlfactory.HtmlJboSupportor;
import com.velvora.awe.dw.ui.htmlfactory.InfoHtmlGenerator;
import com.velvora.awe.dw.ui.htmlfactory.InfoHtmlWithASDataObjectGenerator;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlGenerator;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;
import com.velvora.awe.dw.ui.htmlfactory.imp.ArrayDataListHtmlGenerator;
import com.velvora.awe.dw.ui.htmlfactory.imp.DefaultInfoHtmlGenerator;
import com.velvora.awe.dw.ui.htmlfactory.imp.DefaultListHtmlGenerator;
import com.velvora.awe.dw.ui.util.WordConvertor;
import com.velvora.awe.res.LanguageManager;
import com.velvora.awe.security.MacAddress;
import com.velvora.awe.util.Escape;
import com.velvora.awe.util.ObjectConverts;
import com.velvora.dict.als.manage.CodeManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.servlet.http.HttpServletRequest;

public class ASDataWindowSe {
	/**
	 * Name of the global JS array every generated script writes into; each script first sets i to
	 * the array's current length, so repeated windows on one page take consecutive slots.
	 */
	private static	String ArrayName = "DZ";
	private static  String TreeDepth;
	/**
	 * Key material for `decrypt`; `DESedeKeySpec` needs at least 24 bytes here, and `iv` must be
	 * exactly 8 bytes for DESede in CBC mode, or cipher setup throws.
	 */
	private static byte[] key = "KEY_PLACEHOLDER_24_BYTES".getBytes(); 
	private static byte[] iv = "IV_PLACE".getBytes();
	/**
	 * Segment length used by `checkMacAddress` to cut both address strings into comparable pieces.
	 */
	private static int SIZE = 12;
	/**
	 * Static and shared by all callers in the JVM: once `check` passes, every later call returns
	 * true without decrypting again, until a later failing check resets it.
	 */
	private static boolean bChecked=false; 
	/**
	 * Case-insensitive linear search; `str` must be non-null because `equalsIgnoreCase` is called
	 * on it, while null list entries simply do not match.
	 */
	private static boolean strInList(ArrayList<String> list, String str) {
		for (int i = 0; i < list.size(); i++) {
			if (str.equalsIgnoreCase(list.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按SIZE长度分段比较两个地址串，任一段相同即返回true
	 * @param sArg1
	 *            通过 MacAddress.getMacAddress() 方法得到的地址
	 * @param sArg2
	 * 	          授权码解密后得到的序列号
	 * */
	private static boolean checkMacAddress(String sArg1, String sArg2) {
		ArrayList<String> addrList1 = new ArrayList<String>();
		ArrayList<String> addrList2 = new ArrayList<String>();
		// Cuts `sArg1` into consecutive 12-character pieces; for example, a 24-character string
		// gives the pieces [0,12) and [12,24).
		for (int i = 0; i < sArg1.length(); i += SIZE) {
			addrList1.add(sArg1.substring(i, i + SIZE));
		}
		for (int i = 0; i < sArg2.length(); i += SIZE) {
			addrList2.add(sArg2.substring(i, i + SIZE));
		}
		// One shared piece is enough; for example, pieces {P1,P2} against {Q1,P2} return true at
		// P2, comparing without regard to case.
		for (int i = 0; i < addrList1.size(); i++) {
			sArg1 = addrList1.get(i);
			if (strInList(addrList2, sArg1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decrypts `code` into comma-separated fields: [0] holds address pieces, [1] a start date and
	 * [2] an end date. It passes when the machine address shares a piece with field 0 and today
	 * falls within [1]..[2]. Any exception, such as bad base64, bad padding or fewer than three
	 * fields, returns false.
	 */
	private static boolean check(String code) {
		try{
			if(bChecked){
				return true;
			}
			ARE.getLog().debug("Checking...");
			String sDecode = decrypt(code);
			String aDecode[] =sDecode.split("\\,");
			String sDiskNo = MacAddress.getMacAddress();
			String sToday = DateX.format(new Date());
	
			// With no readable machine address the method fails at once and leaves `bChecked`
			// unchanged.
			if (sDiskNo == null || sDiskNo.equals("")) {
				return false;
			}
			if (checkMacAddress(sDiskNo, aDecode[0])) {
				// Both bounds are inclusive and compared as strings, so the decoded dates must use
				// the format `DateX.format` produces for character order to follow date order.
				if(sToday.compareTo(aDecode[1])>=0 && sToday.compareTo(aDecode[2])<=0) {
					bChecked=true;
				}else {
					bChecked=false;
					return false;
				}
			}else{
				bChecked=false;
				return false;
			}
			return true;//否则，返回true
		}catch(Exception ex){
			return false;
		}
	}
	
	/**
	 * Must run before either `genHTMLDataWindow`, since both read `CurPage`, the request and the
	 * web root set here. `init()` is called last, after the data object has its page.
	 */
	public static void initDataWindow(ASDataWindow datawindow,
			Page page,
			HttpServletRequest request) throws Exception
	{			
		if(page == null){
				throw new Exception("无法找到DataWindow所在页面在服务器端实例(CurPage)。");
		}
		datawindow.CurPage = page;
		if(page.getCurComp() != null){
			// The window name gets the component and page client IDs appended, and the serialized
			// name follows it. This keeps windows with the same base name on different components
			// apart.
			datawindow.Name += "_" + page.getCurComp().getClientID() + page.getClientID();
			datawindow.getDataObject().setSerializableName(datawindow.Name);
		}
		
		datawindow.getDataObject().setCurPage(datawindow.CurPage);
		datawindow.setWebRootPath(request.getContextPath());
		datawindow.setRequest(request);
		datawindow.getDataObject().init();
	}
	
	/**
	 * Variant that renders rows supplied as a 2-D string array instead of running a query. Style
	 * "2" (freeform) is rejected. The returned `Vector` holds string fragments that must be
	 * concatenated in order.
	 */
	public static Vector genHTMLDataWindow(ASDataWindow ow, String datas[][], int curPage, int rowCount) throws Exception
	{		
		if (ow.Style.equals("2")) throw new Exception("不支持FreeForm风格");
		
		// ReadOnly "-1" means default; for a list it becomes "1", read-only.
		if(ow.ReadOnly.equals("-1"))ow.ReadOnly = "1";
	
		int iColCount = ow.getDataObject().Columns.size();
		
		Vector vSql = new Vector();
	
		//获取每列的字段等信息的语句
		vSql.add("<script> i="+ArrayName+".length;\r\n" + ArrayName +"[i]=new Array();\r\n");
		if ("1".equals(ow.ConvertCode2Title)) {
			vSql.add("bDWConvertCode = true;\n");
		} else if ("0".equals(ow.ConvertCode2Title)) {
			vSql.add("bDWConvertCode = false;\n");
		}
		vSql.add("filterNames[i]= new Array();");
		vSql.add("aDWfilterTitles[i]= new Array();");
		vSql.add("filterNames[i][0]= '';");
				
		// Header array DZ[i][0] has ten entries: style, name, read-only, constant 1, summary flag,
		// DONO, lock count, JBO class, and two empty slots. Slots 8 and 9 are overwritten further
		// down, and slot 11 is added for multi-select.
		vSql.add( ArrayName + "[i][0]=new Array(" +ow.Style + "," + "'" + ow.Name + "',"+ow.ReadOnly + "," + "1," + ow.ShowSummary+"," + "'" + ow.getDataObject().getDONO() + "'," + ow.getDataObject().getLockCount() + ","+ "'" +ow.getDataObject().getJboClass() + "','','');\r\n");
	
		/////////////////////////////////1.数据模型对象
		vSql.add(ArrayName + "[i][1]=new Array();\r\n");
		// The 20 slots are written in order as the literal DZ[i][1][col] = new Array(...). String
		// values are wrapped in single quotes and flags are left bare, so a slot's quoting must
		// not change without the client reading it differently.
		String sAttribute[] = new String[20];
		String sCodeArray[] = null;
		boolean[] bServerCounts = new boolean[iColCount];// 服务器主动查询该列
		String[] aServerCountActualNames = new String[iColCount];// 服务器主动查询该列的实际名称
		String[] aServerCountTableNames = new String[iColCount];// 服务器主动查询该列的CodeName
		for(int iCol=0;iCol<iColCount;iCol++){
			vSql.add(ArrayName + "[i][1][" + iCol + "]= new Array(");
			sAttribute[0] = "'" + WordConvertor.convertJava2Js(ow.getDataObject().getColumnAttribute(iCol,"ColHeader")) + "'"; //列标题
			sAttribute[1] = "0";  // 本列是否关键信息列
			// 以下是该列属性的属性
			sAttribute[2] = ow.getDataObject().getColumnAttribute(iCol,"ColVisible"); ////本列是否可见
			sAttribute[3] = ow.getDataObject().getColumnAttribute(iCol,"ColReadOnly"); ////本列是否只读
			sAttribute[4] = ow.getDataObject().getColumnAttribute(iCol,"ColRequired");////本列是否必填
			sAttribute[5] = "0";
			sAttribute[6] = ow.getDataObject().getColumnAttribute(iCol,"ColSortable"); //// 是否允许排序
			sAttribute[7] = ow.getDataObject().getColumnAttribute(iCol,"ColLimit"); //// 字段长度
			// An empty or null limit becomes 0 so the array literal gets a number rather than an
			// empty element.
			if(ow.getDataObject().getColumnAttribute(iCol,"ColLimit")==null || ow.getDataObject().getColumnAttribute(iCol,"ColLimit").trim().equals("")) sAttribute[7] = "0";
			sAttribute[8] = ow.getDataObject().getColumnAttribute(iCol,"ColAlign"); //// 对齐方式
			sAttribute[9] = "'" + WordConvertor.convertJava2Js(ow.getDataObject().getColumnAttribute(iCol,"ColDefaultValue")) + "'"; ////默认值
	
			sAttribute[10] = "' " + WordConvertor.convertJava2Js(ow.getDataObject().getColumnAttribute(iCol,"ColHTMLStyle")) + " '";// 外观
			sAttribute[11] = "'" + ow.getDataObject().getColumnAttribute(iCol,"ColEditStyle")+ "'"; // 编辑风格
				
			String sCheckFormat = ow.getDataObject().getColumnAttribute(iCol,"ColCheckFormat");
			if(sCheckFormat == null || sCheckFormat.equals("")) sCheckFormat = "1";
			sAttribute[12] = sCheckFormat; //// 是否检查格式
			sAttribute[13] = "''";//// 用于存放键值反查对照
			String sColColumnType = ow.getDataObject().getColumnAttribute(iCol,"ColColumnType");
			if(sColColumnType==null || sColColumnType.trim().equals("")) sColColumnType = "1";
			sAttribute[14] = sColColumnType;
			// Column type "3" marks a column whose totals the server computes; the flag is kept by
			// column index alongside its actual and table names.
			if(sColColumnType.equals("3")){
				bServerCounts[iCol] = true;
			}else{
				bServerCounts[iCol] = false;
			}
			aServerCountActualNames[iCol] = WordConvertor.convertJava2Js(ow.getDataObject().getColumnAttribute(iCol,"ColActualName"));//统计列实体字段属性
			aServerCountTableNames[iCol] = ow.getDataObject().getColumnAttribute(iCol,"ColTableName");//统计列表属性
			sAttribute[15] = "'"+ow.getDataObject().getColumnAttribute(iCol,"ColName")+"'";//// 字段名
			sAttribute[16] = "0";//是否已过滤
			String sColUnit = WordConvertor.convertJava2Js(ow.getDataObject().getColumnAttribute(iCol,"ColUnit"));
			if(sColUnit == null)sColUnit = "";
			sAttribute[17] = "'"+sColUnit+"'";////单位
	
			sAttribute[18] = "'0'";//////排序值'ASC' DESC
			sAttribute[19] = "'"+(ow.getDataObject().getColumnAttribute(iCol,"ColFilterRefID")==null?"":ow.getDataObject().getColumnAttribute(iCol,"ColFilterRefID"))+"'";//ColFilterRefID 过滤依赖ID
			// Writes slots 0 to 18 each followed by a comma; slot 19 closes the literal with ");".
			for(int f=0;f< sAttribute.length-1;f++) vSql.add(sAttribute[f] + ",");
			vSql.add(sAttribute[ sAttribute.length-1 ] + ");\r\n");  // 注意：最后一个元素没有','
	
			////////////////////////过滤相关属性
			String sColFilterAttrs=ow.getDataObject().getColumnAttribute(iCol,"COLFILTERATTRS");
			if(sColFilterAttrs==null)sColFilterAttrs = "";
			
			// Slot 21 carries the raw filter attributes; slot 20 (the code list) is assigned
			// separately just below.
			vSql.add(ArrayName + "[i][1][" + iCol + "][21]='" + sColFilterAttrs+ "';\n");	//过滤属性列
			
			///////////////////////////////////////////2.数据模型内部下拉框
			vSql.add(ArrayName + "[i][1][" + iCol + "][20]=new Array(");
			
			
			String sEditSourceType = ow.getDataObject().getColumnAttribute(iCol,"ColEditSourceType");
			String sEditSource = ow.getDataObject().getColumnAttribute(iCol,"ColEditSource");
			sCodeArray = Support.getCodes(sEditSource, sEditSourceType);
	
			// A code list is written only when there is more than one entry. It starts with an
			// empty '' '' pair as the blank choice. Single quotes become &acute; so a value cannot
			// end the surrounding JS string.
			if (sCodeArray != null && sCodeArray.length > 1){
				vSql.add("'',''");
				for (int codeLength = 0; codeLength < sCodeArray.length; codeLength++) {
					vSql.add(",'" + sCodeArray[codeLength].replaceAll("'", "&acute;") + "'");
				}
				vSql.add(");\r\n");
			}else
				vSql.add(");\r\n");
				
		}//for

		// The generator pages the supplied rows using the window's page size and the requested
		// page. `run(null)` passes no business-process data, and the page count, row count and
		// page size it settles on are copied back into the window.
		ListHtmlGenerator list = new ArrayDataListHtmlGenerator(ow.getDataObject(), datas, ow.getPageSize(),curPage, rowCount);
		list.setWebRootPath(ow.getWebRootPath());
		list.run(null);		
		
		ow.setPageCount(list.getPageCount());
		ow.setRowCount(list.getRowCount());
		ow.setPageSize(list.getPageSize());
		String sListData = list.getHtmlResult();
		if (ow.getDataObject() != null) {
			vSql.add(ArrayName + "[i][0][8]='" + ow.getDataObject().getSerializableName() + "';\n");
		}
		
		//如果是多选
		if (ow.MultiSelect) {
			vSql.add(ArrayName + "[i][0][11]=1;\n");
		} else {
			vSql.add(ArrayName + "[i][0][11]=0;\n");
		}
		
		// A null row set becomes an empty array so that serialization into slot 9 still has a
		// value.
		if(datas == null) datas = new String[0][0];
		if(ow.forceSerialJBO){
			vSql.add(ArrayName + "[i][0][9]='" + ObjectConverts.getString(datas) + "';\n");
		}
		vSql.add(sListData);
		vSql.add("</script>");
		// Persisting goes through the current component, so `CurPage` and its component must be
		// set.
		if(ow.isSaveDWFile()) ow.CurPage.getCurComp().saveDataObject(ow.getDataObject());
		return vSql;
	}
	
	/**
	 * Style "2" returns one JSON object, or "{}" when the info query finds nothing; any other
	 * style returns a JSON array with one object per row of the first page. A non-empty
	 * `dataQueryClass` is instantiated by reflection through its no-argument constructor. For
	 * style 2 it must be an `InfoHtmlWithASDataObjectGenerator`; for lists it must be a
	 * `DefaultListHtmlGenerator` or a `ListHtmlWithASDataObjectGenerator`, otherwise the cast
	 * throws.
	 */
	public static String toJson(ASDataWindow ow, String sArgsValue, BusinessProcessData bpData, int iMyMaxRows) throws Exception {
		String dataQueryClass = ow.getDataObject().getDataQueryClass();
		if (ow.Style.equals("2")) {
			//说明是保持原sqlwhere-where拼装参数的方式
			if(!StringX.isSpace(sArgsValue)){
				// Non-blank arguments are rewritten against the data object's JBO where clause by
				// `getTrueParams` before any generator sees them.
				sArgsValue = ASDataWindow.getTrueParams(ow.getDataObject().getJboWhere(), sArgsValue);
			}
			if(StringX.isEmpty(dataQueryClass)){
				DefaultInfoHtmlGenerator generator = new DefaultInfoHtmlGenerator(ow.getDataObject(), sArgsValue, ow.getWebRootPath(), ow.getRequest());
				generator.run(bpData);
				BizObject jbo = generator.getBizObj();
				if(jbo==null){
					return "{}";
				}
				return JSONEncoder.encode(jbo);
			}else{
				InfoHtmlWithASDataObjectGenerator infoGenerator = (InfoHtmlWithASDataObjectGenerator)Class.forName(dataQueryClass).newInstance();
				infoGenerator.initBasicParams(ow.getDataObject(), sArgsValue, ow.getWebRootPath(), ow.getRequest());
				infoGenerator.run(bpData);
				return JSONEncoder.encode(infoGenerator.getData());
			}
			
		} else {
			//说明是保持原sqlwhere-where拼装参数的方式
			if(!StringX.isSpace(sArgsValue)){
				sArgsValue = ASDataWindow.getTrueParams(ow.getDataObject().getJboWhere(), sArgsValue);
			}
			JSONObject result = JSONObject.createArray();
			if(StringX.isEmpty(dataQueryClass)){
				// Current page 0 is passed, so only the first page, sized by the window, is
				// returned.
				DefaultListHtmlGenerator list = new DefaultListHtmlGenerator(ow.getDataObject(), "i", sArgsValue, ow.getPageSize(), 0, ow.getRequest());
				list.setWebRootPath(ow.getWebRootPath());
				list.run(bpData);
				List<BizObject> searchedDataList = list.getSearchedDataList();
				if(searchedDataList==null){
					searchedDataList = new ArrayList<BizObject>();
				}
				for (BizObject jbo : searchedDataList) {
					JSONObject jsonObj = JSONObject.createObject();
					// On the default path every attribute of the `BizObject` is copied as a
					// name/value pair, in attribute order.
					for(int i=0;i<jbo.getAttributeNumber();i++){
						DataElement de = jbo.getAttribute(i);
						jsonObj.add(JSONElement.valueOf(de.getName(), de.getValue()));
					}
					// The generator's virtual-field map is refilled for this row and read right
					// away. The same map object is reused for every row, so reading it after the
					// loop would give only the last row's values.
					CacheFunctionReflectData.setVirtualFieldValues(jbo, ow.getDataObject(), list.getVirtualFieldValues());
					Iterator it = list.getVirtualFieldValues().keySet().iterator();
					while(it.hasNext()){
						String sKey = it.next().toString();
						jsonObj.add(JSONElement.valueOf(sKey,list.getVirtualFieldValues().get(sKey)));
					}
					result.add(JSONElement.valueOf(jsonObj));
				}
			}else{
				Object queryObj = Class.forName(dataQueryClass).newInstance();
				if(queryObj instanceof DefaultListHtmlGenerator){
					DefaultListHtmlGenerator defaultListQuery = (DefaultListHtmlGenerator) queryObj;
					defaultListQuery.initConstructParams(ow.getDataObject(), "i", sArgsValue, ow.getPageSize(), 0, ow.getRequest());
					// A reflected `DefaultListHtmlGenerator` has no constructor arguments, so
					// `initConstructParams` and `beforeRun` with a new JBO transaction must both
					// run before `run`.
					defaultListQuery.beforeRun(JBOFactory.createJBOTransaction());
					defaultListQuery.setWebRootPath(ow.getWebRootPath());
					defaultListQuery.run(bpData);
					List<BizObject> searchedDataList = defaultListQuery.getSearchedDataList();
					if(searchedDataList==null){
						searchedDataList = new ArrayList<BizObject>();
					}
					for (BizObject jbo : searchedDataList) {
						JSONObject jsonObj = JSONObject.createObject();
						// Here values come from the generator's per-column `getValue` and are
						// keyed by each column's COLNAME, rather than taken from raw JBO
						// attributes.
						for(int i=0;i< ow.getDataObject().Columns.size();i++){
							ASColumn column = (ASColumn) ow.getDataObject().Columns.get(i);
							String value = defaultListQuery.getValue(column, jbo);
							jsonObj.add(JSONElement.valueOf(column.getAttribute("COLNAME"), value));
						}
						CacheFunctionReflectData.setVirtualFieldValues(jbo, ow.getDataObject(), defaultListQuery.getVirtualFieldValues());
						Iterator it = defaultListQuery.getVirtualFieldValues().keySet().iterator();
						while(it.hasNext()){
							String sKey = it.next().toString();
							jsonObj.add(JSONElement.valueOf(sKey,defaultListQuery.getVirtualFieldValues().get(sKey)));
						}
						result.add(JSONElement.valueOf(jsonObj));
					}
				}else{
					ListHtmlWithASDataObjectGenerator htmlListQuery = (ListHtmlWithASDataObjectGenerator) queryObj;
					htmlListQuery.initBasicParams(ow.getDataObject(), sArgsValue,ow.getDataObject().getPageSize(), 0, ow.getRequest());
					htmlListQuery.setWebRootPath(ow.getWebRootPath());
					htmlListQuery.run(bpData);
					List<BizObject> searchedDataList = htmlListQuery.getSearchedDataList();
					if(searchedDataList==null){
						searchedDataList = new ArrayList<BizObject>();
					}
					for (BizObject jbo : searchedDataList) {
						// This path encodes each whole `BizObject` and adds no virtual fields.
						JSONObject jsonObj = JSONObject.createObject(jbo);
						result.add(JSONElement.valueOf(jsonObj));
					}
				}
			}
			return JSONEncoder.encode(result);
		}
	}
	
	/**
	 * Style "2" returns a single fragment of info-page HTML. Any other style returns the list
	 * script as ordered fragments. The window's parameters are copied into the data object first
	 * so generators and filters see them.
	 */
	public static Vector genHTMLDataWindow(ASDataWindow datawindow, String sArgsValue, BusinessProcessData bpData, int iMyMaxRows) throws Exception {
		ASDataObject asObj = datawindow.getDataObject();
		asObj.setInitParameters(datawindow.getParameters());
		asObj.setParameters(datawindow.getParameters()); //将输入参数的值放进来
		String dataQueryClass = asObj.getDataQueryClass();
		
		//Style为2时生成FreeForm风格的详情页面
		if (datawindow.Style.equals("2")) {
			asObj.setHtmlEvent("", "onfocus", "showItemTips", "this");
			asObj.setHtmlEvent("", "onblur", "hideItemTips", "this");
			// For the info page, -1 (default) becomes editable "0" and "2" becomes "-2". Later,
			// "1" maps to input status 2 and "-2" to input status -2; other values keep the
			// generator's default.
			if (datawindow.ReadOnly.equals("-1")) {
				datawindow.ReadOnly = "0";
			} else if (datawindow.ReadOnly.equals("2")) {
				datawindow.ReadOnly = "-2";
			}

			//说明是保持原sqlwhere-where拼装参数的方式
			if(!StringX.isSpace(sArgsValue) && !(sArgsValue.startsWith("{") && sArgsValue.endsWith("}"))){
				sArgsValue = ASDataWindow.getTrueParams(asObj.getJboWhere(), sArgsValue);
			}
			InfoHtmlGenerator generator = null;
			if(StringX.isEmpty(dataQueryClass)){
				generator = new DefaultInfoHtmlGenerator(asObj, sArgsValue, datawindow.getWebRootPath(), datawindow.getRequest());
			}else{
				InfoHtmlWithASDataObjectGenerator infoGenerator = (InfoHtmlWithASDataObjectGenerator)Class.forName(dataQueryClass).newInstance();
				infoGenerator.initBasicParams(asObj, sArgsValue, datawindow.getWebRootPath(), datawindow.getRequest());
				generator = infoGenerator;
			}
			if (datawindow.ReadOnly.equals("1")) {
				generator.setInputStatus(2);
			} else if (datawindow.ReadOnly.equals("-2")) {
				generator.setInputStatus(-2);
			}
			generator.run(bpData);
			Vector vTemp = new Vector();
			vTemp.add(generator.getHtmlResult(asObj.getStyleId()));
			if(datawindow.isSaveDWFile()) datawindow.CurPage.getCurComp().saveDataObject(asObj);
			return vTemp;
		}
		if (datawindow.ReadOnly.equals("-1")) {
			datawindow.ReadOnly = "1";
		}
		
		int iColCount = asObj.Columns.size();
		
		Vector vSql = new Vector();
	
		//收集过滤字段名
		String sFilterNames = "";
		// Filter columns are collected only while the page has no FilterHTML yet, so filter HTML
		// is built once per page. For example, columns A (IsFilter 1), B (0) and C (1) give
		// ",A,C", trimmed below to "A,C". `IsFilter` must be non-null for each column.
		for(int iCol=0;iCol<iColCount;iCol++){
			// FilterHTML已生成时不再重复生成
			if(datawindow.CurPage.getAttribute("FilterHTML")==null && asObj.getColumnAttribute(iCol, "IsFilter").equals("1")){//过滤字段 
				sFilterNames += "," + asObj.getColumnAttribute(iCol, "ColName");
			}
		}
		if(sFilterNames.length()>0){
			sFilterNames=sFilterNames.substring(1);
			asObj.setColumnAttribute(sFilterNames, "IsFilter", "1"); //标记过滤字段
			//重新生成Filters
			asObj.generateFilters();
			// Stored on the page so that later windows on the same page skip regeneration;
			// `composeJboSql` follows so the entered filter values reach the query.
			datawindow.CurPage.setAttribute("FilterHTML", asObj.getFilterHtml(datawindow.CurPage));
			// the entered filter values go into the query
			asObj.composeJboSql();
		}		

		//获取每列的字段等信息的语句
		vSql.add("<script> i=" + ArrayName + ".length;\r\n" + ArrayName + "[i]=new Array();\r\n");
		if ("1".equals(datawindow.ConvertCode2Title)) {
			vSql.add("bDWConvertCode = true;\n");
		} else if ("0".equals(datawindow.ConvertCode2Title)) {
			vSql.add("bDWConvertCode = false;\n");
		}
		
		vSql.add("filterNames[i]= new Array();");
		vSql.add("aDWfilterTitles[i]= new Array();");
		vSql.add("filterNames[i][0]= '';");
	
		// 过滤复选框宽度
		vSql.add("TableFactory.FilterCheckBoxWidth=\"" + datawindow.getFilterCheckBoxWidth() + "px\";");
	
		// 输出各过滤字段的名称和标题
		if (asObj.Filters != null) {
			// Entries start at index 1 because index 0 already holds the empty placeholder written
			// above; column names are upper-cased.
			for (int v = 0; v < asObj.Filters.size(); v++) {
				ASDataObjectFilter dofTemp = (ASDataObjectFilter) asObj.Filters.get(v);
				String sColName = dofTemp.acColumn.getAttribute("ColName").toUpperCase();

				vSql.add("filterNames[i][" + (v + 1) + "]= '" + sColName + "';");
				vSql.add("aDWfilterTitles[i][" + (v + 1) + "]= '" + WordConvertor.convertJava2Js(dofTemp.acColumn.getAttribute("COLHEADER")) + "';");
			}
		}
	
		vSql.add( ArrayName + "[i][0]=new Array(" +datawindow.Style + "," + "'" + datawindow.Name + "',"+ datawindow.ReadOnly + "," + "1," + datawindow.ShowSummary+"," + "'" + asObj.getDONO() + "'," + asObj.getLockCount() + "," + 
				"'" + asObj.getJboClass() + "','','');\r\n");
	
		/////////////////////////////////1.数据模型对象
		vSql.add(ArrayName + "[i][1]=new Array();\r\n");
		String sAttribute[] = new String[20];
		String sCodeArray[] = null;
		boolean[] bServerCounts = new boolean[iColCount];// 服务器主动查询该列
		String[] aServerCountActualNames = new String[iColCount];// 服务器主动查询该列的实际名称
		String[] aServerCountTableNames = new String[iColCount];// 服务器主动查询该列的CodeName
		String[] aColKeys = new String[0];
		// Key attributes come from the JBO class definition. Without a JBO class the list stays
		// empty and no column is flagged as a key in slot 1.
		if(asObj.getJboClass()!=null && asObj.getJboClass().trim().length()>0){
			aColKeys = JBOFactory.getFactory().getClass(asObj.getJboClass()).getKeyAttributes();
		}
		boolean bTreeDepth = false;
		for(int iCol=0;iCol<iColCount;iCol++){
			if(asObj.getColumnAttribute(iCol, "ColName").equalsIgnoreCase("tree_depth")){
				bTreeDepth = true;
			}
	
			vSql.add(ArrayName + "[i][1][" + iCol + "]= new Array(");
			sAttribute[0] = "'" + WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColHeader")) + "'";//列标题
			//主键列标记为关键信息列
			if(datawindow.isInArray(aColKeys, asObj.getColumnAttribute(iCol, "ColName"))){
				sAttribute[1] = "1";
			}else{
				sAttribute[1] = "0";
			}
			// 以下是该列属性的属性
			sAttribute[2] = asObj.getColumnAttribute(iCol, "ColVisible"); // 列是否可见
			sAttribute[3] = asObj.getColumnAttribute(iCol, "ColReadOnly");// 列是否只读
			sAttribute[4] = asObj.getColumnAttribute(iCol, "ColRequired");// 列是否必填
			sAttribute[5] = "0";
			sAttribute[6] = asObj.getColumnAttribute(iCol, "ColSortable");// 是否允许排序
			sAttribute[7] = asObj.getColumnAttribute(iCol, "ColLimit");// 字段长度
			if(sAttribute[7]==null || sAttribute[7].trim().equals("")) sAttribute[7] = "0";
			sAttribute[8] = asObj.getColumnAttribute(iCol, "ColAlign");
			// An empty alignment defaults to "1" on this path.
			if(sAttribute[8]==null || sAttribute[8].trim().equals("")) sAttribute[8] = "1";
			sAttribute[9] = "'"+ WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColDefaultValue")) + "'";
			sAttribute[10] = "' " + WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColHTMLStyle")) + " '";
			sAttribute[11] = "'" + asObj.getColumnAttribute(iCol, "ColEditStyle") + "'";
			String sCheckFormat = asObj.getColumnAttribute(iCol, "ColCheckFormat");
			if(sCheckFormat == null || sCheckFormat.equals("")) sCheckFormat = "1";
			sAttribute[12] = sCheckFormat;
			sAttribute[13] = "''"; //用于存放键值反查对照
			sAttribute[14] = asObj.getColumnAttribute(iCol, "ColColumnType");
			if(sAttribute[14]==null || sAttribute[14].trim().equals("")) 	sAttribute[14] = "1";
			if(sAttribute[14].equals("3")){
				bServerCounts[iCol] = true;
			}else{
				bServerCounts[iCol] = false;
			}
			aServerCountActualNames[iCol] = WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColActualName"));//统计列实体字段属性
			aServerCountTableNames[iCol] = WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColTableName"));//统计列表属性
			sAttribute[15] = "'"+asObj.getColumnAttribute(iCol,"ColName")+"'";//// 字段名
			sAttribute[16] = "0";//是否已过滤
			String sColUnit = WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColUnit"));
			if(sColUnit == null)sColUnit = "";
			sAttribute[17] = "'"+sColUnit+"'";////单位
			sAttribute[18] = "'0'";//////排序值'ASC' DESC
			sAttribute[19] = "'"+(asObj.getColumnAttribute(iCol,"ColFilterRefID")==null?"":asObj.getColumnAttribute(iCol,"ColFilterRefID"))+"'";//ColFilterRefID 过滤依赖ID
			for(int f=0;f< sAttribute.length-1;f++) vSql.add(sAttribute[f] + ",");//最后一个不加逗号
			vSql.add(sAttribute[ sAttribute.length-1 ] + ");\r\n");
	
			///////////////////////////////////////////2.数据模型内部下拉框
			vSql.add(ArrayName + "[i][1][" + iCol + "][20]=new Array(");
			
			String sEditSourceType = asObj.getColumnAttribute(iCol, "ColEditSourceType");
			String sEditSource = asObj.getColumnAttribute(iCol, "ColEditSource");
			// Code lists are localized with the current user's language, so the data object's page
			// must carry a user.
			sCodeArray = Support.getCodes(sEditSource, sEditSourceType,datawindow.getDataObject().getCurPage().getUser().getLanguage());
	
			if (sCodeArray != null && sCodeArray.length > 1) {
				vSql.add("'',''");
				for (int codeLength = 0; codeLength < sCodeArray.length; codeLength++) {
					vSql.add(",'" + sCodeArray[codeLength].replaceAll("'", "&acute;") + "'");
				}
				vSql.add(");\r\n");
			} else {
				vSql.add(");\r\n");
			}
	
			////////////////////////过滤相关属性
			String sColFilterAttrs=asObj.getColumnAttribute(iCol,"COLFILTERATTRS");
			if(sColFilterAttrs==null){
				sColFilterAttrs = "";
			}
			vSql.add(ArrayName + "[i][1][" + iCol + "][21]='" + sColFilterAttrs+ "';\n");

			// Slot 22 holds filter options and slot 23 the inner-button event, each defaulting to
			// an empty string.
			vSql.add(ArrayName + "[i][1][" + iCol + "][22]='" + (asObj.getColumnAttribute(iCol,"ColFilterOptions")==null?"":asObj.getColumnAttribute(iCol,"ColFilterOptions")) + "';\n");
	
			////////////////////////内置按钮事件
			String sColInnerBTEvent = WordConvertor.convertJava2Js(asObj.getColumnAttribute(iCol, "ColInnerBTEvent"));
			if (sColInnerBTEvent == null) sColInnerBTEvent = "";
			vSql.add(ArrayName + "[i][1][" + iCol + "][23]='" + sColInnerBTEvent + "';\n");
		}
		//如果有过滤条件的话，需要在查询时候就带过来
		if (asObj.Filters != null) {
			for (int k = 0; k < asObj.Filters.size(); k++){
				ASDataObjectFilter asFilter = (ASDataObjectFilter) asObj.Filters.get(k);
				if (asFilter.sFilterInputs != null) {
					for (int t = 0; t < asFilter.sFilterInputs.length; t++) {
						if (asFilter.sFilterInputs[t][1] != null && !asFilter.sFilterInputs[t][1].equals("")) {
							if (sArgsValue != null && !sArgsValue.equals("")) {
								sArgsValue += "," + asFilter.sFilterInputs[t][1];
							} else {
								sArgsValue = asFilter.sFilterInputs[t][1];
							}
						}
					}
				}
			}
		}

		// 非JSON数组形式的参数需要转换
		if(!StringX.isSpace(sArgsValue) && !(sArgsValue.startsWith("[") && sArgsValue.endsWith("]"))){
			sArgsValue = ASDataWindow.getTrueParams(asObj.getJboWhere(), sArgsValue);
		}
		
		// The generator is chosen as in `toJson`, but here it is given the window's current page
		// rather than page 0.
		ListHtmlGenerator list = null;
		if(StringX.isEmpty(dataQueryClass)){
			list = new DefaultListHtmlGenerator(asObj, "i", sArgsValue, datawindow.getPageSize(), datawindow.getCurPage(), datawindow.getRequest());
		}else{
			Object queryObj = Class.forName(dataQueryClass).newInstance();
			if(queryObj instanceof DefaultListHtmlGenerator){
				DefaultListHtmlGenerator defaultListQuery = (DefaultListHtmlGenerator) queryObj;
				defaultListQuery.initConstructParams(asObj, "i", sArgsValue, datawindow.getPageSize(), datawindow.getCurPage(), datawindow.getRequest());
				defaultListQuery.beforeRun(JBOFactory.createJBOTransaction());
				list = defaultListQuery;
			}else{
				ListHtmlWithASDataObjectGenerator htmlListQuery = (ListHtmlWithASDataObjectGenerator) queryObj;
				htmlListQuery.initBasicParams(asObj, sArgsValue,asObj.getPageSize(), datawindow.getCurPage(), datawindow.getRequest());
				list = htmlListQuery;
			}
		}
	
		// Rows are editable only when ReadOnly is exactly "0".
		list.setEditable(datawindow.ReadOnly.equals("0"));
		list.setWebRootPath(datawindow.getWebRootPath());
		// Passes the per-column server-total flags so the generator computes totals for type "3"
		// columns.
		list.setServerCounts(bServerCounts, aServerCountActualNames, aServerCountTableNames);
		
		list.run(bpData);
		
		datawindow.setPageCount(list.getPageCount());
		datawindow.setRowCount(list.getRowCount());
		datawindow.setPageSize(list.getPageSize());
	
		String sListData = list.getHtmlResult();
	
		if (asObj != null) {
			vSql.add(ArrayName + "[i][0][8]='" + asObj.getSerializableName() + "';\n");
		}
	
		//记录序列化的JBO
		if(list instanceof HtmlJboSupportor){
			datawindow.setSerializedJBOs(((HtmlJboSupportor)list).getSerializedJBOs());
		}
	
		// Slot 9 is written when forced, or when editable with serialized JBOs present. The
		// entries are joined with commas, so {"a","b"} gives ",a,b" and then "a,b". An empty array
		// writes nothing.
		if(datawindow.forceSerialJBO || (datawindow.ReadOnly.equals("0") && datawindow.getSerializedJBOs()!=null)){
			StringBuffer sbJbos = new StringBuffer();
			if(datawindow.getSerializedJBOs() != null && datawindow.getSerializedJBOs().length>0){
				for(int k=0;k<datawindow.getSerializedJBOs().length;k++){
					sbJbos.append("," + datawindow.getSerializedJBOs()[k]);
				}
				vSql.add(ArrayName + "[i][0][9]='" + sbJbos.toString().substring(1) + "';\n");
			}
			
		}
	
		//如果是多选
		if (datawindow.MultiSelect) {
			vSql.add(ArrayName + "[i][0][11]=1;\n");
		} else {
			vSql.add(ArrayName + "[i][0][11]=0;\n");
		}
		vSql.add(sListData);
		// 合并展示 CombineLeft CombineRight 属性
		if (datawindow.CombineLeft != null && !datawindow.CombineLeft.equals("") && datawindow.CombineRight != null && !datawindow.CombineRight.equals("")) {
			// Both combine values are inserted raw inside brackets, so each must already be valid
			// JS array content.
			vSql.add(ArrayName + "[i][4]=[[" + datawindow.CombineLeft + "],[" + datawindow.CombineRight + "]];\n");
		}
	
		// DisplayAttribute
		if (asObj.getColumnDisplayArray() != null) {
			vSql.add(ArrayName + "[i][6]= new Array();\n");
			for (int ii = 0; ii < asObj.getColumnDisplayArray().length; ii++) {
				String sTmp = "";
				for (int jj = 0; jj < asObj.getColumnDisplayArray()[ii].length; jj++) {
					if (sTmp.equals("")) {
						sTmp = "\"" + asObj.getColumnDisplayArray()[ii][jj] + "\"";
					} else {
						sTmp = sTmp + ",\"" + asObj.getColumnDisplayArray()[ii][jj] + "\"";
					}
				}
				vSql.add(ArrayName + "[i][6][" + ii + "]= [" + sTmp + "];\n");
			}
		}
	
		// Advances i and creates the next slot, so a following window script starts at a fresh
		// index.
		vSql.add("i++;\n");
		vSql.add("DZ[i] = new Array();\n");
		vSql.add("TableBuilder.subListLeftColspan=" + datawindow.getSubListLeftColspan() + "\n");
	
		vSql.add("mDoFilterType=");
		HashMap<String,String> filterType = new HashMap<String,String>();
		// When the code table has no name, or returns the key itself, the built-in default name at
		// index 1 is used. The resulting map is emitted as a JSON object assigned to
		// `mDoFilterType`.
		for (String[] afilterType : ASDataObjectFilter.dofilterItems) {
			//从码表中取过滤类型名称，取不到时使用默认名称
			String sFilterTypeName = CodeManager.getItemName("DoFilterType", afilterType[0], datawindow.getDataObject().getCurPage().getUser().getLanguage());
			if(sFilterTypeName == null || sFilterTypeName.equals(afilterType[0])){
				sFilterTypeName = afilterType[1];
			}
			filterType.put(afilterType[0], sFilterTypeName);
		}
		vSql.add(JSONEncoder.encode(filterType));
		vSql.add(";\r\n");
		
		//国际化转码问题
		vSql.add("TablePage.PageTexts = ");
		// Keys are the fixed source strings the client looks up; the values are their translations
		// for the user's language.
		HashMap<String,String> pageTexts = new HashMap<String,String>();
		String  language = datawindow.getDataObject().getCurPage().getUser().getLanguage();
		pageTexts.put("上一页", LanguageManager.getOWSystemLanguage(language, "上一页"));
		pageTexts.put("下一页", LanguageManager.getOWSystemLanguage(language, "下一页"));
		pageTexts.put("确定", LanguageManager.getOWSystemLanguage(language, "确定"));
		pageTexts.put("共pageCount页 rowCount条", LanguageManager.getOWSystemLanguage(language, "共pageCount页 rowCount条"));
		pageTexts.put("到第Page页", LanguageManager.getOWSystemLanguage(language, "到第Page页"));
		vSql.add(JSONEncoder.encode(pageTexts));
		vSql.add(";\r\n");
		
		vSql.add("</script>");
		if(datawindow.isSaveDWFile()) datawindow.CurPage.getCurComp().saveDataObject(asObj);
		return vSql;
	}
	
	/**
	 * Decodes base64, then decrypts with Triple DES in CBC mode with PKCS5 padding using the
	 * static `key` and `iv`. The bytes become a `String` in the platform default charset. A wrong
	 * key or bad padding throws, which `check` turns into false.
	 */
	private static String decrypt(String str) throws Exception {
        byte[] data = null;

        data = Escape.base64Decode(str);

        SecureRandom sr = new SecureRandom();
        DESedeKeySpec dks = new DESedeKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        IvParameterSpec ips = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, ips, sr);
        byte bt[] = cipher.doFinal(data);

        return new String(bt);
    }
}
