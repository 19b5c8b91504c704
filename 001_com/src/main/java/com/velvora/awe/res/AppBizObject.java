/*
 * Loads one business object of a configured object type. The type comes from ObjectTypeManager,
 * the attribute ids from the in-use rows of the OBJECT_ATTRIBUTE table, and their values from the
 * row of the type's JBO table whose key column equals the object number. All loading happens in
 * the constructor, so an unknown type or a failed query is thrown from there. The attribute values
 * later act as "#"-prefixed constants when the type's right-type expression is evaluated for a
 * user and view. The static getObjectRelaList evaluates each relation's show, relation and view
 * expressions for a given object.
 */
package com.velvora.awe.res;

import com.velvora.amarscript.Any;
import com.velvora.amarscript.Expression;
import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.ASValuePool;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.dict.als.manage.ObjectTypeManager;
import com.velvora.dict.als.object.ObjectType;
import com.velvora.dict.als.object.ObjectTypeRela;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统业务对象，通过业务配置描述业务对象类型、属性、关联等关系。
 * 包括：
 * 1、获取关联关系
 * 2、获取权限类型
 * 3、获取关联对象
 *
 */
public class AppBizObject {
	private ASValuePool attributes = new ASValuePool(); 		//对象属性
	private ObjectType type;			//对象类型
	private String objKey;              //对象编号
	private String objName;             //对象名称
	/**
	 * Built on the first getConstants call and then reused. It is not rebuilt after setAttribute
	 * or setAttributes.
	 */
	private String[][] constants = null;//对象常量值

	/**
	 * 初始化一个业务对象
	 * @param Sqlca
	 * @param sObjectType
	 * @param sObjectNo
	 * @throws Exception 
	 */
	public AppBizObject(Transaction Sqlca,String sObjectType,String sObjectNo) throws Exception{
		// Set before init because init queries by this key, and init may blank it.
		this.objKey = sObjectNo;
		type = ObjectTypeManager.getObjectType(sObjectType);
		if(type==null){
			throw new Exception("没有找到对象类型"+sObjectType+"的定义。\n\n请确认：\n1. OBJECTTYPE_CATALOG表中注册了该对象类型。\n2. 刷新了“对象类型缓存”或重启应用服务器。");
		}
		try{
			init(Sqlca);
		}catch(Exception ex){
			// Logs with the type, then rethrows the same exception.
			ARE.getLog().error("============初始化业务对象["+sObjectType+"]时发生错误：",ex);
			throw ex;
		}
	}
	
	/**
	 * 获取对象编号
	 * @return
	 */
	public String getObjKey(){
		return this.objKey;
	}
	
	/**
	 * 获取对象名称
	 * @return
	 */
	public String getName(){
		return this.objName;
	}
	
	/**
	 * 获取对象的属性值
	 * @param sKey
	 * @throws Exception
	 */
	public Object getAttribute(String sKey) throws Exception
	{
		return attributes.getAttribute(sKey);
	}

	/**
	 * 设置对象的属性值
	 * @param sKey String：属性ID
	 * @param oValue Object：属性值
	 * @throws Exception
	 */
	public void setAttribute(String sKey,Serializable oValue) throws Exception
	{
		attributes.setAttribute(sKey, oValue);
	}

	/**
	 * 获取对象属性值池
	 * @return
	 */
	public ASValuePool getAttributes()
	{
		return this.attributes;
	}
	
