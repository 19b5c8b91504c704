/*
 * Turns a zipped offline document back into stored formatted-document data, and can also pack
 * pages and images into such a zip. unzip reads main.html for version, document type and object
 * keys, collects each content_*.html page keyed by the text after "content_", writes image entries
 * to new random files and maps their entry names to servlet URLs, then rewrites each page's img
 * tags and textareas and saves its input values into the data object for its serial number. When
 * an object type is given to the constructor, the document is created if it does not exist and the
 * serial numbers come from the database, paired with the pages by position instead of by their
 * names. zip writes the pages as GBK text, then the images.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DateX;
import com.velvora.awe.Configure;
import com.velvora.biz.formatdoc.tagconvertor.HtmlTagHelp;
import com.velvora.biz.formatdoc.util.CommonUtil;
import com.velvora.context.ASUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * <p>Description:	格式化文档数据解析器 </p>
 */
public class AmarDocParser {
	
	/**格式化文档vertion属性信息*/
	private int vertion;
	
	/**格式化文档docID属性信息*/
	private String docID;
	
	/**格式化文档objectNo属性信息*/
	private String objectNo;
	
	/**格式化文档objectType属性信息*/
	private String objectType;
	
	/**格式化文档从外部上传，还是自主创建*/
	private boolean newdata  = false;
	
	/**
	 * Passed to the format tool when checking for and creating the document.
	 */
	private ASUser curUser;
	
	public int getVertion(){
		return vertion;
	}
	
	/**返回格式化文档类别 */
	public String getDocID() {
		return docID;
	}
	
	/**返回对象编号 */
	public String getObjectNo() {
		return objectNo;
	}
	
	public String getObjectType(){
		return objectType;
	}
	
	public AmarDocParser(){
		
	}
	
	/**
	 * Stays null unless newdata is set and the query returns a list; when filled it holds the data
	 * serial numbers in ascending order.
	 */
	private String[] newDataSerialNos = null;
	
	private void initNewDataSerialNos()throws Exception{
		BizObjectManager bmngr = JBOFactory.getFactory().getManager("jbo.app.FORMATDOC_DATA");
		// Joins data rows to the record of this object and document type; the ordering lets index
		// i line up with the i-th page in zip entry order.
		BizObjectQuery bq = bmngr.createQuery("select o.serialno from o,jbo.app.FORMATDOC_RECORD r where r.objectType=:objectType and r.objectNo=:objectNo and r.docId=:docId and r.serialno=o.relativeserialno order by o.serialno");
		bq.setParameter("objectType", objectType);
		bq.setParameter("objectNo", objectNo);
		bq.setParameter("docId", docID);
		List<BizObject> l = bq.getResultList(false);
		// With a null list the array stays null, and unzip then uses the page names as serial
		// numbers.
		if(l!=null){
			newDataSerialNos = new String[l.size()];
			int i = 0;
			for(BizObject o:l){
				newDataSerialNos[i] = o.getAttribute("serialno").getString();
				i++;
			}
		}
	}
	
	/**
	 * A non-empty objectType switches on newdata; objectType and objectNo given here win over
	 * main.html, since parseBisicInfo only fills blank ones.
	 */
	public AmarDocParser(String objectType,String objectNo,ASUser curUser){
		this.objectType = objectType;
		this.objectNo = objectNo;
		if(objectType!=null && objectType.length()>0){
			newdata  = true;
		}
		this.curUser = curUser;
	}
	
	
	/**
	 * 压缩文件
	 * @param htmlSource 网页源码
	 * @param imgFiles 图片文件名( 本地全路径名）
	 * @return
	 * @throws Exception 
	 */
	public byte[] zip(StringBuffer[] htmlSource,ArrayList imgFiles,ArrayList uimgFiles,String[] pageNames)throws Exception{
		ByteArrayOutputStream baOuputStrema = new ByteArrayOutputStream();
		ZipOutputStream zipOutStream = new ZipOutputStream(baOuputStrema);
		// pageNames needs at least as many entries as htmlSource; a repeated name makes
		// putNextEntry throw.
		for(int i=0;i<htmlSource.length;i++){
			zipOutStream.putNextEntry(new ZipEntry(pageNames[i]));
			zipOutStream.write( htmlSource[i].toString().getBytes("GBK") );
		}
		if(imgFiles!=null){
			for(int i=0;i<imgFiles.size();i++){
				// Each element must be a File; missing files are skipped and the rest are stored
				// at the zip root under their plain names.
				File file = (File)imgFiles.get(i);
				if(file.exists()){
					FileInputStream fins = new FileInputStream(file);
					try{
					zipOutStream.putNextEntry(new ZipEntry(file.getName()));
					int b = -1;
					while((b=fins.read())>-1){
						zipOutStream.write(b);
					}
					}finally{
					fins.close();
					}
				}
			}
		}
		if(uimgFiles!=null){
			for(int i=0;i<uimgFiles.size();i++){
				File file = (File)uimgFiles.get(i);
				if(file.exists()){
					FileInputStream fins = new FileInputStream(file);
					try{
					// These images go under images/ with the name from getFileEncryptName instead
					// of their own.
					zipOutStream.putNextEntry(new ZipEntry("images/"+DefaultFormatTool.getFileEncryptName(file)));
					int b = -1;
					while((b=fins.read())>-1){
						zipOutStream.write(b);
					}
					}finally{
					fins.close();
					}
				}
			}
		}
		// Closing writes the zip's central directory, so the bytes are taken only after this.
		zipOutStream.close();
		byte[] result = baOuputStrema.toByteArray();
		baOuputStrema.close();
		return result;
	}
	
