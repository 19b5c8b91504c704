/*
 * Inserts a single DT_NODE row from the bizlet's string attributes and returns the affected-row
 * count as a string, normally "1".
 */
package com.velvora.biz.dtree.bizlets;

import com.velvora.are.sql.Transaction;
import com.velvora.biz.bizlet.Bizlet;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * 在决策树节点表DT_NODE中增加一个节点
 * 
 *
 */
public class InsertNode extends Bizlet {

	@Override
	public Object run(Transaction Sqlca) throws Exception {

		String sTreeID = (String)this.getAttribute("TreeID");
		String sNodeID = (String)this.getAttribute("NodeID");
		String sNodeName = (String)this.getAttribute("NodeName");
		String sParentNode = (String)this.getAttribute("ParentNode");
		String sNodeType = (String)this.getAttribute("NodeType");
        String sNodeLevel = (String)this.getAttribute("NodeLevel");
		String sUpdateUser = (String)this.getAttribute("UpdateUser");
		String sUpdateTime = (String)this.getAttribute("UpdateTime");
        
		
        // TreeID and NodeID are required. A missing ParentNode is stored as an empty string rather
        // than NULL.
        if(sTreeID==null) throw new Exception("Parameter TreeID is null.");
        if(sNodeID==null) throw new Exception("Parameter NodeID is null.");
        if(sParentNode==null) sParentNode="";
		
        //保存节点
        String sSql = "insert into DT_NODE(TreeID,NodeID,NodeName,ParentNode,NodeType,NodeLevel,UpdateUser,UpdateTime) "
        	+"values(?,?,?,?,?,?,?,?)";
		long rowsAffected = 0;
		PreparedStatement statement = Sqlca.conn.prepareStatement(sSql);
		try{
			statement.setString(1,sTreeID);
			statement.setString(2,sNodeID);
			statement.setString(3,sNodeName);
			statement.setString(4,sParentNode);
			statement.setString(5,sNodeType);
			// NodeLevel arrives as text. Null is stored as SQL NULL; otherwise it is trimmed and
			// parsed, so " 3 " stores 3. A non-numeric value throws NumberFormatException before
			// the insert runs.
			if(sNodeLevel==null) statement.setNull(6,Types.NUMERIC);
			else statement.setBigDecimal(6,new BigDecimal(sNodeLevel.trim()));
			statement.setString(7,sUpdateUser);
			statement.setString(8,sUpdateTime);
			rowsAffected = statement.executeUpdate();
		}finally{
			statement.close();
		}
		
		return String.valueOf(rowsAffected);
	}

}
