/*
 * Removes a whole decision tree by deleting all its DT_NODE rows and then its DT_CATALOG entry,
 * and returns the combined deleted-row count as a string.
 */
package com.velvora.biz.dtree.bizlets;

import com.velvora.are.sql.Transaction;
import com.velvora.biz.bizlet.Bizlet;

import java.sql.PreparedStatement;

/**
 * 删除整个决策树（决策树结构表和目录表中的记录）
 * 
 *
 */
public class DeleteTree extends Bizlet {

	@Override
	public Object run(Transaction Sqlca) throws Exception {

		String sTreeID = (String)this.getAttribute("TreeID");
		long rowsAffected=0;
		
		
		//删除单个决策树结构表中的所有记录
		String sSql = "delete from DT_NODE where TreeID=?";
		PreparedStatement statement = Sqlca.conn.prepareStatement(sSql);
		try{
			statement.setString(1,sTreeID);
			rowsAffected+=statement.executeUpdate();
		}finally{
			statement.close();
		}
        
        //删除决策树目录记录
        sSql = "delete from DT_CATALOG where TreeID=?";
        statement = Sqlca.conn.prepareStatement(sSql);
        try{
            statement.setString(1,sTreeID);
            rowsAffected+=statement.executeUpdate();
        }finally{
            statement.close();
        }		
		
		// For example, 12 node rows and 1 catalog row give "13". A TreeID that matches nothing
		// gives "0".
		return String.valueOf(rowsAffected);
	}

}
