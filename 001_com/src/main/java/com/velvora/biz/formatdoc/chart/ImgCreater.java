/*
 * Replaces every chart tag in an HTML string with an img tag whose src points at a JPEG served
 * through the viewpic servlet. parseAllChartTag scans the page, parseChartTag copies each tag's
 * attributes onto the img and keeps width, height, title and className for drawing,
 * createImageFile picks a per-record folder and file name, and createDrawable with getDrawable
 * loads the named Drawable class by reflection and configures it before it writes the picture. An
 * exception for one tag puts an error text in place of that tag, and the rest of the page is still
 * converted.
 */
package com.velvora.biz.formatdoc.chart;

import com.velvora.are.ARE;
import com.velvora.are.security.MessageDigest;
import com.velvora.biz.formatdoc.model.FormatDocData;
import com.velvora.biz.formatdoc.tagconvertor.HtmlTagHelp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgCreater {
	public static String parseAllChartTag(String webRootPath,String sBasePath,String html,FormatDocData formartDoc){
		StringBuffer sb = new StringBuffer();
		// The reluctant [\w\W]+? ends the match at the first '>' after the tag name, which is
		// matched in any letter case.
		Pattern pattern = Pattern.compile("<\\s*[Cc][Hh][Aa][Rr][Tt][\\w\\W]+?>");
		Matcher m = pattern.matcher(html);	
		while (m.find()){		    	
            String v = m.group(0);
            try {
				// quoteReplacement keeps '$' and '\' in the generated HTML from being read as
				// group references by appendReplacement.
				m.appendReplacement(sb, Matcher.quoteReplacement(parseChartTag(webRootPath,sBasePath,v,formartDoc)));
			} catch (Exception e) {
				m.appendReplacement(sb, Matcher.quoteReplacement("插入图片错误:"+e.toString())); 
			}
        }        		
		m.appendTail(sb);
		return sb.toString();
	}
	
	private static String parseChartTag(String webRootPath,String sBasePath,String chartTag,FormatDocData formartDoc) throws Exception{
		HashMap tagAttributes = HtmlTagHelp.getTagProperties(chartTag);	
		Properties allAttributes = new Properties();
		// A tag whose attributes cannot be read is replaced by an empty string.
		if(tagAttributes==null) return "";
		String sWidth="";
		String sHeight="";
		String sTitle="";
		String sClassName = "";
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("<img");
		Iterator it = tagAttributes.keySet().iterator();	
		while(it.hasNext()){
			Object key = it.next();
			// The tag's own src is dropped because the generated image path is appended as src
			// after the loop.
			if(key==null || key.toString().equalsIgnoreCase("src")) continue;
			Object value = tagAttributes.get(key);
			if(value!=null){
				// className is kept out of the img attributes and is used only to choose the
				// drawing class.
				if(key.toString().equalsIgnoreCase("className")){
					sClassName = value.toString();
					allAttributes.put("className", sClassName);
					continue;
				}
				if(key.toString().equalsIgnoreCase("width")){
					sWidth = value.toString();
					allAttributes.put("width", sWidth);
				}
				if(key.toString().equalsIgnoreCase("height")){
					sHeight = value.toString();
					allAttributes.put("height", sHeight);
				}
				if(key.toString().equalsIgnoreCase("title")){
					sTitle = value.toString();
					allAttributes.put("title", sTitle);
				}					
				sbResult.append(" "+key.toString()+"=\""+value.toString()+"\"");
			}else{
				sbResult.append(" "+key.toString()+"=\"\"");
			}		
		}	
		
		// The image is written before src is appended, and any exception here reaches
		// parseAllChartTag.
		String sImageFile = createImageFile(sBasePath,allAttributes,formartDoc);		
		sbResult.append(" src=\""+webRootPath+"/servlet/viewpic?filename="+sImageFile+"&contenttype=text/html&viewtype=view"+"\"");
		sbResult.append(" />");
		return sbResult.toString();
	}
	
		
	private static String createImageFile(String sBasePath,Properties properties,FormatDocData formartDoc) throws Exception{

		// The record object number must have at least six characters, or substring throws; for
		// "ABC123456" the last folder is "ABC123".
		sBasePath = sBasePath +"/picture/"+formartDoc.getDocID()+"/"+formartDoc.getDirID()+"/"+formartDoc.getRecordObjectType()+"/"+formartDoc.getRecordObjectNo().substring(0, 6);					
		File file = new File(sBasePath);
		if(!file.exists()){
			try {
				file.mkdirs();
			} catch (Exception ex) {
			}						
		}
		Drawable drawable = createDrawable(properties,formartDoc);		
		// The name depends only on the record object number and className, so width, height and
		// title do not change it and two tags with the same className on one record share a file.
		String sFileName = sBasePath +"/"+ MessageDigest.getDigestAsUpperHexString("MD5",".@"+formartDoc.getRecordObjectNo()+"_"+properties.getProperty("className"))+".jpg";	
		file = new File(sFileName);
		// An existing file is reused without drawing again.
		if(!file.exists()){
			FileOutputStream ous = new FileOutputStream(sFileName);    
			boolean bDone = false;
			try {
				drawable.createImage(ous);
				ous.flush();
				bDone = true;
			} finally {
				ous.close();
				// A half-written file is deleted so that the next call draws it again.
				if(!bDone) file.delete();
			}
		}		
		// The full local path is returned and becomes the servlet's filename parameter.
		return sFileName;
	}
	
	private static Drawable createDrawable(Properties properties,FormatDocData formartDoc) throws Exception{
		int width = 100;
		int height = 100;
		String sWidth = properties.getProperty("width", "");
		String sHeigth=properties.getProperty("height", "");
		String sTitle=properties.getProperty("title", "");
		//图表类名,格式：包名.类名
		String sClassName = properties.get("className").toString();	
		//长宽限定为整数
		if(sWidth.matches("^[0-9]+$")) width = Integer.parseInt(sWidth);
		// Only plain digits replace the 100 default: "240" gives 240, while "240px" keeps 100; a
		// number beyond int range makes parseInt throw.
		if(sHeigth.matches("^[0-9]+$")) height = Integer.parseInt(sHeigth);		
		Drawable drawable = getDrawable(sClassName);	
		// getDrawable returns null for any reflection failure, and that null is turned into an
		// exception naming the class.
		if(drawable==null) throw new Exception("无效的className:"+sClassName);
		drawable.setWidth(width);
		drawable.setHeight(height);	
		drawable.setTitle(sTitle);
		drawable.setFormartDoc(formartDoc);	
		return drawable;
	}	
	
	private static Drawable getDrawable(String className){
		try {
			// The class needs an accessible no-argument constructor; a class that is not a
			// Drawable fails the cast, which is caught below.
			return (Drawable)Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			ARE.getLog().error("无法初始化类： "+className);
			return null;
		}	
	}
	
}
