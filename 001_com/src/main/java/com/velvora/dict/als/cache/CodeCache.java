/*
 * Keeps all code tables (code catalogs and their items) in one shared CodeTable held by a
 * singleton. load fills that table from CODE_CATALOG and the in-use CODE_LIBRARY rows. The static
 * lookups answer from the table once it holds any code; while it is empty, they query CODE_LIBRARY
 * directly for the one code or item asked for, opening and closing their own connection from
 * getSqlca. clear drops the table, and getCodeTable then creates an empty one, so lookups go to
 * the database until load runs again.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.awe.res.LanguageManager;
import com.velvora.awe.util.ASResultSet;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.object.Code;
import com.velvora.dict.als.object.CodeTable;
import com.velvora.dict.als.object.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeCache extends AbstractCache {
	
    /**
     * Created lazily by getCodeTable and set back to null by clear.
     */
    private CodeTable codeTable = null;

    private static CodeCache instance = null;

    private CodeCache() {
    }

    public synchronized static CodeCache getInstance() {
        if (instance == null) {
            instance = new CodeCache();
        }
        return instance;
    }

    /**
     * Synchronized on the singleton together with load and clear, so a table cannot be created
     * while it is being cleared or filled.
     */
    public synchronized CodeTable getCodeTable() {
        if (codeTable == null) {
            codeTable = new CodeTable(new HashMap<String, Code>());
        }
        return codeTable;
    }

    @Override
    public synchronized boolean load(Transaction Sqlca) throws Exception {
        ARE.getLog().info("[CACHE] CodeCache bulid Begin .................");
        // Maps CodeNo to CodeName. It is used only to give each Code built below its display name;
        // a library code with no catalog row gets a null name from the map.
        List<BizObject> ctl = JBOFactory.createBizObjectQuery("jbo.sys.CODE_CATALOG", "select CodeNo,CodeName from O order by SortNo").getResultList(false);
        
        Map<String, String> catalog = new HashMap<String, String>();
        for (BizObject bo : ctl) {
        	catalog.put(bo.getAttribute("CodeNo").getString(), bo.getAttribute("CodeName").getString());
        }
        ARE.getLog().info("[CACHE] CodeCache bulid CODE_CATALOG["+catalog.size()+"] ..................");

        // Ordering by CodeNo and then SortNo keeps each code's rows next to each other in item
        // order. The grouping below depends on this order, because it starts a new Code each time
        // the code number changes.
        List<BizObject> libList = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY", "IsInUse = '1' order by CodeNo, SortNo").getResultList(false);
        // The sentinel differs from the first row's code number, so the first row always opens a
        // new Code.
        String sCurCodeNo = "", sLastCodeNo = "--init--";
        Code code = null;
        Item item;

        int csize = 0;
        for (BizObject bo : libList) {
            sCurCodeNo = bo.getAttribute("CodeNo").getString();

            item = new Item(bo.getAttribute("ItemNo").getString(), bo.getAttribute("ItemName").getString());
            item.setCodeNo(sCurCodeNo);
            item.setBankNo(bo.getAttribute("BankNo").getString());
            item.setItemAttribute(bo.getAttribute("ItemAttribute").getString());
            item.setSortNo(bo.getAttribute("SortNo").getString());
            item.setItemDescribe(bo.getAttribute("ItemDescribe").getString());
            item.setRelativeCode(bo.getAttribute("RelativeCode").getString());
            item.setAttribute1(bo.getAttribute("Attribute1").getString());
            item.setAttribute2(bo.getAttribute("Attribute2").getString());
            item.setAttribute3(bo.getAttribute("Attribute3").getString());
            item.setAttribute4(bo.getAttribute("Attribute4").getString());
            item.setAttribute5(bo.getAttribute("Attribute5").getString());
            item.setAttribute6(bo.getAttribute("Attribute6").getString());
            item.setAttribute7(bo.getAttribute("Attribute7").getString());
            item.setAttribute8(bo.getAttribute("Attribute8").getString());

            // For example, rows with code numbers A, A, B create two Codes, A holding two items
            // and B holding one, and csize ends at 2.
            if (!sLastCodeNo.equals(sCurCodeNo)) {
                code = new Code(sCurCodeNo, catalog.get(sCurCodeNo));
                csize++;
                sLastCodeNo = sCurCodeNo;
                // Codes are added into the current table, which load does not empty first; clear
                // does that separately.
                getCodeTable().addCode(code);
            }
            if (code == null) continue;
            code.addItem(item);
        }
        ARE.getLog().info("[CACHE] CodeCache bulid CODE_LIBRARY["+csize+"]End ...................");
        return true;
    }
    
    @Override
    public synchronized void clear() {
        getCodeTable().clear();
        codeTable = null;
    }
    
    public static String getItemName(String sCodeNo, String sItemNo) throws Exception{
    	return getItemName(sCodeNo,sItemNo,(String)null);
    }
    
    /**
     * The fallback is chosen only when the whole table is empty. Once any code is loaded, a code
     * missing from the table is answered by the table, not by the database.
     */
    public static String getItemName(String sCodeNo, String sItemNo, String language) throws Exception {
    	CodeTable table = getInstance().getCodeTable();
    	
    	if(table.getCodeMap().isEmpty()){
    		Transaction Sqlca = getSqlca();
    		try
    		{
    			//如果没加载过该代码码表则先取一次
    			return getItemName(sCodeNo,sItemNo,Sqlca,language);
    		}
    		finally
    		{
    			if(Sqlca!=null){
    				Sqlca.disConnect();
    			}
    		}
    	}
    	else{
    		return table.getItemName(sCodeNo, sItemNo, language);
    	}
    }

    public static String getItemName(String sCodeNo, String sItemNo, Transaction Sqlca) throws Exception {
    	return getItemName(sCodeNo, sItemNo, Sqlca, (String)null);
    }
    
    /**
     * The item is matched by code and item number whatever its IsInUse value. If there is no row,
     * or the translated name is blank, the item number itself is returned.
     */
    private static String getItemName(String sCodeNo, String sItemNo, Transaction Sqlca, String language) throws Exception {
        BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",
        												"CodeNo=:CodeNo and ItemNo=:ItemNo"
        										   ).setParameter("CodeNo", sCodeNo)
        										   	.setParameter("ItemNo", sItemNo)
        										   	.getSingleResult(false);
        if (bo == null) return sItemNo;
        String sItemName = LanguageManager.getCodeLanguage(language, sCodeNo, bo.getAttribute("ItemName").getString());
        if (StringX.isSpace(sItemName)) sItemName = sItemNo;
        return sItemName;
    }

    public static Code getCode(String sCodeNo) throws Exception {
    	CodeTable table = getInstance().getCodeTable();
    	
    	// Same rule as getItemName: the database is read only while the whole table is empty.
    	if(table.getCodeMap().isEmpty()){
    		Transaction Sqlca = getSqlca();
    		try
    		{
    			//如果没加载过该代码码表则先取一次
    			
    			return getCode(sCodeNo, Sqlca);
    		}
    		finally
    		{
    			if(Sqlca!=null){
    				Sqlca.disConnect();
    			}
    		}
    	}
    	else{
    		return table.getCode(sCodeNo);
    	}
    }

    /**
     * Only in-use items are read, in SortNo order. A code with no rows still returns a Code object
     * with no items, not null.
     */
    private static Code getCode(String sCodeNo, Transaction Sqlca) throws Exception {
    	String sql="select CodeNo,ItemNo,ItemName,ItemDescribe,ItemAttribute,BankNo,SortNo,IsInUse,RelativeCode"
    		+",Attribute1,Attribute2,Attribute3,Attribute4,Attribute5,Attribute6,Attribute7,Attribute8" 
    		+" from O where CodeNo=:CodeNo and IsInUse='1' Order by SortNo";
        List<BizObject> libList = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",sql)
        									.setParameter("CodeNo", sCodeNo)
        									.getResultList(false);
        Code code = new Code(sCodeNo);
        Item item;
        for (BizObject bo : libList) {
            item = new Item(bo.getAttribute("ItemNo").getString(), bo.getAttribute("ItemName").getString());
            item.setCodeNo(sCodeNo);
            item.setBankNo(bo.getAttribute("BankNo").getString());
            item.setItemAttribute(bo.getAttribute("ItemAttribute").getString());
            item.setSortNo(bo.getAttribute("SortNo").getString());
            item.setItemDescribe(bo.getAttribute("ItemDescribe").getString());
            item.setRelativeCode(bo.getAttribute("RelativeCode").getString());
            item.setAttribute1(bo.getAttribute("Attribute1").getString());
            item.setAttribute2(bo.getAttribute("Attribute2").getString());
            item.setAttribute3(bo.getAttribute("Attribute3").getString());
            item.setAttribute4(bo.getAttribute("Attribute4").getString());
            item.setAttribute5(bo.getAttribute("Attribute5").getString());
            item.setAttribute6(bo.getAttribute("Attribute6").getString());
            item.setAttribute7(bo.getAttribute("Attribute7").getString());
            item.setAttribute8(bo.getAttribute("Attribute8").getString());

            code.addItem(item);
        }
        return code;
    }

    public static Item[] getItems(String sCodeNo) throws Exception {
    	CodeTable table = getInstance().getCodeTable();
    	// Unlike the other lookups, this one also goes to the database when the table is filled
    	// but does not contain this code number.
    	if(table.getCodeMap().isEmpty()||!table.getCodeMap().containsKey(sCodeNo)){
    		Transaction Sqlca = getSqlca();
    		try
    		{
    			//如果没加载过该代码码表则先取一次
    			return getItems(sCodeNo, Sqlca);
    		}
    		finally
    		{
    			if(Sqlca!=null){
    				Sqlca.disConnect();
    			}
    		}
    	}
    	else{
    		return table.getItems(sCodeNo);
    	}
    }
    
    private static Item[] getItems(String sCodeNo, Transaction Sqlca) throws Exception {
        return getCode(sCodeNo, Sqlca).getItems();
    }

    public static Item getItem(String sCodeNo, String sItemNo) throws Exception {
    	CodeTable table = getInstance().getCodeTable();
    	if(table.getCodeMap().isEmpty()){
    		Transaction Sqlca = getSqlca();
    		try
    		{
    			//如果没加载过该代码码表则先取一次
    			return getItem(sCodeNo, sItemNo, Sqlca);
    		}
    		finally
    		{
    			if(Sqlca!=null){
    				Sqlca.disConnect();
    			}
    		}
    	}
    	else{
    		return table.getItem(sCodeNo,sItemNo);
    	}
    }

    /**
     * Returns null when no in-use row matches the code and item number.
     */
    private static Item getItem(String sCodeNo, String sItemNo, Transaction Sqlca) throws Exception {
    	String sql="select CodeNo,ItemNo,ItemName,ItemDescribe,ItemAttribute,BankNo,SortNo,IsInUse,RelativeCode"
            		+",Attribute1,Attribute2,Attribute3,Attribute4,Attribute5,Attribute6,Attribute7,Attribute8" 
            		+" from O where CodeNo=:CodeNo and ItemNo=:ItemNo and IsInUse='1'";
        BizObject bo = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",sql)
							        .setParameter("CodeNo", sCodeNo)
							        .setParameter("ItemNo", sItemNo)
							        .getSingleResult(false);
        if (bo != null) {
            Item item = new Item(bo.getAttribute("ItemNo").getString(), bo.getAttribute("ItemName").getString());
            item.setCodeNo(sCodeNo);
            item.setBankNo(bo.getAttribute("BankNo").getString());
            item.setItemAttribute(bo.getAttribute("ItemAttribute").getString());
            item.setSortNo(bo.getAttribute("SortNo").getString());
            item.setItemDescribe(bo.getAttribute("ItemDescribe").getString());
            item.setRelativeCode(bo.getAttribute("RelativeCode").getString());
            item.setAttribute1(bo.getAttribute("Attribute1").getString());
            item.setAttribute2(bo.getAttribute("Attribute2").getString());
            item.setAttribute3(bo.getAttribute("Attribute3").getString());
            item.setAttribute4(bo.getAttribute("Attribute4").getString());
            item.setAttribute5(bo.getAttribute("Attribute5").getString());
            item.setAttribute6(bo.getAttribute("Attribute6").getString());
            item.setAttribute7(bo.getAttribute("Attribute7").getString());
            item.setAttribute8(bo.getAttribute("Attribute8").getString());
            return item;
        }
        return null;
    }

    public static String[] getItemArray(String sCodeNo) throws Exception {
    	return getItemArray(sCodeNo, null);
    }
    
    /**
     * Returns a flat array of ItemNo and name pairs. For example, two items give [no0, name0, no1,
     * name1], which has length 4. Null is returned when the code is unknown or has no items.
     */
    public static String[] getItemArray(String sCodeNo, String language) throws Exception{
    	CodeTable table = getInstance().getCodeTable();
    	if(table.getCodeMap().isEmpty()){
			// This fallback does not open a connection through getSqlca; the JBO query in
			// getItemList runs on its own.
			return getItemList(sCodeNo, language);
    	}
    	else{
    		Item[] items=table.getItems(sCodeNo);
    		if(items==null) return null;
    		if(items.length>0){
    			String[] sArray = new String[items.length*2];
                for (int i = 0; i < items.length; i++) {
                	sArray[i*2] = items[i].getItemNo();
                	sArray[i*2+1] = items[i].getItemName(language);
                }
                return sArray;
            }
    		return null;
    	}
    }
    
    /**
     * Builds the same pair layout from in-use rows in SortNo order, translating each name through
     * LanguageManager. It returns null when no rows match.
     */
    private static String[] getItemList(String sCodeNo, String language) throws Exception{
        List<BizObject> libList = JBOFactory.createBizObjectQuery("jbo.sys.CODE_LIBRARY",
        		"CodeNo=:CodeNo and IsInUse= '1'"+" order by SortNo"
        		).setParameter("CodeNo", sCodeNo)
        		 .getResultList(false);
        ArrayList<String> aList = new ArrayList<String>();
        for(BizObject bo : libList)
        {
        	aList.add(bo.getAttribute("ItemNo").getString());
        	aList.add(LanguageManager.getCodeLanguage(language, sCodeNo, bo.getAttribute("ItemName").getString()));
        }
        if (aList.isEmpty())
            return null;
        return aList.toArray(new String[0]);
    }

    /**
     * Runs the given SQL text as it is and reads its first two columns as pairs. The loop body
     * adds column 1 and the loop's update step adds column 2, so each row gives ItemNo and then
     * its name.
     */
    public static String[] getItemArrayFromSql(String sSql) throws Exception
    {
        Transaction Sqlca = null;
        ASResultSet rs = null;
        try
        {
            Sqlca = getSqlca();
            rs = Sqlca.getASResultSet(new SqlObject(sSql));
            ArrayList<String> aList = new ArrayList<String>();
            for(; rs.next(); aList.add(rs.getString(2))){
            	aList.add(rs.getString(1));
            }
            if(aList.isEmpty())
                return null;
            return aList.toArray(new String[0]);
        } 
        finally 
        {
            // Errors while closing the result set or disconnecting are ignored, so they never
            // replace the method's result or an earlier exception.
            if(rs != null) 
            {
                try 
                {
                    rs.close();
                } 
                catch(Exception exception) { }
            }
            if(Sqlca != null) 
            {
                try 
                {
                    Sqlca.disConnect();
                } 
                catch(Exception exception1) { }
            }
        }
    }
}
