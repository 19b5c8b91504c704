package com.velvora.web.ui;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.ui.widget.ObjectTree;
import com.velvora.awe.ui.widget.TreeStory;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.object.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OHTMLTreeView<br>
 * 树状结构对象，生成树视图的脚本。<br>
 */
public class OHTMLTreeView {
	private String TreeViewName;
	private String TargetWindow;
	public ArrayList<TreeViewItem> Items = new ArrayList<TreeViewItem>();
	public boolean MultiSelect;
	private Page page;

	/**
	 * 构造函数，构造一个不属于页面的树状结构对象。
	 */
	public OHTMLTreeView(String sTreeViewName) {
		this(null, sTreeViewName, null);
	}

	/**
	 * 构造函数，构造一个树状结构对象，不指定目标窗口。
	 *  
	 */
	public OHTMLTreeView(Page page, String sTreeViewName) {
		this(page, sTreeViewName, null);
	}

	/**
	 * 构造函数，构造一个树状结构对象。
	 *  
	 */
	public OHTMLTreeView(Page page, String sTreeViewName, String sTargetWindow) {
		this.TreeViewName = sTreeViewName;
		this.TargetWindow = sTargetWindow;
		this.page = page;
	}

	/**
	 * 根据value取得指定TreeViewItem
	 * 
	 * @param sValue
	 * @return TreeViewItem 树状结构中的一节
	 */
	public TreeViewItem getItemByValue(String sValue) {
		TreeViewItem tviTemp;
		for (int i = 0; i < Items.size(); i++) {
			tviTemp = Items.get(i);
			// Returns the first item with an equal value, or null if none matches.
			if (tviTemp.getValue().equals(sValue)) {
				return tviTemp;
			}
		}
		return null;
	}

	/**
	 * 取得树状结构节点个数
	 * 
	 * @return int
	 */
	public int getItemCount() {
		return Items.size();
	}

	/**
	 * 根据ID取得指定TreeViewItem
	 * 
	 * @param sID
	 */
	public TreeViewItem getItem(String sID) {
		TreeViewItem tviTemp;
		for (int i = 0; i < Items.size(); i++) {
			tviTemp = Items.get(i);
			if (tviTemp.getId().equals(sID)) {
				return tviTemp;
			}
		}
		return null;
	}

	/**
	 * 向截面插入一个子节点文件夹
	 * 
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertFolder(String sParentID, String sName, String sScript,
			int iOrder) {
		return insertFolder(sParentID, sName, "", sScript, iOrder);
	}

	/**
	 * 向截面插入一个子节点文件夹
	 * 
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertFolder(String sParentID, String sName, String sValue,
			String sScript, int iOrder) {
		// The generated ID is the item count plus one, so the third item gets "3". Inserting never
		// checks for duplicate IDs, and this can match an explicit ID. Lookups by ID return the
		// first match.
		String sID = String.valueOf(getItemCount() + 1);
		return insertFolder(sID, sParentID, sName, sValue, sScript, iOrder);
	}

	/**
	 * 向截面插入一个子节点文件夹
	 * 
	 * @param sID
	 *            子节点ID
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertFolder(String sID, String sParentID, String sName,
			String sValue, String sScript, int iOrder) {
		return insertFolder(sID, sParentID, sName, sValue, sScript, iOrder, "");
	}

	/**
	 * 向截面插入一个子节点文件夹
	 * 
	 * @param sID
	 *            子节点ID
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 * @param sPicture
	 *            图片
	 */
	public String insertFolder(String sID, String sParentID, String sName,
			String sValue, String sScript, int iOrder, String sPicture) {
		TreeViewItem tviFold = new TreeViewItem(sID, sParentID,
				"folder", sName, sValue, sScript, iOrder,
				sPicture);
		Items.add(tviFold);
		return sID;
	}

	/**
	 * 向截面插入一个子节点
	 * 
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertPage(String sParentID, String sName, String sScript,
			int iOrder) {
		return insertPage(sParentID, sName, "", sScript, iOrder);
	}

	/**
	 * 向截面插入一个子节点
	 * 
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertPage(String sParentID, String sName, String sValue,
			String sScript, int iOrder) {
		String sID = String.valueOf(getItemCount() + 1);
		return insertPage(sID, sParentID, sName, sValue, sScript, iOrder);
	}

	/**
	 * 向截面插入一个子节点
	 * 
	 * @param sID
	 *            子节点ID
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 */
	public String insertPage(String sID, String sParentID, String sName,
			String sValue, String sScript, int iOrder) {
		return insertPage(sID, sParentID, sName, sValue, sScript, iOrder, "");
	}

