/*
 * Abstract base for a formatted report's data object, which subclasses fill through
 * initObjectForRead and initObjectForEdit. initObject loads the data and a watermark. getHtml
 * reads the template file, replaces #{...} tags through FormatDocHelp and converts the inputs for
 * edit or preview. fillObject and checkInput take posted form values back into the fields and
 * validate them. saveObject serialises the whole object to XML and writes it, as GBK bytes, to a
 * file or to a FORMATDOC_DATA row. getHtml must run before checkInput and setValidateTagParams do
 * anything, because only getHtml builds dwcontext and edit mode loads validRules.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.are.lang.DateX;
import com.velvora.are.security.MessageDigest;
import com.velvora.are.sql.Connection;
import com.velvora.awe.dw.datamodel.DWContext;
import com.velvora.awe.dw.datamodel.TagMap;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.awe.dw.ui.validator.client.JQueryForm;
import com.velvora.awe.dw.ui.validator.server.ServerValidator;
import com.velvora.biz.formatdoc.chart.ImgCreater;
import com.velvora.biz.formatdoc.model.watermark.DefaultWaterMark;
import com.velvora.biz.formatdoc.tagconvertor.DisplayInputConvertor;
import com.velvora.biz.formatdoc.tagconvertor.PreViewInputConvertor;
import com.velvora.biz.formatdoc.tagconvertor.PreViewTextareaConvertor;
import com.velvora.biz.formatdoc.util.CommonUtil;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * 格式化报告数据模型基类
 * 
 */
