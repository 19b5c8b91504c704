/*
 * Copies a node and its whole subtree from one cached decision tree into a target tree, under a
 * chosen target parent, writing new DT_NODE rows. run reads both trees from the SYSCONF_DTREE
 * cache and copies the source node itself with copyNode. It then starts copyChildren, which walks
 * the source cache depth first, calls copyNode for each child and recurses with the returned ID as
 * the new parent. copyNode derives each new ID from the target parent's existing children in the
 * table. Levels are counted from the target parent's NodeLevel.
 */
package com.velvora.biz.dtree.bizlets;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.are.util.DataConvert;
import com.velvora.are.util.StringFunction;
import com.velvora.biz.bizlet.Bizlet;
import com.velvora.biz.dtree.DTree;
import com.velvora.config.ASConfigure;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 数据库中只保存单层树的直接子节点；
 * 复制子树必须先刷新，复制后也要刷新缓存树。
 * 
 *
 */
public class PasteSubTree extends Bizlet {

    @Override
    public Object run(Transaction Sqlca) throws Exception {

        int iLevel=0;
        
        String sTreeID = (String)this.getAttribute("TreeID");
        String sNodeID = (String)this.getAttribute("NodeID");
        String sTargetTree = (String)this.getAttribute("TargetTree");
        String sTargetParent = (String)this.getAttribute("TargetParent");
        String sUserID = (String)this.getAttribute("UserID");
        // TreeID and NodeID name the copied node; without both there is nothing to paste.
        if(sTreeID==null||sNodeID==null){
            throw new Exception("请先复制一个节点，再粘贴。");
        }
        
        //取原始树和目标树
        ASValuePool DTrees = ASConfigure.getSysConfig("SYSCONF_DTREE",Sqlca);
        DTree dtree = (DTree)DTrees.getAttribute(sTreeID);
        DTree targetDtree=(DTree)DTrees.getAttribute(sTargetTree);        
        //取目标树的目标节点，待会接着它的子节点
        ASValuePool targetParent = targetDtree.getNode(sTargetParent);  
        // The target parent's NodeLevel must be a numeric string. With level 2 the pasted node
        // gets 3, its children 4, and so on, one per depth.
        long lLevel=Long.parseLong((String)targetParent.getAttribute("NodeLevel"));
        //目标树的待复制节点的level=目标树的目标节点的children的level，待会要递归下去的
        long lTargetLevel = lLevel+1;
        /*
         * 把dTree的sNodeID节点（包括sNodeID本身）复制到
         * targetDtree的targetParent节点下面，并写入数据库
         * 
         * 分两部分：
         * 1.复制sNodeID节点本身;
         * 2.递归复制它的所有后续节点
         */
        //1.先复制sNodeID本身，复制过之后Level=目标节点的child的level，因为下一步要递归到它的子节点
        String sNewParent=this.copyNode(Sqlca, dtree, sNodeID,targetDtree, sTargetParent,lTargetLevel,sUserID);
        //2.递归复制dTree的sNode节点的所有后续节点，复制到targetDtree的newParent之下
        this.copyChildren(Sqlca, dtree, sNodeID, targetDtree, sNewParent,lTargetLevel+1,sUserID,iLevel+1);
        
        return null;
    }    
    
    /**
     * 递归复制DTree（原始树）中sNodeID节点的所有子节点到TargetDtree树的指定parent之下
     * 
     * @param Sqlca
     * @param dtree 原始树
     * @param sNodeID 原始树的待复制节点，它下面所有节点都会被复制
     * @param targetDtree 目标树
     * @param sTargetParent 待复制节点的所有子节点被复制到目标树的sTargetParent之下
     * @param lTargetLevel 待复制节点的子节点会被复制到这个级别上
     * @param sUserID 操作用户ID
     * @param iLevel 当前递归深度
     * @throws Exception
     */
    public void copyChildren(Transaction Sqlca, DTree dtree, String sNodeID,DTree targetDtree, String sTargetParent,long lTargetLevel, String sUserID,int iLevel) throws Exception{

        
        // run starts with iLevel 1 for the pasted node's children. Calls with iLevel 1 to 20 copy
        // their children, so at most 20 levels beneath the pasted node are copied and deeper ones
        // are skipped.
        String sNewNodeID=null;
        
        //递归深度为20层
        if(iLevel>20)return;
        
        //如果选中的待复制节点是结果树节点，返回
        String sNodeType=(String)dtree.getNode(sNodeID).getAttribute("NodeType");
        System.out.println("===============================================================================");
        // A node without NodeType aborts the whole paste with an exception.
        if(sNodeType==null){
        	throw new Exception("没有找到节点[" + sNodeID + "]的节点类型定义。");
        }
        // Nothing is looked up below a FRUIT node, but the FRUIT node itself has already been
        // copied by its parent's loop or by run.
        if(sNodeType.equals("FRUIT")) return;
        
        //取出所有的子节点
        String[] children = dtree.getChildren(sNodeID);
        if(children==null) return;
        
        //顺序复制所有子节点：在一个节点复制完毕和它的子节点复制完毕后，才复制下一个节点。
        for(int i=0;i<children.length;i++){
            // Each child is inserted and its subtree is copied before the next sibling, so sibling
            // IDs are allocated in the cached child order. The new ID returned by copyNode becomes
            // the parent for the recursive call.
            sNewNodeID = this.copyNode(Sqlca, dtree,children[i],targetDtree,sTargetParent,lTargetLevel,sUserID);
            this.copyChildren(Sqlca,dtree,children[i],targetDtree,sNewNodeID,lTargetLevel+1,sUserID,iLevel+1);
        }
    }
    
