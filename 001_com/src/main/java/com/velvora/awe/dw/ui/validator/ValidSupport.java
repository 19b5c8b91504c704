/*
 * Checks submitted JSON values against the validation rules of a named data object and returns the
 * failures as JSON, or null when there are none. Each validData overload builds an ASDataObject,
 * gets its rules from DefaultValidateRulesFactory, and runs them through a server validator. A
 * validator stores its errors in ErrInfo (one record) or ErrList (several rows), and the
 * genInfoError and genListError helpers copy these into JSON. The request overload validates a
 * grid array in a single call. The flag overload validates each row on its own. fillValidErrors
 * then places a non-null result into a ServiceMessage response.
 */
package com.velvora.awe.dw.ui.validator;

import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.ui.validator.server.ServerValidator;
import com.velvora.awe.dw.ui.validator.server.ServerValidatorWithoutRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ValidSupport {
	/*根据ASDataObject获取校验规则列表，并对值进行校验*/
	public static Json validData(String dono,Json values,HttpServletRequest request) throws Exception{		
		// The rules depend only on dono, so every call rebuilds the data object and its rules
		// before any value is read.
		ARE.getLog(ValidSupport.class).debug("start_validation");
		ASDataObject asObj = new ASDataObject(dono);
		DefaultValidateRulesFactory rulesFactory = new DefaultValidateRulesFactory(asObj);
		Vector rules = rulesFactory.getValidateRules();
		ServerValidator sv = new ServerValidator(rules,request);
		if(values!=null){
			if(values.getType()==1){//数组类型
				sv.validateList(values);
				return genListError(sv);//处理grid的校验结果
			}else{
				sv.validateValues(values);
				return genInfoError(sv);//处理form的校验结果
			}
		}
		// A null values argument skips validation entirely and reports no errors.
		return null;
	}
	
	/**
	 * Runs the same rules without an HttpServletRequest; flag is passed unchanged to each
	 * ServerValidatorWithoutRequest.
	 */
	public static Json validData(String dono,Json values,boolean flag) throws Exception{		
		ARE.getLog(ValidSupport.class).debug("start_validation");
		ASDataObject asObj = new ASDataObject(dono);
		DefaultValidateRulesFactory rulesFactory = new DefaultValidateRulesFactory(asObj);
		Vector rules = rulesFactory.getValidateRules();		
		if(values!=null){
			if(values.getType()==1){//数组类型
				Json errors = Json.createArray();
				String sKey;
				Json trueValue;
				for (JsonElement je:values.elementList()) {
					Json detail = je.getJson();
					for (JsonElement je1:detail.elementList()) {
						sKey = je1.getName();						
						// Each field's string is decoded as JSON, and where it holds a newValue
						// key the field is overwritten in place with that value, so rows sent as
						// old/new pairs are validated on the new value.
						trueValue = JsonDecoder.decode(detail.getString(sKey));
						if(trueValue!=null && trueValue.indexOf("newValue") > -1)
							detail.putElement(sKey,trueValue.getValue("newValue"));
					}
					// A new validator is built for every row, so errors from one row never mix
					// into another's result.
					ServerValidatorWithoutRequest sv = new ServerValidatorWithoutRequest(rules,detail,flag);				
					sv.validateAll();
					Json error = genInfoError(sv);//处理grid的校验结果
					// Rows without errors add nothing, so an error's position in the array need
					// not match its row index.
					if(error!=null) errors.putElement(error);
				}
				// An empty array becomes null so callers treat "no errors" the same way as the
				// form path does.
				if(errors.size()==0) return null;
				return errors;
			}else{
				ServerValidatorWithoutRequest sv = new ServerValidatorWithoutRequest(rules,values,flag);				
				sv.validateAll();
				return genInfoError(sv);//处理form的校验结果
			}
		}
		return null;
	}
	
	public static ServiceMessage fillValidErrors(Json obj,ServiceMessage result){
		result.getSysHead().setResponseCode("99");//错误状态码，用来表示校验错误，规划为99
		result.getSysHead().setResponseMessage("数据校验未通过");	
		// The error JSON is appended to the existing body rather than replacing it.
		result.getBody().putElement(obj);
		return result;
	}
	
	/**
	 * Copies ErrInfo into one flat object of key to message, using each value's toString, and
	 * returns null when ErrInfo is missing or empty.
	 */
	private static Json genInfoError(ServerValidator sv){
		if(sv.ErrInfo == null || sv.ErrInfo.size() == 0)
			return null;
		Json result = Json.createObject();
		String sKey, sValue;
		for (Iterator it = sv.ErrInfo.keySet().iterator();it.hasNext();) {			
			sKey = it.next().toString();
			sValue = sv.ErrInfo.get(sKey).toString();
			result.putElement(sKey,sValue);
		}
		ARE.getLog(ValidSupport.class).debug("valid_error:"+JsonEncoder.encode(result));
		return result;
	}
	
	private static Json genInfoError(ServerValidatorWithoutRequest sv){
		if(sv.ErrInfo == null || sv.ErrInfo.size() == 0)
			return null;
		Json result = Json.createObject();
		String sKey, sValue;
		for (Iterator it = sv.ErrInfo.keySet().iterator();it.hasNext();) {			
			sKey = it.next().toString();
			sValue = sv.ErrInfo.get(sKey).toString();
			result.putElement(sKey,sValue);					
		}
		ARE.getLog(ValidSupport.class).debug("valid_error:"+JsonEncoder.encode(result));
		return result;
	}
	
	/**
	 * Builds one object per ErrList entry in list order; an entry whose map is empty still adds an
	 * empty object.
	 */
	private static Json genListError(ServerValidator sv){
		if(sv.ErrList == null || sv.ErrList.size() == 0)
			return null;
		Json result = Json.createArray();
		String sKey, sValue;
		for(int i = 0;i<sv.ErrList.size();i++){
			Json obj = Json.createObject();
			Map errinfo = sv.ErrList.get(i);
			for (Iterator it = errinfo.keySet().iterator();it.hasNext();) {			
				sKey = it.next().toString();
				sValue = errinfo.get(sKey).toString();
				obj.putElement(sKey,sValue);					
			}
			result.putElement(obj);
		}
		ARE.getLog(ValidSupport.class).debug("valid_error:"+JsonEncoder.encode(result));
		return result;
	}
}
