/*
 * Loads an application type's configuration from the code library and flow catalog and, given a
 * phase and a user, builds that phase's display template, filter text and toolbar buttons. All
 * work happens in the constructors through init, which runs in steps: the ApplyType row, then the
 * flow's initial phase, then the phase node in the application tree, then placeholder substitution
 * and button selection. A missing phase type stops init after the flow step, and a missing user
 * stops it before substitution, so the fields set by later steps stay null. The getters only read
 * what init left behind, and nothing changes the fields afterwards.
 */
package com.velvora.biz.workflow;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.StringFunction;
import com.velvora.context.ASUser;

import java.util.ArrayList;
import java.util.List;

/** 
 * 申请配置的管理类
 */

public class ApplyManager
{
    private String applyTree;//申请树图ID，配置在ApplyType，ItemDescribe字段
    private String objectType;//申请的对象类型ID，配置在ApplyType，ItemAttribute字段
    private String flowNo;//申请所关联的流程ID，配置在ApplyType，Attribute2字段
    private String buttonSet;//申请关联的工具栏ID，配置在ApplyType，Attribute5字段
    private String whereClause1;//申请变量替换后的Where条件语句Clause1
    private String whereClause2;//申请变量替换后的Where条件语句Clause2
    /**
     * Matched against each button's ItemNo as plain text in init, so its separators are never
     * parsed.
     */
    private String buttonStr;//当前申请阶段的工具栏ID列表
    private String dono;//当前申请阶段的显示模版
    private String initPhase;//申请关联的流程的起始阶段
    /**
     * One row per selected button, with ten columns of which init fills 0 to 5 and leaves 6 to 9
     * null; stays null when no user is given.
     */
    private String[][] buttonArr;//申请获取的按钮列表

    public String getApplyTree() {
    	return applyTree;
    }

    public String getObjectType() {
    	return objectType;
    }

    public String getFlowNo() {
    	return flowNo;
    }

    public String getInitPhase() {
        return initPhase;
    }

    public String getDono() {
        return dono;
    }


    /**
     * Null clauses count as empty, so the result is a leading space, clause 1, a space and clause
     * 2; for example "and A=1" and null give " and A=1 ", and two nulls give two spaces.
     */
    public String getWhereClause() {
        return " "+(whereClause1==null?"":whereClause1)+" "+(whereClause2==null?"":whereClause2);
    }
    
    public String[][] getButtonArr() {
        return buttonArr;
    }