    /**
     * 复制dtree（原始树）的节点sNodeID到targetDtree（目标树）的指定父节点sTargetParent之下
     * @param Sqlca
     * @param dtree 原始树
     * @param sNodeID 原始树dTree待复制的节点
     * @param targetDtree 目标树
     * @param sTargetParent 原始树节点或其子节点 复制过去后的parent
     * @param lTargetLevel 原始树节点或其子节点 复制后的nodeLevel
     * @param sUserID 当前操作的用户ID
     * @return 复制后的新结点ID
     * @throws Exception
     */
    public String copyNode(Transaction Sqlca, DTree dtree, String sNodeID,DTree targetDtree, String sTargetParent,long lTargetLevel, String sUserID) throws Exception{
        
        ASValuePool node = dtree.getNode(sNodeID);                          	//获取dTree的指定节点的值对象 
        
        String sMaxNodeID = null;                                                      //查询目标树中目标节点的最大子结点
        // The new ID comes from the largest existing child ID under the target parent, read from
        // the table at this moment. That is why a sibling inserted earlier in the same paste is
        // counted when the next sibling is numbered.
        PreparedStatement query = Sqlca.conn.prepareStatement("select max(NodeID) from DT_NODE where TreeID=? " +
                                             "and ParentNode = ?");
        try{
            query.setString(1,targetDtree.id);
            query.setString(2,sTargetParent);
            ResultSet rs = query.executeQuery();
            if(rs.next()) sMaxNodeID = rs.getString(1);
            rs.close();
        }finally{
            query.close();
        }
        String sNewNodeID="";
        String sPreFix=null;
        // With no children yet, the first child ID is the parent ID plus "01", e.g. parent "0102"
        // gives "010201".
        if(sMaxNodeID==null){                                                           //当目标树的指定节点下面没有子结点
            sNewNodeID=sTargetParent+"01";                            //没有子节点，那么创建的节点自动添加01 作为子节点。	
        }else{
            try{
                // The last two characters are treated as a counter and incremented. For example,
                // max child "010203" gives prefix "0102" and 3+1=4, padded to "010204"; "010209"
                // gives "010210"; "010299" gives "0102100", since only values below 10 are padded.
                // An ID shorter than two characters or not ending in digits ends up in the
                // exception below.
                sPreFix=sMaxNodeID.substring(0,sMaxNodeID.length()-2); //去掉最后两位，取其余部分作为前缀
                String sLastTwoDigits = sMaxNodeID.substring(sMaxNodeID.length()-2);
                //取出nodeID的最后两位数字
                long last2Digits=0;
                last2Digits=Long.parseLong(sLastTwoDigits);
                //递增最后两位上的数字，并补全为两位的字符串
                sNewNodeID=sPreFix+(last2Digits+1>=10?String.valueOf(last2Digits+1):"0"+String.valueOf(last2Digits+1));
                        
            }catch(Exception ex){
                throw new Exception("节点["+sMaxNodeID+"]的最后两位必须为数字！");
            }
        }
          
        PreparedStatement statement = null;
        String sSql=null;
        try{
            sSql="insert into DT_NODE(NodeID,TreeID,ParentNode,NodeName,NodeDescribe,NodeType,NodeLevel,ResultSpace,OutCome,DecisionRule,UpdateUser,UpdateTime) "
                    +" values(?,?,?,?,?,?,?,?,?,?,?,?) ";
            statement = Sqlca.conn.prepareStatement(sSql);                                   
            
            statement.setString(1,sNewNodeID);                                          //1NodeID,
            statement.setString(2,targetDtree.id);                                      //2TreeID,
            statement.setString(3,sTargetParent);                                       //3ParentNode,
            statement.setString(4,DataConvert.toString((String)node.getAttribute("NodeName")));     //4NodeName,
            statement.setString(5,DataConvert.toString((String)node.getAttribute("NodeDescribe"))); //5NodeDescribe,
            statement.setString(6,DataConvert.toString((String)node.getAttribute("NodeType")));     //6NodeType,
            // The level comes from the caller rather than the source node, so copied nodes keep
            // their relative depth under the new parent.
            statement.setLong(7,lTargetLevel);                                           //7NodeLevel,
            statement.setString(8,DataConvert.toString((String)node.getAttribute("ResultSpace")));  //8ResultSpace,
            statement.setString(9,DataConvert.toString((String)node.getAttribute("OutCome")));      //9OutCome,
            statement.setString(10,DataConvert.toString((String)node.getAttribute("DecisionRule"))); //10DecisionRule,                        
            statement.setString(11,sUserID);                                           //11UpdateUser,                           
            // UpdateUser is the pasting user and UpdateTime is the current time; neither comes
            // from the source node.
            statement.setString(12,StringFunction.getTodayNow());                      //12UpdateTime 
             
            statement.executeUpdate();
            statement.close();
            return sNewNodeID;
        }
        catch(Exception e)
        {
            // On any failure the SQL text is printed, the statement is closed and the original
            // exception is rethrown unchanged.
            System.out.println("=======复制节点错误。sql: "+sSql);
            if(statement!=null) statement.close();
            throw e;
        }       
    }

}
