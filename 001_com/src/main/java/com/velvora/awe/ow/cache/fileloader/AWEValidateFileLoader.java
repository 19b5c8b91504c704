/*
 * Supplies the validate JSON resource path and a parser that builds one CommonValidateModel per
 * JSON item for the generic base loader. Each upper-case key, for example VALIDATORNAME or
 * REGULAR, goes unchanged to its matching setter. No value is trimmed or defaulted, so an absent
 * key passes on whatever getString returns for it.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.datamodel.CommonValidateModel;

/**
 * 校验对象装载加载对象
 *
 */
public class AWEValidateFileLoader extends AWEBaseFileLoader<CommonValidateModel> {

	@Override
	public String getFilePath() {
		return "ow/awe_do_validate.json";
	}

	@Override
	public CommonValidateModel parse(Json obj) {
		CommonValidateModel model = new CommonValidateModel();
		model.setValidatorname(obj.getString("VALIDATORNAME"));
		model.setValidatortype(obj.getString("VALIDATORTYPE"));
		model.setErrmsg(obj.getString("ERRMSG"));
		model.setControlto(obj.getString("CONTROLTO"));
		model.setRegular(obj.getString("REGULAR"));
		model.setCusfunction(obj.getString("CUSFUNCTION"));
		model.setCompareto(obj.getString("COMPARETO"));
		model.setMinvalue(obj.getString("MINVALUE"));
		model.setMaxvalue(obj.getString("MAXVALUE"));
		model.setInputtime(obj.getString("INPUTTIME"));
		model.setIssystem(obj.getString("ISSYSTEM"));
		model.setCompareobj(obj.getString("COMPAREOBJ"));
		model.setValidatortitle(obj.getString("VALIDATORTITLE"));
		model.setBusinesstype(obj.getString("BUSINESSTYPE"));
		return model;
	}

}
