/*
 * Builds trees of TreeStory nodes from code-table items or from BizObject rows, and marks nodes as
 * expanded, checked or clickable. Each flat list of nodes is turned into a tree by packTreeNodes:
 * it sorts nodes by a sort-key attribute and nests each node under the nearest node whose key is a
 * proper prefix of its own. The code-table path always nests by the "SortNo" attribute. The
 * BizObject path nests by a caller-named field. setTreeNodesMulti works on a finished tree and
 * sets check states recursively, so it should run after nesting.
 */
package com.velvora.awe.util;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.StringX;
import com.velvora.awe.ui.widget.TreeStory;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.object.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ObjectTreeManager {
	/**
	 * 根据代码号码表生成树目录
	 * @param sCodeNo
	 * @param language
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<TreeStory> genTreeNodes(String sCodeNo,String language) throws Exception {
		// Each code item becomes one flat node first, and nesting happens only after all nodes
		// exist, because a parent must be present in the list before children can be attached.
		Item[] items = CodeManager.getItems(sCodeNo);//获取代码项
		ArrayList<TreeStory> stories = new ArrayList<TreeStory>();
		for(Item item : items){
			stories.add(genTreeNode(item,language));//将代码项转换成树节点
		}
		packTreeNodes(stories, "SortNo");//将属性值相近的树节点合并
		return stories;
	}
	
	/**
	 * Walks the tree depth first and gives check state 2 to matching nodes and state 1 to the
	 * others. When onlyLeaf is true, nodes that have children are left untouched but still pass
	 * the inherited flag down. Once a node matches, nodeChecked is true for its whole subtree, so
	 * every descendant it reaches is set to 2 even if its own value is not listed.
	 */
	private static void setTreeNodesMulti(ArrayList<TreeStory> stories,
			boolean onlyLeaf, String attrKey,List<String> attrValues, boolean checked) {
		if(stories == null)
			return;
		for(TreeStory story : stories){
			boolean nodeChecked = checked;
			// A node is matched by looking up its attrKey attribute in attrValues; with a null key
			// or list, only the inherited flag can give state 2.
			if(story.getStorys().isEmpty() || !onlyLeaf){
				//树属性值项多选(分叉结构)
				if(checked || (attrKey != null && attrValues != null && attrValues.indexOf(story.getAttributes().get(attrKey)) > -1)){
					story.setCheck(2);
					nodeChecked = true;
				}else
					story.setCheck(1); 
			}
			setTreeNodesMulti(story.getStorys(),onlyLeaf, attrKey,attrValues, nodeChecked);
		}
	}
	
	public static void setTreeNodesMulti(ArrayList<TreeStory> stories,boolean onlyLeaf, String attrKey,List<String> attrValues) {
		setTreeNodesMulti(stories, onlyLeaf, attrKey ,attrValues, false);
	}
	
	public static void setTreeNodesMulti(ArrayList<TreeStory> stories,boolean onlyLeaf) {
		// With no attribute filter, no node can match, so every eligible node gets state 1.
		setTreeNodesMulti(stories, onlyLeaf, null,null);
	}
	
	/**
	 * The item number serves both as the tooltip and as the "ItemNo" attribute, and "SortNo" is
	 * what genTreeNodes later nests by.
	 */
	public static TreeStory genTreeNode(Item item,String language) {
		TreeStory story = new TreeStory(item.getItemName(language));
		story.setTips(item.getItemNo());
		story.getAttributes().put("ItemNo", item.getItemNo());
		story.getAttributes().put("ItemName", item.getItemName(language));
		story.getAttributes().put("SortNo", item.getSortNo());
		story.getAttributes().put("RelativeCode", item.getRelativeCode());
		story.getAttributes().put("ItemAttribute", item.getItemAttribute());
		story.getAttributes().put("ItemDescribe", item.getItemDescribe());
		story.getAttributes().put("BankNo", item.getBankNo());
		story.getAttributes().put("Attribute1", item.getAttribute1());
		story.getAttributes().put("Attribute2", item.getAttribute2());
		story.getAttributes().put("Attribute3", item.getAttribute3());
		story.getAttributes().put("Attribute4", item.getAttribute4());
		story.getAttributes().put("Attribute5", item.getAttribute5());
		story.getAttributes().put("Attribute6", item.getAttribute6());
		story.getAttributes().put("Attribute7", item.getAttribute7());
		story.getAttributes().put("Attribute8", item.getAttribute8());
		return story;
	}
	
	public static ArrayList<TreeStory> genTreeNodes(List<BizObject> bos,String sTextField,
			String sSortField) throws JBOException {
		return genTreeNodes(bos, null, sTextField, null, sSortField,null, null, null, null, null, null);
	}
	
	public static ArrayList<TreeStory> genTreeNodes(List<BizObject> bos, String sIconField,
			String sTextField, String sTipsField, String sSortField,String sClickField,
			String sClickValue,String sExpandField,String[] expandValues,
			String sCheckField, String[] checkValues) throws JBOException {
		// The arrays are wrapped as lists so genTreeNode can test membership with indexOf; a null
		// array stays null and turns that feature off.
		List<String> evs = null;
		if(expandValues != null){
			evs = Arrays.asList(expandValues);
		}
		List<String> cvs = null;
		if(checkValues != null){
			cvs = Arrays.asList(checkValues);
		}
		ArrayList<TreeStory> stories = new ArrayList<TreeStory>();
		for(BizObject bo : bos){
			// Null rows are skipped instead of failing, unlike the single-row genTreeNode, which
			// rejects null.
			if(bo == null)
				continue;
			stories.add(genTreeNode(bo, sIconField, sTextField, sTipsField,
					sClickField,sClickValue,sExpandField,evs,sCheckField,cvs));
		}
		packTreeNodes(stories, sSortField);
		return stories;
	}
	
	public static TreeStory genTreeNode(BizObject bo, String sTextField) throws JBOException {
		return genTreeNode(bo, null, sTextField, null, null, null, null, (List<String>)null, null, (List<String>)null);
	}
	
	public static TreeStory genTreeNode(BizObject bo, String sIconField, String sTextField,
			String sTipsField,String sClickField, String sClickValue,String sExpandField,
			String[] expandValues,String sCheckField, String[] checkValues) throws JBOException {
		List<String> evs = null;
		if(expandValues != null){
			evs = Arrays.asList(expandValues);
		}
		List<String> cvs = null;
		if(checkValues != null){
			cvs = Arrays.asList(checkValues);
		}
		return genTreeNode(bo, sIconField, sTextField, sTipsField,
				sClickField,sClickValue,sExpandField,evs,sCheckField,cvs);
	}
	
	public static TreeStory genTreeNode(BizObject bo, String sIconField,
			String sTextField, String sTipsField,String sClickField, String sClickValue,
			String sExpandField,List<String> expandValues,String sCheckField, List<String> checkValues) throws JBOException {
		if(bo == null)
			throw new IllegalArgumentException("the BizObject to TreeStory can't be null !");
		String sIcon = null;
		// Icon, text and tips are read only when their field name is not blank; otherwise they
		// stay null.
		if(!StringX.isSpace(sIconField))
			sIcon = bo.getAttribute(sIconField).getString();
		String sText = null;
		if(!StringX.isSpace(sTextField))
			sText = bo.getAttribute(sTextField).getString();
		String sTips = null;
		if(!StringX.isSpace(sTipsField))
			sTips = bo.getAttribute(sTipsField).getString();
		TreeStory node = new TreeStory(sIcon, sText, sTips);
		// Every attribute of the row is copied in the row's own order, so the node carries the
		// sort field that packTreeNodes later reads.
		DataElement[] elements = bo.getAttributes();//按顺序
		for(int i = 0 ; i < elements.length ; i++){
			node.getAttributes().put(elements[i].getName(), elements[i].getValue());
		}
		if(expandValues != null && !StringX.isSpace(sExpandField)){
			String sExpand = bo.getAttribute(sExpandField).getString();
			if(expandValues.indexOf(sExpand) > -1){
				node.setExpand(true);
			}
		}
		if(checkValues != null && !StringX.isSpace(sCheckField)){
			String sCheck = bo.getAttribute(sCheckField).getString();
			// Once a check field and a value list are given, the node becomes checkable with state
			// 1, and moves to 2 only when its value is in the list.
			node.setCheck(1);
			if(checkValues.indexOf(sCheck) > -1){
				node.setCheck(2);
			}
		}
		if(!StringX.isSpace(sClickField)){
			String sClick = bo.getAttribute(sClickField).getString();
			// A null field value counts as clickable only when sClickValue is also null; a
			// non-null value must equal sClickValue exactly.
			if(sClick == null){
				if(sClickValue == null )
					node.setBeclick(true);
			}else if(sClick.equals(sClickValue))
				node.setBeclick(true);
		}
		
		return node;
	}
	
	/**
	 * Rebuilds the given list in place: null entries are dropped, and only root nodes stay in it.
	 * Children are appended to their parent's existing child list.
	 */
	public static void packTreeNodes(ArrayList<TreeStory> stories,final String sSortAttrKey) {
		if(stories == null)
			return;
		// Local class that pairs a node with its sort key, read once from the attribute named by
		// sSortAttrKey, so sorting and prefix tests use plain strings.
		class SortTreeNode implements Comparable<SortTreeNode>{
			private TreeStory node;
			private String sort;
			SortTreeNode(TreeStory node){
				this.node = node;
				this.sort = (String)node.getAttributes().get(sSortAttrKey);
			}
			public int compareTo(SortTreeNode node) {
				// A null key compares as smaller, so keyless nodes sort toward the front. They
				// always become roots.
				if(this.sort == null)
					return -1;
				if(node.sort == null)
					return 1;
				return sort.compareTo(node.sort);
			}
			public String toString(){
				return sort;
			}
		}
		ArrayList<SortTreeNode> ns = new ArrayList<SortTreeNode>();
		for(TreeStory node : stories){
			if(node == null)
				continue;
			ns.add(new SortTreeNode(node));
		}
		SortTreeNode[] sortNodes = ns.toArray(new SortTreeNode[0]);
		Arrays.sort(sortNodes);
		
		stories.clear();
		// Maps each attached node to the node it was put under, so the search below can climb from
		// the previous node through its ancestors.
		HashMap<SortTreeNode,SortTreeNode> parents = new HashMap<SortTreeNode,SortTreeNode>();//父子关系
		for(int i = 0 ; i < sortNodes.length ; i++){
			if(i == 0 || sortNodes[i].sort == null)
				stories.add(sortNodes[i].node);
			else{
				// The candidate parent starts as the node just before this one, then climbs.
				// Example keys "01","0101","010101","0102","02": "0102" fails against "010101" and
				// "0101", then attaches to "01". "02" finds no prefix among "0102" and "01" and
				// becomes a root.
				SortTreeNode parent = sortNodes[i-1];
				while(parent != null){
					// An equal key is not a parent, so duplicate keys end up as siblings or roots,
					// never nested under each other.
					if(parent.sort != null && sortNodes[i].sort.startsWith(parent.sort) && !sortNodes[i].sort.equals(parent.sort)){
						parent.node.getStorys().add(sortNodes[i].node);
						parents.put(sortNodes[i],parent);
						break;
					}
					parent = parents.get(parent);
				}
				if(parent == null)
					stories.add(sortNodes[i].node);
			}
		}
	}

}