	/**
	 * 向截面插入一个子节点
	 * 
	 * @param sID
	 *            子节点ID
	 * @param sParentID
	 *            父节点ID
	 * @param sName
	 *            名称
	 * @param sValue
	 *            值
	 * @param sScript
	 *            脚本
	 * @param iOrder
	 *            位置
	 * @param sPicture
	 *            图片
	 */
	public String insertPage(String sID, String sParentID, String sName,
			String sValue, String sScript, int iOrder, String sPicture) {
		TreeViewItem tviPage = new TreeViewItem(sID, sParentID,
				"page", sName, sValue, sScript, iOrder, sPicture);
		Items.add(tviPage);
		return sID;
	}

	/**
	 * 将一个对照表作为树数据格式初始化
	 * 
	 * @param sCodeNo
	 *            编码
	 * @param excludeItemNos
	 *            排除的子编码数组
	 * @throws Exception
	 */
	public void init(String sCodeNo, String[] excludeItemNos) throws Exception {
		// Excluded item numbers are skipped, but the order passed is the index in the full code
		// list. packUpItems renumbers it afterwards. The name is localized only when a page is
		// present.
		Item[] items = CodeManager.getItems(sCodeNo);
		List<String> excludes = new ArrayList<String>();
		if (excludeItemNos != null) {
			excludes.addAll(Arrays.asList(excludeItemNos));
		}
		for (int i = 0; i < items.length; i++) {
			if (excludes.indexOf(items[i].getItemNo()) < 0) {
				insertPage(
						items[i].getItemNo(),
						"root",
						page == null ? items[i].getItemName() : items[i]
								.getItemName(page.getUser().getLanguage()),
						items[i].getItemAttribute(),
						items[i].getItemDescribe(), i, "");
			}
		}
		packUpItems();
	}