	/**
	 * 初始化对象
	 * @param Sqlca
	 * @throws Exception
	 */
	private void init(Transaction Sqlca) throws Exception{
		//构造对象属性
		String attrTable = SqlObject.getTable("jbo.sys.OBJECT_ATTRIBUTE");
		String sSql = "select AttributeID,AttributeName from "+attrTable+" where ObjectType=:ObjectType and IsInUse='1' ";
		// Each row is {AttributeID, AttributeName}; only the id is used.
		String sAttrs[][] = Sqlca.getStringMatrix(new SqlObject(sSql).setParameter("ObjectType", type.getObjectType()));
		String sTable = type.getObjectTable();
		BizObject bizObj=null;
		// A row is read only when both the table and the key column are configured.
		if(!StringX.isEmpty(sTable) && !StringX.isEmpty(type.getKeyCol())){
			if(StringX.isEmpty(type.getKeyColName())){
				sSql = "select O.* from O where "+type.getKeyCol()+"=:KeyCol";
			}else{
				// The table is aliased O. When a key name column is configured, it is also
				// selected as the virtual column V.ObjKeyColName.
				sSql = "select \"O.*\", O."+type.getKeyColName()+" as V.ObjKeyColName from O where O."+type.getKeyCol()+"=:KeyCol ";
			}
			BizObjectManager manager = JBOFactory.getBizObjectManager(sTable);
			bizObj = manager.createQuery(sSql).setParameter("KeyCol", this.objKey).getSingleResult(false);
			if(bizObj!=null){
				//对象名称
				if(!StringX.isEmpty(type.getKeyColName())){
					// The object name is the value of the column named by the type's key name.
					this.objName = bizObj.getAttribute(type.getKeyColName()).getString();
				}
				//对象属性
				for(int i=0;i<sAttrs.length;i++){
					try{
						String sValue =bizObj.getAttribute(sAttrs[i][0]).getString();
						setAttribute(sAttrs[i][0],sValue);
					}catch(Exception ex){
						// The new exception keeps the failing attribute id and only the message of
						// the cause.
						throw new Exception("取对象属性["+sAttrs[i][0]+"]时发生错误:"+ex.getMessage());
					}
				}
			}
		}
		//如果没有JBO定义或业务对象为空，则初始化属性为空
		if(bizObj==null){
			// For each attribute the value becomes an empty string, and the key and name are
			// cleared.
			for(int i=0;i<sAttrs.length;i++){
				this.objKey = "";
				this.objName = "";
				setAttribute(sAttrs[i][0],"");
			}
		}
	}
	
	/**
	 * 获取对象所有属性的常量表。可直接用于解析立即数公式。
	 * @return String[][]：第0列为属性ID（AttributeID），第1列为属性值。
	 * @throws Exception
	 */
	public String[][] getConstants() throws Exception{
		// Example: attributes {CustomerID=C01} give {{"#CustomerID","C01"}}. A null key leaves its
		// row as two nulls. Values are cast to String, as init stores them.
		if(constants!=null) return constants;
		
		Object[] sKeys=attributes.getKeys();
		constants = new String[sKeys.length][2];
		for(int i=0;i<constants.length;i++){
			//第0列，常量引用名称，前边加“#”符号
			if(sKeys[i]!=null)
			{
				constants[i][0] = "#"+(String)sKeys[i];
			
				//第1列，常量值
				constants[i][1] = (String)getAttribute((String)sKeys[i]);
			}
		}
		return constants;
	}
	
	/**
	 * 根据业务对象取其权限类型
	 * @param Sqlca        事务管理对象，解析常量或常量表达式需要
	 * @param sUserID      用户编号
	 * @param sViewID      资源编号
	 * @return
	 * @throws Exception
	 */
	public String getRightType(Transaction Sqlca,String sUserID,String sViewID) throws Exception{
		String sRightType = null;
		//对象类型权限类型未配置时，则默认有全部权限
		String sExpression = type.getRightType();
		// Only a null expression gives "All".
		if(sExpression==null) return "All";
		try{
			//处理通用常量（#CurObjectType、#CurObjectNo、#CurUserID、#ViewID）
			sExpression = StringFunction.replace(sExpression,"#CurObjectType",type.getObjectType());
			sExpression = StringFunction.replace(sExpression,"#CurObjectNo",objKey);
			sExpression = StringFunction.replace(sExpression,"#CurUserID",sUserID);
			sExpression = StringFunction.replace(sExpression,"#ViewID",sViewID);
			//处理业务对象属性常量
			sExpression = Expression.pretreatConstant(sExpression,this.getConstants());
			
			Any aReturn = null;
			aReturn = Expression.getExpressionValue(sExpression,Sqlca);
			//Get return value
			sRightType = aReturn.toStringValue();
		}
		catch(Exception ex)
		{
			ARE.getLog().error("对象权限计算公式解析错误。公式："+sExpression,ex);
			throw ex;
		}
		return sRightType;
	}
	
