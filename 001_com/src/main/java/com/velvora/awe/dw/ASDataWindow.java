/*
 * Holds the settings of one data window, such as style, read-only mode, paging, query parameters
 * and the current request. It hands the real work of initializing the window and rendering it as
 * HTML rows or JSON to static methods of ASDataWindowSe. When RSAClassLoader.isUseDynamic() is
 * false those methods are called directly. Otherwise ASDataWindowSe is loaded through the custom
 * class loader, and the same method is found by name and exact parameter types and invoked
 * reflectively. The public render entry points first apply the component's RightType and then map
 * ReadOnly onto the data object's editable flag. Static helpers fit a parameter list to the
 * placeholders of a JBO where clause.
 */
package com.velvora.awe.dw;

import com.velvora.are.lang.DataElement;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.util.PublicFuns;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/** 
 * ASDataWindow对应Amarsoft DataWindow编辑器中的DW
 * 具有多种模型，支持多种格式
 * 其目标是完全脱离传统UI框架的约束
 */
public class ASDataWindow implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//web根路径信息
	private String webRootPath;
	
	/**
	 * Argument string last passed to the one-argument genHTMLDataWindow or toJson, returned by
	 * getArgsValue.
	 */
	private String initArgsValue;
	
	/**
	 * 在过滤区域显示的时候，是否与左边占列数
	 */
	private int subListLeftColspan = 2;
	
	/**
	 * 过滤栏中CheckBox的条件宽度
	 */
	private int filterCheckBoxWidth = 200;
	
	/**
	 * @return the filterCheckBoxWidth
	 */
	public int getFilterCheckBoxWidth() {
		return filterCheckBoxWidth;
	}

	/**
	 * @param filterCheckBoxWidth the filterCheckBoxWidth to set
	 */
	public void setFilterCheckBoxWidth(int filterCheckBoxWidth) {
		this.filterCheckBoxWidth = filterCheckBoxWidth;
	}

	public int getSubListLeftColspan() {
		return subListLeftColspan;
	}

	public void setSubListLeftColspan(int subListLeftColspan) {
		this.subListLeftColspan = subListLeftColspan;
	}

	public String getArgsValue(){
		return this.initArgsValue;
	}
	
	public String getWebRootPath() {
		return webRootPath;
	}

	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	//应用于数据对象的参数
	private List<DataElement> parameters = new ArrayList<DataElement>();
		
	public List<DataElement> getParameters() {
		return parameters;
	}

	public ASDataWindow setParameter(DataElement param) {
		parameters.add(param);
		return this;
	}

	public ASDataWindow setParameter(String name, int value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}

	public ASDataWindow setParameter(String name, long value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}

	public ASDataWindow setParameter(String name, double value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}

	public ASDataWindow setParameter(String name, String value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}

	public ASDataWindow setParameter(String name, Date value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}

	public ASDataWindow setParameter(String name, boolean value) {
		parameters.add(DataElement.valueOf(name, value));
		return this;
	}
	
	/**
	 * Filled from the data object's DONO by the three-argument constructor.
	 */
	public String Name = "";
	private ASDataObject dataObject = null;
	
	//将fieldname转换为标题文字显示
	public String ConvertCode2Title = "1";	
	//样式
	public String Style = "1"; //1:列表,2:表格
	//只读属性
	public String ReadOnly = "-1";
	//该DW中JBO是否使用串行化操作
	public boolean forceSerialJBO = false;
	//多选模式
	public boolean MultiSelect = false; 
	//是否需要自动计算合计信息
	public String ShowSummary = "0";
	public String CombineLeft,CombineRight; //需要合并的左右列号
	public boolean TreeTable; //是树形表格
	/**
	 * These statics are shared by every window in the JVM; iMaxRows is the row cap that the
	 * one-argument render methods pass on.
	 */
	public static int iChange = 0; //是否开启文本框检测
	public static int iDebugMode = 0;
	public static int iTransMode = 1; //使用转义方法
	public static int iMaxRows = 1000000; //最大显示行数
	
	//设置分页信息
	private int iPageSize = 100;
	private int iRowCount = 0; // 总记录数
	private int iPageCount = 0; // 总页数
	private int iCurPage = 0; // 当前页
	
	public int getRowCount() {
		return iRowCount;
	}
	public void setRowCount(int iRowCount) {
		this.iRowCount = iRowCount;
	}
	public int getPageCount() {
		return iPageCount;
	}
	public void setPageCount(int iPageCount) {
		this.iPageCount = iPageCount;
	}
	public int getCurPage() {
		return iCurPage;
	}
	public void setCurPage(int iCurPage) {
		this.iCurPage = iCurPage;
	}
	public int getPageSize() {
		return iPageSize;
	}
	public void setPageSize(int iSize) {
		if(this.iPageSize<=0) this.iPageSize=100;
        this.iPageSize = iSize;
        // Keeps the data object's page size in step when one is attached.
        if(dataObject!=null) dataObject.setPageSize(this.iPageSize);
	}
		
	//js过滤条件所对应的simplejbo字段
	protected int simpleJboCol = 0;
    //存放传递进来的分页信息
	public Page CurPage = null;
	
	//用于线程存储
	private String[] serializedJBOs;
	
	/**
	 * Transient, so a deserialized window has no request until setRequest is called.
	 */
	private transient javax.servlet.http.HttpServletRequest request;
	
	public String[] getSerializedJBOs() {
		return serializedJBOs;
	}

	public void setSerializedJBOs(String[] serializedJBOs) {
		this.serializedJBOs = serializedJBOs;
	}

	public javax.servlet.http.HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(javax.servlet.http.HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * Whether generating the window saves its data object in the component's DW temp file, which
	 * later requests (saving, paging) read it back from.
	 */
	private boolean saveDWFile = true;

	public boolean isSaveDWFile() {
		return saveDWFile;
	}

	public void setSaveDWFile(boolean saveDWFile) {
		this.saveDWFile = saveDWFile;
	}

	public ASDataObject getDataObject() {
		return dataObject;
	}

	public void setDataObject(ASDataObject dataObject) {
		this.dataObject = dataObject;
	}
	
	public ASDataWindow() {
	
	}
	
   	/**
   	 * The data object is attached, named and given the page's client id, and is stored on the
   	 * request as the "ASDataObject" attribute, all before initialization is delegated.
   	 */
   	public ASDataWindow(Page page, ASDataObject dataObject, HttpServletRequest request) throws Exception {
		setDataObject(dataObject);
		Name = dataObject.getDONO();
		this.iPageSize = dataObject.getPageSize();
		dataObject.setClientID(page.getClientID()); // 用于获取最新模板
		request.setAttribute("ASDataObject",dataObject);
		if(!RSAClassLoader.isUseDynamic()){
			ASDataWindowSe.initDataWindow(this,page,request);
		}else{
			Class clasz = RSAClassLoader.getClassLoader().customLoadClass("com.velvora.awe.dw.ASDataWindowSe");
			// getMethod matches parameter types exactly, so this array must stay in step with the
			// ASDataWindowSe signature.
			Class[] methodArgTypes = new Class[]{this.getClass(),Page.class,HttpServletRequest.class};
			Method method = clasz.getMethod("initDataWindow", methodArgTypes);
			// initDataWindow is static, so the target passed to invoke is ignored; exceptions
			// thrown inside it arrive wrapped in InvocationTargetException.
			method.invoke(clasz, this,page,request);
		}
	}

	public void setRightType() throws Exception{
		if(CurPage!=null && CurPage.getCurComp()!=null){
			// Only the exact value "ReadOnly" changes anything; a missing component or any other
			// value leaves ReadOnly as it was.
			String sCompRightType = CurPage.getCurComp().getParameter("RightType",10);
			if (sCompRightType != null && sCompRightType.equals("ReadOnly")) 
				this.ReadOnly = "1";
		}
	}

	public Vector genHTMLDataWindow(String sArgsValue) throws Exception{
		setRightType();
		this.initArgsValue = sArgsValue;
		return genHTMLDataWindow(sArgsValue,null,iMaxRows);
	}
	
	public String toJson(String sArgsValue) throws Exception{
		setRightType();
		this.initArgsValue = sArgsValue;
		return toJson(sArgsValue,null,iMaxRows);
	}
	
	/** 
	 * 可以单独替换某个列
	 * colname 可以各种支持的方式替换这个列
	 * 在列中直接加上一个Hidden,来维持寄存器
	 */
	public void replaceColumn(String colname, String replacedHtml,Vector datas){
		// Markers are matched in upper case, so a column "name" is found between
		// <!--COLUMN_START:NAME--> and <!--COLUMN_END:NAME-->. colname enters the pattern
		// unescaped, so regex metacharacters in it act as pattern syntax. The lazy +? replaces
		// each marked block separately instead of one span from the first start to the last end.
		colname = colname.toUpperCase();
		replacedHtml+="<input type='hidden' name='"+colname+"'>";
		// Only style 2 is rewritten; other styles leave datas untouched. replacedHtml is
		// inserted literally, so '$' and '\' in it are kept as they are.
		if(Style.equals("2")){
			for(int i=0; i<datas.size(); i++){
				String data = (String) datas.get(i);
				data = data.replaceAll("<!--COLUMN_START:"+colname+"-->[\\W\\w]+?<!--COLUMN_END:"+colname+"-->",java.util.regex.Matcher.quoteReplacement(replacedHtml));
				datas.set(i, data);
			}
		}
	}
	
	/**
	 * Compares case-insensitively; a null array gives false, while str must be non-null.
	 */
	public boolean isInArray(String[] arr,String str){
		if(arr==null) return false;
		for(int i=0; i<arr.length; i++){
			if(str.equalsIgnoreCase(arr[i])) return true;
		}
		return false;
	}
	
	/** 
	 * 根据请求参数的条件内容来生成一个无动态链接的DataWindow
	 * @param datas 请求参数
	 */
	public Vector genHTMLDataWindow(String datas[][]) throws Exception{
		return genHTMLDataWindow(datas, 0, -1);
	}
	
	/** 
	 * 根据请求参数的条件内容来生成一个无动态链接的DataWindow
	 * @param datas 请求参数
	 */
	@SuppressWarnings("rawtypes")
	public Vector genHTMLDataWindow(String datas[][], int curPage, int rowCount) throws Exception{
		// Turns the 1-based page into a 0-based index and clamps it: page 3 becomes 2, while 0 (as
		// passed by the one-argument overload) becomes -1 and then 0.
		curPage--;
		if(curPage<0) curPage=0;
			
		if (!RSAClassLoader.isUseDynamic()) {
			return ASDataWindowSe.genHTMLDataWindow(this, datas, curPage, rowCount);
		} else {
			Class clasz = RSAClassLoader.getClassLoader().customLoadClass("com.velvora.awe.dw.ASDataWindowSe");
			// new String[0][0].getClass() yields String[][].class for the exact lookup.
			Class[] methodArgTypes = new Class[] { this.getClass(), new String[0][0].getClass(), int.class, int.class };
			Method method = clasz.getMethod("genHTMLDataWindow", methodArgTypes);
			return (Vector) method.invoke(clasz, this, datas, curPage, rowCount);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unused" })
	private String toJson(String sArgsValue,BusinessProcessData bpData,int iMyMaxRows) throws Exception{
		// Editability is reset from ReadOnly on every render, so changes to ReadOnly between calls
		// take effect.
		if(ReadOnly.equals("0")) dataObject.editable = true;
		else dataObject.editable = false;
		
		if (!RSAClassLoader.isUseDynamic()) {
			return ASDataWindowSe.toJson(this, sArgsValue,bpData, iMyMaxRows);
		} else {
			Class clasz = RSAClassLoader.getClassLoader().customLoadClass("com.velvora.awe.dw.ASDataWindowSe");
			Class[] methodArgTypes = new Class[] { this.getClass(),String.class, BusinessProcessData.class, int.class };
			Method method = clasz.getMethod("toJson", methodArgTypes);
			return (String) method.invoke(clasz, this, sArgsValue,bpData, iMyMaxRows);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unused" })
	private Vector genHTMLDataWindow(String sArgsValue,BusinessProcessData bpData,int iMyMaxRows) throws Exception{
		//根据ReadOnly属性设置是否可编辑
		if(ReadOnly.equals("0")) dataObject.editable = true;
		else dataObject.editable = false;
		
		if (!RSAClassLoader.isUseDynamic()) {
			return ASDataWindowSe.genHTMLDataWindow(this, sArgsValue,bpData, iMyMaxRows);
		} else {
			Class clasz = RSAClassLoader.getClassLoader().customLoadClass("com.velvora.awe.dw.ASDataWindowSe");
			Class[] methodArgTypes = new Class[] { this.getClass(),String.class, BusinessProcessData.class, int.class };
			Method method = clasz.getMethod("genHTMLDataWindow", methodArgTypes);
			return (Vector) method.invoke(clasz, this, sArgsValue,bpData, iMyMaxRows);
		}
	}
	
	/** 
	 * 统计jbowhere中引号外的参数占位符(:)个数
	 */
	private static int getFieldCount(String jbowhere){
		// Doubled quotes are removed first so an escaped quote cannot end a literal early; then
		// each quoted literal is dropped and the remaining colons are counted. Example: "a=:a and
		// b='x:y' and c=:c" becomes "a=:a and b= and c=:c", split(":") gives three pieces, and the
		// count is 2.
		jbowhere = jbowhere.replaceAll("''","");
		String pat = "'[\\w\\W]+?'";
		jbowhere = jbowhere.replaceAll(pat, "");
		return jbowhere.split(":").length-1;
	}
	
	/** 
	 * 按jbowhere中的参数个数截取或以空串补齐参数
	 */
	public static String getTrueParams(String jbowhere,String params){
	   	// Keeps as many entries as the where clause has placeholders: three pieces for two
	   	// placeholders keep the first two, while a single piece "a" for three placeholders is
	   	// padded to "a,,".
	   	String result = "";
		int iFieldCount = getFieldCount(jbowhere);
		String aNewParams[] = new String[iFieldCount];
		String aOldParams[] = PublicFuns.splitDot(params);
		//将原来的aOldParams拷贝到aNewParams
		if(aNewParams.length<=aOldParams.length){
			for(int i=0; i<aNewParams.length; i++) aNewParams[i] = aOldParams[i];
		}else{
			for(int i=0; i<aOldParams.length; i++) aNewParams[i] = aOldParams[i];
			for(int i=aOldParams.length; i<aNewParams.length; i++) aNewParams[i] = "";
		}
		
		for(int i=0; i<aNewParams.length; i++){
			if(i==0) result = aNewParams[i];
			else result = result+","+aNewParams[i];
		}
		return result;
	}
}
