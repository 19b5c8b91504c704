/*
 * Builds a DTree for each catalog row joined to its type and publishes all trees, keyed by TreeID,
 * as a system configuration. For each tree it copies the catalog columns as attributes and sets id
 * and name. It then queries the outcomes and the node rows. Node rows are kept raw as the tree's
 * index and also converted into per-node pools, which is the state DTree's lookups read.
 */
package com.velvora.biz.dtree;

import com.velvora.are.sql.Transaction;
import com.velvora.are.util.ASValuePool;
import com.velvora.config.ASConfigure;
import com.velvora.config.loader.IConfigLoader;

public class DTreeLoader implements IConfigLoader {
	
	public DTreeLoader(){};
	
	/**
	 * Loads all decision trees with their outcomes and nodes, keyed by TreeID,
	 * and registers them as the system configuration "SYSCONF_DTREE".
	 */
	@Override
	public ASValuePool loadConfig(Transaction Sqlca) throws Exception {
		ASValuePool vpDTree = null;
		String sDTreeKey = null;
		DTree tempDTree = null;
		String[] sKeys = null;
		String[][] sValueMatrix = null;

		vpDTree = new ASValuePool();

		sKeys = new String[] { "DT_CATALOG.TreeID", "DT_CATALOG.TreeName",
				"DT_CATALOG.TreeType", "DT_CATALOG.RootNode",
				"DT_CATALOG.TimeLimit", "DT_TYPE.InputVar",
				"DT_TYPE.OutcomeValidation", "DT_TYPE.ScriptEnv" };
		StringBuffer sbSelect = new StringBuffer("");
		sbSelect.append("select ");
		for (int i = 0; i < sKeys.length; i++) {
			sbSelect.append(sKeys[i] + ",");
		}
		// Drops the trailing comma left by the loop.
		sbSelect.deleteCharAt(sbSelect.length() - 1);
		sbSelect
				.append(" from DT_CATALOG,DT_TYPE where DT_CATALOG.TreeType=DT_TYPE.TypeID");

		sValueMatrix = Sqlca.getStringMatrix(sbSelect.toString());
		
		for (int i = 0; i < sValueMatrix.length; i++) {
			sDTreeKey = sValueMatrix[i][0];

			tempDTree = new DTree();

			for (int j = 0; j < sValueMatrix[i].length; j++) {
				// Result columns come back in sKeys order, so column j is stored under sKeys[j],
				// keeping the table prefix, e.g. "DT_CATALOG.TreeID".
				tempDTree.setAttribute(sKeys[j], sValueMatrix[i][j]);
			}
			
			tempDTree.id = sValueMatrix[i][0];
			
			tempDTree.name = sValueMatrix[i][1];
			
			// Outcomes are filtered by the catalog's first column, the tree ID.
			tempDTree.outcomes = Sqlca
			.getStringMatrix("select OutComeID,OutComeName,OutComeDescribe from DT_OUTCOMES where TypeID='"
							+ String.valueOf(sValueMatrix[i][0]).replace("'", "''") + "'");

			String[] sNodeKeys = new String[] { "NodeID",
					"TreeID",
					"ParentNode",
					"NodeName",
					"NodeDescribe",
					"NodeType",
					"NodeLevel",
					"ResultSpace",
					"OutCome",
					"DecisionRule"
					};
			StringBuffer sbNodeSelect = new StringBuffer("");
			sbNodeSelect.append("select ");
			for (int j = 0; j < sNodeKeys.length; j++) {
				sbNodeSelect.append(sNodeKeys[j] + ",");
			}
			sbNodeSelect.deleteCharAt(sbNodeSelect.length() - 1);
			sbNodeSelect.append(" from DT_NODE where TreeID='"+String.valueOf(tempDTree.id).replace("'", "''")+"' order by DT_NODE.TreeID,DT_NODE.NodeID");
			
			String[][] sNodeValueMatrix = Sqlca.getStringMatrix(sbNodeSelect
					.toString());
			
			// The column order of sNodeKeys fixes the positions DTree.getChildren reads: 0 NodeID,
			// 2 ParentNode, 6 NodeLevel.
			tempDTree.index=sNodeValueMatrix;
			
			tempDTree.nodes = new ASValuePool[sNodeValueMatrix.length];

			// each node row becomes an ASValuePool keyed by the DT_NODE column names
			for (int n = 0; n < sNodeValueMatrix.length; n++) {

				ASValuePool vpTmpNode = new ASValuePool();
				
				for (int m = 0; m < sNodeValueMatrix[n].length; m++) {
					vpTmpNode.setAttribute(sNodeKeys[m], sNodeValueMatrix[n][m]);
				}

				tempDTree.nodes[n] = vpTmpNode;
			}

			vpDTree.setAttribute(sDTreeKey, tempDTree, false);
		}

		// The pool is registered globally before it is returned, so other code can reach it under
		// this key.
		ASConfigure.setSysConfig("SYSCONF_DTREE", vpDTree);

		return vpDTree;
	}
}
