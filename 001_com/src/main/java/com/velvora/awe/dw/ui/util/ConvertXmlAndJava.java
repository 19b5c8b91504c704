/*
 * Converts between an XML string and a BusinessProcessData object. xml2java parses the text and
 * copies each child of the root's mapdata element into a new Hashtable as tag name to trimmed
 * text. java2xml writes the reverse: a bpdata root holding mapdata, with each value passed through
 * ParameterUtil.getSafeHtml.
 */
package com.velvora.awe.dw.ui.util;

import com.velvora.are.util.xml.Document;
import com.velvora.are.util.xml.Element;
import com.velvora.awe.control.model.ParameterUtil;
import com.velvora.awe.dw.handler.BusinessProcessData;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 *	用于在前端和后台间进行数据的交换，在ＸＭＬ串与BusinessProcessData对象之间转换
 */
public class ConvertXmlAndJava {
	/**
	 * 将输入的ＸＭＬ串转换为日常编程用的Ｊａｖａ对象------转换函数
	 * 
	 * @param xml xml
	 * @return 包装有数据的BusinessProcessData对象
	 * @throws Exception 异常
	 */
	public static BusinessProcessData xml2java(String xml) throws Exception{
		if(xml==null || xml.trim().length()==0){
			return null;
		}
		// Without a declaration the parser would not know the text is GB2312, which is the charset
		// used to turn it into bytes below.
		if(!xml.startsWith("<?")){
			xml = "<?xml version=\"1.0\" encoding=\"GB2312\"?>" + xml;
		}
		Document xDocument = new Document(new ByteArrayInputStream(xml.getBytes("GB2312")));
		Element eRoot      = xDocument.getRootElement();
		Element eMapData   = eRoot.getChild("mapdata");
		BusinessProcessData bpData = new BusinessProcessData();
		bpData.mapData = new Hashtable();
		for(int i=0;i<eMapData.getChildren().size();i++){
			Element et = eMapData.getChildren().get(i);
			// A repeated tag name overwrites the earlier value, so only the last one survives.
			bpData.mapData.put(et.getName(), et.getTextTrim());
		}
		return bpData;
	}
	
	/**
	 * 将输入的Ｊａｖａ对象串转换为ＸＭＬ格式的描述------转换函数
	 * 
	 * @param bpData BusinessProcessData对象
	 * @return XML数据字符串
	 */
	public static String java2xml(BusinessProcessData bpData){
		if(bpData==null){
			return "";
		}
		StringBuffer result = new StringBuffer();
		result.append("<bpdata>");
		//结果数据
		result.append("<mapdata>");
		if(bpData.mapData!=null){
			Iterator it = bpData.mapData.keySet().iterator();
			while(it.hasNext()){
				String key = it.next().toString();
				result.append("<" + key + ">" + ParameterUtil.getSafeHtml(bpData.mapData.get(key).toString()) + "</" + key + ">");
			}
		}
		result.append("</mapdata>");
		result.append("</bpdata>");
		return result.toString();
	}
}
