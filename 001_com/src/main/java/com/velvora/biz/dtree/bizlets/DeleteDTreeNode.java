/*
 * Deletes one decision-tree node and all its descendant rows from DT_NODE, finding the descendants
 * through the cached tree in the SYSCONF_DTREE system configuration rather than through the table.
 * run fetches the cached tree and hands it to deleteChildren, which walks down it and deletes
 * child rows from the bottom up. run then deletes the node's own row.
 */
package com.velvora.biz.dtree.bizlets;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.biz.bizlet.Bizlet;
import com.velvora.biz.dtree.DTree;
import com.velvora.config.ASConfigure;

import java.sql.PreparedStatement;

/**
 * 删除节点：结果节点、分支节点、参照规则节点 都可以单独删除
 * 
 *
 */
public class DeleteDTreeNode extends Bizlet {

    @Override
    public Object run(Transaction Sqlca) throws Exception {

        String sTreeID = (String)this.getAttribute("TreeID");
        String sNodeID = (String)this.getAttribute("NodeID");

        // 删除时，必须要用正在更新的决策树缓存
        ASValuePool DTrees = ASConfigure.getSysConfig("SYSCONF_DTREE",Sqlca);
        DTree dtree = (DTree)DTrees.getAttribute(sTreeID);
        
        //先删除树节点的所有子节点
        this.deleteChildren(Sqlca, dtree, sNodeID);
        
        //最后删除自身节点
        String sSql =  "delete from DT_NODE where TreeID=? and NodeID=?";
        PreparedStatement statement = Sqlca.conn.prepareStatement(sSql);
        try{
            statement.setString(1,sTreeID);
            statement.setString(2,sNodeID);
            statement.executeUpdate();
        }finally{
            statement.close();
        }
           
        return null;
    }

    /**
     * 根据缓存树的结构，递归删除数据表中指定节点的所有子孙节点记录
     * @param Sqlca
     * @param dtree
     * @param sNodeID
     * @throws Exception
     */
    public void deleteChildren(Transaction Sqlca, DTree dtree, String sNodeID) throws Exception
    {
        ASValuePool node = dtree.getNode(sNodeID);
        // The starting node is checked here too, so if it is missing from the cache nothing at all
        // is deleted.
        if(node==null)throw new Exception("删除节点前，请先刷新决策树缓存。");
        String sTreeID = dtree.id;

        String sNodeType = (String)node.getAttribute("NodeType");
        // FRUIT nodes are result leaves, so the walk stops here and no child rows are searched
        // below them.
        if(sNodeType!=null && sNodeType.equals("FRUIT")) return;

        //取出所有的子节点
        String[] children = dtree.getChildren(sNodeID);
        if(children==null) return;
        
        //循环删除子节点的子节点
        for(int i=0;i<children.length;i++){
            // The walk is post-order: each child's subtree is cleared before the children
            // themselves are deleted together by ParentNode below. With children A and B, A's
            // descendants go first, then B's, then A and B in one statement.
            this.deleteChildren(Sqlca,dtree,children[i]);
        }
        
        //删除数据库中当前节点的所有子节点
        String sSql =  "delete from DT_NODE where TreeID=? and ParentNode=?";
        PreparedStatement statement = Sqlca.conn.prepareStatement(sSql);
        try{
            statement.setString(1,sTreeID);
            statement.setString(2,sNodeID);
            statement.executeUpdate();
        }finally{
            statement.close();
        }
    }   
}
