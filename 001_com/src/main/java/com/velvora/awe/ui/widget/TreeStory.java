/*
 * Tree node carrying display text, icon, tips, expand and click flags, a check state, child nodes
 * and an attribute map whose keys match ignoring case. Nodes are built by the constructor or
 * recursively from JSON by parse, which reads each field and descends into storys. setCheck keeps
 * the stored check value within 0 to 2.
 */
package com.velvora.awe.ui.widget;

import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONException;
import com.velvora.are.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 树中的节点
 */
public class TreeStory{
	public final static int DIS_MULTI = 0;//不能复选
	public final static int MULTI = 1;//允许复选
	public final static int CHECKED = 2;//默认已复选
	public final static int HALF_CHECKED = 3;//半选中
	
	private final String text;
	private String icon;
	private String tips;
	private boolean expand;
	/**
	 * Stays 0, 1 or 2, since after construction only setCheck writes it.
	 */
	private int check = 0;
	private boolean beclick;
	private final ArrayList<TreeStory> storys = new ArrayList<TreeStory>();
	// 键名不区分大小写的属性表
	private final HashMap<String,Object> attributes = new HashMap<String,Object>(){
		private static final long serialVersionUID = 1L;
		public Object get(Object key){
			return super.get(getRealKey(key));
		}
		public boolean containsKey(Object key){
			if(super.containsKey(key)) return true;
			return super.containsKey(getRealKey(key));
		}
		// Null values are dropped without storing, and a key differing only in case overwrites the
		// existing entry under its first spelling.
		public Object put(String key, Object value){
			if(value == null) return value;
			return super.put((String)getRealKey(key), value);
		}
		public void putAll(Map<? extends String,? extends Object> m){
			if(m == null) return;
			Set<? extends String> keys = m.keySet();
			for(String key:keys) put(key, m.get(key));
		}
		public Object remove(Object key){
			return super.remove(getRealKey(key));
		}
		// A linear scan returns the stored key that equals the given one ignoring case, or else
		// the key unchanged; e.g. with "Name" stored, get("NAME") reads the "Name" entry.
		private Object getRealKey(Object key){
			if(super.containsKey(key)) return key;
			if(key!=null && key instanceof String){
				Set<String> ks = keySet();
				for(String k:ks){
					if(k.equalsIgnoreCase((String)key))
						return k;
				}
				return key;
			}
			return key;
		}
	};
	
	/**
	 * 获取图标地址
	 */
	public String getIcon() {
		return icon;
	}
	/**
	 * 设置图标地址
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * 获取展现文本
	 */
	public String getText() {
		return text;
	}
	/**
	 * 获取辅助文本
	 */
	public String getTips() {
		return tips;
	}
	/**
	 * 设置辅助文本
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}
	/**
	 * 获取是否展开
	 */
	public boolean isExpand() {
		return expand;
	}
	/**
	 * 设置是否展开
	 */
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	/**
	 * 是否复选
	 */
	public boolean beMultiselect() {
		// True only for MULTI and CHECKED; HALF_CHECKED is never stored.
		return check == 1 || check == 2;
	}
	/**
	 * 获取复选属性
	 */
	public int getCheck() {
		return check;
	}
	/**
	 * 设置复选属性<br>
	 * DIS_MULTI = 0;//不能复选
	 * MULTI = 1;//允许复选
	 * CHECKED = 2;//默认已复选
	 */
	public void setCheck(int check) {
		// Out-of-range values fall back to DIS_MULTI and HALF_CHECKED becomes MULTI, e.g.
		// setCheck(3) stores 1 and setCheck(7) stores 0.
		if(check < DIS_MULTI || check > HALF_CHECKED) check = DIS_MULTI;
		if(check == HALF_CHECKED) check = MULTI;
		this.check = check;
	}
	/**
	 * 获取是否有点击事件
	 */
	public boolean isBeclick() {
		return beclick;
	}
	/**
	 * 设置是否有点击事件
	 */
	public void setBeclick(boolean beclick) {
		this.beclick = beclick;
	}
	/**
	 * 获取子节点数组
	 */
	public ArrayList<TreeStory> getStorys() {
		return storys;
	}
	/**
	 * 获取附加属性列表
	 */
	public HashMap<String, Object> getAttributes() {
		return attributes;
	}
	public TreeStory(String text){
		this(null, text, null);
	}
	public TreeStory(String icon,String text, String tips){
		// Text is the only required field; parse passes whatever the JSON holds here, so this
		// check is what rejects an unusable text.
		if(StringX.isSpace(text)) throw new IllegalArgumentException("TreeNode.text不能为空");
		this.icon = icon;
		this.text = text;
		this.tips = tips;
	}
	
	/**
	 * 从JSON字符串解析节点
	 * {
	 *   "icon":"icon_path_xx",
	 *   "text":"text_xx",
	 *   "tips":"tips_xx",
	 *   "check":0,//复选属性
	 *   "expand":false,//是否展开
	 *   "beclick":false,//是否触发点击事件
	 *   "attributes":{//附加属性
	 *   	"key1":"value1",
	 *   	"key2":"value2"
	 *   },
	 *   "storys":[//子节点
	 *   	{"text":"节点1（子节点）"},
	 *   	{"text":"节点2（子节点）"}
	 *   ]
	 * }
	 */
	public static TreeStory parse(String json) throws JSONException{
		return parse(JSONDecoder.decode(json));
	}
	/**
	 * An absent expand or beclick becomes false because only Boolean.TRUE counts; an absent check
	 * leaves 0, and a present one must be a Number. Children are parsed by recursing on each
	 * storys entry.
	 */
	public static TreeStory parse(JSONObject json){
		String icon = (String)json.getValue("icon");
		String text = (String)json.getValue("text");
		String tips = (String)json.getValue("tips");

		TreeStory node = new TreeStory(icon,text,tips);
		node.expand = Boolean.TRUE.equals(json.getValue("expand"));
		node.beclick = Boolean.TRUE.equals(json.getValue("beclick"));
		Object check = json.getValue("check");
		if(check != null) node.setCheck(((Number)check).intValue());
		JSONObject attributes = (JSONObject)json.getValue("attributes");
		// Entries go through the attribute map's own put, so null values are skipped and keys
		// differing only in case collapse into one entry.
		if(attributes != null) for(int i=0;i<attributes.size();i++) node.attributes.put(attributes.get(i).getName(), attributes.get(i).getValue());
		JSONObject storys = (JSONObject)json.getValue("storys");
		if(storys != null) for(int i=0;i<storys.size();i++) node.storys.add(TreeStory.parse((JSONObject)storys.get(i).getValue()));
		return node;
	}
}
