/*
 * Loads an approval type's configuration for one flow phase and builds the display template,
 * filter text and toolbar buttons for the approval list. Its single constructor runs init, which
 * reads the ApproveType row, then the approval tree node chosen by finishFlag, then the FLOW_MODEL
 * row for the flow and phase, whose button list depends on whether the item is finished. When a
 * user is given, the placeholders in both clauses are substituted and the button set is filtered
 * into buttonArr; otherwise the clauses stay raw and buttonArr stays null. A missing required row
 * or setting throws an Exception.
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
 * 审批配置的管理类
 */

public class ApproveManager
{
    /**
     * approveTree 审批树图ID，配置在ApproveType，ItemDescribe字段
     */
    private String approveTree;

    /**
     * 审批的对象类型ID，配置在ApproveType，ItemAttribute字段
     */
    private String objectType;

    /**
     * 审批关联的工具栏ID，配置在ApproveType，Attribute5字段
     */
    private String buttonSet;
	
    /**
     * 审批变量替换后的Where条件语句，配置在审批树图节点项，Attribute1
     */
    private String whereClause1;

    /**
     * 审批变量替换后的Where条件语句，配置在审批树图节点项，Attribute2
     */
    private String whereClause2;

    /**
     * 当前审批阶段的工具栏ID列表，配置在FLOW_MODEL表，Attribute1(未完成)或Attribute2(已完成)
     */
    private String buttonStr;

    /**
     * 当前审批阶段的显示模版
     */
    private String dono;

	/**
     * 审批工具栏数组记录表
     */
    private String[][] buttonArr;

    //---------------------------------------------------------------
    /**
     * 取得审批的对象类型定义
     * 
     * @return 返回objectType
     */
    public String getObjectType() {
    	return objectType;
    }
	
    /**
     * @return 返回 dono.
     */
    public String getDono() {
        return dono;
    }

	/**
     * 取得该审批的相应Where 条件语句
     * 
     * @return 返回Where 语句
     */
    public String getWhereClause() {
        // Null clauses count as empty, so the two separating spaces are always there; for example
        // null and "and B=2" give "  and B=2".
        return " "+(whereClause1==null?"":whereClause1)+" "+(whereClause2==null?"":whereClause2);
    }

    /**
     * 取得该审批的相应工具条按钮记录表
     * 
     * @return 返回工具条按钮记录表
     */
    public String[][] getButtonArr() {
        // Null when the manager was built without a user.
        return buttonArr;
    }

    //---------------------------------------------------------------
    public ApproveManager(String approveType, String flowNo, String phaseNo, String finishFlag, ASUser curUser) throws Exception 
    {
        // flowNo and phaseNo come from the caller rather than the type row, and finishFlag serves
        // both as the tree item number and as the finished switch.
        init(approveType, flowNo, phaseNo, finishFlag, curUser);
    }
    
