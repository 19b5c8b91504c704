/*
 * Checks whether every item of one code in Code_Library has a matching Limit_Info row, and can
 * rebuild those rows. The constructor runs the check at once, so getIsSucceed and getHashValue
 * only report its result. setBaseConfig replaces the code's Limit_Info rows with one per item,
 * using the same IndustryType filter.
 */
package com.velvora.config.check;

import com.velvora.are.sql.ASResultSet;
import com.velvora.are.sql.DBFunction;
import com.velvora.are.sql.Transaction;

import java.util.Hashtable;

public class ASConfigCheck {
	private Transaction Sqlca;//数据库
	private Hashtable ht;//返回ItemNo的集合
	private String sSql = "";//SQL
	private ASResultSet rs;//结果集
	private String sCodeNo = "";//CodeNo的值
	private String sItemNo = "";//字典项
	private String sSerialNo = "";//流水号
	
	//存放ItemNo，KindItem值
	private String sTempItemNo = "";
	private String sKindItem = "";
	
	private boolean isOk = false;
	
	public ASConfigCheck(){};
	
	/**
	 * 参数：数据库,代码编号
	 */
	public ASConfigCheck(Transaction transSql, String sCodeNo) {
		ht = new Hashtable();
		
		this.Sqlca = transSql;
		this.sCodeNo = sCodeNo;
		
		//添加左右连接就可以了
		sSql = "Select CL.ItemNo,LI.KindItem from Code_Library CL,outer(Limit_Info LI) where  CL.ItemNo=LI.KindItem " +
				"and CL.CodeNo = '"+escapeSql(sCodeNo)+"'";
		// For IndustryType only one-character item numbers count, e.g. "A" is checked but "A01" is
		// not.
		if("IndustryType".equals(sCodeNo))
			sSql = "Select CL.ItemNo,LI.KindItem from Code_Library CL,outer(Limit_Info LI) where  CL.ItemNo=LI.KindItem " +
				"and CL.CodeNo = '"+escapeSql(sCodeNo)+"' and Length(CL.ItemNo)=1";
		
			
		try{
			rs = Sqlca.getASResultSet(sSql);
			
			while(rs.next()){
				sTempItemNo = rs.getString("ItemNo");
				sKindItem = rs.getString("KindItem");
				// The outer join yields a null KindItem for an item with no Limit_Info row; as
				// "Null" it fails the comparison below, so ht maps such an item to "Null".
				if(sKindItem==null){sKindItem="Null";}
				
				if(!sTempItemNo.equals(sKindItem)){//不相等装入HashTable中
					ht.put(sTempItemNo, sKindItem);
				}
			}//end while
			
			// Also true when the code has no items; stays false if the query throws.
			if(ht.isEmpty()){//所有的值填充成功
				isOk = true;
			}
			rs.getStatement().close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}//end constructor
		
	/**
	 * 是否填充成功
	 */
	public boolean getIsSucceed(){
		return isOk;
	}
	
	/**
	 * 获取Hashtable
	 * @return Hashtable
	 */
	public Hashtable getHashValue(){
		return ht;
	}
	
	/**
	 * 填充Limit_Info
	 */
	public void setBaseConfig() throws Exception{
		try{
			// Clearing first leaves exactly one row per item after the inserts.
			Sqlca.executeSQL("delete from Limit_Info where KindCode = '"+escapeSql(sCodeNo)+"'");
			
			sSql = "Select CodeNo,ItemNo from Code_Library where codeno = '"+escapeSql(sCodeNo)+"'";
			
		if("IndustryType".equals(sCodeNo))
			sSql = "Select CodeNo,ItemNo from Code_Library where codeno = 'IndustryType' and length(ItemNo) = 1";
	
			rs = Sqlca.getASResultSet(sSql);
			
			while(rs.next()){
				sCodeNo = rs.getString(1);
				sItemNo = rs.getString(2);
				sSerialNo = DBFunction.getSerialNo("Limit_Info", "SerialNo", Sqlca);
				
				Sqlca.executeSQL("Insert into Limit_Info(SerialNo,KindCode,KindItem,LimitType) values('"+
						sSerialNo+"','"+
						escapeSql(sCodeNo)+"','"+
						escapeSql(sItemNo)+"','基础限额"+"')");
			}
			rs.getStatement().close();
		}catch(Exception e){
			// The caller learns of the failure and does not commit the emptied rows.
			e.printStackTrace();
			throw e;
		}
	}
	
	//转义SQL字符串中的单引号
	private static String escapeSql(String sValue){
		// Doubling quotes keeps O'Neil inside its literal as 'O''Neil'.
		return sValue == null ? null : sValue.replace("'", "''");
	}
		
}//end ASConfigCheck
