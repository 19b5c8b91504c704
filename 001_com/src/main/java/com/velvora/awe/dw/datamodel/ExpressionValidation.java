/*
 * Builds ValidateRule objects from column-level "Expression" validators and appends them to the
 * caller's Vector in column order. doExpressions reads the column validators for the context's
 * object from AWEDataWindowCache. It decodes each Expression validator's first parameter into a
 * list of expression names and resolves each name against the context's expression list with
 * getExpressionValidation. createValidateRule then turns the matches into one rule whose first
 * parameter is a JSON array; the four bean properties of each instance become the four keys of
 * each array entry.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.ui.validator.ValidateRule;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 表达式校验
 */
public class ExpressionValidation implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 验证范围，客户端/服务端/全部/不包含
	 */
	public static final String SCOPE_ALL = "all";
	public static final String SCOPE_NONE = "none";
	public static final String SCOPE_CLIENT = "client";
	public static final String SCOPE_SERVER = "server";
	
	private String name;
	private String expression;
	private String message;
	private String scope;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	
	/**
	 * Linear search that returns the first entry whose name equals expressionName, so with
	 * duplicate names the later entries are never picked. A null list gives null, and
	 * expressionName must be non-null because equals is called on it.
	 */
	private static ExpressionValidation getExpressionValidation(List<ExpressionValidation> expValidateList,String expressionName){
		if(expValidateList == null){
			return null;
		}
		for(ExpressionValidation expv : expValidateList){ 
			if(expressionName.equals(expv.getName())){  
				return expv;
			}
		}
		return null;
	}
	
	/**
	 * Adds a rule only for columns whose validator name is exactly "Expression" and whose first
	 * parameter is non-blank. Names that match no expression are dropped silently, so a column
	 * whose names all fail still gets a rule with the array "[]".
	 */
	public static void doExpressions(DWContext dwContext,Vector vResult) throws Exception{
		
		if(dwContext == null){
			return;
		}
		
		ArrayList<ColValidateModel> colvalidators = null;
		// Object type "DW" in any letter case reads the column map directly. Any other type goes
		// through the catalog model, and a missing catalog model leaves colvalidators null, so
		// nothing is added.
		if("DW".equalsIgnoreCase(dwContext.getObjectType())){
			colvalidators = AWEDataWindowCache.getInstance().getDWColMap(dwContext.getObjectNo());
		}else{
			if(AWEDataWindowCache.getInstance().getCatalogModel(dwContext.getObjectNo()) != null){
				colvalidators = AWEDataWindowCache.getInstance().getCatalogModel(dwContext.getObjectNo()).getColValidateList();
			}
		}
		
		//创建ValidateRule
		if(colvalidators != null){
			int index = 0;
			for(ColValidateModel colvalidateModel : colvalidators){
				String sColName = colvalidateModel.getColName().toUpperCase();
				String sColType = colvalidateModel.getValidatorName();
				if(colvalidateModel.getParam1() != null && colvalidateModel.getParam1().trim().length() != 0){
					if("Expression".equals(sColType)){
						ArrayList<ExpressionValidation> evs = new ArrayList<ExpressionValidation>();
						// Each decoded entry's value must be a String holding one expression name;
						// entry order sets the order of objects in the rule's array.
						JSONObject validators = JSONDecoder.decode(colvalidateModel.getParam1());
						for(int j = 0;j<validators.size();j++){
							String validname = (String)validators.get(j).getValue();
							ExpressionValidation ev = ExpressionValidation.getExpressionValidation(dwContext.getExpValidateList(), validname);
							if(ev != null){
								evs.add(ev);
							}
						}
						vResult.add(createValidateRule(sColName,evs,index));
						index++;
					}
				}
			}
		}
	}
	
	/**
	 * Only backslashes and double quotes are escaped, and backslashes go first so that the
	 * backslashes added for quotes are not doubled: a"b becomes a\"b, while the reverse order
	 * would give a\\"b. Null comes back as the text null, which the caller places inside quotes.
	 */
	private static String escapeJson(String s){
		if(s == null){
			return "null";
		}
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * The sort number is "9000" joined with index as text, so index 0 gives 90000 and index 12
	 * gives 900012. Only params[0] of the ten slots is filled, with one JSON object per list entry
	 * in list order.
	 */
	private static ValidateRule createValidateRule(String colName,ArrayList<ExpressionValidation> list,int index){
		ValidateRule rule = new ValidateRule();
		rule.setName("Expression_"+colName);
		rule.setType("Expression");
		rule.setErrmsg("表达式校验");
		rule.setControlto(colName);
		rule.setSortno("9000"+index);
		rule.setUseStatus("all");
		
		StringBuffer sbValidation = new StringBuffer();
		sbValidation.append("[");
		for(int j = 0;j < list.size();j++){
			ExpressionValidation ev = list.get(j);
			if(j > 0){
				sbValidation.append(",");
			}
			sbValidation.append("{\"expression\":\""+escapeJson(ev.getExpression())+"\",");
			sbValidation.append("\"message\":\""+escapeJson(ev.getMessage())+"\",");
			sbValidation.append("\"name\":\""+escapeJson(ev.getName())+"\",");
			sbValidation.append("\"scope\":\""+escapeJson(ev.getScope())+"\"}");
		}
		sbValidation.append("]");
		
		String[] params = new String[10];
		params[0] = sbValidation.toString();
		rule.setParams(params);
		return rule;
	}
	
	/**
	 * Produces one rule per key of colValids with the same settings and array layout as
	 * createValidateRule, but field values are appended as they stand. Sort numbers follow the
	 * Hashtable's iteration order, which is unspecified.
	 */
	private static Vector createRules(Hashtable<String, List<ExpressionValidation>> colValids){
		Vector result = new Vector();
		Iterator it = colValids.keySet().iterator();
		int index = 0;
		while(it.hasNext()){
			String sColName = it.next().toString();
			List<ExpressionValidation> list = colValids.get(sColName);
			if(list == null){
				continue;
			}
			ValidateRule rule = new ValidateRule();
			rule.setName("Expression_"+sColName);
			rule.setType("Expression");
			rule.setErrmsg("表达式校验");
			rule.setControlto(sColName);
			rule.setSortno("9000"+index);
			rule.setUseStatus("all");
			StringBuffer sbValidation = new StringBuffer();
			sbValidation.append("[");
			for(int j = 0;j < list.size();j++){
				ExpressionValidation ev = list.get(j);
				if(j > 0){
					sbValidation.append(",");
				}
				sbValidation.append("{\"expression\":\""+ev.getExpression()+"\",");
				sbValidation.append("\"message\":\""+ev.getMessage()+"\",");
				sbValidation.append("\"name\":\""+ev.getName()+"\",");
				sbValidation.append("\"scope\":\""+ev.getScope()+"\"}");
			}
			sbValidation.append("]");
			
			String[] params = new String[10];
			params[0] = sbValidation.toString();
			rule.setParams(params);
			result.add(rule);
			index ++;
		}
		return result;
	}
}