	/**
	 * 将一个对照表作为树数据格式初始化
	 * 
	 * @param sCodeNo
	 *            编码
	 * @throws Exception
	 */
	public void init(String sCodeNo) throws Exception {
		this.init(sCodeNo, null);
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param bos
	 *            BOM结果集
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColScript
	 *            脚本字段
	 * @throws Exception
	 */
	public void init(List<BizObject> bos, Object sColID, Object sColName,
			Object sColScript) throws Exception {
		init(bos, sColID, sColName, sColID, sColScript);
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param bos
	 *            BOM结果集
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @throws Exception
	 */
	public void init(List<BizObject> bos, Object sColID, Object sColName)
			throws Exception {
		init(bos, sColID, sColName, "", "");
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param bos
	 *            BOM结果集
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColValue
	 *            属性字段
	 * @param sColScript
	 *            脚本字段
	 * @throws Exception
	 */
	public void init(List<BizObject> bos, Object sColID, Object sColName,
			Object sColValue, Object sColScript) throws Exception {
		init(bos, sColID, sColName, sColValue, sColScript, "");
	}

	/**
	 * In an array, an entry with text after its last dot reads the attribute named by that text;
	 * other entries are literal text. All parts are concatenated, so {"O.A", "-", "O.B"} gives A's
	 * value, then "-", then B's value. For a single field, a blank name is returned as is, and a
	 * dotted name is read by its last segment.
	 */
	private String getAttribute(BizObject bo, Object field) throws Exception {
		String sValue = "";
		if (field == null) {
			return sValue;
		}
		if (field instanceof String[]) {
			String[] aField = (String[]) field;
			for (String sField : aField) {
				if (sField != null) {
					int index = sField.lastIndexOf(".");
					if (index > 0 && index < sField.length() - 1) {
						sValue += bo.getAttribute(sField.substring(index + 1));
					} else {
						sValue += sField;
					}
				}
			}
			return sValue;
		}
		String sField = field.toString();
		if (StringX.isSpace(sField)) {
			if (sField == null) {
				return sValue;
			} else {
				return sField;
			}
		} else {
			int index = sField.lastIndexOf(".");
			if (index > 0) {
				return bo.getAttribute(sField.substring(index + 1)).getString();
			}
			return bo.getAttribute(sField).getString();
		}
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param bos
	 *            BOM结果集
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColValue
	 *            属性字段
	 * @param sColScript
	 *            脚本字段
	 * @param sColPicture
	 *            图片字段
	 * @throws Exception
	 */
	public void init(List<BizObject> bos, Object sColID, Object sColName,
			Object sColValue, Object sColScript, Object sColPicture)
			throws Exception {
		// A null list leaves the tree unchanged. Rows are first placed under "root", and
		// packUpItems then nests them by ID prefix.
		if (bos == null) {
			return;
		}
		BizObject bo;
		String sID, sParentID, sName, sValue, sScript, sPicture;
		for (int i = 0; i < bos.size(); i++) {
			bo = bos.get(i);
			sID = getAttribute(bo, sColID);
			sParentID = "root";
			sName = getAttribute(bo, sColName);
			sValue = getAttribute(bo, sColValue);
			sScript = getAttribute(bo, sColScript);
			sPicture = getAttribute(bo, sColPicture);
			insertPage(sID, sParentID, sName, sValue, sScript, i, sPicture);
		}
		packUpItems();
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param manager
	 *            管理器对象
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColScript
	 *            脚本字段
	 * @param jboFrom
	 *            对象查询sql
	 * @throws Exception
	 */
	public void init(BizObjectManager manager, Object sColID, Object sColName,
			Object sColScript, String jboFrom) throws Exception {
		init(manager, sColID, sColName, "", sColScript, jboFrom);
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param manager
	 *            管理器对象
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param jboFrom
	 *            对象查询sql
	 * @throws Exception
	 */
	public void init(BizObjectManager manager, Object sColID, Object sColName,
			String jboFrom) throws Exception {
		init(manager, sColID, sColName, "", "", jboFrom);
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param manager
	 *            管理器对象
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColValue
	 *            属性字段
	 * @param sColScript
	 *            脚本字段
	 * @param jboFrom
	 *            对象查询sql
	 * @throws Exception
	 */
	public void init(BizObjectManager manager, Object sColID, Object sColName,
			Object sColValue, Object sColScript, String jboFrom)
			throws Exception {
		init(manager, sColID, sColName, sColValue, sColScript, "", jboFrom);
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param manager
	 *            管理器对象
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColValue
	 *            属性字段
	 * @param sColScript
	 *            脚本字段
	 * @param sColPicture
	 *            图片字段
	 * @param jboFrom
	 *            对象查询sql
	 * @throws Exception
	 */
	public void init(BizObjectManager manager, Object sColID, Object sColName,
			Object sColValue, Object sColScript, Object sColPicture,
			String jboFrom) throws Exception {
		// Sorting by the ID column puts a parent ID before IDs that extend it, which packUpItems
		// relies on to pick the nearest parent.
		init(manager, sColID, sColName, sColValue, sColScript, sColPicture,
				jboFrom, " order by " + getSql(sColID).substring(1));
	}

	/**
	 * Each column comes with a leading comma. Only dotted array entries are columns, so literal
	 * separators used by getAttribute never reach the query.
	 */
	private String getSql(Object field) {
		String sSql = "";
		if (field == null) {
			return sSql;
		}
		if (field instanceof String[]) {
			String[] aField = (String[]) field;
			for (String sField : aField) {
				if (StringX.isSpace(sField)) {
					continue;
				}
				int index = sField.lastIndexOf(".");
				if (index > 0 && index < sField.length() - 1) {
					sSql += "," + sField;
				}
			}
		} else {
			String sField = field.toString();
			if (StringX.isSpace(sField)) {
				return sSql;
			} else {
				sSql += "," + sField;
			}
		}
		return sSql;
	}

	/**
	 * 将一个BOM结果集初始化为VT树对象
	 * 
	 * @param manager
	 *            管理器对象
	 * @param sColID
	 *            编码字段
	 * @param sColName
	 *            名称字段
	 * @param sColValue
	 *            属性字段
	 * @param sColScript
	 *            脚本字段
	 * @param sColPicture
	 *            图片字段
	 * @param jboFrom
	 *            对象查询sql
	 * @throws Exception
	 */
	public void init(BizObjectManager manager, Object sColID, Object sColName,
			Object sColValue, Object sColScript, Object sColPicture,
			String jboFrom, String sOrderBy) throws Exception {
		String sSql = "select ";
		// Drops the leading comma of the ID column. A null or blank sColID yields "" here, and
		// substring(1) then throws.
		sSql += getSql(sColID).substring(1);
		sSql += getSql(sColName);
		sSql += getSql(sColValue);
		sSql += getSql(sColScript);
		sSql += getSql(sColPicture);
		// With sColID "O.ID", sColName "O.NAME" and jboFrom "Status='1'", this builds "select
		// O.ID,O.NAME from O where Status='1'" plus the order clause. A jboFrom that starts with
		// "from" is used as is, and one that starts with "where" gets no extra "where".
		if (!StringX.isSpace(jboFrom)) {
			String jboFromLowerCase = StringX.trimStart(jboFrom).toLowerCase();
			if (jboFromLowerCase.startsWith("from")) {
				sSql += " " + jboFrom;
			} else {
				sSql += " from O ";
				if (!jboFromLowerCase.startsWith("where")) {
					sSql += "where ";
				}
				sSql += jboFrom;
			}
		} else {
			sSql += " from O";
		}
		if (!StringX.isSpace(sOrderBy)) {
			sSql += " " + sOrderBy;
		}
		List<BizObject> bos = manager.createQuery(sSql).getResultList(false);
		init(bos, sColID, sColName, sColValue, sColScript, sColPicture);
	}

	/**
	 * 根据节点顺序压缩节点 此方法必须在ID满足层次关系的条件下使用
	 */
	public void packUpItems() {
		// Rebuilds the hierarchy from ID prefixes: each item's parent is the last item in list
		// order whose ID is a proper prefix of its own, and that parent becomes a folder. With IDs
		// "01", "0101", "010101" in that order, "010101" gets parent "0101", not "01". Items with
		// no prefix match keep their existing parent ID.
		int iOrder = 0;
		String sChildID;
		String sParentID;
		ArrayList<TreeViewItem> tempItems = new ArrayList<TreeViewItem>();
		for (TreeViewItem child : Items) {
			sChildID = child.getId();
			for (TreeViewItem parent : Items) {
				sParentID = parent.getId();
				if (sChildID.equals(sParentID)) {
					continue;
				}
				// An item with an empty ID is a prefix of every other ID, so it would become the
				// parent of all of them.
				if (sChildID.startsWith(sParentID)) {
					parent.setType("folder");
					child.setParentID(sParentID);
				}
			}
			// Orders are renumbered 1..n in list order, replacing whatever order the insert calls
			// set.
			if (!tempItems.contains(child)) {
				iOrder += 1;
				child.setOrder(iOrder);
				tempItems.add(child);
			}
		}
		Items.clear();
		Items.addAll(tempItems);
	}

	/**
	 * 生成树视图
	 * 
	 * @param stories
	 * @param appendHtml
	 * @throws Exception
	 */
	public String generateHTMLTreeView(ArrayList<TreeStory> stories,
			String appendHtml) throws Exception {
		// The result is a script call, oHTMLTreeView, whose argument is the JSON-encoded tree. A
		// null appendHtml adds no extra HTML.
		ObjectTree tree = new ObjectTree(this.TreeViewName);
		if (appendHtml != null) {
			tree.procureAppendHtml().append(appendHtml);
		}
		tree.getStorys().addAll(stories);

		return "oHTMLTreeView(" + JSONEncoder.encode(tree) + ")";
	}

	/**
	 * 树视图的模型（页面脚本据此绘制树）
	 */
	public ObjectTree getTreeModel() {
		ObjectTree tree = new ObjectTree(this.TreeViewName);
		tree.getStorys().addAll(parkTreeNodes("root", new ArrayList<TreeStory>()));
		return tree;
	}

	/**
	 * 生成树视图
	 * 
	 * @param stories
	 * @throws Exception
	 */
	public String generateHTMLTreeView(ArrayList<TreeStory> stories)
			throws Exception {
		return generateHTMLTreeView(stories, null);
	}

	/**
	 * 生成树视图
	 * 
	 * @param appendHtml
	 * @throws Exception
	 */
	public String generateHTMLTreeView(String appendHtml) throws Exception {
		return generateHTMLTreeView(parkTreeNodes("root",
				new ArrayList<TreeStory>()), appendHtml);
	}

	/**
	 * 生成树视图
	 * 
	 * @throws Exception
	 */
	public String generateHTMLTreeView() throws Exception {
		return generateHTMLTreeView((String) null);
	}

	/**
	 * Walks depth-first from the given parent ID and adds children in Items order. Items whose
	 * parent chain never reaches the start ID are left out of the result.
	 */
	private ArrayList<TreeStory> parkTreeNodes(String sParentId,
			ArrayList<TreeStory> storys) {
		TreeStory story;
		for (int i = 0; i < Items.size(); i++) {
			if (Items.get(i).getParentID().equals(sParentId)) {
				story = parkTreeNode(i);
				storys.add(story);
				parkTreeNodes(Items.get(i).getId(), story.getStorys());
			}
		}
		return storys;
	}

	/**
	 * A non-blank picture overrides the folder or page icon. The name serves as both label and
	 * second text.
	 */
	private TreeStory parkTreeNode(int num) {
		TreeViewItem item = Items.get(num);
		String icon = "page";

		if ("folder".equals(item.getType())) {
			icon = "folder";
		}
		if (!StringX.isSpace(item.getPicture())) {
			icon = item.getPicture();
		}
		TreeStory story = new TreeStory(icon, item.getName(), item.getName());
		// 增加属性
		story.getAttributes().put("Id", item.getId());
		story.getAttributes().put("Name", item.getName());
		story.getAttributes().put("Value", item.getValue());
		story.getAttributes().put("ParentId", item.getParentID());
		story.getAttributes().put("Script", item.getScript());
		story.getAttributes().put("Picture", item.getPicture());
		story.getAttributes().put("Position", item.getOrder());
		story.getAttributes().put("Target", this.TargetWindow);
		// Nodes get a check box only when multi-select is on.
		if (this.MultiSelect) {
			story.setCheck(1);
		}
		return story;
	}

}