    /**
     * Reads only the type and flow settings, so the phase fields, clauses and buttons stay null.
     */
    public ApplyManager(String applyType) throws Exception 
    {
        init(applyType, null, null);
    }
    /**
     * @param applyType String
     * @param phaseType String
     * @throws Exception
     */
    public ApplyManager(String applyType,String phaseType) throws Exception 
    {
        // Adds the phase node lookup, but without a user the clauses keep their raw placeholders
        // and no buttons are built.
        init(applyType, phaseType, null);
    }
    /**
     * @param applyType String
     * @param phaseType String
     * @param curUser ASUser
     * @throws Exception
     */
    public ApplyManager(String applyType,String phaseType,ASUser curUser) throws Exception 
    {
        init(applyType, phaseType, curUser);
    }
    
    
    /**
     * A missing row or a required setting left empty throws a plain Exception whose message names
     * the code number and item, so no instance is returned.
     */
    private void init(String applyType, String phaseType, ASUser curUser) throws Exception
    {
    	//1.初始化变量
    	BizObjectManager clManager = JBOFactory.getBizObjectManager("jbo.sys.CODE_LIBRARY");  
        BizObjectManager fcManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_CATALOG");

        //2、取得申请的基本信息
        BizObject applyTypeBo = clManager.createQuery("select ItemDescribe,ItemAttribute,Attribute2,Attribute5 from O where CodeNo = 'ApplyType' and ItemNo =:ItemNo")
        		.setParameter("ItemNo", applyType).getSingleResult(false);
        // The type row must exist and carry a tree, a flow and a button set; the object type from
        // ItemAttribute is not checked and may be empty.
        if (applyTypeBo!=null)
        {
            applyTree = applyTypeBo.getAttribute("ItemDescribe").getString();
            objectType = applyTypeBo.getAttribute("ItemAttribute").getString();
            flowNo  = applyTypeBo.getAttribute("Attribute2").getString();
            buttonSet  = applyTypeBo.getAttribute("Attribute5").getString();
            
            if(StringX.isEmpty(applyTree)) throw new Exception("申请类型:"+applyType+"上没有配置关联的申请树图!");
            if(StringX.isEmpty(flowNo)) throw new Exception("申请类型:"+applyType+"上没有配置关联的流程!");
            if(StringX.isEmpty(buttonSet)) throw new Exception("申请类型:"+applyType+"上没有配置关联的按钮组!");
        }
        else throw new Exception("没有找到相应的申请类型定义CODE_LIBRARY codeNo:ApplyType,申请类型(itemNo):"+applyType+"没有配置！");
        
        //3、取得流程的基本信息
        BizObject fc = fcManager.createQuery("select InitPhase from O where flowNo=:flowNo")
        		.setParameter("flowNo", flowNo).getSingleResult(false);
        if (fc!=null) 
        {
            initPhase = fc.getAttribute("InitPhase").getString();
            // Falls back to phase 0010 when the flow row leaves InitPhase empty.
            if(StringX.isEmpty(initPhase)) initPhase = "0010";
        } 
        else throw new Exception("没有找到流程定义:"+flowNo);
        
        // Without a phase only the type and flow settings are available.
        if(StringX.isEmpty(phaseType)) return;
        
        //4、取得申请阶段的基本信息,以及相关配置的属性
        BizObject applyItemBo = clManager.createQuery("select ItemDescribe,Attribute1,Attribute2,Attribute4  from O where CodeNo =:applyTree and ItemNo =:phaseType ")
        		.setParameter("applyTree", applyTree).setParameter("phaseType", phaseType).getSingleResult(false);
        // The phase node is the row whose code number is the tree ID and whose item number is the
        // phase type.
        if (applyItemBo!=null) 
        {
            buttonStr  = applyItemBo.getAttribute("ItemDescribe").getString();
            whereClause1 = applyItemBo.getAttribute("Attribute1").getString();
            whereClause2 = applyItemBo.getAttribute("Attribute2").getString();
            dono = applyItemBo.getAttribute("Attribute4").getString();
        } 
        else throw new Exception("没有找到相应的申请阶段定义! 申请树图(codeNo):"+applyTree+"的树图节点项(itemNo):"+phaseType);
        
        // Keeps only the text before the first @: "T1@X" becomes "T1", while "@X" becomes empty
        // and fails the check below.
        if(dono!=null)
        {
            String [] sDoNos=dono.split("@");
            dono = sDoNos[0];
        }
        
        if(StringX.isEmpty(dono)) throw new Exception("申请树图(codeNo):"+applyTree+"的树图节点项(itemNo):"+phaseType+"上没有配置对应的显示模板！");
        
        // With no user the clauses keep their placeholders and buttonArr stays null.
        if(curUser==null) return;
        
        //替换变量And找到当前阶段的按钮列表
        whereClause1 = StringFunction.replace(whereClause1,"#UserID",quoteLiteral(curUser.getUserID()));
        whereClause1 = StringFunction.replace(whereClause1,"#ApplyType",quoteLiteral(applyType));
        whereClause1 = StringFunction.replace(whereClause1,"#ObjectType",quoteLiteral(objectType));
        whereClause1 = StringFunction.replace(whereClause1,"#PhaseType",quoteLiteral(phaseType));
        
        whereClause2 = StringFunction.replace(whereClause2,"#UserID",quoteLiteral(curUser.getUserID()));
        whereClause2 = StringFunction.replace(whereClause2,"#ApplyType",quoteLiteral(applyType));
        whereClause2 = StringFunction.replace(whereClause2,"#ObjectType",quoteLiteral(objectType));
        whereClause2 = StringFunction.replace(whereClause2,"#PhaseType",quoteLiteral(phaseType));

        // Only in-use buttons of the set are read, in SortNo order, and that order carries into
        // buttonArr.
        List<BizObject> list = clManager.createQuery("select ItemNo,Attribute1,Attribute2,ItemName,ItemDescribe,RelativeCode  from O where CodeNo =:buttonSet and IsInUse = '1' Order by SortNo ")
        		.setParameter("buttonSet", buttonSet).getResultList(false);
        List<BizObject> myList = new ArrayList<BizObject>();
        for(BizObject btnBo : list)
        {
        	String itemNo = btnBo.getAttribute("ItemNo").getString();
        	// indexOf makes this a substring test, so with buttonStr "010,020" an item "01" is
        	// also taken; a null buttonStr selects nothing.
        	if(buttonStr!=null && buttonStr.indexOf(itemNo)>=0) myList.add(btnBo);
        }
            
		//将按钮数据由List转换为二维数组
		buttonArr = new String[myList.size()][10];
		    
		for(int i=0;i<myList.size();i++)
		{
		    BizObject bo = myList.get(i);
		    // Column 0 is always "true", column 2 defaults to "Button", and column 4 falls back to
		    // the name in column 3.
		    buttonArr[i][0] = "true"; 
		    buttonArr[i][1] = bo.getAttribute("Attribute1").getString();
		    buttonArr[i][2] = bo.getAttribute("Attribute2").getString();
		    if(StringX.isEmpty(buttonArr[i][2])) buttonArr[i][2] = "Button";
		    buttonArr[i][3] = bo.getAttribute("ItemName").getString();
		    buttonArr[i][4] = bo.getAttribute("ItemDescribe").getString();
		    if(StringX.isEmpty(buttonArr[i][4])) buttonArr[i][4] = buttonArr[i][3]; 
		    buttonArr[i][5] = bo.getAttribute("RelativeCode").getString();
		}
    }

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal; null stays null.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
