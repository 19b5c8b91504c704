/*
 * Mirrors object type definitions from jbo.sys.OBJECTTYPE_CATALOG and their relations from
 * jbo.sys.OBJECTTYPE_RELA in one shared ObjectTypeTable. load must read the catalog first, because
 * each relation row is attached to the ObjectType already stored under its ObjectType value.
 * getObjectType serves from the table when it has entries. Otherwise it opens a temporary
 * connection, builds only the requested type with its relations straight from the database, and
 * returns it without caching it. Both paths copy the same nineteen catalog columns into an
 * ObjectType, so a new column has to be mapped in both.
 */
package com.velvora.dict.als.cache;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.impl.BizObjectTableMapper;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.object.ObjectType;
import com.velvora.dict.als.object.ObjectTypeRela;
import com.velvora.dict.als.object.ObjectTypeTable;

import java.util.HashMap;
import java.util.List;

public class ObjectTypeCache extends AbstractCache{
	/**
	 * Null until first access or after clear; an empty map here is what getObjectType reads as
	 * "not loaded".
	 */
	private ObjectTypeTable objectTypeTable = null;
	private static ObjectTypeCache instance = null;
	private ObjectTypeCache(){}

	public static synchronized ObjectTypeCache getInstance()
	{
		if(instance == null)
			instance = new ObjectTypeCache();
		return instance;
	}
	
	/**
	 * Shares the instance lock with load and clear, so lazy creation waits for a running load or
	 * clear.
	 */
	public synchronized ObjectTypeTable getObjectTypeTable(){
		if(objectTypeTable == null)
			objectTypeTable = new ObjectTypeTable(new HashMap<String,ObjectType>());
		return objectTypeTable;
	}
	
	/**
	 * Rows are added to the table currently held, not to a new one. The lock is held for the whole
	 * load, so other threads calling getObjectTypeTable wait until it finishes.
	 */
	public synchronized boolean load(Transaction Sqlca) throws Exception{
		ARE.getLog().info("[CACHE] ObjectTypeCache bulid Begin .................");
		String sql = "select "
			+ "ObjectType,ObjectName,SortNo,TreeCode,PagePath,ObjectAttribute,ObjectTable,KeyCol,KeyColName,"
			+ "ViewType,DefaultView,RightType,UsageDescribe,Attribute1,"
			+ "Attribute2,Attribute3,RelativeTable,ObjectColAttribute,CatalogSQL from O";
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.OBJECTTYPE_CATALOG");
		((BizObjectTableMapper)bm).getTableNameCase();
		List<BizObject> list = bm.createQuery(sql).getResultList(false);
		for(BizObject bo : list)
		{
			// ObjectType and ObjectName go to the constructor, and the other seventeen columns are
			// set one by one below.
			ObjectType type = new ObjectType(bo.getAttribute("ObjectType").getString(), bo.getAttribute("ObjectName").getString());
			String sObjectTable = bo.getAttribute("ObjectTable").getString();
			String sRelativeTable = bo.getAttribute("RelativeTable").getString();
			type.setSortNo(bo.getAttribute("SortNo").getString());
			type.setTreeCode(bo.getAttribute("TreeCode").getString());
			type.setPagePath(bo.getAttribute("PagePath").getString());
			type.setObjectAttribute(bo.getAttribute("ObjectAttribute").getString());
			type.setObjectTable(sObjectTable);
			type.setKeyCol(bo.getAttribute("KeyCol").getString());
			type.setKeyColName(bo.getAttribute("KeyColName").getString());
			type.setViewType(bo.getAttribute("ViewType").getString());
			type.setDefaultView(bo.getAttribute("DefaultView").getString());
			type.setRightType(bo.getAttribute("RightType").getString());
			type.setUsageDescribe(bo.getAttribute("UsageDescribe").getString());
			type.setAttribute1(bo.getAttribute("Attribute1").getString());
			type.setAttribute2(bo.getAttribute("Attribute2").getString());
			type.setAttribute3(bo.getAttribute("Attribute3").getString());
			type.setRelativeTable(sRelativeTable);
			type.setObjectColAttribute(bo.getAttribute("ObjectColAttribute").getString());
			type.setCatalogSQL(bo.getAttribute("CatalogSQL").getString());
			// Because this method holds the lock, getObjectTypeTable returns the same table for
			// every row.
			getObjectTypeTable().addObjectType(type);
		}
		ARE.getLog().info("[CACHE] ObjectTypeCache bulid OBJECTTYPE_CATALOG["
			+ this.getObjectTypeTable().getSize() + "] End ...................");
		// Ordering by SortNo hands each type its relations through addObjectRela in SortNo order.
		sql = "select ObjectType,RelaObjectType,DisplayName,ShowOnTabExpr,RelaExpr,ViewExpr from O order by SortNo";
		List<BizObject> relalist = JBOFactory.createBizObjectQuery("jbo.sys.OBJECTTYPE_RELA", sql).getResultList(false);
		for(BizObject bo : relalist)
		{
			ObjectTypeRela rela = new ObjectTypeRela(bo.getAttribute("RelaObjectType").getString(), bo.getAttribute("DisplayName").getString());
			rela.setShowOnTabExpr(bo.getAttribute("ShowOnTabExpr").getString());
			rela.setRelaExpr(bo.getAttribute("RelaExpr").getString());
			rela.setViewExpr(bo.getAttribute("ViewExpr").getString());	
			ObjectType type = getObjectTypeTable().getObjectType(bo.getAttribute("ObjectType").getString());
			// A relation whose ObjectType has no catalog row is logged as a warning and skipped,
			// and load still returns true.
			if(type != null)
				type.addObjectRela(rela);
			else
				ARE.getLog().warn("OBJECTTYPE_RELA[ObjectType=" + bo.getAttribute("ObjectType").getString() + "] Not Defined In OBJECTTYPE_CATALOG!");
		}
		ARE.getLog().info("[CACHE] ObjectTypeCache bulid OBJECTTYPE_RELA End ...................");
		return true;
	}
	
