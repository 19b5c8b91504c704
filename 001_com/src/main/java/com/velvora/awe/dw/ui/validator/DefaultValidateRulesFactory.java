/*
 * Builds the validation rules of one data object from cached metadata. getValidateRules first
 * collects Require rules, then the configured column validator rules, and numbers each by its list
 * position through createRule. It then lets ExpressionValidation add rules and sorts the whole
 * list with SortBySortNo. createRule copies a common validator's fields into a rule and passes
 * each text through replace to fill in the column title and parameters.
 */
package com.velvora.awe.dw.ui.validator;

import com.velvora.are.ARE;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.ColValidateModel;
import com.velvora.awe.dw.datamodel.CommonValidateModel;
import com.velvora.awe.dw.datamodel.ExpressionValidation;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.util.Collections;
import java.util.Vector;

/** Validate rules of a data object: required columns, its column validators and its expression rules. */
public class DefaultValidateRulesFactory implements IValidateRulesFactory {

	private ASDataObject asObj;

	public DefaultValidateRulesFactory(ASDataObject asObj) {
		this.asObj = asObj;
	}

	/**
	 * Rules sorted by sort number: a Require rule per visible, editable column marked required,
	 * then the DATAOBJECT_COL_VALIDATE rows joined to the common validators (DATAOBJECT_VALIDATE),
	 * then the Expression rules of the data object context.
	 */
	public Vector getValidateRules() throws Exception {
		Vector vResult = new Vector();
		AWEDataWindowCache cache = AWEDataWindowCache.getInstance();

		// The first cached common validator typed Require serves every required column; when there
		// is none, the rules get a fallback type, name and message below.
		CommonValidateModel require = null;
		for (CommonValidateModel common : cache.getCommonValidateList()) {
			if ("Require".equals(common.getValidatortype())) {
				require = common;
				break;
			}
		}
		for (int i = 0; i < asObj.Columns.size(); i++) {
			ASColumn column = (ASColumn) asObj.Columns.get(i);
			// ISINUSE counts as in use unless it is exactly "0", so null counts as in use; the
			// other three flags must be exactly "1".
			if (!"0".equals(column.getAttribute("ISINUSE")) && "1".equals(column.getAttribute("COLREQUIRED"))
					&& "1".equals(column.getAttribute("COLVISIBLE")) && !"1".equals(column.getAttribute("COLREADONLY"))) {
				// Required rules get ten null parameters, so any {PARAMi} in the Require
				// validator's texts stays as written.
				ValidateRule rule = createRule(require, column, new String[10], vResult.size());
				if (require == null) {
					rule.setType("Require");
					rule.setName("Require_" + rule.getControlto());
					rule.setErrmsg(column.getAttribute("COLHEADER") + "不能为空");
				}
				rule.setUseStatus("all");
				vResult.add(rule);
			}
		}

		CatalogModel catalog = cache.getCatalogModel(asObj.getDONO());
		if (catalog != null) {
			for (ColValidateModel colValidate : catalog.getColValidateList()) {
				// Expression validators are added by ExpressionValidation below
				if ("Expression".equals(colValidate.getValidatorName())) continue;
				ASColumn column = asObj.getColumn(colValidate.getColName());
				CommonValidateModel common = null;
				// The validator is matched by its exact, case-sensitive name, and the first match
				// wins.
				for (CommonValidateModel item : cache.getCommonValidateList()) {
					if (item.getValidatorname() != null && item.getValidatorname().equals(colValidate.getValidatorName())) {
						common = item;
						break;
					}
				}
				if (column == null || common == null) {
					ARE.getLog().debug("validator " + colValidate.getValidatorName() + " of " + asObj.getDONO() + "."
							+ colValidate.getColName() + " skipped: no such column or common validator");
					continue;
				}
				ValidateRule rule = createRule(common, column, colValidate.getParams(), vResult.size());
				// The use status comes from the column's own validator row, not from the common
				// validator.
				rule.setUseStatus(colValidate.getUseStatus());
				vResult.add(rule);
			}
		}

		ExpressionValidation.doExpressions(asObj.getDwcontext(), vResult);
		Collections.sort(vResult, new SortBySortNo());
		return vResult;
	}

	/** A rule for the column from a common validator, {TITLE} and {PARAMi} replaced. */
	private ValidateRule createRule(CommonValidateModel common, ASColumn column, String[] params, int index) {
		String sColName = column.getAttribute("COLNAME").toUpperCase();
		String sTitle = column.getAttribute("COLHEADER");
		ValidateRule rule = new ValidateRule();
		rule.setParams(params);
		rule.setControlto(sColName);
		// The sort number is the list size before the rule is added, padded with zeros: the
		// thirteenth rule, index 12, gets "0012".
		rule.setSortno(String.format("%04d", index));
		if (common != null) {
			rule.setName(common.getValidatorname() + "_" + sColName);
			rule.setType(common.getValidatortype());
			rule.setErrmsg(replace(common.getErrmsg(), sTitle, params));
			rule.setRegular(replace(common.getRegular(), sTitle, params));
			rule.setFunction(replace(common.getCusfunction(), sTitle, params));
			String sCompareTo = replace(common.getCompareto(), sTitle, params);
			// It is upper-cased like controlto, which holds the upper-cased column name.
			rule.setCompareto(sCompareTo == null ? null : sCompareTo.toUpperCase());
			rule.setMin(replace(common.getMinvalue(), sTitle, params));
			rule.setMax(replace(common.getMaxvalue(), sTitle, params));
		}
		return rule;
	}

	/** Replaces {TITLE} and {PARAM1}..{PARAM10}; null stays null. */
	private static String replace(String s, String title, String[] params) {
		if (s == null) return null;
		s = s.replace("{TITLE}", title == null ? "" : title);
		for (int i = 0; i < params.length; i++) {
			// Null parameters are skipped. {PARAM1} cannot match inside {PARAM10}, because the
			// closing brace is part of the pattern. For example, "{TITLE} must not exceed
			// {PARAM1}" with title Amount and first parameter 20 gives "Amount must not exceed
			// 20".
			if (params[i] != null) s = s.replace("{PARAM" + (i + 1) + "}", params[i]);
		}
		return s;
	}
}
