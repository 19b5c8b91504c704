/*
 * Turns the "ExpressionValidations" list of a JSON object into ExpressionValidation entries
 * appended to the context's validation list. Entries without a usable expression are dropped, and
 * missing fields get defaults.
 */
package com.velvora.awe.dw.contextparser;

import com.velvora.are.ARE;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.datamodel.DWContext;
import com.velvora.awe.dw.datamodel.DWContextParser;
import com.velvora.awe.dw.datamodel.ExpressionValidation;

import java.util.UUID;

public class ExpressionValidationsParser implements DWContextParser {
	
	@Override
	public void parse(DWContext context,JSONObject jsonobj){
		JSONObject objectmaps = (JSONObject)jsonobj.getElementByName("ExpressionValidations", false).getValue();
		ARE.getLog().debug(JSONEncoder.encode(objectmaps));
		// When the list is absent, the context is left unchanged.
		if(objectmaps == null)return;
		for(int i=0; i<objectmaps.size(); i++){
			JSONObject tagJson = (JSONObject)objectmaps.get(i).getValue();
			ExpressionValidation ev = new ExpressionValidation();
			//如果校验表达式为空，这认为这不是一个表达式
			if(tagJson.getValue("expression")==null||tagJson.getValue("expression").toString().trim().length()==0) continue;
			ev.setExpression((tagJson.getValue("expression")).toString());
			String sName = "";
			// A blank name is replaced by a random UUID, so every kept validation has a distinct
			// non-empty name.
			if(tagJson.getValue("name")==null||tagJson.getValue("name").toString().trim().length()==0){
				sName = UUID.randomUUID().toString();
			}else{
				sName = (tagJson.getValue("name")).toString();
			}
			ev.setName(sName);
			String sMessage = "";
			if(tagJson.getValue("message")!=null){
				sMessage = (tagJson.getValue("message")).toString();
			}
			ev.setMessage(sMessage);
			// Scope defaults to "none" when missing or blank. The message, by contrast, only
			// defaults to "" when null, so whitespace is kept.
			String sScope = "none";
			if(tagJson.getValue("scope")!=null&&tagJson.getValue("scope").toString().trim().length()>0){
				sScope = (tagJson.getValue("scope")).toString();
			}
			ev.setScope(sScope);
			
			context.getExpValidateList().add(ev);
		}
	}

}
