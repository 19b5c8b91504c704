/*
 * Returns the in-use AreaCode entries whose sort number is the city's first four characters plus
 * two more, as one comma-joined string; set the city before calling getAreas.
 */
package com.velvora.awe.dw.ui.control.address;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;

import java.util.List;

public class AreaFetcher {
	
	private String city; //市

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public String getAreas(){
		try{
			StringBuffer sbResult = new StringBuffer();
			BizObjectQuery query = JBOFactory.getFactory().getManager("jbo.ui.system.CODE_LIBRARY")
					.createQuery("sortno like :sortno and isinuse='1' and codeno='AreaCode' order by sortno");
			// For city "ab1234" the pattern is "ab12__"; a null or shorter city throws, and the
			// catch returns "".
			query.setParameter("sortno", city.substring(0,4)+"__");
			List list = query.getResultList(false);
			if(list==null)
				return "";
			// Even slots hold ITEMNO and odd slots hold ITEMNAME, so two rows give
			// "no1,name1,no2,name2".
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
			return "";
		}
	}
	
}