	/**
	 * 解压缩文件
	 * @param zipFileName
	 * @param baseImagePath
	 * @param webRootPathWithHttp
	 * @throws Exception
	 */
	public void unzip(String zipFileName,String baseImagePath,String webRootPathWithHttp) throws Exception{
		File unzipFile = new File(zipFileName);
		ZipFile zipFile = new ZipFile(unzipFile);		
		ByteArrayOutputStream baOuputStrema = null;
		byte[] htmlBytes = null;
		Properties replaceImageMap = new Properties();
		LinkedHashMap<String,String> contentList = new LinkedHashMap<String,String>();
		Enumeration entries = zipFile.entries();
		try{
		while (entries.hasMoreElements()) {
			ZipEntry z = (ZipEntry) entries.nextElement();
			InputStream in = zipFile.getInputStream(z);			
			// main.html supplies docID, which the format tool lookup after the loop relies on.
			if(z.getName().equals("main.html")){
				//总控点，提取版本、类别等信息
				baOuputStrema = new ByteArrayOutputStream();
				int b;
				while((b=in.read())!=-1){
					baOuputStrema.write(b);
				}
				htmlBytes = baOuputStrema.toByteArray();
				baOuputStrema.close();
				parseBisicInfo(new String(htmlBytes,"GBK"));
			}else if(z.getName().equals("menu.html") || z.getName().equals("content.html")){
				//菜单结构文件,无用
				in.close();
				// The stream is closed before continue, because continue skips the close at the
				// end of the loop.
				continue;
			}else if(z.getName().startsWith("content_") && z.getName().endsWith(".html")){
				//内容文件
				String sSerialNo = z.getName();
				// "content_" is 8 characters, so "content_1234.html" gives "1234"; the end is the
				// first dot in the name.
				sSerialNo = sSerialNo.substring(8,sSerialNo.indexOf("."));
				baOuputStrema = new ByteArrayOutputStream();
				int b;
				while((b=in.read())!=-1){
					baOuputStrema.write(b);
				}
				htmlBytes = baOuputStrema.toByteArray();
				baOuputStrema.close();	
				String htmlSource = new String(htmlBytes,"GBK");	
				contentList.put(sSerialNo,htmlSource);
			}else{
				String sLowerName = z.getName().toLowerCase();
				if(sLowerName.startsWith(".@")) continue;//非格式化文档数据文件
				// The extension is checked on the lower-cased name, so only these five image types
				// are extracted.
				if(sLowerName.endsWith("gif") || sLowerName.endsWith("bmp") || sLowerName.endsWith("jpg")|| sLowerName.endsWith("jpeg")|| sLowerName.endsWith("png")){
					baOuputStrema = new ByteArrayOutputStream();
					int b;
					while((b=in.read())!=-1){
						baOuputStrema.write(b);
					}
					byte[] result = baOuputStrema.toByteArray();
					baOuputStrema.close();
					// The new path is a random file path plus the original extension lower-cased:
					// "Pic.JPG" becomes a name ending in ".jpg".
					String sNewImagePath = generateRandImageFile(baseImagePath)+sLowerName.substring(sLowerName.lastIndexOf("."));
					String sNewImagePathWithHttp = webRootPathWithHttp+"/servlet/viewpic?filename="+sNewImagePath+"&contenttype=text/html&viewtype=view";
					// The key is the entry name as stored, which is what replaceImage looks up
					// from each src.
					replaceImageMap.setProperty(z.getName(), sNewImagePathWithHttp);
					FileOutputStream fos = new FileOutputStream(sNewImagePath);
					fos.write(result);
					fos.close();
				}
				//图片文件
				
			}
			
			in.close();
			
		}
		}finally{
			zipFile.close();
		}
		if(newdata){
			IFormatTool formatTool =FormatToolManager.getFormatTool(docID,"");
			if(!formatTool.existDocument(curUser,objectType,objectNo,docID)){
				formatTool.newDocument(curUser, objectType, objectNo, docID);
			}
			initNewDataSerialNos();
		}
		Iterator it = contentList.keySet().iterator();
		JBOFactory factory =  JBOFactory.getFactory();
		Connection conn = null;
		try{
			conn = ARE.getDBConnection(factory.getManager("jbo.app.FORMATDOC_DATA").getDatabase());
			// Auto-commit is off so the commit after the loop covers every page; any exception
			// rolls back and is rethrown wrapped.
			conn.setAutoCommit(false);
			int i=0;
			while (it.hasNext()) {
				String sKey = it.next().toString();
				// Image src values are rewritten first, and escaped quotes and brackets inside
				// textareas are decoded afterwards.
				String sHtmlSource = replaceImage(contentList.get(sKey),replaceImageMap);
				sHtmlSource = replaceTextarea(sHtmlSource);
				ARE.getLog().debug("sKey="+sKey);
				ARE.getLog().debug("sHtmlSource="+sHtmlSource);
				try{
					if(newDataSerialNos==null)	{
						parseInfo(sHtmlSource,sKey,conn);
					}else{
						// The i-th page goes to the i-th serial number; with fewer serial numbers
						// than pages the index error is caught below.
						parseInfo(sHtmlSource,newDataSerialNos[i],conn);
					}
				}catch(Exception e){
						e.printStackTrace();
						// The cause is replaced by a message naming the page key, and the outer
						// catch then rolls back.
						throw new Exception(sKey+"节点解析出错了！");
				}
				
				i++;
			}
			conn.commit();
		}catch(Exception ex){
			if(conn!=null) conn.rollback();
			ex.printStackTrace();
			throw new Exception(ex);
		}finally{
			if(conn!=null) conn.close();
		}
	}
	
