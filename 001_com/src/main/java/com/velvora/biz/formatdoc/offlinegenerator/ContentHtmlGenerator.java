/*
 * Renders one directory's content page for an offline document export. getHtml loads the section
 * data by the row's SerialNo and wraps its HTML in a div tagged with the serial number and
 * directory name. It then rewrites image tags to point to local files, strips button inputs,
 * places the result on a watermark background and appends editor scripts. While tags are
 * rewritten, image files under the work document save path are added to the two lists passed to
 * the constructor. These lists belong to the caller and grow with every call.
 */
package com.velvora.biz.formatdoc.offlinegenerator;

import com.velvora.are.jbo.BizObject;
import com.velvora.biz.formatdoc.model.FormatDocConfig;
import com.velvora.biz.formatdoc.model.FormatDocData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentHtmlGenerator extends HtmlGenerator {
	
	private BizObject boData;
	private ArrayList<File> imgFiles;
	private ArrayList<File> uimgFiles;
	private FormatDocConfig config;
	
	public ContentHtmlGenerator(BizObject boData,ArrayList<File> imgFiles,ArrayList<File> uimgFiles,FormatDocConfig config){
		this.boData = boData;
		this.config = config;
		this.imgFiles = imgFiles;
		this.uimgFiles = uimgFiles;
	}

	public StringBuffer getHtml() throws Exception{

		StringBuffer sbBody = new StringBuffer();
		
		String sSerialNo = this.boData.getAttribute("SerialNo").getString();
		FormatDocData oData = (FormatDocData)com.velvora.biz.formatdoc.model.FormatDocHelp.getFDDataObject(sSerialNo,"com.velvora", config);
		 
		// The section HTML is fetched in GBK, and the meta tag declares the matching gb2312
		// charset.
		String sTemp = oData.getHtml("1", "GBK");
		sbBody.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />\r\n");
		sbBody.append("<SCRIPT type=\"text/javascript\">var _editor_url = \"../amarworkdoc/resources/htmledit/\";</SCRIPT>\r\n");
		sbBody.append("<SCRIPT type=\"text/javascript\" src=\"../amarworkdoc/resources/js/json2.js\"></SCRIPT>\r\n");
		sbBody.append("<SCRIPT type=\"text/javascript\" src=\"../amarworkdoc/resources/htmledit/as_htmleditor.js\"></SCRIPT>\r\n");
		sTemp = "<div DataSerialNo=\"" + sSerialNo+ "\" DataSerialTitle=\"" + oData.getDirName() + "\">\n" + sTemp + "</div>\n";
		sTemp = replaceImage(sTemp,imgFiles,uimgFiles);
		// Removes input tags whose type is button, matching case-insensitively, with quoted or
		// unquoted values, and stopping at the first ">".
		sTemp = sTemp.replaceAll("<\\s*[iI][Nn][Pp][Uu][Tt]\\s*[Tt][Yy][Pp][Ee]\\s*=\\s*[\",']{0,1}[Bb][Uu][Tt][Tt][Oo][Nn][\\w\\W]+?>", "");
		// The watermark image is addressed under the HTTP root path and used as the table
		// background.
		sTemp = "<table background='"+config.getHttpRootPath() + oData.getWatermark() + "'><tr><td>"+sTemp+"</td></tr></table>";
		sbBody.append(sTemp);
		// The script collects the ids of all TEXTAREA elements on the page and then calls
		// editor_generate from the as_htmleditor.js loaded above on each one.
		sbBody.append("<SCRIPT>var iEle = 0,iTextareaLength = 0;var iEleCount = document.all.length;var aTextarea = new Array();");
		sbBody.append("for( iEle = 0; iEle < iEleCount; iEle++ ){if(document.all[iEle].tagName == \"TEXTAREA\")aTextarea[iTextareaLength++] = document.all[iEle].id;}");
		sbBody.append("for ( iEle = 0; iEle < iTextareaLength; iEle++ )editor_generate(aTextarea[iEle]);</SCRIPT>");
		
		return sbBody;	
	}
	
	private String replaceImage(String sTemp, ArrayList<File> imgFiles,ArrayList<File> uimgFiles) {
		StringBuffer sb = new StringBuffer();
		// Each match runs non-greedily from "<img" to the first ">", case-insensitively.
		Pattern pattern = Pattern.compile("<\\s*[Ii][Mm][Gg][\\w\\W]+?>");
		Matcher m = pattern.matcher(sTemp);
		while(m.find()){
			String v = m.group(0).replaceAll("&quot;", "\"").replaceAll("&quot;", "\"");
			HashMap properties = com.velvora.biz.formatdoc.tagconvertor.HtmlTagHelp.getTagProperties(v);
			// A tag whose properties cannot be parsed is not replaced; the next appendReplacement
			// or appendTail copies it through unchanged.
			if(properties != null){
				StringBuffer sbImgTagHtml = new StringBuffer();
				sbImgTagHtml.append("<IMG");
				Iterator it = properties.keySet().iterator();
				while(it.hasNext()){
					String sKey = it.next().toString();
					if(properties.get(sKey) == null)continue;
					String sValue = properties.get(sKey).toString(); 
					if(sKey.equalsIgnoreCase("src") ){
						// A src containing "=" is treated as an upload link. The path runs from
						// the first "=" to the first "&": for "show.jsp?f=/data/docs/a.png&t=1"
						// the path is "/data/docs/a.png", the file is collected only if it lies
						// inside the save path, and src becomes "a.png" in either case.
						int iDot0 = sValue.indexOf("=") + 1;
						if(iDot0 > 0 ){//上传信息
							 String sFileName = sValue.substring(iDot0);
							 if(sFileName.indexOf("&") >= 0) sFileName = sFileName.substring(0,sFileName.indexOf("&"));
							 File file = new File(sFileName);
							 if(isInsideFolder(this.config.getWorkDocSavePath(), file)) imgFiles.add(file);
							 sValue = sFileName.substring(sFileName.lastIndexOf("/") + 1);
						}else if(sValue.indexOf("/servlet/workdocfile") >= 0){//工作空间信息
							String sServletUrl = "/servlet/workdocfile";
							iDot0 = sValue.indexOf(sServletUrl) + sServletUrl.length();
							String sFileName = this.config.getWorkDocSavePath() + sValue.substring(iDot0);
							File file = new File(sFileName);
							if(isInsideFolder(this.config.getWorkDocSavePath(), file)){
								uimgFiles.add(file);
								 
						        sValue = "./images/"+com.velvora.biz.formatdoc.model.DefaultFormatTool.getFileEncryptName(file);
							}
						 } 
					}
					// Attributes are written in HashMap iteration order, not in their source
					// order.
					sbImgTagHtml.append(" " + sKey +"=\"" + sValue + "\"");					
				}
				// Every rebuilt tag carries a FROMSERVER="true" marker.
				sbImgTagHtml.append(" FROMSERVER=\"true\">");
				// quoteReplacement keeps "$" and "\" in the rebuilt tag literal.
				m.appendReplacement(sb, Matcher.quoteReplacement(sbImgTagHtml.toString()));				
			}
		}
		m.appendTail(sb);

		return sb.toString();
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. The separator-terminated prefix
	 * keeps "/data/docs2" from counting as inside "/data/docs". A null base resolves to the
	 * current directory, and an IOException yields false.
	 */
	private static boolean isInsideFolder(String sBasePath, File file) {
		try {
			String sBase = new File(sBasePath == null ? "" : sBasePath).getCanonicalPath();
			String sPath = file.getCanonicalPath();
			String sPrefix = sBase.endsWith(File.separator) ? sBase : sBase + File.separator;
			return sPath.equals(sBase) || sPath.startsWith(sPrefix);
		} catch (java.io.IOException e) {
			return false;
		}
	}
}
