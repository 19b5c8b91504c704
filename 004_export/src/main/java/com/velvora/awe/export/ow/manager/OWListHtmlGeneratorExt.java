/*
 * Turns a data object's JBO where clause and SQL, which use quoted '#name' placeholders, into a
 * query with named binds and streams its results to a caller-supplied handler. The constructor
 * stores the positional parameter string on the data object and takes its named parameters.
 * runWithStream then rewrites the placeholders, expands multi-value parameters into lists of
 * numbered binds, binds each collected parameter and iterates the query.
 */
package com.velvora.awe.export.ow.manager;

import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.QueryResultHandler;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.export.jboext.ExportQueryResultHandler;
import com.velvora.awe.export.jboext.ExportStreamSQLQuery;
import com.velvora.awe.export.util.CodeSupport;
import com.velvora.awe.export.util.StringMatch;

import java.util.ArrayList;
import java.util.List;

public class OWListHtmlGeneratorExt{
	public OWListHtmlGeneratorExt(ASDataObject asObj, String param){
		this.asObj = asObj;
		this.paramstr = param;

		this.asObj.setParamstr(this.paramstr);	
		this.params = this.asObj.getParameters();
	}
	
	
	public void runWithStream(BusinessProcessData bpData,Object handler) throws Exception{
		String sJboClass = asObj.getJboClass();
		// Both strings get the placeholder rewrite, but only the where clause is scanned for
		// positional parameters; the SQL receives the list expansions afterwards.
		String sWhere = wrapSharpChar(asObj.getJboWhere());
		String sql= wrapSharpChar(asObj.getJboSql());
		
		convertParamsToHash(sWhere);
		
		sql = wrapPerChar(sql);

		// The query API used depends on whether the QueryResultHandler class can be loaded; the
		// handler argument must be of the matching type or the cast fails.
		boolean isPresent = false;
		
		try {
			isPresent = Class.forName("com.velvora.are.jbo.QueryResultHandler") != null;
		} 
		catch( Exception e) {
			isPresent = false;
		}
		

		BizObjectManager bizObjectManager;
		bizObjectManager = JBOFactory.getFactory().getManager(sJboClass);
		
		try {
			if(isPresent){
				BizObjectQuery query = bizObjectManager.createQuery(sql);
				for (DataElement de : params) {
					String sName = de.getName();
					String sValue = de.getString();
					query.setParameter(sName, sValue);
				}
				query.forEach((QueryResultHandler)handler,false);
			}else{
				ExportStreamSQLQuery query = new ExportStreamSQLQuery(bizObjectManager, sql);
				for (DataElement de : params) {
					String sName = de.getName();
					String sValue = de.getString();
					query.setParameter(sName, sValue);
				}
				query.forEach((ExportQueryResultHandler)handler,false);
			}
		} 
		catch (Exception e) {
			throw e;
		}
		
	}
	
	/**
	 * Rewrites each quoted placeholder into a named bind: '#orgId' becomes :orgId, while '#key%'
	 * becomes :key%, whose trailing percent wrapPerChar later strips. The pattern admits only
	 * letters, digits, underscores and percent signs, so names need no escaping in replaceAll.
	 */
	private String wrapSharpChar(String where) throws Exception{
		ArrayList<String> al = new ArrayList<String>();
		StringMatch.getContents(al, where, "'#[a-zA-Z0-9_%]+?'");
		String value = "";

		for(int i=0;i<al.size();i++){
			value = al.get(i).toString();
			if (value.endsWith("%'")) {
				value = value.substring(2, value.length() - 2);
				where = where.replaceAll("'" + '#' + value + "%" + "'", ":" + value+"%");
			} else {
				value = value.substring(2, value.length() - 1);
				where = where.replaceAll("'" + '#' + value + "'", ":"+ value);
			}
		}
		return where;
	}
	
	/**
	 * Applies list expansions first, e.g. :st becomes :st_0,:st_1, then drops the percent after
	 * each parameter name, so :key% is bound as :key, whose stored value already ends in %.
	 */
	private String wrapPerChar(String sql) {

		for (DataElement de : multyReplace) {
			String sName = de.getName();
			String sValue = de.getString();
			sql = sql.replaceAll(sName,sValue);
		}

		for (DataElement de : params) {
			String sName = de.getName();

			sql = sql.replaceAll(sName + "\\" + "%", sName);
		}

		
		return sql;
	}	

	/**
	 * Collects bind values from two sources. First, an existing parameter whose value starts with
	 * the marker _@$^_ is split on |, e.g. name st with value _@$^_A|B adds st_0=A and st_1=B and
	 * maps :st to :st_0,:st_1. Then each :name in the where clause takes the value at the same
	 * position in paramstr, only when paramstr has at least as many values, with the same marker
	 * rule. A blank where clause skips both steps.
	 */
	private void convertParamsToHash(String sWhereCondition)
			throws Exception {
		if(sWhereCondition == null || sWhereCondition.trim().length() <= 0){
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			String sParamName = params.get(i).getName();
			String sParamValue = params.get(i).getString();

			if (sParamValue.startsWith("_@$^_")) {
				sParamValue = sParamValue.substring(5);
				String[] aReplace = sParamValue.split("\\|");

				String tmp = "";

				for (int ii = 0; ii < aReplace.length; ii++) {
					params.add(DataElement.valueOf(sParamName + "_" + ii,aReplace[ii]));
					if (tmp.equals(""))
						tmp = ":" + sParamName + "_" + ii;
					else
						tmp += ",:" + sParamName + "_" + ii;
				}

				multyReplace.add(DataElement.valueOf(":" + sParamName, tmp));
			}
		}
		
		ArrayList<String> al = new ArrayList<String>();
		al = StringMatch.getContents(al, sWhereCondition, "\\:[a-zA-Z0-9_%]+");
		int iSize = al.size();
		
		if (!StringX.isSpace(paramstr)) {
			String[] arrParam = CodeSupport.splitDot(paramstr);
			if (arrParam.length >= iSize) {
				for (int i = 0; i < al.size(); i++) {
					String sValue = al.get(i).toString().substring(1);
					if (arrParam[i].startsWith("_@$^_")) {
						arrParam[i] = arrParam[i].substring(5);
						String[] aReplace = arrParam[i].split("\\|");

						String tmp = "";

						for (int ii = 0; ii < aReplace.length; ii++) {
							

							params.add(DataElement.valueOf(sValue + "_" + ii,aReplace[ii]));
							if (tmp.equals(""))
								tmp = ":" + sValue + "_" + ii;
							else
								tmp += ",:" + sValue + "_" + ii;
						}

						multyReplace.add(DataElement.valueOf(al.get(i).toString(),tmp));
					}else{
						if (al.get(i).toString().endsWith("%")){
							params.add(DataElement.valueOf(sValue.substring(0,sValue.length() - 1),arrParam[i]+"%"));
						}else{
							params.add(DataElement.valueOf(sValue, arrParam[i]));
						}
					}
				}
			}
		}
		al.clear();
		al = null;
	}

	private ASDataObject asObj;
	private List<DataElement> params = new ArrayList<DataElement>();
	private String paramstr;
	private List<DataElement> multyReplace = new ArrayList<DataElement>();
}