    /**
     * 获取业务对象关联对象列表，并依据业务配置计算满足条件的关联对象名称、关联关系、显示简码等
     * @param Sqlca
     * @param sObjectType
     * @param sObjectNo
     * @param sViewID
     * @return
     * @throws Exception
     */
    public static ArrayList<ObjectTypeRela> getObjectRelaList(Transaction Sqlca,String sObjectType,String sObjectNo,String sViewID) throws Exception{
    	ArrayList<ObjectTypeRela> list2 = new ArrayList<ObjectTypeRela>();

    	//取对象类型的子关联
    	ObjectType type = ObjectTypeManager.getObjectType(sObjectType);
    	// For each relation, the show expression with the object number and type filled in must
    	// evaluate to exactly "true".
    	for(ObjectTypeRela rela:type.getObjectRelaList()){
    		//1、判断关联是否满足显示条件
    		String sShowOnTabExpr = rela.getShowOnTabExpr();
    		sShowOnTabExpr = StringFunction.replace(sShowOnTabExpr, "#ObjectNo", sObjectNo);
    		sShowOnTabExpr = StringFunction.replace(sShowOnTabExpr, "#ObjectType", sObjectType);
    		Any aReturn = Expression.getExpressionValue(sShowOnTabExpr,Sqlca);
    		
    		if(aReturn.toStringValue().equals("true"))
    		{
    			//2、满足显示条件，解析关联对象编号
    			ObjectTypeRela rela2 = new ObjectTypeRela(rela);
    			String sRelaExpr = rela2.getRelaExpr();
    			sRelaExpr = StringFunction.replace(sRelaExpr, "#ObjectNo", sObjectNo);
    			sRelaExpr = StringFunction.replace(sRelaExpr, "#ObjectType", sObjectType);
    			
    			Any aRelaExpr = Expression.getExpressionValue(sRelaExpr,Sqlca);
    			rela2.setShowOnTabExpr(sShowOnTabExpr);
    			// Holds the evaluated related object number, which the view expression below uses
    			// as #RelaObjectNo, so this step must come first.
    			rela2.setRelaExpr(aRelaExpr.toStringValue());
    			
    			//3、解析显示简码
    			String sViewExpr = rela.getViewExpr();
    			sViewExpr = StringFunction.replace(sViewExpr, "#ObjectType", sObjectType);
    			sViewExpr = StringFunction.replace(sViewExpr, "#ObjectNo", sObjectNo);
    			sViewExpr = StringFunction.replace(sViewExpr, "#ViewID", sViewID);
    			sViewExpr = StringFunction.replace(sViewExpr, "#RelaObjectType", rela2.getObjectType());
    			sViewExpr = StringFunction.replace(sViewExpr, "#RelaObjectNo", rela2.getRelaExpr());
    			Any aViewExpr = Expression.getExpressionValue(sViewExpr,Sqlca);
    			rela2.setViewExpr(aViewExpr.toStringValue());
    			
    			list2.add(new ObjectTypeRela(rela2));
    		}
    	}
    	
    	return list2;
    }
    
    /**
     * 获取对象属性编号列表
     * @return
     */
    public Object[] getKeys(){
    	return attributes.getKeys();
    }

    /**
     * 设置对象属性
     * @param attributes ASValuePool
     */
    public void setAttributes(ASValuePool attributes) throws Exception{
    	// Replaces the whole pool. Already built constants stay as they were.
    	this.attributes = attributes;
    }
    
    /**
     * 获取对象类型定义
     * @return
     */
    public ObjectType getType(){
    	return this.type;
    }
}
