/*
 * Loads the item values of one rating into an in-memory map keyed by item number, and lets callers
 * read or change them. Changes stay in the map, since nothing here writes them back.
 */
package com.velvora.biz.evaluate;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;

import java.util.HashMap;
import java.util.List;

public class EvaluateObject {

    private HashMap<String,String> kvMap = new HashMap<String,String>();
    
    public EvaluateObject(String objectType,String objectNo,String serialNo,JBOTransaction tx) throws Exception{

        // Rows are chosen by serialNo alone; objectType and objectNo are not used. A repeated
        // itemNo keeps the last row's value.
        List<BizObject> list = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_DATA",tx).
                                    createQuery("select O.* from O where serialNo=:serialNo").
                                    setParameter("serialNo",serialNo).getResultList(false);
        for(BizObject bo:list){
            String itemNo = bo.getAttribute("itemNo").getString();
            kvMap.put(itemNo, bo.getAttribute("itemValue").getString());
        }
    }
    
    public String getAttribute(String name) throws JBOException{       
        // Returns null for an item number that was not loaded.
        return kvMap.get(name);
    }
    
    public void setAttribute(String name,String value) throws JBOException{
        kvMap.put(name, value);
    }
}
