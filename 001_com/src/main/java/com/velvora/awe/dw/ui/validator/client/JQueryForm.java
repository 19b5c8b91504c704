/*
 * Builds a JavaScript object literal of jQuery-validate-style settings (rules, messages and submit
 * options) from a Vector of ValidateRule objects, followed by script that declares one variable
 * per JBO tag. The constructors fill dono, tagMapList and the lowercased list of number columns.
 * generate groups client-side rules by control name through analyse, then emits rules and messages
 * from that same unchanged map, so both sections walk the keys in the same order. Expression rules
 * pass through replaceTags, which uses tagMapList and numberFileds to rewrite ${...} template
 * tags. parseJboTags reads the same tagMapList, so the jbo_ names used in expressions match the
 * variables declared after the literal.
 */
package com.velvora.awe.dw.ui.validator.client;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.datamodel.TagMap;
import com.velvora.awe.dw.ui.util.WordConvertor;
import com.velvora.awe.dw.ui.validator.ValidateRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JQueryForm implements IVaildateJSCode{

	private  String jsPreObjectName="";
	public String getJsPreObjectName() {
		return jsPreObjectName;
	}
	/**
	 * Wraps each control name used as a key in the rules and messages sections; the default double
	 * quote produces keys such as "age": {...}.
	 */
	private String colNameEx="\"";
	public void setColNameEx(String colNameEx) {
		this.colNameEx = colNameEx;
	}
		
	protected String dono="";
	protected List<TagMap> tagMapList;
	/**
	 * Holds lowercased names of Number-type columns; replaceTags lowercases each tag name before
	 * checking it here, to decide whether to wrap the value in parseFloat.
	 */
	protected List<String> numberFileds=new ArrayList<String>();
	
	public String getDono() {
		return dono;
	}

	public void setDono(String dono) {
		this.dono = dono;
	}

	protected JQueryForm(){
	}

	public JQueryForm(String dono,List<TagMap> tagMapList){
		this.dono=dono;
		this.tagMapList=tagMapList;
			
	}
	/**
	 * com.velvora.awe.dw包的DataObject构造方法
	 */
	public JQueryForm(ASDataObject asObj,List<TagMap>tagMapList){
		dono=asObj.getDONO();
		this.tagMapList=tagMapList;
		// Only columns whose COLTYPE equals "Number", ignoring case, are recorded, and their names
		// are lowercased.
		for(int i=0; i<asObj.Columns.size(); i++){
			String coltype = asObj.getColumnAttribute(i,"COLTYPE");
			String colname = asObj.getColumnAttribute(i,"COLNAME").toLowerCase();
			if("Number".equalsIgnoreCase(coltype)){
				numberFileds.add(colname);
			}
		}
	}
	/**
	 * com.velvora.web.dw包的DataObject构造方法
	 */
	public JQueryForm(com.velvora.web.dw.ASDataObject asObj,List<TagMap>tagMapList){
		dono = asObj.getDoNo();
		this.tagMapList = tagMapList;
		for(int i = 0;i < asObj.Columns.size();i++){
			// Works like the other constructor, but reads the column attributes "Type" and "Name".
			String coltype = asObj.getColumnAttribute(i,"Type");
			String colname = asObj.getColumnAttribute(i,"Name").toLowerCase();
			if("Number".equalsIgnoreCase(coltype)){
				numberFileds.add(colname);
			}
		}
	}
	
	public void setNumberFileds(List<String> numberFileds){
		// Adds to the existing list rather than replacing it, and lowercases each entry; a null
		// list is ignored. For example, ["Amount"] adds "amount".
		if(numberFileds!=null){
			for(String field:numberFileds){
				this.numberFileds.add(field.toLowerCase());
			}
		}
		
	}
	
	/**
	 * 设置js对象名前缀
	 * @param name
	 */
	public void setJsPreObjectName(String name){
		jsPreObjectName = name;
	}
	
	/**
	 * Groups rules by getControlto into Vectors, keeping input order within each control; rules
	 * whose use status is "server" are dropped, so a control that has only server rules gets no
	 * key.
	 */
	private HashMap analyse(Vector vall){
		//按控件名称分组校验规则
		HashMap map = new HashMap();
		for(int i = 0;i < vall.size();i++){
			ValidateRule vrule=(ValidateRule)vall.get(i);
			//服务器端校验不生成js代码
			if("server".equalsIgnoreCase(vrule.getUseStatus())){
				continue;
			}
			String sKey = vrule.getControlto();
			if(map.containsKey(sKey)){
				Vector v = (Vector)map.get(sKey);
				v.add(vall.get(i));
			}else{
				Vector v = new Vector();
				v.add(vall.get(i));
				map.put(sKey,v);
			}
		}
		return map;
	}
	/**
	 * Each rule adds "key: value," pairs; after each control the trailing comma is cut and "}," is
	 * added, and at the end the last comma is cut before the section closes. For example, Require
	 * plus Integer with min 1 and max 99 on age gives "age": {required0: true,regular:[...],minx:
	 * 1,maxx: 99}.
	 */
	private String generateJsRule(String webRootPath,HashMap map){
		String sResult = "rules: {\n";
		for(Iterator it = map.keySet().iterator();it.hasNext();){
			String key = (String)it.next();
			Vector list=(Vector)map.get(key);
			sResult+=colNameEx+key+colNameEx+": {";
			for(int j = 0;j < list.size();j++ ){
				ValidateRule rule=(ValidateRule)list.get(j);
				if(rule.getType().equals("Require")){
					sResult+="required0: true,";
				}else if(rule.getType().equals("Email")){
					sResult+="email: true,";
				}else if(rule.getType().equals("Compare")){
					sResult+="commCompare: [\"#"+rule.getCompareto()+"\",\""+rule.getRegular()+"\"],";
				}else if(rule.getType().equals("Integer")){
					// Integer and Double both use the regular key with an escaped pattern, and add
					// getMin and getMax as unquoted literal text.
					sResult+="regular:[\"^\\-?[0-9\\,]*$\"],";
					sResult+="minx: "+rule.getMin()+",";
					sResult+="maxx: "+rule.getMax()+",";
				}else if(rule.getType().equals("Date")){
					sResult+="date: true,";
				}else if(rule.getType().equals("Double")){
					sResult+="regular:[\"^\\-?[0-9\\,]*\\.?[0-9\\,]*$\"],";
					sResult+="minx: "+rule.getMin()+",";
					sResult+="maxx: "+rule.getMax()+",";
				}else if(rule.getType().equals("Length")){
					sResult+="maxlength:"+rule.getFunction()+",";
				}else if(rule.getType().equals("Expression")){
					// Only the first parameter is used; after tag substitution it is inserted
					// unquoted, so it must be valid JavaScript.
					String sExpressions = rule.getParams()[0];
					sExpressions = replaceTags(sExpressions,rule.getControlto());//模板标签替换
					sResult+="expressions:"+sExpressions+",";
				}else if(rule.getType().equals("Class")){
					String sParams ="";
					// Each parameter is single-quoted, and null or empty ones become ''.
					// substring(1) drops the leading comma, so params {"a", null} give classcheck:
					// ['/Frame/page/ow/ValidClass.jsp','a',''] unless getFunction is non-blank.
					for(int i=0;i<rule.getParams().length;i++)	{
						if(rule.getParams()[i]==null||rule.getParams()[i].equals("") )  {
							sParams+=",''";
						}else {
							sParams+=",'"+rule.getParams()[i]+"'";
						}
					}
					String sPage = "/Frame/page/ow/ValidClass.jsp";
					if(rule.getFunction().trim().length()>0){
						sPage = rule.getFunction().trim();
					}
					sResult+="classcheck: ['"+sPage+"',"+sParams.substring(1)+"],";
				}else if(rule.getType().equals("Regular")){
					sResult+="regular:[\""+rule.getRegular()+"\"],";
				}else if(rule.getType().equals("Custom")){
					// A Custom rule uses its function name as the rule key; generateJsMessage uses
					// the same key, so the message pairs with it.
					sResult+=rule.getFunction()+":[\"\"],";
				}
			}
			sResult = sResult.substring(0,sResult.length()-1);
			
			sResult+="},";
		}
		sResult = sResult.substring(0,sResult.length()-1);
		sResult+="},";
		return sResult;
	}
	private String replaceTags(String expressions,String colName){
		//1、先处理 Java对象取值 或者Jbo对象取值,替换为javafetch的调用
		if(tagMapList!=null){
			for(TagMap tag:tagMapList){
				String sParams="undefined";
				String tagSourceType = tag.getTagSourceType();
				if(tagSourceType.equalsIgnoreCase("JBO")){
					try{
						expressions = replaceJboObject(expressions,tag);
					}catch(Exception e){
						e.printStackTrace();
						ARE.getLog().error("解析jbo对象出错["+tag.getTagName()+"]："+e.toString());
					}
					continue;
				}
				if(!(tagSourceType.equalsIgnoreCase("JAVA") || tagSourceType.equalsIgnoreCase("JAVAINST"))){
					continue;
				}
				//Java对象取值
				int dot = tag.getTagSource().lastIndexOf(".");
				String sClassName = tag.getTagSource().substring(0, dot);
				String sMethodName = tag.getTagSource().substring(dot+1);
				// A String parameter is single-quoted, and a JSONObject is encoded with its double
				// quotes backslash-escaped; any other value leaves the literal undefined.
				if(tag.getTagParams() instanceof String){
					sParams="'"+tag.getTagParams().toString()+"'";
				}else if(tag.getTagParams() instanceof JSONObject){
					sParams=JSONEncoder.encode(tag.getTagParams());
					sParams=sParams.replace("\"","\\\"");
				}
				if(tagSourceType.equalsIgnoreCase("JAVA")){
					expressions = expressions.replace("${"+tag.getTagName()+"}","javafetch('"+sClassName+"','"+sMethodName+"',"+sParams+")");
				}else{
					expressions = expressions.replace("${"+tag.getTagName()+"}","javafetch('"+sClassName+"','"+sMethodName+"',"+sParams+",'RunJavaInstanceMethod')");
				}
			}
		}
		//2、替换数字字段、当前字段和普通字段
		String mathExp="\\$\\{[a-zA-Z0-9]+?\\}";
		StringBuffer sb = new StringBuffer();
		Pattern pattern=Pattern.compile(mathExp);
		Matcher m =pattern.matcher(expressions);
		while (m.find()) {
			String text=m.group(0);
			String sTagName=text.substring(2,text.length()-1);
			// Skipped matches are never replaced, so their original text is copied through by the
			// next appendReplacement or by appendTail.
			if(sTagName.equalsIgnoreCase("stringValue") || sTagName.equalsIgnoreCase("numberValue")){
				//如果是系统定义的直接跳过
				continue;
			}
			else if(sTagName.equalsIgnoreCase("title")){
				// ${title} becomes #{column}, number columns are wrapped in parseFloat, and any
				// other tag reads the row value. For example, ${amount} becomes
				// parseFloat(getItemValue(0,#ROW_INDEX,'amount')).
				text = "#{"+colName+"}";
			}else if(numberFileds.contains(sTagName.toLowerCase())){
				text = "parseFloat(getItemValue(0,#ROW_INDEX,'"+sTagName+"'))";
			}else{
				text = "getItemValue(0,#ROW_INDEX,'"+sTagName+"')";
			}
			m.appendReplacement(sb,text);
		}
		m.appendTail(sb);
		expressions = sb.toString();
		return expressions;
	}
	
	private String replaceJboObject(String expressions,TagMap tag){
		// The tag name is placed into the pattern as is, so the pattern matches ${cust.Name} for
		// the tag cust.
		String mathExp="\\$\\{"+tag.getTagName()+"\\.[a-zA-Z0-9]+?\\}";
		StringBuffer sb = new StringBuffer();
		Pattern pattern=Pattern.compile(mathExp);
		Matcher m =pattern.matcher(expressions);
		while (m.find()) {
			String text=m.group(0);
			if( text.indexOf(".")==-1){
				continue;
			}
			// Rewrites ${cust.Name} to jbo_cust.name; the attribute is lowercased to match the
			// lowercased property names written by parseJboTags.
			text = "jbo_"+tag.getTagName()+text.substring(text.indexOf("."),text.length()-1).toLowerCase();
			m.appendReplacement(sb,text);
		}
		m.appendTail(sb);
		return sb.toString();
	}
	/**
	 * Emits one var jbo_<tag> per JBO tag, holding the loaded object's attributes as lowercased
	 * string properties. A failing tag is logged and skipped, so no variable is declared for it.
	 */
	private String parseJboTags(){
		StringBuffer jboObjects = new StringBuffer();
		if(tagMapList==null){
			return "";
		}
		for(TagMap tag:tagMapList){
			if(!tag.getTagSourceType().equalsIgnoreCase("JBO")){
				continue;
			}
			try{
				BizObjectManager manager = JBOFactory.getFactory().getManager(tag.getTagSource());
				BizObjectKey key = manager.getKey();
				if(tag.getTagParams()!=null){
					if(tag.getTagParams() instanceof String){
						// String parameters fill key attributes by position after splitting on
						// commas; JSONObject parameters fill them by name.
						String[] keys = tag.getTagParams().toString().split("\\,");
						for(int i=0; i<keys.length; i++){
							key.setAttributeValue(i,keys[i]);
						}
					}else if(tag.getTagParams() instanceof JSONObject){
						JSONObject jsonParams = (JSONObject)tag.getTagParams();
						for(int i=0; i<jsonParams.size(); i++){
							String sKey = jsonParams.get(i).getName();
							key.setAttributeValue(sKey,jsonParams.getValue(sKey));
						}
					}
				}
				BizObject jboObject = manager.getObject(key);
				if(jboObject!=null){
					jboObjects.append("var jbo_"+tag.getTagName()+"={");
					for(int i=0; i<jboObject.getAttributeNumber(); i++){
						if(i>0) jboObjects.append(","); 
						DataElement element = jboObject.getAttribute(i);
						jboObjects.append("\""+WordConvertor.convertJava2Js(element.getName().toLowerCase())+"\":\""+WordConvertor.convertJava2Js(element.getString())+"\"");
					}
					jboObjects.append("};\n");
				}else{
					// When the object is not found, an empty object is declared so that jbo_
					// property reads give undefined.
					jboObjects.append("var jbo_"+tag.getTagName()+"=new Object();");
				}
			}catch(Exception e){
				e.printStackTrace();
				ARE.getLog().error("解析jbo对象出错["+tag.getTagName()+"]："+e.toString());
			}
		}
		return jboObjects.toString();
	}
	/**
	 * Mirrors generateJsRule key for key, so each rule key gets its error message inserted in
	 * double quotes. Integer and Double repeat the same message for regular, minx and maxx.
	 */
	private String generateJsMessage(HashMap map){
		String sResult = "messages: {\n";
		for(Iterator it = map.keySet().iterator();it.hasNext();){
			String key = (String)it.next();
			Vector list=(Vector)map.get(key);
			sResult+=colNameEx+key+colNameEx+": {";
			for(int j = 0;j < list.size();j++ ){
				ValidateRule rule=(ValidateRule)list.get(j);
				if(rule.getType().equals("Require")){
					sResult+="required0: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Email")){
					sResult+="email: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Compare")){
					sResult+="commCompare: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Integer")){
					sResult+="regular: \""+rule.getErrmsg()+"\",";
					sResult+="minx: \""+rule.getErrmsg()+"\",";
					sResult+="maxx: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Date")){
					sResult+="date: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Double")){
					sResult+="regular: \""+rule.getErrmsg()+"\",";
					sResult+="minx: \""+rule.getErrmsg()+"\",";
					sResult+="maxx: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Length")){
					sResult+="maxlength:\""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Class")){
					sResult+="classcheck: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Expression")){
					sResult+="expressions: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Regular")){
					sResult+="regular: \""+rule.getErrmsg()+"\",";
				}else if(rule.getType().equals("Custom")){
					sResult+=rule.getFunction()+": \""+rule.getErrmsg()+"\",";
				}
			}
			sResult = sResult.substring(0,sResult.length()-1);
			sResult+="},";
		}
		sResult = sResult.substring(0,sResult.length()-1);
		sResult+="},";
		return sResult;
	}
	
	
	/**
	 * This block closes the literal, so it ends without a trailing comma; errorPlacement hands
	 * each error to errorPlaceRule.
	 */
	private String generateJSExtend(){
		StringBuffer sbResult = new StringBuffer();
		sbResult.append("onsubmit:true,");
		sbResult.append("errorPlacement: function (error, element) {\n");
		sbResult.append("errorPlaceRule(error,element);\n");
		sbResult.append("}\n");
		return sbResult.toString();
	}
	
	
	@Override
	public String generate(String webRootPath,String formName,Vector vector){
		// A null vector yields an empty literal and no JBO script.
		if(vector==null){
			return "{};";
		}
		HashMap map = analyse(vector);
		String sResult="{\n";
		sResult+=generateJsRule(webRootPath,map)+"\n";
		sResult+=generateJsMessage(map)+"\n";
		sResult+=generateJSExtend()+"\n";
		sResult+="};\n";
		// The JBO variable script comes after the closing "};", so it is emitted as separate
		// statements rather than inside the literal.
		sResult+=parseJboTags();
		return sResult;
	}	
}