	public synchronized void clear() {
		if(this.getObjectTypeTable() != null){
			this.getObjectTypeTable().clear();
			// With the table released, the next access creates an empty one, so getObjectType goes
			// back to the database until load runs again.
			this.objectTypeTable = null;
		}
	}
	
	public static ObjectType getObjectType(String sObjectType)throws Exception
	{
		ObjectTypeTable table = getInstance().getObjectTypeTable();
		// An empty map means never loaded or cleared; each such call then costs one catalog query
		// plus, if the type exists, one relation query.
		if(table.getObjectTypeMap().isEmpty())
		{
			Transaction Sqlca = AbstractCache.getSqlca();
			try{
				// The connection is disconnected in the finally block whether the lookup returns
				// or throws.
				return getObjectType(sObjectType,Sqlca);
			}finally{
				if(Sqlca != null)
					Sqlca.disConnect();
			}
			
		}
		return table.getObjectType(sObjectType);
	}

	private static ObjectType getObjectType(String sObjectType,Transaction Sqlca)throws Exception
	{
		String sql = "select "
			+ "ObjectType,ObjectName,SortNo,TreeCode,PagePath,ObjectAttribute,ObjectTable,KeyCol,KeyColName,"
			+ "ViewType,DefaultView,RightType,UsageDescribe,Attribute1,"
			+ "Attribute2,Attribute3,RelativeTable,ObjectColAttribute,CatalogSQL from O where ObjectType=:ObjectType";
		BizObjectManager bm = JBOFactory.getBizObjectManager("jbo.sys.OBJECTTYPE_CATALOG");
		((BizObjectTableMapper)bm).getTableNameCase();
		// When no catalog row has this ObjectType, the method returns null and never runs the
		// relation query.
		BizObject bo = bm.createQuery(sql).setParameter("ObjectType", sObjectType).getSingleResult(false);
		if(bo != null)
		{
			ObjectType type = new ObjectType(bo.getAttribute("ObjectType").getString(), bo.getAttribute("ObjectName").getString());
			String sObjectTable = bo.getAttribute("ObjectTable").getString();
			String sRelativeTable = bo.getAttribute("RelativeTable").getString();
			type.setSortNo(bo.getAttribute("SortNo").getString());
			type.setTreeCode(bo.getAttribute("TreeCode").getString());
			type.setPagePath(bo.getAttribute("PagePath").getString());
			type.setObjectAttribute(bo.getAttribute("ObjectAttribute").getString());
			type.setObjectTable(sObjectTable);
			type.setKeyCol(bo.getAttribute("KeyCol").getString());
			type.setKeyColName(bo.getAttribute("KeyColName").getString());
			type.setViewType(bo.getAttribute("ViewType").getString());
			type.setDefaultView(bo.getAttribute("DefaultView").getString());
			type.setRightType(bo.getAttribute("RightType").getString());
			type.setUsageDescribe(bo.getAttribute("UsageDescribe").getString());
			type.setAttribute1(bo.getAttribute("Attribute1").getString());
			type.setAttribute2(bo.getAttribute("Attribute2").getString());
			type.setAttribute3(bo.getAttribute("Attribute3").getString());
			type.setRelativeTable(sRelativeTable);
			type.setObjectColAttribute(bo.getAttribute("ObjectColAttribute").getString());
			type.setCatalogSQL(bo.getAttribute("CatalogSQL").getString());
			// Same relation columns and SortNo order as load, restricted to this one type.
			sql = "select ObjectType,RelaObjectType,DisplayName,ShowOnTabExpr,RelaExpr,ViewExpr from O where ObjectType=:ObjectType order by SortNo";
			List<BizObject> relalist = JBOFactory.createBizObjectQuery("jbo.sys.OBJECTTYPE_RELA", sql).setParameter("ObjectType", sObjectType).getResultList(false);
			for(BizObject relabo : relalist)
			{
				ObjectTypeRela rela = new ObjectTypeRela(relabo.getAttribute("RelaObjectType").getString(), relabo.getAttribute("DisplayName").getString());
				rela.setShowOnTabExpr(relabo.getAttribute("ShowOnTabExpr").getString());
				rela.setRelaExpr(relabo.getAttribute("RelaExpr").getString());
				rela.setViewExpr(relabo.getAttribute("ViewExpr").getString());
				type.addObjectRela(rela);
			}
			return type;
		}
		return null;
	}
}