    private void init(String approveType, String flowNo, String phaseNo, String finishFlag, ASUser curUser) throws Exception
    { 
        //0. 初始化变量
        BizObjectManager clManager = JBOFactory.getBizObjectManager("jbo.sys.CODE_LIBRARY");
        JBOFactory.getBizObjectManager("jbo.sys.FLOW_CATALOG");
        BizObjectManager fmManager = JBOFactory.getBizObjectManager("jbo.sys.FLOW_MODEL");

        //1. 取得审批的基本信息
        BizObject approveTypeBo = clManager.createQuery("select ItemDescribe,ItemAttribute,Attribute5 from O where CodeNo = 'ApproveType' and ItemNo = :ItemNo")
        		.setParameter("ItemNo", approveType).getSingleResult(false);
        if (approveTypeBo!=null)
        {
            approveTree = approveTypeBo.getAttribute("ItemDescribe").getString();
            objectType = approveTypeBo.getAttribute("ItemAttribute").getString();
            buttonSet = approveTypeBo.getAttribute("Attribute5").getString();
            if(StringX.isEmpty(approveTree)) throw new Exception("审批类型:"+approveType+"上没有配置关联的审批树图!");
            // This tests the flowNo argument, since the ApproveType query reads no flow column.
            if(StringX.isEmpty(flowNo)) throw new Exception("审批类型:"+approveType+"上没有配置关联的流程!");
            if(StringX.isEmpty(buttonSet)) throw new Exception("审批类型:"+approveType+"上没有配置关联的按钮组!");
        }
        else throw new Exception("没有找到相应的审批类型定义CODE_LIBRARY codeNo:ApproveType,审批类型(itemNo):"+approveType+"没有配置！");

        //2. 取得审批阶段的基本信息,以及相关配置的属性
        BizObject approveItemBo = clManager.createQuery("select ItemAttribute,Attribute1,Attribute2,Attribute4 from O where CodeNo = :CodeNo and ItemNo = :ItemNo ")
        		.setParameter("CodeNo", approveTree).setParameter("ItemNo", finishFlag).getSingleResult(false);
        // The node is looked up with finishFlag as its item number, so a flag with no node in the
        // tree throws below.
        if (approveItemBo!=null) 
        {
            whereClause1 = approveItemBo.getAttribute("Attribute1").getString();
            whereClause2 = approveItemBo.getAttribute("Attribute2").getString();
            dono = approveItemBo.getAttribute("Attribute4").getString();
            if(StringX.isEmpty(dono)) throw new Exception("审批树图(codeNo):"+approveTree+"的树图节点项(itemNo):"+finishFlag+"上没有配置对应的显示模板！");
        } 
        else throw new Exception("没有找到相应的审批树图定义! 审批树图(codeNo):"+approveTree+"的树图节点项(itemNo):"+finishFlag);

        //3.找到当前阶段的按钮列表
        //可替换格式为:#UserID #PhaseNo #FlowNo #ObjectType
        BizObject phase = fmManager.createQuery("select Attribute1,Attribute2 from O where FlowNo=:FlowNo and PhaseNo=:PhaseNo ")
        		.setParameter("FlowNo", flowNo).setParameter("PhaseNo", phaseNo).getSingleResult(false);
        // A missing FLOW_MODEL row is not an error; the phase then has an empty button list.
        if(phase!=null)
        {
            // "N" reads the unfinished list from Attribute1 and "Y" the finished list from
            // Attribute2; any other flag leaves buttonStr unset.
            if(finishFlag.equals("N"))       buttonStr = phase.getAttribute("Attribute1").getString(); 
            else if(finishFlag.equals("Y"))  buttonStr = phase.getAttribute("Attribute2").getString();
        }

        // Setting it to empty lets the filter loop below call indexOf without a null check.
        if(buttonStr==null) buttonStr="";
        
        // With no user the clauses keep #UserID and the other placeholders, and buttonArr is left
        // null.
        if(curUser==null) return;
        //5.替换变量
        whereClause1 = StringFunction.replace(whereClause1,"#UserID",quoteLiteral(curUser.getUserID()));
        // The placeholders here are #PhaseNo and #FlowNo instead of the application's #ApplyType
        // and #PhaseType; each value has its single quotes doubled first.
        whereClause1 = StringFunction.replace(whereClause1,"#PhaseNo",quoteLiteral(phaseNo));
        whereClause1 = StringFunction.replace(whereClause1,"#FlowNo",quoteLiteral(flowNo));
        whereClause1 = StringFunction.replace(whereClause1,"#ObjectType",quoteLiteral(objectType));
        whereClause2 = StringFunction.replace(whereClause2,"#UserID",quoteLiteral(curUser.getUserID()));
        whereClause2 = StringFunction.replace(whereClause2,"#PhaseNo",quoteLiteral(phaseNo));
        whereClause2 = StringFunction.replace(whereClause2,"#FlowNo",quoteLiteral(flowNo));
        whereClause2 = StringFunction.replace(whereClause2,"#ObjectType",quoteLiteral(objectType));

        // In-use buttons of the configured set, ordered by SortNo.
        List<BizObject> list = clManager.createQuery("select ItemNo,Attribute1,Attribute2,ItemName,ItemDescribe,RelativeCode from O where CodeNo = :CodeNo and IsInUse = '1' Order by SortNo ")
        		.setParameter("CodeNo", buttonSet).getResultList(false);
        List<BizObject> myList = new ArrayList<BizObject>();
        for(BizObject btnBo : list) {
        	String itemNo = btnBo.getAttribute("ItemNo").getString();
        	// Substring match against the phase's list text: a list "B10;B20" also takes item
        	// "B1", and an empty list takes no item with a non-empty number.
        	if(buttonStr.indexOf(itemNo)>=0) myList.add(btnBo);
        }

		//将按钮数据由List转换为二维数组
		buttonArr = new String[myList.size()][10];
		// Same layout as the application toolbar: columns 0 to 5 are filled with defaults, and 6
		// to 9 are left null.
		for(int i=0;i<myList.size();i++) {
		    BizObject bo = myList.get(i);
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
     * Escapes by doubling single quotes; null stays null.
     */
    private static String quoteLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
