/*
 * Builds HTML and JavaScript strings that embed Flash charts in a page through the swfobject
 * library. Each builder emits one swfobject.embedSWF call with the movie URL, the target element
 * id, width, height, a minimum Flash version of 9.0.0, the express-install movie, a flashvars
 * object and a params object that sets wmode to transparent. The builders differ in the movie they
 * load, DragNode.swf, dial.swf or awechart.swf, and in how the data is supplied: as a URL, as
 * inline text, or through a server page that calls a named Java method.
 */
package com.velvora.awe.ui.chart;

import com.velvora.awe.util.JavaMethodArg;
import com.velvora.awe.util.RandomTools;

import java.io.IOException;

public class ChartHelp {
	
	/**
	 * The returned script tag loads swfobject.js, so it must appear in the page before any snippet
	 * built by the other methods runs.
	 */
	public static String getSwfobjectSrc(String sWebRoot){
		return "<script type=\"text/javascript\" src=\""+sWebRoot+"/Frame/resources/js/chart/swfobject.js\"></script>";
	}
	
	/**
	 * 生成嵌入DragNode.swf拖拽图表的脚本
	 * @param sWebRoot
	 * @return
	 */
	public static String getDragChartXml(String sWebRoot,String targetId,String width, String height,String dataURL){
		StringBuffer sbf = new StringBuffer();
		sbf.append("swfobject.embedSWF(");
		// The query string passes the chart its status texts for loading, parsing, rendering,
		// invalid XML and missing data.
		sbf.append("\""+sWebRoot+"/Frame/resources/swf/DragNode.swf?"
				+"PBarLoadingText=正在读取数据，请等待..."
				+"&XMLLoadingText=正在读取数据，请等待..."
				+"&ParsingDataText=正在读取数据，请等待..."
				+"&RenderingChartText=正在显示图表，请等待..."
				+"&InvalidXMLText=XML数据格式错误"
				+"&ChartNoDataText=没有数据"
				+"&LoadDataErrorText=没有数据"
				+"\",");
		sbf.append("\""+targetId+"\",");
		sbf.append("\""+width+"\",");
		sbf.append("\""+height+"\",");
		sbf.append("\"9.0.0\",");
    	sbf.append("\""+sWebRoot+"/Frame/resources/swf/expressInstall.swf\",");
    	// dataURL is appended directly after sWebRoot, so it needs its own leading slash: "/app"
    	// and "/data.jsp" give "/app/data.jsp".
    	sbf.append("{\"dataURL\":\""+sWebRoot+dataURL+"\"},");
    	sbf.append("{\"wmode\":\"transparent\"}");
    	sbf.append(");");
    	
		return sbf.toString();
	}
	
	public static String getDragChartXml(String sWebRoot,String targetId,String width, String height,
			String ClassName,String MethodName,String Args) throws IOException{
		StringBuffer sbf = new StringBuffer();
		sbf.append("swfobject.embedSWF(");
		sbf.append("\""+sWebRoot+"/Frame/resources/swf/DragNode.swf?"
				+"PBarLoadingText=正在读取数据，请等待..."
				+"&XMLLoadingText=正在读取数据，请等待..."
				+"&ParsingDataText=正在读取数据，请等待..."
				+"&RenderingChartText=正在显示图表，请等待..."
				+"&InvalidXMLText=XML数据格式错误"
				+"&ChartNoDataText=没有数据"
				+"&LoadDataErrorText=没有数据"
				+"\",");
		sbf.append("\""+targetId+"\",");
		sbf.append("\""+width+"\",");
		sbf.append("\""+height+"\",");
		sbf.append("\"9.0.0\",");
    	sbf.append("\""+sWebRoot+"/Frame/resources/swf/expressInstall.swf\",");
    	// The data comes from GetXml.jsp, which receives the class, method and arguments
    	// serialized by JavaMethodArg under its URL parameter name. randp adds a random value so
    	// that each generated URL differs.
    	sbf.append("{\"dataURL\":\""+sWebRoot+"/Frame/page/sys/tools/GetXml.jsp?"
    				+JavaMethodArg.getUrlParameterName()+"="+new JavaMethodArg(ClassName,MethodName,Args).toObjectString()
    				+"&randp="+RandomTools.getMathRandom()+"\"},");
    	sbf.append("{\"wmode\":\"transparent\"}");
    	sbf.append(");");
    	
		return sbf.toString();
	}
	
	public static String getDial(String sWebRoot,String targetId,String width, String height,String flashVars) throws IOException{
		StringBuffer sbf = new StringBuffer();
		sbf.append("swfobject.embedSWF(");
		sbf.append("\""+sWebRoot+"/Frame/resources/swf/dial.swf\",");
		sbf.append("\""+targetId+"\",");
		sbf.append("\""+width+"\",");
		sbf.append("\""+height+"\",");
		sbf.append("\"9.0.0\",");
    	sbf.append("\""+sWebRoot+"/Frame/resources/swf/expressInstall.swf\",");
    	// flashVars is wrapped in braces unchanged, so the caller supplies the inner key-value
    	// text of the object.
    	sbf.append("{"+flashVars+"},");
    	sbf.append("{\"wmode\":\"transparent\"}");
    	sbf.append(");");
    	
		return sbf.toString();
	}
	
	public static String getDataScript(String sWebRoot,String targetId,String width, String height,String data){
		StringBuffer sbf = new StringBuffer();
		sbf.append("swfobject.embedSWF(");
		sbf.append("\""+sWebRoot+"/Frame/resources/swf/awechart.swf\",");
		sbf.append("\""+targetId+"\",");
		sbf.append("\""+width+"\",");
		sbf.append("\""+height+"\",");
		sbf.append("\"9.0.0\",");
    	sbf.append("\""+sWebRoot+"/Frame/resources/swf/expressInstall.swf\",");
    	// The data string is handed to the chart as the get-data flashvar.
    	sbf.append("{\"get-data\":\""+data+"\"},");
    	sbf.append("{\"wmode\":\"transparent\"}");
    	sbf.append(");");
    	
		return sbf.toString();
	}
	
	public static String getDataFile(String sWebRoot,String targetId,String width, String height,
			String ClassName,String MethodName,String Args) throws IOException{
		StringBuffer sbf = new StringBuffer();
		sbf.append("swfobject.embedSWF(");
		sbf.append("\""+sWebRoot+"/Frame/resources/swf/awechart.swf\",");
		sbf.append("\""+targetId+"\",");
		sbf.append("\""+width+"\",");
		sbf.append("\""+height+"\",");
		sbf.append("\"9.0.0\",");
    	sbf.append("\""+sWebRoot+"/Frame/resources/swf/expressInstall.swf\",");
    	// Follows the same method-call pattern as the XML drag chart, but GetJson.jsp serves the
    	// data, which goes to awechart.swf as data-file.
    	sbf.append("{\"data-file\":\""+sWebRoot+"/Frame/page/sys/tools/GetJson.jsp?"
    			+JavaMethodArg.getUrlParameterName()+"="+new JavaMethodArg(ClassName,MethodName,Args).toObjectString()
				+"&randp="+RandomTools.getMathRandom()+"\"},");
    	sbf.append("{\"wmode\":\"transparent\"}");
    	sbf.append(");");
    	
		return sbf.toString();
	}
	
}
