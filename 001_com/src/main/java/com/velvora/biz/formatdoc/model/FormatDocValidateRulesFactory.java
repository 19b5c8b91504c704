/*
 * Builds the list of column validation rules for one template directory. The constructor combines
 * the template id and directory id into one key. getValidateRules queries the in-use column
 * validators stored under that key, joined to their validator definitions. Each row becomes a
 * ValidateRule whose {PARAMi} placeholders are filled from the row's ten parameter columns. The
 * list is then passed, together with the stored DWContext, to ExpressionValidation and sorted by
 * sort number.
 */
package com.velvora.biz.formatdoc.model;

import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.dw.datamodel.DWContext;
import com.velvora.awe.dw.ui.validator.ValidateRule;

public class FormatDocValidateRulesFactory {
	
	private String dono;
	private DWContext dwContext;
	/**
	 * 构造器
	 * @param docid 目录模版ID
	 * @param dirid 目录ID
	 */
	public FormatDocValidateRulesFactory(String docid,String dirid,DWContext dwContext){
		// The key is matched against DONO in the query; for example, docid "T1" and dirid "05"
		// give "T1@05".
		this.dono = docid + "@" + dirid;
		this.dwContext = dwContext;
	}

	/** 默认校验规则参数项个数 */
	private int paramLength = 10;
	/**
	 * With paramLength 10 this returns ",dv.PARAM1,dv.PARAM2,...,dv.PARAM10", with a leading comma
	 * so the result can follow VALIDATORNAME directly in the select list.
	 */
	private String getParams(){
		String sResult = "";
		for(int i=1;i<=paramLength;i++){
			sResult += ",dv.PARAM" + i;
		}
		return sResult;
	}

	/**
	 * 替换默认校验规则中的字符串
	 * @param str 原串，可能以{TITLE}或{PARAMi}，i有效范围为1，2，...，paramLength，代替表达式中的一些值
	 * @param title Title的值
	 * @param params 字符串数组，参数值的动态部分，可能为null
	 */
	private String getReplacedStr(String str,String title,String[] params){
		// A null template yields an empty string, so a rule field is never null after
		// substitution.
		if (str==null) return "";
		str = str.replaceAll("\\{TITLE\\}", title);
		if (params==null) return str;
		// When params is non-null it must hold at least paramLength entries; a null entry leaves
		// its placeholder in place. The closing brace in each pattern keeps "{PARAM1}" from
		// matching inside "{PARAM10}", and quoteReplacement keeps any "$" or "\" in a value
		// literal.
		for(int i=1;i<=paramLength;i++)
			if (params[i-1]!=null)
				str = str.replaceAll("\\{PARAM" + i + "\\}", java.util.regex.Matcher.quoteReplacement(params[i-1]));
		return str;		
	}
	
	/**
	 * 返回模版目录的校验规则
	 * @throws Exception
	 */
	public java.util.Vector getValidateRules() throws Exception{
		java.util.Vector vResult = new java.util.Vector();
		vResult=doElseRegular(vResult);
		// Sorts the rules produced by the query loop and the expression step together.
		java.util.Collections.sort(vResult,new com.velvora.awe.dw.ui.validator.SortBySortNo());
		return vResult;
	}
                                                                                      
	private java.util.Vector doElseRegular(java.util.Vector vResult) throws Exception{
		// In the query below, "o" refers to the objects of this DATAOBJECT_VALIDATE manager.
		com.velvora.are.jbo.BizObjectManager m = JBOFactory.getFactory().getManager("jbo.ui.system.DATAOBJECT_VALIDATE");
		
		String sSql = "select"
		+ " dv.COLNAME,dv.VALIDATORNAME" + getParams() + ","
		+ "o.VALIDATORTYPE,o.ERRMSG,o.CONTROLTO,o.REGULAR,o.CUSFUNCTION,o.COMPARETO,o.MINVALUE,o.MAXVALUE "
		+ " from o,jbo.ui.system.DATAOBJECT_COL_VALIDATE dv"
		+ " where dv.VALIDATORNAME = o.VALIDATORNAME and dv.ISINUSE = '1'"
		+ " and dv.DONO = :dono ";
		// The combined key is bound as a parameter rather than concatenated into the query text.
		com.velvora.are.jbo.BizObjectQuery q = m.createQuery(sSql).setParameter("dono",dono);
		
		java.util.List l = q.getResultList(false);		
		for(int i = 0; i < l.size(); i++){
					
			com.velvora.are.jbo.BizObject bo = (com.velvora.are.jbo.BizObject)l.get(i);
			
			// Rows whose validator is named "Expression" are not turned into rules in this loop.
			if (!"Expression".equals(bo.getAttribute("VALIDATORNAME").getString()) ){
		 	
				ValidateRule vr = null;
				String[] params = new String[paramLength];
				for(int j=1;j<=paramLength;j++) 
					params[j-1] = bo.getAttribute("PARAM"+j).getString();
				vr = new ValidateRule();
				vr.setParams(params);
				// The name combines validator and column, for example "Range_AMOUNT", so that one
				// validator used on several columns yields distinct names.
				vr.setName(bo.getAttribute("VALIDATORNAME").getString() + "_" + bo.getAttribute("COLNAME").getString());
				vr.setType(bo.getAttribute("VALIDATORTYPE").getString());
				// The title is passed as "", so any {TITLE} placeholder in the message is removed.
				vr.setErrmsg(getReplacedStr(bo.getAttribute("ERRMSG").getString(),"",params)); 
				vr.setControlto(bo.getAttribute("COLNAME").getString());
				vr.setRegular(getReplacedStr(bo.getAttribute("REGULAR").getString(),"",params));
				vr.setFunction(getReplacedStr(bo.getAttribute("CUSFUNCTION").getString(),"",params));
				vr.setCompareto(bo.getAttribute("COMPARETO").getString()); 
				vr.setMin(getReplacedStr(bo.getAttribute("MINVALUE").getString(),"",params));
				vr.setMax(getReplacedStr(bo.getAttribute("MAXVALUE").getString(),"",params));
				// The sort number is the row's index in the query result, so rows that are skipped
				// leave gaps in the numbering.
				vr.setSortno(i+"");
				
				vResult.add(vr);
		 	} 
			
		}	
		// This runs only after the loop, so it receives the complete list built from the query
		// rows.
		com.velvora.awe.dw.datamodel.ExpressionValidation.doExpressions(dwContext,vResult);
		
		return vResult;
	}

}
