/*
 * Returns the in-use AreaCode entries whose sort number is the province's first two characters
 * plus two more, as one comma-joined string of code and name pairs; set the province before
 * calling getCities.
 */
package com.velvora.awe.dw.ui.control.address;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;

import java.util.List;

public class CityFetcher {
	
	private String prov; //省

	public String getProv() {
		return prov;
	}
	
	public void setProv(String prov) {
		this.prov = prov;
	}
	
	public String getCities(){
		try{
			
			StringBuffer sbResult = new StringBuffer();
			// A null or blank province returns "" before any query, but a one-character province
			// still throws below and ends in the catch.
			if(prov==null||prov.trim().length()==0)
				return "";
			BizObjectQuery query = JBOFactory.getFactory().getManager("jbo.ui.system.CODE_LIBRARY")
					.createQuery("sortno like :sortno and isinuse='1' and codeno='AreaCode' order by sortno");
			// For province "ab12" the pattern is "ab__", which matches only four-character sort
			// numbers that start with "ab".
			query.setParameter("sortno", prov.substring(0,2)+"__");
			List list = query.getResultList(false);
			if(list==null)
				return "";
			String[] aCode = new String[2*list.size()];
			for(int i = 0;i<list.size();i++){
				BizObject bizobj = (BizObject)list.get(i);
				aCode[2*i] = bizobj.getAttribute("ITEMNO").getString();
				aCode[2*i+1] = bizobj.getAttribute("ITEMNAME").getString();
			}
			for(int i = 0;i<aCode.length;i++){
				if(i==0)
					sbResult.append(aCode[i]);
				else
					sbResult.append(","+aCode[i]);
			}
			
			return sbResult.toString();
		}catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
}
