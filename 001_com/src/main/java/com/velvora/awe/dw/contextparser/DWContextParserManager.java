/*
 * Fills a DWContext from one JSON object by running the tag-map parser first and the
 * expression-validation parser second, each appending to its own list in the context.
 */
package com.velvora.awe.dw.contextparser;

import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.datamodel.DWContext;

public class DWContextParserManager {
	

	/**
	 * 解析整个DataWindow的上下文
	 * @param context
	 * @param jsonobj
	 */
	public void parseAll(DWContext context, JSONObject jsonobj) {
		//解析并填充页面标签和DO的字段的映射关系
		ObjectMapsParser objectmapsParser = new ObjectMapsParser();
		objectmapsParser.parse(context, jsonobj);
		
		//解析并填充表达式校验
		ExpressionValidationsParser expressionValidationParser = new ExpressionValidationsParser();
		expressionValidationParser.parse(context, jsonobj);
	}

}
