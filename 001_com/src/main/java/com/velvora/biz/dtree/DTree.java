/*
 * Holds one decision tree's node rows, both as raw string rows in index and as attribute pools in
 * nodes, and answers structural queries over them. The nodes and index arrays must be filled
 * before any method is called. getNode finds a pool by ID, and getChildren uses it to read the
 * parent's level before scanning index. getSubTree repeats that lookup recursively, collecting
 * every descendant into one shared pool held in a caller's clipboard.
 */
package com.velvora.biz.dtree;

import com.velvora.are.util.ASValuePool;
import com.velvora.config.definition.ASConfigDefinition;

import java.util.Vector;

public class DTree extends ASConfigDefinition{
	public String[][] outcomes  =null;
	public ASValuePool[] nodes =null;
	// rows follow the DT_NODE column order: 0 NodeID, 2 ParentNode, 6 NodeLevel
	public String[][] index=null;
	
	/**
	 * Linear scan that returns the first pool whose NodeID attribute equals the argument, or null
	 * when no pool matches.
	 */
	public ASValuePool getNode(String NodeID) throws Exception{
		for(int i=0;i<nodes.length;i++){
			String sCurNodeID =(String)(nodes[i].getAttribute("NodeID"));
			if(sCurNodeID!=null&&sCurNodeID.equals(NodeID)){
				return nodes[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the IDs of the direct children of a node, or null if it has none.
	 */
	public String[] getChildren(String NodeID) throws Exception{
		Vector children=new Vector();
		
		ASValuePool parent = this.getNode(NodeID);
		
		if(parent==null)
			throw new Exception("\u6ca1\u6709\u627e\u5230\u8282\u70b9["+NodeID+"]");
		
		int iParentNodeLevel =0;
		try{
			// NodeLevel must parse as an integer; any failure is rethrown with the node ID in the
			// message.
			iParentNodeLevel =Integer.parseInt((String)parent.getAttribute("NodeLevel"));
		}catch (Exception ex){
			throw new Exception("\u7ed3\u70b9["+NodeID+"]\u5c42\u7ea7\u5b9a\u4e49\u9519\u8bef\u3002\u9519\u8bef\uff1a"+ex.toString());
		}
		
		for(int i=0;i<index.length;i++){
			String sCurNodeID = index[i][0];
			String sCurNodeParentID =index[i][2];
			// Every row's level is parsed, not just matching ones, so one non-numeric level aborts
			// the whole scan.
			int iCurNodeLevel = Integer.parseInt(index[i][6]);
			// A row is a child only if its parent ID matches and it sits exactly one level deeper;
			// a parent at level 2 accepts only level-3 rows.
			if(sCurNodeParentID!=null && sCurNodeParentID.equals(NodeID) && iCurNodeLevel==iParentNodeLevel+1 ){
				children.addElement(sCurNodeID);
			}
		}
		// An empty result yields null rather than an empty array, which callers test for.
		if(children.size()>0){
			String[] sChildren = new String[children.size()];
			for(int j=0;j<children.size();j++){
				sChildren[j]=(String)children.get(j);
			}
			return sChildren;
		}else
			return null;
	}

	/**
	 * Puts every node below sNodeID into the pool held in the clipboard under sVariable,
	 * descending into ROOT and BRANCH nodes.
	 */
	public void getSubTree(ASValuePool clipboard,String sVariable,String sNodeID) throws Exception{
		// The pool is created on first use and reused by every recursive call, so all descendants
		// land in one pool and a repeated ID overwrites its entry.
		ASValuePool subtree = (ASValuePool)clipboard.getAttribute(sVariable);
		if(subtree==null){
			subtree = new ASValuePool();
			clipboard.setAttribute(sVariable, subtree);
		}
		
		String[] sChildren = this.getChildren(sNodeID);
		if(sChildren==null)
			return;
		for(int i=0;i<sChildren.length;i++){
			ASValuePool child = this.getNode(sChildren[i]);
			String sChildID =(String)(child.getAttribute("NodeID"));
			subtree.setAttribute(sChildID, child);
			String sNodeType =(String)(child.getAttribute("NodeType"));
			// Nodes of any other type are recorded but not descended into.
			if(sNodeType!=null&&(sNodeType.equals("ROOT")||sNodeType.equals("BRANCH"))){
				this.getSubTree(clipboard,sVariable, sChildID);
			}
		}
	}
}