public abstract class FormatDocData implements IFormatDocData, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Rebuilt on each getHtml call; stays null until then.
	 */
	private DWContext dwcontext;	
	/**
	 * Opened by setModelInputStream and closed by getHtml after each render.
	 */
	protected transient InputStream modelInStream = null;

	protected FormatDocConfig config = null;
	protected String userID;
	protected String orgID;
	protected String watermark;//水印
	protected String recordSerialNo   = "";// 记录对象流水号
	protected String recordObjectNo   = "";// 记录对象编号
	protected String recordObjectType = "";// 记录对象类型
	protected String dataSerialNo = "";// 数据流水号
	/**
	 * Zero makes getHtml return an empty string. Each save sets it to the byte count of the
	 * serialised XML.
	 */
	protected int    contentLength = 0;// 格式化报告BLOB字段的长度
	protected String docID = "";// 报告分类编号
	protected String dirID = "";// 报告编号
	protected String dirName = "";// 报告名称
	protected String templateFileName = ""; // 模板文件名
	protected String templateClass    = "";// 模板类文件名
	protected String parentPackageName = "com.velvora.";// 记录父包名
	protected String recordInputDate; // 记录录入日期
	protected String recordUpdateDate;// 记录最后一次更新时间
	protected String recordSaveDate;  // 记录持久化时间

	protected String guarantyNo = "";

	public FormatDocConfig getConfig() {
		return config;
	}

	public void setConfig(FormatDocConfig config) {
		this.config = config;
	}

	/*
	 * 用户ID
	 */
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/*
	 * 机构ID
	 */
	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	
    /**
     * 水印
     * @return
     */
	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	/*
	 * 记录对象流水号
	 */
	public String getRecordSerialNo() {
		return recordSerialNo;
	}

	public void setRecordSerialNo(String recordSerialNo) {
		this.recordSerialNo = recordSerialNo;
	}

	/*
	 * 记录对象编号
	 */
	public String getRecordObjectNo() {
		return recordObjectNo;
	}

	public void setRecordObjectNo(String recordObjectNo) {
		this.recordObjectNo = recordObjectNo;
	}

	/*
	 * 记录对象类型
	 */
	public String getRecordObjectType() {
		return recordObjectType;
	}

	public void setRecordObjectType(String recordObjectType) {
		this.recordObjectType = recordObjectType;
	}

	/*
	 * 数据流水号
	 */
	public String getDataSerialNo() {
		return dataSerialNo;
	}

	public void setDataSerialNo(String dataSerialNo) {
		this.dataSerialNo = dataSerialNo;
	}

	/*
	 * 字段的长度
	 */
	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	/*
	 * 报告分类编号
	 */
	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	/*
	 * 报告编号
	 */
	public String getDirID() {
		return dirID;
	}

	public void setDirID(String dirID) {
		this.dirID = dirID;
	}

	/*
	 * 报告名称
	 */
	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	/*
	 * 模板文件名
	 */
	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		this.templateFileName = templateFileName;
	}

	/*
	 * 模板类文件名
	 */
	public String getTemplateClass() {
		return templateClass;
	}

	public void setTemplateClass(String templateClass) {
		this.templateClass = templateClass;
	}

	/*
	 * 记录父包名
	 */
	public String getParentPackageName() {
		return parentPackageName;
	}

	public void setParentPackageName(String parentPackageName) {
		this.parentPackageName = parentPackageName;
	}

	/*
	 * 记录录入日期
	 */
	public String getRecordInputDate() {
		return recordInputDate;
	}

	public void setRecordInputDate(String recordInputDate) {
		this.recordInputDate = recordInputDate;
	}

	/*
	 * 记录最后一次更新时间
	 */
	public String getRecordUpdateDate() {
		return recordUpdateDate;
	}

	public void setRecordUpdateDate(String recordUpdateDate) {
		this.recordUpdateDate = recordUpdateDate;
	}

	/*
	 * 记录持久化时间
	 */
	public String getRecordSaveDate() {
		return recordSaveDate;
	}
	
	
	public void setRecordSaveDate(String recordSaveDate) {
		this.recordSaveDate = recordSaveDate;
	}

	/**
	 * GuarantyNo
	 */
	public String getGuarantyNo() {
		return guarantyNo;
	}

	public void setGuarantyNo(String guarantyNo) {
		this.guarantyNo = guarantyNo;
	}

	// 标签正则表达式
	protected String  tagRegex = "#\\{([^#\\{][^\\}]*)\\}";
	
	// 需要多选的字段
	protected ArrayList multiInputList = new ArrayList();
	// 图表列表
	protected ArrayList<String> chartList = new ArrayList<String>(); 
	// 校验规则集合
	protected Vector validRules = new Vector();
	// 获得校验规则
	public Vector getValidRules(){
		return validRules;
	}
	
	public String getTagRegex() {
		return tagRegex;
	}

	public void setTagRegex(String tagRegex) {
		this.tagRegex = tagRegex;
	}

	/**
	 * 子类中可重载，设置（或取消）多选的字段，多个字段名用逗号分隔
	 */
	protected void setMultiInputs(String sInputNames,boolean bIsMutil)
	{
		// Null or empty names leave the list unchanged.
		if(sInputNames==null || sInputNames.equals("")) return;
		if(multiInputList==null)  
			multiInputList = new ArrayList();
		// For "a,b" with bIsMutil true, each of a and b is added once. With false, every listed
		// entry found in the array is removed.
		String[] idArray = sInputNames.split("\\,");
		if(bIsMutil)
		{
			for(int i = 0; i < idArray.length; i++)
			{
				if(!multiInputList.contains(idArray[i]))
					multiInputList.add(idArray[i]);
			}
		}
		else
		{
			// Runs from the end backwards so that removing an element does not shift the ones not
			// yet checked.
			for(int i = multiInputList.size()-1; i >=0 ; i--)
			{
				if(CommonUtil.strInArr2(idArray, multiInputList.get(i).toString()) > -1)
					multiInputList.remove(i);
			}			
		}
		
	}
	
	/**
	 * 子类中可重载，设置图表列表，有需要生成图片的tag则在此设置
	 */
	protected void setChartTag()
	{
	}
		
	/**
	 * @param tagName
	 * @param paramValues 参数值 必须用;分割
	 */
	public void setValidateTagParams(String tagName, Object paramValues) {
		if (null == dwcontext)
			return;
		TagMap.setTagParams(dwcontext.getTagMaps(),tagName, paramValues);
	}

	/**
	 * Replaces the map on each call with ENNAME→CNNAME pairs for the current docID and dirID. Rows
	 * with a null ENNAME are skipped, and a null CNNAME maps to an empty string. A query failure
	 * is logged and leaves the map empty or partly filled.
	 */
	public void setFieldTitleMap(){

		// 获得每个indoTag的中英文名称之间的映射
		fieldTitleMap = new Properties();
		try{
			BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_NAME_MAP", "docid=:docid and dirid=:dirid");
			//设置参数
			bq.setParameter("docid", getDocID());
			bq.setParameter("dirid", getDirID());
			List list = bq.getResultList(false);
			String sCNName;
			if(list !=null){
			    for (int i = 0; i < list.size(); i++) {
			    	BizObject bo = (BizObject)list.get(i);
			    	if(bo.getAttribute("ENNAME").getValue() != null){
			    		sCNName = "";
			    		if(bo.getAttribute("CNNAME").getValue() != null){
			    			sCNName = bo.getAttribute("CNNAME").getString();
			    		}
			    		fieldTitleMap.setProperty(bo.getAttribute("ENNAME").getString(),sCNName);
			    	}
			    }
			}
		}catch(JBOException e){
			e.printStackTrace();
			ARE.getLog().error("FORMATDOC_NAME_MAP记录获取失败：" +e.toString());
		}		
	}
	
	/**
	 * 首次获得业务的对象属性值并放入对象中.
	 *
	 * @return 是否成功
	 */
	public boolean initObject(){
		// The && stops early, so initObjectForEdit runs only when initObjectForRead returns true.
		// A watermark is built only when none is set, and a watermark failure does not change the
		// returned result.
		boolean result = initObjectForRead() && initObjectForEdit();
		try{
			//生成水印
			if(watermark == null || watermark.equals("")){
				DefaultWaterMark wm = new DefaultWaterMark();
				watermark = wm.getImage(this);
			}
		}catch(Exception e){
			e.printStackTrace();
			ARE.getLog().error("设置水印失败");
		}
		return result;
	}
	
	/**
	 * 获取更新字段
	 * @param request
	 * @return
	 */
	private String[] getUpdateFields(HttpServletRequest request)
	{
		// Multi-select names come first, even when absent from the request. An unticked
		// multi-select sends no parameter, so listing it here lets fillObject reset it to an empty
		// string.
		ArrayList list = new ArrayList();
		if(multiInputList.size()>0)
			list.addAll(multiInputList);
		// 自动获取所有页面输入项
		Enumeration paramNames = request.getParameterNames();
		// Names that match a field declared in this base class, such as dataSerialNo or config,
		// are never taken from the request.
		while(paramNames.hasMoreElements())
		{
			String sParaName = (String)paramNames.nextElement();
			if(!list.contains(sParaName) && !isBaseField(sParaName))
				list.add(sParaName);
		}
		return (String[])list.toArray(new String[] {});
				
	} 	   

	/**
	 * 判断名称是否为本基类自身声明的属性
	 * @param sName
	 * @return
	 */
	private static boolean isBaseField(String sName)
	{
		// Checks only the fields declared in FormatDocData, ignoring case; fields declared by
		// subclasses are not matched.
		for(Field field : FormatDocData.class.getDeclaredFields())
		{
			if(field.getName().equalsIgnoreCase(sName))
				return true;
		}
		return false;
	}
	/**
	 * 保存业务对象之前进行校验
	 */
	public String checkInput(HttpServletRequest request) throws Exception{
		// With no rules loaded, which is the case until getHtml("1") has run or a subclass fills
		// validRules, every input passes.
		if(validRules == null || validRules.size()==0) return "";
		
		StringBuffer sbResult = new StringBuffer();
		ServerValidator validator = new ServerValidator();
		validator.setRequest(request);
		
		// Each failing rule adds the field name, its error message and a newline.
		for(int i = 0; i < validRules.size(); i++)
		{
			ValidateRule rule = (ValidateRule)validRules.get(i);
			
			String sParaName = rule.getControlto();
			String sValue = getRequestParamValue(request, sParaName);

			if(!validator.singleValidate(rule, sValue)) 
				sbResult.append(sParaName + rule.getErrmsg() + "\n");
		}
		
		// Trimming drops the final newline; an empty result means every rule passed.
		return sbResult.toString().trim();
	}
	
	
	/**
	 * 将Request 的内容放到对象的属性中
	 * @return
	 */
	public boolean fillObject(HttpServletRequest request)  throws Exception 
	{
		// Values are written through reflection one name at a time. A failing setPropertyValue
		// throws out of this method with earlier fields already changed, and a normal run always
		// returns true.
		String[] aUpdateFields = getUpdateFields(request);
		
		for(int i = 0; i < aUpdateFields.length; i++)
		{
			String sParaName = aUpdateFields[i];
			if(sParaName.equals("")) continue;
				
			String sValue = getRequestParamValue(request, sParaName);
			// 对象赋值
			FormatDocHelp.setPropertyValue(this.getClass(), this, sParaName, sValue);
			
		}

		return true;
	}
	
	/**
	 * 根据节点名称获得request中的参数，多选字段的多个值用逗号拼接
	 * @param sParamName
	 * @return
	 */
	private String getRequestParamValue(HttpServletRequest request, String sParamName)
	{
		String sValue = "";
		
		// For a multi-select field the values ["A","B"] are first joined as ",A,B"; the leading
		// comma is then cut off, giving "A,B". No values give "".
		if(multiInputList != null && multiInputList.contains(sParamName))
		{
			String[] aValue = request.getParameterValues(sParamName);
			if(aValue != null && aValue.length > 0 )
			{
				for(int i = 0; i < aValue.length; i++)
					sValue += "," + aValue[i];
				

				sValue = sValue.substring(1);
			}
		}
		else
		{
			// Returns null when the request lacks the parameter.
			sValue = request.getParameter(sParamName);
		}
		
		return sValue;
	}
	 
	/**
	 * 需要多选字段做标记
	 */
	public void setMultiInputs()
	{
		// Hook that only logs a trace; setMultiInputs(String, boolean) is the method that actually
		// changes the list.
		ARE.getLog().trace("FormatDocData.setMultiInputs()");
	}

	/**
	 * @param sMethod: 1代表编辑; 3、4、7、8、9代表预览输出; 其它取值返回空串
	 * 
	 * @return 
	 */
	public String getHtml(String sMethod){
		ARE.getLog().trace("FormatDocData.getHtml()");
		// Uses UTF-8 to read the template.
		return getHtml(sMethod,"UTF-8");
	}
	
	public void setModelInputStream() throws Exception{
		try {
			ARE.getLog().trace(config.getPhysicalRootPath() + "/" + templateFileName);
			// The template is read from the web application's physical root joined with
			// templateFileName.
			modelInStream = new FileInputStream(config.getPhysicalRootPath() + "/" + templateFileName);
		} catch (Exception e) {
			// Any opening failure is rethrown with the full path in the message.
			throw new Exception("没有找到模板文件" + config.getPhysicalRootPath() + "/" + templateFileName);
		} 

	}

	/**
	 * @param sMethod: 1代表编辑; 3、4、7、8、9代表预览输出; 其它取值返回空串
	 * @param charsetName ：可为GBK也可以为UTF-8
	 * @return 
	 */
	public String getHtml(String sMethod,String charsetName)
	{			
		// The data-window context is keyed "ERPT" plus docID@dirID. It is rebuilt even for method
		// codes that then return an empty string.
		dwcontext=new DWContext(AWEDataWindowCache.getInstance().getDWContextString("ERPT",this.docID+"@"+this.dirID),"ERPT",this.docID+"@"+this.dirID);
		
		ARE.getLog().trace("FormatDocData.getHtml()");
		if(sMethod.equals("1") 
				||  sMethod.equals("4")   
				||  sMethod.equals("3") 
				||  sMethod.equals("7") 
				||  sMethod.equals("8") 
				||  sMethod.equals("9")){
			
			//有模板但是没有数据
			if (contentLength == 0) {
				// A report whose data has never been saved renders nothing.
				return "";
			}
			
			try {
				setModelInputStream();
			} catch (Exception e) {
				ARE.getLog().error("出错了：" +e.toString());
				e.printStackTrace();
				// Opening errors are returned as the page text instead of being thrown.
				return "出错了：" + e.toString();
			}
			String sHtml;
			try {
				sHtml = FormatDocHelp.relpaceTemplate(modelInStream,charsetName,tagRegex,this);
			} finally {
				try {
					// The stream is closed even when tag replacement throws.
					modelInStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			sHtml = replaceByMethod(sMethod, sHtml);

			return sHtml;
		}else{
			return "";
		}
	}
	
	/**
	 * 编辑、预览时替换模版
	 * @param sMethod
	 * @param sHtml
	 * @return
	 */
	private String replaceByMethod(String sMethod, String sHtml){
		// Edit mode removes the {ShowOnEdit} markers, while preview modes replace them with
		// "none".
		if(sMethod.equals("1") ) {
			sHtml = sHtml.replaceAll("\\{ShowOnEdit\\}", "");
			try {
				//获得校验规则
				validRules = new FormatDocValidateRulesFactory(docID,dirID,dwcontext).getValidateRules();
				// Saves the current state, which also sets contentLength, before the validation
				// script is built.
				saveObject();
				
				//生成校验代码
				JQueryForm validCode = new JQueryForm(docID + "@" + dirID,dwcontext.getTagMaps());
				validCode.setColNameEx("\"");
				// The generated validator targets the form frmFDDataContent. An exception anywhere
				// in this block is logged, and the page is returned without the script.
				String sValidScript = "<script> _user_validator = " + validCode.generate(config.getWebRootPath(), "frmFDDataContent", validRules) + "</script>"; 
				sHtml += sValidScript;
			} catch (Exception e) { e.printStackTrace(); ARE.getLog().error(e.toString());	}
			
			sHtml = new DisplayInputConvertor(this).convert(sHtml);
		}
		else if(sMethod.equals("3") 
				  ||  sMethod.equals("4") 
				  ||  sMethod.equals("7") 
				  ||  sMethod.equals("8")
				  ||  sMethod.equals("9")) 
		{
			sHtml = sHtml.replaceAll("\\{ShowOnEdit\\}", "none");
			sHtml = new PreViewTextareaConvertor(this).convert(sHtml);
			sHtml = new PreViewInputConvertor(this).convert(sHtml);
		}		
		// html中的图片保存在硬盘上
		String sBasePath = config.getWorkDocSavePath();
		// Runs for every method code, rendering chart tags to images under the work folder and
		// linking them through the HTTP root.
		sHtml = ImgCreater.parseAllChartTag(config.getHttpRootPath(), sBasePath, sHtml, this);
		
		return sHtml;
	}
	
	/**
	 * A non-user save, so the saved flag is left unchanged.
	 */
	public boolean saveObject(com.velvora.are.sql.Connection conn) {
		return saveObject(conn,false);
	}
	
	/**
	 * 将对象保存到硬盘
	 * @param conn
	 */
	public boolean saveObjectToDisk(com.velvora.are.sql.Connection conn, boolean saveFromUser) {
		// Files go under htmldata split by the first eight characters of dataSerialNo:
		// "ABCD12345678" becomes htmldata/ABCD/12/34/ABCD12345678.htm. A serial shorter than eight
		// characters throws here and is reported as false.
		try {
			// 生成HTML文件所在的物理路径
			String sFolder = config.getWorkDocSavePath() + "/htmldata/" +  dataSerialNo.substring(0, 4) + "/" + dataSerialNo.substring(4, 6) + "/" + dataSerialNo.substring(6, 8) ;
			File folder = new File(sFolder);
			if( !folder.exists() )
			{
				folder.mkdirs();
			}
			
			String sFile = sFolder + "/" + dataSerialNo + ".htm";
			String sObj = JavaXmlConvertor.java2xml(this);
			byte[] contentBytes = sObj.getBytes("GBK");
			//更新时设置ContentLength值，保证和实际要保存值一致
			setContentLength(contentBytes.length);
			FileOutputStream writer = new FileOutputStream(sFile);		
			try {
				writer.write(contentBytes);
			} finally {
				writer.close();
			}
			
			if(saveFromUser)
			{//仅当用户保存时，同步设置saved标志
				// Only a user save touches the table, recording the length and setting saved='1'.
				String updateSql = "update O set ContentLength=:ContentLength, saved='1' where serialno=:serialno";
				BizObjectQuery bq = JBOFactory.createBizObjectQuery("jbo.app.FORMATDOC_DATA", updateSql);
				bq.setParameter("ContentLength", contentLength).setParameter("serialno", dataSerialNo);
				bq.executeUpdate();
				ARE.getLog().info(updateSql+",serialno="+dataSerialNo);
			}			

			
			return true;
		} catch (Exception e1) {
			ARE.getLog().info("FormatDocData.saveObject() fail:this.dataSerialNo="+this.dataSerialNo+",this.ObjectNO="+this.getRecordObjectNo()+",this.getRecordSerialNo()="+this.getRecordSerialNo());
			e1.printStackTrace();
			return false;
		}	
	}
	
	/**
	 * 将对象保存到FORMATDOC_DATA表里
	 * @param conn
	 */
	public boolean saveObject(com.velvora.are.sql.Connection conn, boolean saveFromUser) {
		PreparedStatement pst = null;
		try {	
			// The physical table name comes from the FORMATDOC_DATA mapping, so the raw SQL
			// follows that mapping's table.
			String sTable = ((BizObjectTableMapper)JBOFactory.getBizObjectManager("jbo.app.FORMATDOC_DATA")).getTable();
			StringBuffer updateSql = new StringBuffer();	
			updateSql.append("update ");
			updateSql.append(sTable);
			updateSql.append(" set HtmlData=?,ContentLength=?,UpdateDate=? where serialno=?");
			
			if(saveFromUser)
			{
				updateSql = new StringBuffer();	
				updateSql.append("update ");
				updateSql.append(sTable);
				updateSql.append(" set HtmlData=?,ContentLength=?,UpdateDate=?,saved='1' where serialno=?");
			}
			// Set to 1 before serialising so the stored XML carries a nonzero length; the real
			// byte count is set next and written to the ContentLength column.
			setContentLength(1);			
			String sObj = JavaXmlConvertor.java2xml(this);
			// 注意编码
			byte[] contentBytes = sObj.getBytes("GBK");
			setContentLength(contentBytes.length);
			//设置操作日期
			String today = DateX.format(new Date());
		    // Runs on the caller's connection without committing; saveObject(boolean) commits or
		    // rolls back.
		    pst = conn.prepareStatement(updateSql.toString());
		    pst.setBinaryStream(1, new ByteArrayInputStream(contentBytes, 0, contentBytes.length), contentBytes.length);
			pst.setInt(2, contentBytes.length);
			pst.setString(3, today);
			pst.setString(4, dataSerialNo );
			
			pst.executeUpdate(); 
			pst.close();
			
			ARE.getLog().info(updateSql.toString()+",{"+"ContentLength="+contentBytes.length+",UpdateDate="+today+",serialno="+dataSerialNo+"}");
			ARE.getLog().info("FormatDocData.saveObject() success:this.dataSerialNo="+this.dataSerialNo+",this.ObjectNO="+this.getRecordObjectNo()+",this.getRecordSerialNo()="+this.getRecordSerialNo());
			return true;

		} catch (Exception e1) {
			ARE.getLog().info("FormatDocData.saveObject() fail:this.dataSerialNo="+this.dataSerialNo+",this.ObjectNO="+this.getRecordObjectNo()+",this.getRecordSerialNo()="+this.getRecordSerialNo());
			e1.printStackTrace();
			return false;
		} finally {
			if (pst != null) {
				try {
					pst.close();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	/**
	 * 保存对象
	 * @return
	 */
	public boolean saveObject(){
		// A non-user save, leaving the saved flag unchanged.
		return saveObject(false);
	}
	
	/**
	 * 按配置的保存方式将对象保存到硬盘或数据库
	 * @param saveFromUser
	 * @return
	 */
	public boolean saveObject(boolean saveFromUser){
		//获得connection
		com.velvora.are.sql.Connection conn = null;
		try{
			BizObjectManager bm = JBOFactory.getFactory().getManager("jbo.app.FORMATDOC_DATA");
			// The connection comes from the database of the FORMATDOC_DATA manager, and
			// auto-commit is turned off so the outcome of the save decides commit or rollback.
			conn = ARE.getDBConnection(bm.getDatabase());
			//自动提交标志设为false
			conn.setAutoCommit(false);
			
			boolean saveResult = false;			
			// Only a case-insensitive "disk" selects file storage; "Table", null or any other
			// value writes to the table.
			if("disk".equalsIgnoreCase(config.getSaveMode()))
			{
				saveResult = saveObjectToDisk(conn,saveFromUser);
			}
			else
			{
				saveResult = saveObject(conn,saveFromUser);
			}
			
			// A false result from either store is rolled back. Exceptions are printed and also
			// return false, and the connection is closed in every case.
			if(saveResult){ 
				conn.commit();
			} else {
				conn.rollback();
				return false;
			}
			
			return true;
		}catch(Exception e1){
			e1.printStackTrace();
			return false;
		}
		finally{
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e3) {
					e3.printStackTrace();
					ARE.getLog().error(e3);
				}
				conn=null;
			}
		}
	}	
	
	/**
	 * setChartTag lets a subclass fill chartList before the data is reloaded, so the old images
	 * for those tags can be removed.
	 */
	public boolean forceRefreshObject(){
		ARE.getLog().trace("FormatDocData.forceRefreshObject()");
		
		// 为保证图表的准确性,在得到数据的同时,需要将已有的图片删除
		setChartTag();
		
		boolean bReturn = false;
		// 获得对象本身属性
		bReturn = initObjectForRead();
		
		// 将chart生成的文件删除
		String sBasePath = config.getWorkDocSavePath();
		// The image folder is picture/docID/dirID/objectType/ plus the first six characters of
		// recordObjectNo. A shorter recordObjectNo throws out of this method.
		sBasePath += "/picture/" + getDocID()+"/" + getDirID()+"/" + getRecordObjectType()+"/" + getRecordObjectNo().substring(0,6);
		if( chartList != null)
		{
			for(int i = 0; i < chartList.size(); i++) 
			{
				try
				{
					// Each image file is named by the uppercase hex MD5 of ".@" + recordObjectNo +
					// "_" + tag, with ".jpg" appended. Failed deletions are only logged at debug
					// level.
					File file = new File(sBasePath + "/" + MessageDigest.getDigestAsUpperHexString("MD5",".@" + getRecordObjectNo() + "_" + chartList.get(i)) + ".jpg");
					if(file.exists())
						file.delete();
				}catch(Exception ee)
				{
					ARE.getLog().debug(ee);
				}
			}
		}
		
		// 重新保存所有数据
		if(bReturn)
			bReturn = saveObject();
		
		// Images are deleted even when the reload fails, but the data is saved again only after a
		// successful reload.
		return bReturn;
	}
	// 字段标签的中文名称
	protected Properties fieldTitleMap;
}