	private String replaceTextarea(String sHtml){
		StringBuffer sb = new StringBuffer();
		// The whole textarea element, tag included, has &quot;, &lt; and &gt; decoded; other
		// entities are left as they are, and an empty textarea does not match.
		Pattern pattern = Pattern.compile("<\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa][\\w\\W]+?>[\\w\\W]+?<\\s*\\/\\s*[Tt][Ee][Xx][Tt][Aa][Rr][Ee][Aa]\\s*>");
		Matcher m = pattern.matcher(sHtml);	
		while (m.find()){		    	
            String v = m.group(0);
        	v = v.replaceAll("&quot;", "\"");
        	v = v.replaceAll("&lt;", "<");
        	v = v.replaceAll("&gt;", ">");
        	m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
		m.appendTail(sb);
		return sb.toString();
	}
	
	private String replaceImage(String sHtml,Properties replaceImageMap){
		StringBuffer sb = new StringBuffer();
		// Matches img tags written either escaped (&lt;...&gt;) or raw.
		Pattern pattern = Pattern.compile("(&lt;|<)\\s*[Ii][Mm][Gg][\\w\\W]+?(&gt;|>)");
		Matcher m = pattern.matcher(sHtml);	
		while (m.find()){		    	
            String v = m.group(0);
        	// Four characters are removed from each end, the length of "&lt;" and "&gt;": "&lt;img
        	// src=a&gt;" becomes "img src=a".
        	v = v.substring(4,m.group(0).length()-4);
        	v = v.replaceAll("&quot;", "\"");
        	v = v.replaceAll("&quot;", "\"");
        	HashMap properties = HtmlTagHelp.getTagProperties(v);
        	if(properties!=null){
        		StringBuffer sbImgTagHtml = new StringBuffer();
        		sbImgTagHtml.append("<IMG");
        		Iterator it = properties.keySet().iterator();
        		while(it.hasNext()){
        			String sKey = it.next().toString();
        			String sValue = properties.get(sKey).toString();
        			if(sKey.equalsIgnoreCase("src")){
        				// The file name is the text after the first '=': "viewpic?filename=p1.jpg"
        				// gives "p1.jpg"; with no '=' the index is 0 and the whole value is used.
        				int iDot0 = sValue.indexOf("=")+1;
        				String sFileName = sValue.substring(iDot0);
        				if(replaceImageMap.containsKey(sFileName)){
        					sValue = replaceImageMap.getProperty(sFileName);
        				}else{
        					// A name not extracted from the zip leaves an empty src.
        					sValue = "";
        				}
        			}
        			sbImgTagHtml.append(" "+sKey+"=\""+sValue+"\"");
        		}	        		
        		sbImgTagHtml.append(">");
        		// When the tag's properties cannot be read, the match is not replaced and the next
        		// append copies it unchanged.
        		m.appendReplacement(sb, sbImgTagHtml.toString());                		        		
        	}
        }
		m.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * 产生随机文件名
	 * @return
	 */
	public static String generateRandImageFile(String baseImagePath){
		String sBasePath = baseImagePath;
		String sSerialNo = "";
		String sFileName = "";
		String sFileExt = "";
		
		//生成日期字符串
		String sToday = DateX.format(new Date());
		// The first 4 and 7 characters of the formatted date name two nested folders above the
		// full date folder; mkdir makes one level at a time, so each parent is made first.
		File file = new File(sBasePath+"/"+sToday.substring(0, 4));
		if(!file.exists()){
			try{
				file.mkdir();
			}catch(Exception ex){
			}			
		}
		file = new File(sBasePath+"/"+sToday.substring(0, 7));
		if(!file.exists()){
			try{
				file.mkdir();
			}catch(Exception ex){
			}			
		}
		file = new File(sBasePath+"/"+sToday);
		if(!file.exists()){
			try{
				file.mkdir();
			}catch(Exception ex){
			}			
		}
		sBasePath = sBasePath+"/"+sToday;	
		
		// The name is the digits after the last dot of two random numbers joined by '-': 0.123 and
		// 0.456 give "123-456", with no extension added.
		String sRand1 = String.valueOf(Math.random());
		sRand1 = sRand1.substring(sRand1.lastIndexOf(".")+1);
		String sRand2 = String.valueOf(Math.random());
		sRand2 = sRand2.substring(sRand2.lastIndexOf(".")+1);
		String sRand = sRand1+"-"+sRand2;
		
		sFileName = sBasePath+"/"+sSerialNo+sRand+sFileExt;
		
		return sFileName;
	}
	
	protected HashMap getTagProperties(String tagHtml){
		// Five leading characters and the closing one are cut: "<div id=x docid=A>" leaves "id=x
		// docid=A", which is split on whitespace.
		tagHtml = tagHtml.substring(5, tagHtml.length() - 1 ).trim();
		HashMap result = new HashMap();
		String[] arr = tagHtml.split("\\s");
		for(int i=0;i<arr.length;i++){
			String sValue = arr[i].trim();
			if(sValue.length()==0) continue;
			int iDot = sValue.indexOf("=");
			if(iDot==-1){
				// A bare word is stored with a null value under its own case, while named
				// attributes are stored lower-cased.
				result.put(sValue,null);
			}else{
				String sAttributeName = sValue.substring(0, iDot);
				String sAttributeValue = sValue.substring(iDot+1);
				if(sAttributeValue.startsWith("\"") && sAttributeValue.endsWith("\"")){
					sAttributeValue = sAttributeValue.substring(1,sAttributeValue.length()-1);
				}else if(sAttributeValue.startsWith("'") && sAttributeValue.endsWith("'")){
					sAttributeValue = sAttributeValue.substring(1,sAttributeValue.length()-1);
				}				
				result.put(sAttributeName.toLowerCase(), sAttributeValue);
			}
		}
		return result;
	}
	
	private void parseBisicInfo(String html) throws Exception{
		// The opening quote around the id is optional, so id=als7offlinedoc also matches.
		String pattern = "<[Dd][Ii][Vv] id=\"{0,1}als7offlinedoc[\\w\\W]+?>";//父元素必须是ID为als7offlinedoc的div区域,<div id="als7offlinedoc" >
		String sHeadHtml = CommonUtil.getContent(html,pattern);
		HashMap attributes = getTagProperties(sHeadHtml);
		// Missing version or docid attributes throw here, as does a non-numeric version.
		vertion = Integer.parseInt(attributes.get("version").toString());//格式化文档必须填写version属性
		docID = attributes.get("docid").toString();//格式化文档必须填写类别属性
		if(objectNo==null || objectNo.equals("")){
			objectNo = attributes.get("objectno").toString();
		}
		if(objectType==null || objectType.equals("")){
			objectType = attributes.get("objecttype").toString();
		}
	}
	
	private void parseInfo(String html,String serialno,Connection conn) throws Exception{
        Properties values = HtmlTagHelp.getInputAllValues(html,new String []{"submit","button"});
        IFormatDocData fdata = FormatDocHelp.getFDDataObject(serialno,"com.velvora.app",new FormatDocConfig(null,null,null,Configure.getInstance().getConfigure("WorkDocSavePath")));
        // When no data object is found for the serial number the page is skipped without saving.
        if(fdata!=null){
        	Iterator it = values.keySet().iterator();
        	while(it.hasNext()){
        		String sParaName = it.next().toString();
        		String sValue = values.getProperty(sParaName);        		
        		try{
        			// A field that cannot be set is skipped so the other fields are still set;
        			// only a failed save stops the import.
        			FormatDocHelp.setPropertyValue(fdata.getClass(), fdata, sParaName, sValue);
        		}catch(Exception e){
        			
        		}	        		
        	}
        	if(!fdata.saveObject()) throw new Exception("保存失败");
        }
	}
	
	public void updateDocument() throws Exception{
	}
}
