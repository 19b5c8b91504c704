/*
 * Loads and builds formatted-document data objects, fills HTML templates from their getter values,
 * and offers small string, file and HTML helpers. getFDDataObject reads the FORMATDOC_DATA,
 * FORMATDOC_RECORD and FORMATDOC_DEF rows, and FORMATDOC_CATALOG when needed, to resolve a
 * template class by reflection. It then either creates and saves a fresh instance or hands off to
 * getExistedFDDataObject, which deserializes stored XML from a disk file or from the HtmlData
 * column. relpaceTemplate maps field titles to field names, expands Loop blocks through
 * replaceLoopTemplate, relpaceSubTemplate, secondLoop and replaceFinalTemplate, then resolves the
 * remaining placeholders through the reflective getPropertyValue helpers, escaping each value with
 * replaceRegularChart before Matcher.appendReplacement.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.are.sql.Connection;
import com.velvora.biz.formatdoc.model.score.DefaultScoreHandler;
import com.velvora.biz.formatdoc.model.score.ScoreHandler;
import com.velvora.dict.als.cache.NameCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatDocHelp {
	/**
	 * Walks up the organization tree in the ORG_INFO name cache, following RelativeOrgID while the
	 * current level is above 3. For example, a level-5 org whose parent is level 4 and whose
	 * grandparent is level 3 yields the grandparent. The walk also stops at the current org when
	 * its parent is null or the org itself, so a self-referencing root ends the loop.
	 */
	public static String getBranchOrgID(String sOrgID) throws Exception {
	    int iLevel;
	    String sUpperOrgID;
	    sUpperOrgID = sOrgID;
	    iLevel = Integer.parseInt(NameCache.getName("jbo.awe.ORG_INFO", "OrgLevel", "OrgID", sOrgID));
	    while(iLevel > 3)
	    {
	        sUpperOrgID = NameCache.getName("jbo.awe.ORG_INFO", "RelativeOrgID", "OrgID", sOrgID);
	        if(sUpperOrgID == null || sUpperOrgID.equals(sOrgID))
	            break;
	        sOrgID = sUpperOrgID;
	        iLevel = Integer.parseInt(NameCache.getName("jbo.awe.ORG_INFO", "OrgLevel", "OrgID", sOrgID));
	    }
	    return sOrgID;
	}
	
	/**
	 * Only method codes "1" and "2" render an editable control: style "1" gives a textarea and any
	 * other style a single-line text input, with sContent HTML-escaped in both. sControlName is
	 * inserted verbatim as attribute text. Any other method returns sContent unescaped.
	 */
	public String myOutPut(String sStyle,String sMethodInput,String sControlName,String sContent)
    {
        if(sMethodInput.equals("1") || sMethodInput.equals("2"))
        {
            if(sStyle.equals("1"))
                return "<textarea "+sControlName+">"+escapeHtml(sContent)+"</textarea>";
            else
                return "<input type=text "+sControlName+" value='"+escapeHtml(sContent)+"' >";
        }else
            return sContent;
    }
	
	/**
	 * Escapes the five characters &, <, >, double quote and single quote so a value can sit in
	 * element text or in a single- or double-quoted attribute. Null is returned as null.
	 */
	private static String escapeHtml(String s){
		if(s==null)
			return null;
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Linear lookup in a two-column table: returns column 1 of the first row whose column 0 equals
	 * unitname, or "" when no row matches, including for an empty table. Each row needs at least
	 * two entries and a non-null first entry.
	 */
	public String getUnitData(String unitname,String [][]data){
		for(int i=0;i<data.length;i++){
			if(data[i][0].equals(unitname))
				return data[i][1];
		}
		return "";		
	}
	
	/**
	 * Drains the stream into memory in 10240-byte chunks until read returns -1, and a null stream
	 * gives an empty array. The stream is left open, so the caller closes it, as
	 * getExistedFDDataObject does.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		if(is == null)
			return new byte[]{};
		ByteArrayOutputStream ois= new ByteArrayOutputStream();
		byte[] buffer= new byte[10240];
		int b=is.read(buffer);
		while(b>-1){
			ois.write(buffer, 0, b);
			b=is.read(buffer);
		}
		return ois.toByteArray();
	}
	
	/**
	 * Shows the tip block only for method "1"; every other method, "2" included, hides it.
	 */
	public String myShowTips(String sMethodInput){
		if(sMethodInput.equals("1"))
			return " style='display:block' ";
		else
			return " style='display:none' ";
	}
	
	/**
	 * Cuts after the last '/' if there is one, otherwise after the last backslash. Because '/' is
	 * checked first, dir/sub\Report.htm gives sub\Report.htm, and a name without separators is
	 * returned unchanged.
	 */
	public static String getFileName(String sSrc){
		int i=0;
		i=sSrc.lastIndexOf('/');
		if(i!=-1)
			return sSrc.substring(i+1,sSrc.length());		
			
		i=sSrc.lastIndexOf('\\');
		if (i!=-1)
    		return sSrc.substring(i+1,sSrc.length());
    	else
    		return sSrc;	
	}
	
	/**
	 * Returns the text after the last dot only when that dot is past position 0: "a.b.txt" gives
	 * "txt", ".htm" and "readme" give "", and null gives null. With no dot, s1 holds the whole
	 * name but is not returned.
	 */
	public static String getFileExt(String sSrc){
		String s1="";
		int i=0,j=0;
        if (sSrc==null) return null;
        i=sSrc.lastIndexOf('.')+1;
        j=sSrc.length();
     
        s1=sSrc.substring(i,j);
        
        if (sSrc.lastIndexOf('.')>0)
        	return s1;
        	else return "";
	}	
	
	/**
	 * Reads the catalog SCOREHANDLER for the document of the given data row. A null or empty value
	 * yields a DefaultScoreHandler; otherwise the named class is loaded, built with its
	 * no-argument constructor and cast to ScoreHandler.
	 */
	public static ScoreHandler getScoreHandler(String sDataSerialNo) throws Exception
    {
		JBOFactory factory = JBOFactory.getFactory();
		BizObject obj = factory.getManager("jbo.app.FORMATDOC_DATA")
			.createQuery("select c.SCOREHANDLER from jbo.app.FORMATDOC_CATALOG c,o "
					+ "where o.docid=c.docid and o.serialno=:DataSerialNo")
			.setParameter("DataSerialNo", sDataSerialNo)
			.getSingleResult(false);
		if(obj.getAttribute("SCOREHANDLER").getValue() == null || obj.getAttribute("SCOREHANDLER").getString().equals("")){
			return new DefaultScoreHandler();
		}
		
		return (ScoreHandler) Class.forName(obj.getAttribute("SCOREHANDLER").getString()).newInstance();
    }
	
	
	/**
	 * Convenience overload that reads the file at the given path.
	 */
	private static String getHtmlString(String sFileName){
		return getHtmlString(new File(sFileName));
	}	
	
	/**
	 * Reads the file as GBK text line by line while the reader reports ready, appending "\n" after
	 * every line, so non-empty output ends in a newline. Errors, a missing file included, are only
	 * printed, and whatever was read so far is returned; for a missing file that is "".
	 */
	public static String getHtmlString(File file){
		
		StringBuffer sf=new StringBuffer();
		try{			
			InputStreamReader fr = new InputStreamReader(new FileInputStream(file),"GBK");

			BufferedReader br = new BufferedReader(fr);
			try{
				while (br.ready()) {
					try{
						sf.append(br.readLine() + "\n");
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
				br.close();
				fr.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return sf.toString();		
	}
	
	
	
	
	
	
	/**
	 * Rebuilds a saved data object from its serialized XML. In disk mode a file is tried first;
	 * otherwise, or when the file gives null, the HtmlData column is read. A content length of 0
	 * returns null at once, and any failure is printed, logged and turned into null.
	 */
	public static IFormatDocData getExistedFDDataObject(String sDataSerialNo,int iContentLength,Class objectClass,FormatDocConfig config){	    
		ARE.getLog().trace("FormatDocHelp.getObject("+sDataSerialNo+","+iContentLength+")");
		
		if (iContentLength==0) return null;
		Connection conn=null;
		PreparedStatement pst_select=null;
		ResultSet rs=null;
        InputStream inStream=null;

        IFormatDocData objOne=null;        
        try {
        	
        	// The folder path splits the serial number into its first 4, next 2 and next 2
        	// characters, so "ABCDEFGH01" maps to <savepath>/htmldata/ABCD/EF/GH/ABCDEFGH01.htm. A
        	// serial shorter than 8 characters throws here and the method returns null.
        	if ("disk".equalsIgnoreCase(config.getSaveMode())){
        		String sFolder=config.getWorkDocSavePath() + "/htmldata/"+sDataSerialNo.substring(0,4)+"/"+sDataSerialNo.substring(4,6)
				+"/"+sDataSerialNo.substring(6,8);
        		String sFile= sFolder+"/"+sDataSerialNo +".htm";
        		objOne=(IFormatDocData)JavaXmlConvertor.xml2java(getHtmlString(sFile), objectClass);
        	}        	
        	// Reached when not in disk mode or when the file content deserialized to null. The
        	// table name comes from the JBO mapper so that a plain JDBC query can stream the
        	// binary column.
        	if(objOne==null){
        		ARE.getLog().debug("未找到HtmlData文件,serialno ="+sDataSerialNo);
        		//从库里读取
				BizObjectManager bm = JBOFactory
						.getBizObjectManager("jbo.app.FORMATDOC_DATA");
				String sTable = ((BizObjectTableMapper) bm).getTable();
				
				String selectSql = "select HtmlData from " + sTable
						+ " where serialno=?";
				
				conn = ARE.getDBConnection(bm.getDatabase());
				pst_select = conn.prepareStatement(selectSql);
				pst_select.setString(1, sDataSerialNo);
				rs = pst_select.executeQuery();
				// When no row matches, the array stays empty and the deserialization below then
				// fails.
				byte[] bHtmlData=new byte[]{};
				if (rs.next()){
					inStream = rs.getBinaryStream("HtmlData");
					bHtmlData=getBytes(inStream);
					// Closed here because getBytes leaves the stream open.
					if (inStream!= null) inStream.close();
					inStream=null;
				}
				rs.close();rs=null;
				pst_select.close();pst_select=null;				
				// Both a null result and a parse error end in the catch, which rethrows them as
				// the invalid-value exception, so the caller gets null.
				try{
					objOne=(IFormatDocData)JavaXmlConvertor.xml2java(new String(bHtmlData,"GBK"), objectClass);
					if(objOne==null)
						throw new Exception("字段HtmlData无数据,serialno ="+sDataSerialNo);
				}catch(Exception exx){
					throw new Exception("字段HtmlData不是有效值，xml反序列化失败,serialno ="+sDataSerialNo);
				}
        	}
			
			// Runs on both the file path and the database path, so objects from either source get
			// the current config and freshly built multi-input and field-title maps.
			objOne.setConfig(config);
			objOne.setMultiInputs();
			objOne.setFieldTitleMap();
			return objOne;
			
        } catch (Exception e1) {
			e1.printStackTrace();
			ARE.getLog().error(e1);
			// Closes the connection early and nulls it, so the finally block skips a second close.
			try{if (conn != null) {conn.close();conn=null;}}catch (SQLException e) {e.printStackTrace();ARE.getLog().error(e);}
			return null;
		}finally{
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
					ARE.getLog().error(e);
				}
				conn = null;
			}						
		}
	}

	/**
	 * Resolves the template class for a data row and returns its data object. Rows with content go
	 * through getExistedFDDataObject, while rows without content get a new instance filled from
	 * the data and record rows, initialized and saved. Any exception, such as an unknown template
	 * class, is printed and yields null.
	 */
	public static IFormatDocData getFDDataObject(String dataSerialNo, String parentPackageName,FormatDocConfig config) {
		int iContentLength=0;
		String sRecordSerialNo="";
		String sRecordObjectType="";
		String sRecordObjectNo="";
		String sRecordInputDate="";
		String sRecordUpdateDate="";
		String sRecordSaveDate="";
		String sGuarantyNo="";
		String sDocID="";
		String sDirID="";
		String sDirName="";
		String sTemplateFileName="";
		String sTemplateClassName="";
		String sTemplateFullClass="";
		String sUserID="";
		String sOrgID="";
		
		try{
			JBOFactory factory = JBOFactory.getFactory();
			BizObjectManager bm = null;
			BizObjectKey	 bk = null;
			BizObject bo = null;
			bm = factory.getManager("jbo.app.FORMATDOC_DATA");
			bk = bm.getKey().setAttributeValue("SERIALNO",dataSerialNo);
			bo = bm.getObject(bk);
			iContentLength=bo.getAttribute("CONTENTLENGTH").getInt();
			sDocID= bo.getAttribute("DOCID").getString();
			sDirID= bo.getAttribute("DIRID").getString();
			sDirName= bo.getAttribute("DIRNAME").getString();
			sRecordSerialNo= bo.getAttribute("RELATIVESERIALNO").getString();
			// GUARANTYNO may be absent from the data object, in which case an empty string is
			// used.
			sGuarantyNo= (bo.getAttribute("GUARANTYNO") == null) ? "":bo.getAttribute("GUARANTYNO").getString();
			
			bm = factory.getManager("jbo.app.FORMATDOC_RECORD");
			bk = bm.getKey().setAttributeValue("SERIALNO",sRecordSerialNo);
			bo = bm.getObject(bk);
			sRecordObjectType=bo.getAttribute("OBJECTTYPE").getString();
			sRecordObjectNo= bo.getAttribute("OBJECTNO").getString();
			sRecordInputDate=bo.getAttribute("INPUTDATE").getString();
			sRecordUpdateDate=bo.getAttribute("UPDATEDATE").getString();
			sRecordSaveDate=bo.getAttribute("SAVEDATE").getString();
			sUserID=bo.getAttribute("USERID").getString();
			sOrgID=bo.getAttribute("ORGID").getString();
			
			// The definition row is keyed by both document id and directory id, and it supplies
			// the template file name.
			bm = factory.getManager("jbo.app.FORMATDOC_DEF");
			bk = bm.getKey().setAttributeValue("DOCID",sDocID)
				.setAttributeValue("DIRID", sDirID);
			bo = bm.getObject(bk);			
			
			Class classOne=null;
			sTemplateFileName=bo.getAttribute("HTMLFILENAME").getString().trim();
			//优先级 DIR>CATALOG>参数parentPackageName
			int iPackageName= bo.indexOfAttribute("DEFAULTMODELPACKAGENAME");
			// Package priority: a non-blank DEFAULTMODELPACKAGENAME on the definition row, else a
			// non-blank one on the catalog row, else the parentPackageName argument. The index
			// check lets objects without that attribute fall through.
			if(iPackageName>-1 && bo.getAttribute(iPackageName).getValue()!=null &&
					bo.getAttribute(iPackageName).getString().trim().length()>0){
				parentPackageName = bo.getAttribute(iPackageName).getString().trim();
			}
			else{
				bm = factory.getManager("jbo.app.FORMATDOC_CATALOG");
				bk = bm.getKey().setAttributeValue("DOCID",sDocID);
				bo = bm.getObject(bk);	
				iPackageName= bo.indexOfAttribute("DEFAULTMODELPACKAGENAME");
				if(iPackageName>-1 && bo.getAttribute(iPackageName).getValue()!=null &&
						bo.getAttribute(iPackageName).getString().trim().length()>0){
					parentPackageName = bo.getAttribute(iPackageName).getString().trim();
				}				
			}
			
			// The class name is the file name without its directory and without everything from
			// its first dot. For example, "tpl/Report01.v2.htm" with package "com.x" resolves to
			// the class com.x.Report01.
			sTemplateClassName=FormatDocHelp.getFileName(sTemplateFileName);
            if(sTemplateClassName.indexOf('.')>0)
            	sTemplateClassName=sTemplateClassName.substring(0, sTemplateClassName.indexOf('.'));			
            try{
            	sTemplateFullClass=parentPackageName+"."+ sTemplateClassName;
                classOne=Class.forName(sTemplateFullClass); 
            }catch(Exception e){
  			  throw new Exception("无法找到格式化模板类"+ sTemplateFullClass);
            }
            
            // Existing content is deserialized into the resolved class, so the record fields set
            // below apply only to new objects.
            if(iContentLength>0){
				return getExistedFDDataObject(dataSerialNo, iContentLength, classOne,config);
			}
			
        	// A new object gets all identifying fields and the config before the derived maps are
        	// built and initObject runs. saveObject is called last, on the initialized object.
        	IFormatDocData objOne=null;
			objOne = (IFormatDocData)classOne.newInstance();
			
			objOne.setConfig(config);
			objOne.setRecordSerialNo(sRecordSerialNo);
			objOne.setRecordObjectType(sRecordObjectType);
			objOne.setRecordObjectNo(sRecordObjectNo);
			objOne.setDataSerialNo(dataSerialNo);
			objOne.setContentLength(iContentLength);
			objOne.setRecordInputDate(sRecordInputDate);
			objOne.setRecordUpdateDate(sRecordUpdateDate);
			objOne.setRecordSaveDate(sRecordSaveDate);
			objOne.setDocID(sDocID);
			objOne.setDirID(sDirID);
			objOne.setUserID(sUserID);
			objOne.setOrgID(sOrgID);
			objOne.setDirName(sDirName);
			objOne.setGuarantyNo(sGuarantyNo);
			objOne.setTemplateFileName(sTemplateFileName);
			objOne.setParentPackageName(parentPackageName);
			objOne.setMultiInputs();
			objOne.setFieldTitleMap();
			objOne.initObject();
            objOne.saveObject();			
			return objOne;
			
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	
	
	
	
	/**
	 * Calls the getter named "get" plus the property with its first letter upper-cased, so
	 * "amount" calls getAmount(). A null result becomes "", which keeps it distinct from a missing
	 * getter, which logs a warning and returns null. Dotted paths go to the array overload with
	 * index 0, and an empty property name throws inside the try and also yields null.
	 */
	public static Object getPropertyValue(Class classOne,Object objOne,String sProperty) {
		if(sProperty.indexOf(".")>-1)
			return getPropertyValue(classOne, objOne, sProperty.split("\\."));		
		try{
			String m = "get"+ sProperty.substring(0, 1).toUpperCase() + sProperty.substring(1);
			try{					
				Method method = classOne.getMethod(m);				
				Object result=method.invoke(objOne);
				if(result==null)
					result="";
				return result;
			}catch (NoSuchMethodException e) {
			ARE.getLog().warn(sProperty+ " is Not Exist!");				
				return null;	
			}	
		}catch(Exception e){
			ARE.getLog().error("ERROR", e);
			return null;
		}
	}
	
	/**
	 * Calls the single-String setter, so "name" calls setName(String), and dotted paths go to the
	 * array overload. A missing or failing setter is logged as a warning and returns false.
	 */
	public static boolean setPropertyValue(Class classOne,Object objOne,String sProperty,String propertyValue) {
		
		// These three names are skipped and reported as set without calling any setter.
		if(sProperty.equals("Rand") || sProperty.equals("Method")
				 || sProperty.equals("CompClientID"))
			return true;
		if(sProperty.indexOf(".")>-1)
			return setPropertyValue(classOne,objOne,sProperty.split("\\."),propertyValue);		
		try{
			String sMethodName = "set"+ sProperty.substring(0, 1).toUpperCase() 
								+ sProperty.substring(1);
			
			Method method = classOne.getMethod(sMethodName, new Class[]{String.class});
			method.invoke(objOne,propertyValue);
			return true;
		}catch(Exception e){
			ARE.getLog().warn(e);
			return false;
		}
	}
		
	/**
	 * Follows the getters for every segment but the last, replacing objOne and classOne with each
	 * result, then calls the String setter of the last segment: "owner.name" calls
	 * getOwner().setName(value). A null intermediate value throws in getClass, which is logged and
	 * gives false. A null path returns true and an empty path returns false.
	 */
	private static boolean setPropertyValue(Class classOne,Object objOne,String[] aProperty,String propertyValue) {
		if(aProperty==null)
			return true;			
		try{
			for (int i = 0; i < aProperty.length; i++) {
				String m="";
				if(i==aProperty.length-1){
					try{
						m = "set"+ aProperty[i].substring(0, 1).toUpperCase() + aProperty[i].substring(1);
						Method method = classOne.getMethod(m, new Class[] { String.class });
						method.invoke(objOne, propertyValue);						
						return true;
					}catch (NoSuchMethodException e) {
					ARE.getLog().warn(aProperty[i]+ " is Not Exist!");					
						return false;
					}										
				}
				try{
					m = "get"+ aProperty[i].substring(0, 1).toUpperCase()
							+ aProperty[i].substring(1);					
					Method method = classOne.getMethod(m);					
					objOne=method.invoke(objOne);
					classOne=objOne.getClass();
				}catch (NoSuchMethodException e) {
					ARE.getLog().warn(aProperty[i]+ " is Not Exist!");					
					return false;
				}
			}
			return false;
		}catch(Exception e){
			ARE.getLog().error("ERROR", e);
			return false;
		}
		
	}
	
	/**
	 * Uses element index 0 for any array met along the path.
	 */
	private static Object getPropertyValue(Class classOne,Object objOne,String[] aProperty) {
		return getPropertyValue( classOne, objOne, aProperty,0);
	}		
	
	/**
	 * Walks the path getter by getter, and an intermediate array is indexed before the next
	 * getter, so ["items","name"] with index 2 gives getItems()[2].getName(). A null final value
	 * becomes "", while a null intermediate value or a missing getter gives null. An index past
	 * the array end is logged and gives null. The final value is returned as is, even when it is
	 * an array.
	 */
	private static Object getPropertyValue(Class classOne,Object objOne,String[] aProperty,int index) {
		if(aProperty==null)
			return null;
		
		try{
			for (int i = 0; i < aProperty.length; i++) {
				String m = "get"+ aProperty[i].substring(0, 1).toUpperCase()
						+ aProperty[i].substring(1);
				try{					
					Method method = classOne.getMethod(m);					
					objOne=method.invoke(objOne);
				}catch (NoSuchMethodException e) {
				ARE.getLog().warn(aProperty[i]+ " is Not Exist!");				
					return null;
				}
				
				if(i==aProperty.length-1)
					if(objOne==null)
						return "" ;
					else
						return objOne;
				else{
					if(objOne == null)
						return null;
					if(objOne instanceof Object[]){
						objOne=((Object[])objOne)[index];
						classOne=objOne.getClass();
					}else
						classOne=objOne.getClass();
				}
					
				
			}
						
			// Reached only for an empty path.
			return null;
		}catch(Exception e){
			ARE.getLog().error("ERROR", e);
			return null;
		}
		
	}
	
	
/**
 * Expands the SubLoop blocks for one outer element: the name "parent.child" calls getParent() on
 * objOne, takes element index if that is an array, then calls getChild() on the result. Each
 * element of the child array gets its own copy of the block through replaceFinalTemplate. An empty
 * array or null removes the block, and any other value leaves it untouched. The SubLoop tags stay
 * inside every copy.
 */
private static String secondLoop(String src,String sTagPattern,Object objOne,int index) throws Exception{
	Class classOne=objOne.getClass();
	//模板基本格式，为"<!--SubLoop Start: *** -->"与"<!-- SubLoop End: *** -->"之间的行
	String sStartTag="<\\!--\\s*SubLoop\\s*Start\\s*\\:\\s*[a-zA-Z0-9_.$]+\\s*-->";
	String sEndTag="<\\!--\\s*SubLoop\\s*End\\s*\\:\\s*[a-zA-Z0-9_.$]+\\s*-->";
	
	// The lazy body means each block ends at the nearest SubLoop End tag.
	Pattern pattern = Pattern.compile(sStartTag+"[\\w\\W]+?"+sEndTag);
	Matcher m = pattern.matcher(src);
	StringBuffer sb = new StringBuffer();
	
	while(m.find()){
		
		String sOrigCode = m.group(0);
		ARE.getLog().debug("sOrigCode="+sOrigCode+"【二次循环】");
		// Skips the leading "<!--" and cuts at the first "-->", so "<!-- SubLoop Start:
		// items.lines -->" yields "items.lines" once the start words are removed.
		String sObjectName = sOrigCode.substring(4, 
				sOrigCode.indexOf("-->"));
		sObjectName = sObjectName.replaceAll("SubLoop\\s*Start\\s*:\\s*", "").trim();
		String sParentObjectName = sObjectName;
		String sChildObjectName = sObjectName;
		int iDot = sObjectName.indexOf(".");
		if(iDot>-1){
			sParentObjectName=sObjectName.substring(0, iDot);
			sChildObjectName=sObjectName.substring(iDot + 1);
		}
		
		Object oParentValue = getPropertyValue(classOne, objOne, sParentObjectName);
		if(oParentValue instanceof Object [])
			oParentValue = ((Object[])oParentValue)[index];

			String sMethodName = "get"
				+ sChildObjectName.substring(0, 1).toUpperCase()
				+ sChildObjectName.substring(1);
			ARE.getLog().debug("sMethodName="+sMethodName+"【二次循环】");
			Method method = oParentValue.getClass().getMethod(sMethodName);
			Object returnValue = method.invoke(oParentValue);
			
			StringBuffer sbSubCode = new StringBuffer();
			if (returnValue instanceof Object[]) {
				Object[] returnValues = (Object[]) returnValue;
				if (returnValues.length == 0){
					sbSubCode.append("");
				}else {
					for (int i = 0; i < returnValues.length; i++) {
						String sCode=replaceFinalTemplate(sOrigCode,sTagPattern,returnValues[i]);
					ARE.getLog().debug("二次循环替换后代码："+sCode);
					sbSubCode.append(sCode);
					}
				}
			} else if (returnValue == null) {
				sbSubCode.append("");
			} else {
				sbSubCode.append(sOrigCode);
			}

			String sSubCode = sbSubCode.toString();
			// The whole copy is escaped again, because appendReplacement would otherwise treat $
			// and backslashes in the filled values as group references.
			m.appendReplacement(sb, replaceRegularChart(sSubCode));
		}
		m.appendTail(sb);
		return sb.toString();
		}
	
	/**
	 * Fills the placeholders in one SubLoop copy from a single child element. Only a three-part
	 * path such as a.b.c is resolved, by calling getC() on the element. Every other placeholder is
	 * written back unchanged so that the outer passes can still resolve it. Any exception turns
	 * the block into "ERROR".
	 */
	private static String replaceFinalTemplate(String src,String sTagPattern,Object objOne){
		
		try{
			Class classOne=objOne.getClass();
			StringBuffer sb = new StringBuffer();
			
			Pattern pattern = Pattern.compile(sTagPattern);
			Matcher m = pattern.matcher(src);
			while(m.find()){
            	String v = m.group(1);
				
            	Object oValue=null;
            	
            	//格式"aa.bb.cc"时只取最后一层属性
            	if(v.trim().split("\\.").length==3){
            		String sMethod=v.trim().substring(v.trim().lastIndexOf(".")+1);
            		oValue=getPropertyValue( classOne, objOne, sMethod);
            	}
            			
				// When there is no value, the matched placeholder text is escaped so
				// appendReplacement copies it literally.
				if(oValue!=null)
					m.appendReplacement(sb, replaceRegularChart(escapeHtml(oValue.toString())));
				else
					m.appendReplacement(sb, replaceRegularChart(m.group(0)));
            }
			m.appendTail(sb);			
			
			return sb.toString();
		
		}catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("ERROR", e);
			return "ERROR";
		}
		
	}
	
	/**
	 * Produces one copy of a Loop block for element index. Nested SubLoop blocks are expanded
	 * first, then each placeholder path goes through the indexed getter walk, so items.name with
	 * index 1 becomes the escaped getItems()[1].getName(). Placeholders that resolve to null are
	 * not replaced, and appendTail or the next appendReplacement copies them unchanged for the
	 * top-level pass.
	 */
	private static String relpaceSubTemplate(String src,String sTagPattern,Object objOne, int index){
		
		try{
			//首先替换二层循环的变量
			src=secondLoop( src, sTagPattern, objOne, index);
			
			Class classOne=objOne.getClass();
			StringBuffer sb = new StringBuffer();
			
			Pattern pattern = Pattern.compile(sTagPattern);
			Matcher m = pattern.matcher(src);
			while(m.find()){
            	String v = m.group(1);
				
					//根据点号分隔属性的各个层次(格式"aa.bb.cc")
            	String [] aProperty=v.trim().split("\\.");				
				String value=(String)getPropertyValue( classOne, objOne, aProperty,index);
				if(value!=null)
					m.appendReplacement(sb, replaceRegularChart(escapeHtml(value)));
            }
			m.appendTail(sb);
			
			
			return sb.toString();
		
		}catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("ERROR", e);
			return "ERROR";
		}
		
	}
	
	/**
	 * Fills a whole template from objOne: field titles are rewritten to field names, Loop blocks
	 * are expanded, and every remaining placeholder is resolved by getPropertyValue and
	 * HTML-escaped. Loops run first because the last pass resolves dotted paths with index 0 only.
	 * Placeholders that resolve to null stay as written, any failure makes the result "ERROR", and
	 * sTagPattern must capture the property path as group 1.
	 */
	public static String relpaceTemplate(String src,String sTagPattern,Object objOne){
		
		try{
			if(objOne instanceof FormatDocData){
				// Lets a template use a field's title in place of its name: #{title} is rewritten
				// to #{name} before the pattern is matched.
				Properties fieldTitleMap=((FormatDocData)objOne).fieldTitleMap;
				if(fieldTitleMap!=null){
					Iterator it=fieldTitleMap.keySet().iterator();
					while(it.hasNext()){
						String sFieldName=it.next().toString();
						String sFieldTitle=fieldTitleMap.getProperty(sFieldName);
						src=src.replace("#{"+sFieldTitle+"}", "#{"+sFieldName+"}");
					}
				}
			}
			
			Class classOne=objOne.getClass();
			
			src=replaceLoopTemplate(src,sTagPattern,objOne);
			
			StringBuffer sb = new StringBuffer();
			Pattern pattern = Pattern.compile(sTagPattern);
			Matcher m = pattern.matcher(src);
			
            while(m.find()){
            	String v = m.group(1);
            	String value=null;					
				//根据点号分隔属性的各个层次(格式"aa.bb.cc")				
				
				value=(String)getPropertyValue( classOne, objOne, v.trim());			
				if(value!=null)
					value=escapeHtml(value);
            	
				if (value!=null) {
					try{
						m.appendReplacement(sb, replaceRegularChart(value));
					}catch(Exception e){
						throw new Exception("替换"+v+"出错");
					}
				}
            }
			m.appendTail(sb);					
			
			return sb.toString();
		
		}catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("ERROR", e);
			return "ERROR";
		}
		
	}

	/**
	 * Replaces every occurrence of strOld with strNew and resumes the search after the inserted
	 * text, so a strNew that contains strOld is not replaced again.
	 */
	private static String replaceString(String strOriginal, String strOld,
			String strNew) {
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		int i = 0;
		while ((i = strOriginal.indexOf(strOld, i)) >= 0) {
			strBuffer.delete(i, i + strOld.length());
			strBuffer.insert(i, strNew);
			i += strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}
	
	/**
	 * Backslashes are doubled before $ is escaped; in the other order, the backslash added before
	 * each $ would itself be doubled. For example, 5$\x becomes 5\$\\x.
	 */
	public static String replaceRegularChart(String value){
		//转义appendReplacement中有特殊含义的\和$
		value=value.replace("\\","\\\\");
		value=value.replace("$","\\$");
		return value;
	}

	/**
	 * Expands each Loop block by calling the getter named after it, so "Loop Start: items" calls
	 * getItems(). An array of n elements repeats the block n times through relpaceSubTemplate with
	 * indices 0 to n-1, an empty array or null removes it, and any other value leaves it as is.
	 * Loop names cannot contain dots, a missing getter throws to the caller, and the lazy pattern
	 * ends each block at the nearest Loop End tag.
	 */
	private static String replaceLoopTemplate(String src,String sTagPattern,Object objOne) throws Exception{
		
		Class classOne=objOne.getClass();
		//模板基本格式，为"<!--Loop Start: *** -->"与"<!-- Loop End: *** -->"之间的行
		String sStartTag="<\\!--\\s*Loop\\s*Start\\s*\\:\\s*[a-zA-Z0-9_$]+\\s*-->";
		String sEndTag="<\\!--\\s*Loop\\s*End\\s*\\:\\s*[a-zA-Z0-9_$]+\\s*-->";
        
		Pattern pattern = Pattern.compile(sStartTag+"[\\w\\W]+?"+sEndTag);
		Matcher m = pattern.matcher(src);
		StringBuffer sb = new StringBuffer();
		
		while(m.find()){
			String sOrigCode = m.group(0);
			
			String sObjectName = sOrigCode.substring(4, 
					sOrigCode.indexOf("-->"));
			sObjectName = sObjectName.replaceAll("Loop\\s*Start\\s*:\\s*", "").trim();
			
			
			String sMethodName = "get"
				+ sObjectName.substring(0, 1).toUpperCase()
				+ sObjectName.substring(1);
			Method method = classOne.getMethod(sMethodName);
			Object returnValue = method.invoke(objOne);
			
			StringBuffer sbSubCode = new StringBuffer();
			if (returnValue instanceof Object[]) {
				Object[] returnValues = (Object[]) returnValue;
				if (returnValues.length == 0){
					sbSubCode.append("");
				}
				else
					for (int i = 0; i < returnValues.length; i++) {
						sbSubCode.append(relpaceSubTemplate(sOrigCode, sTagPattern,
								objOne, i));
					}
			} else if (returnValue == null) {
				sbSubCode.append("");
			} else {
				sbSubCode.append(sOrigCode);
			}

			m.appendReplacement(sb, replaceRegularChart(sbSubCode.toString()));
		}
		m.appendTail(sb);
		String sResult=sb.toString();
		if(sResult.equals(""))sResult=src;
		return sResult;
		
	}
	
	/**
	 * Decodes the whole stream with charsetName and fills it as a string template. An unknown
	 * charset or a read error is printed and yields "", and the stream is not closed here.
	 */
	public static String relpaceTemplate(InputStream inStream,String charsetName,String sTagPattern, Object objOne) {		
		
		try {
			
			byte[] bdata=getBytes(inStream);
			return relpaceTemplate(new String(bdata,charsetName), sTagPattern, objOne);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return "";
						
	}
	
}
