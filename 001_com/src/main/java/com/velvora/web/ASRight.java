/*
 * Builds SQL WHERE fragments that limit queries to what one organization and user may see. The
 * constructor reads the organization's '@'-separated allowed and disallowed type and flow lists
 * and its city from ORG_INFO, lets a non-empty city on the user override that city, and checks
 * org_belong for membership under sPreOrgID. Split breaks each list apart and createWhere turns it
 * into an " and ... in(...)" or " not in(...)" clause containing the ${TableName} placeholder. The
 * getters later swap that placeholder for a caller's column name through replace.
 */
package com.velvora.web;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.StringFunction;

import java.util.ArrayList;

public class ASRight {
	
	private ArrayList<String> AllowedType = null; 		//允许担保费类型(Table)IN
	private ArrayList<String> UnallowedType = null; 	//不允许担保费类型(Table)NOT IN
	private ArrayList<String> AllowedFlow = null;		//允许流程状态(Table)IN
	private ArrayList<String> UnAllowedFlow = null;		//不允许流程状态(Table)NOT
	private ArrayList<String> AllowedArea = null;		//允许地区
	
	private String OrgID = null;					//当前机构
	private final String sPreOrgID = "100200" ;					//上级机构结点
	
	private String TypeWhere = null;				//担保费类型权限(WHERE条件)
	private String FlowWhere = null;				//流程状态(WHERE条件)
	private String CityWhere = null;				//地区(WHERE条件)
	
	public String sCity = "";
	
	private boolean Flag = false;		//true：１００２００成员
								//false：非１００２００成员

    public ASRight(String  OrgID,String UserID,Transaction Sqlca) throws Exception{
		this.OrgID = OrgID;
		String sAllowedType = "";
		String sUnallowedType = "";
		String sAllowedFlow = "";
		String sUnAllowedFlow = "";
		String sTempCity = "";
	
		// The ORG_INFO row must exist: otherwise the else branch closes the result set and throws,
		// so no instance is ever built for an unknown organization.
		ASResultSet rs = Sqlca.getASResultSet("select AllowedType,UnallowedType,AllowedFlow,UnAllowedFlow,City from ORG_INFO where OrgID = '"+escapeSql(OrgID)+"'");
		if(rs.next()){
			sAllowedType = rs.getString("AllowedType");
			sUnallowedType = rs.getString("UnallowedType");
			sAllowedFlow = rs.getString("AllowedFlow");
			sUnAllowedFlow = rs.getString("UnAllowedFlow");
			sCity = rs.getString("City");
			rs.close();
			
			// A null or empty Attribute1 keeps the organization's City, and any other value
			// replaces it.
			rs = Sqlca.getASResultSet("select Attribute1 as City from USER_INFO where UserID = '"+escapeSql(UserID)+"'");
			if(rs.next()){
				sTempCity = rs.getString("City");
				if(sTempCity == null || "".equals(sTempCity))					
				{
				}
				else
					sCity = sTempCity;
			}
			rs.close();
			
			//判断是否１００２００成员
			rs = Sqlca.getASResultSet("select 'X' from org_belong where belongorgid = '"+escapeSql(OrgID)+"' and orgid = '"+ sPreOrgID +"' ");
			if(rs.next())
				Flag = true;
			else
				Flag = false;
	
			rs.close();
			
			AllowedType = Split(sAllowedType,"@");
			UnallowedType = Split(sUnallowedType,"@");
			AllowedFlow = Split(sAllowedFlow,"@");
			UnAllowedFlow = Split(sUnAllowedFlow,"@");
			
			// For example, AllowedType "A@B" with an empty UnallowedType gives " and ${TableName}
			// in('A','B')", and two empty lists give "".
			TypeWhere = createWhere("${TableName}",AllowedType,true)+createWhere("${TableName}",UnallowedType,false);
			FlowWhere = createWhere("${TableName}",AllowedFlow,true)+createWhere("${TableName}",UnAllowedFlow,false);
			
			String sss = createWhere("dealer_info.city",Split(sCity,"@"),true);
			
			if(sss == null || "".equals(sss))
				CityWhere = "";
			else
			{
				// The city test runs against dealer_info, so the caller's column is matched
				// against the purchase_parameter serial numbers whose dealer lies in an allowed
				// city.
				CityWhere = " and ${TableName} in (select distinct purchase_parameter.serialno from dealer_info,purchase_parameter " +
						"where dealer_info.dealerid = purchase_parameter.dealerid "+sss+")";
			}
		}
		else{
			rs.close();
			throw new Exception("该机构信息不存在！");
		}
	}
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String sValue){
		if(sValue == null)
			return null;
		return sValue.replace("'","''");
	}
	
	/**
	 * A null or empty input gives an empty list, which createWhere turns into "". String.split
	 * treats regex as a regular expression and drops trailing empty strings.
	 */
	public ArrayList<String> Split(String sSplit,String regex){
		ArrayList<String> sSplitList = new ArrayList<String>();
		
		if(sSplit == null || "".equals(sSplit))
			return sSplitList;
		
		String[] sSplitArray =  sSplit.split(regex);
		
		for(int i=0;i<sSplitArray.length;i++){
			sSplitList.add(sSplitArray[i]);
		}
		System.out.println(sSplitList.toString());
		return sSplitList;
	}
	
	/**
	 * Flag picks in or not in, and null or empty entries are skipped.
	 */
	public String createWhere(String FieldName,ArrayList<String> sSplitList,boolean Flag){
		if(sSplitList == null || sSplitList.size() == 0)
			return "";
		String sWhere = " and "+FieldName;
		if(Flag) sWhere += " in("; else sWhere += " not in(";
		for(int i=0;i<sSplitList.size();i++){
			if(sSplitList.get(i) == null || "".equals(sSplitList.get(i)))
				continue;
			sWhere += "'"+sSplitList.get(i)+"'";
			if(i+1 != sSplitList.size())
				sWhere += ",";
		}
		sWhere += ")";
		return sWhere;
	}
	
	/**
	 * A null or empty fragment is returned unchanged, and a null TableName removes the
	 * placeholder.
	 */
	public String replace(String sWhere,String TableName){
		if(sWhere == null || "".equals(sWhere))
			return sWhere;
		if(TableName == null || "".equals(TableName))
			TableName = "";
		sWhere = StringFunction.replace(sWhere,"${TableName}",TableName);
		return sWhere;
	}
	
	/**
	 * Substitution happens on each call and leaves the stored template as it is, so one instance
	 * can serve several tables.
	 */
	public String getFlowWhere(String TableName){
		return replace(this.FlowWhere,TableName);
	}
	
	public String getTypeWhere(String TableName){
		return replace(this.TypeWhere,TableName);
	}
	
	public String getCityWhere(String TableName){
		return replace(this.CityWhere,TableName);
	}
	
	public boolean getFlag(){
		return this.Flag ;
	}
	
	public String getPreOrgID(){
		return sPreOrgID ;
	}
	
	public String getOrgID(){
		return this.OrgID ;
	}
}
