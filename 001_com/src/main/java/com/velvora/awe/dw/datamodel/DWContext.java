/*
 * Builds the context for one object type and object number from a JSON string of web parameters.
 * The constructor decodes the string, hands this context and the decoded object to
 * DWContextParserManager.parseAll, and then loads system objects into the tag maps. A decode error
 * is only logged.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.are.ARE;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONException;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.contextparser.DWContextParserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DWContext implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 检查规则表达式验证
	 */
    private List<ExpressionValidation> expValidateList;
    /**
     * 对象类型与对象编号
     */
    private String objectType;
    private String objectNo;
    
    private List<TagMap> tagMaps;
    
    public DWContext(String jsonWebparams, String objectType, String objectNo){
    	this.objectType = objectType;
    	this.objectNo = objectNo;
		// A null or blank string skips parsing, leaving both lists null until their getters create
		// them empty.
		if(jsonWebparams == null || jsonWebparams.trim().length() == 0) {
			return;
		}
		try {
			JSONObject jsonobj = JSONDecoder.decode(jsonWebparams);
			new DWContextParserManager().parseAll(this, jsonobj);
			// 装载系统变量
			TagMap.loadSystemObjects(getTagMaps());
		} catch (JSONException e) {
		    ARE.getLog().error("转换JSONObject时出错！");
		}
    }
    
    public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectNo() {
		return objectNo;
	}

	public void setObjectNo(String objectNo) {
		this.objectNo = objectNo;
	}

    /**
     * Creates the list on first access, so callers and parsers never see null.
     */
    public List<ExpressionValidation> getExpValidateList() {
        if (expValidateList == null) {
            expValidateList = new ArrayList<ExpressionValidation>();
        }
        return this.expValidateList;
    }
    
    public List<TagMap> getTagMaps() {
		 if (tagMaps == null) {
		    tagMaps = new ArrayList<TagMap>();
				 }
		 return this.tagMaps;
	}

}
