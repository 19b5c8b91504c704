/*
 * Models a UI skin with a name, description and path, and keeps one static list of configured
 * skins shared by all callers. initFixSkins finds etc/skin.xml, parses its skin elements into that
 * list and reports failure as false. The getters replace null fields with defaults, and equality
 * and hashing both use the path alone.
 */
package com.velvora.awe.res.model;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.conf.ConfigurationSource;
import com.velvora.are.util.xml.Document;
import com.velvora.are.util.xml.Element;
import com.velvora.awe.res.LanguageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤对象
 */
public class SkinItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**皮肤名称*/
	private String name;
	/**皮肤描述*/
	private String remark;
	/**皮肤路径*/
	private String path;
	
	private static final ArrayList<SkinItem> fixSkins;
	
	static {
		fixSkins = new ArrayList<SkinItem>();
	}
	
	public SkinItem() {
	}
	
	/** A copy of a configured skin, for one user's own skin. */
	public SkinItem(SkinItem item) {
		name = item.name;
		remark = item.remark;
		path = item.path;
	}
	
	/**
	 * Returns the shared list itself, so callers see each reload and can change it.
	 */
	public static ArrayList<SkinItem> getFixSkins(){
		return fixSkins;
	}
	
	/** Reads the skins again from etc/skin.xml. */
	public static boolean initFixSkins() throws IOException {
		ConfigurationSource source = ConfigurationSource.findConfigurationSource(new String[] {"etc/skin.xml"});
		if(source == null)
			return false;
		try(InputStream is = source.getInputStream()) {
			return initFixSkins(is);
		}
	}
	
	public static boolean initFixSkins(InputStream is){
		if(is == null)
			return false;
		
		try {
			Element eRoot = new Document(is).getRootElement();		
			List<?> xList = eRoot.getChildren("skin");
			// The list is cleared only after the document has parsed, so a parse failure keeps the
			// previous skins; a failure inside the loop leaves a partial list.
			fixSkins.clear();
			for (int i = 0; i < xList.size(); i++) {
				Element skin = (Element) xList.get(i);
				SkinItem item = new SkinItem();
				item.name = skin.getAttributeValue("name");
				item.path = skin.getAttributeValue("path");
				item.remark = skin.getAttributeValue("remark");
				fixSkins.add(item);
			}
		}catch(Exception e){
			ARE.getLog().error("init Fix Skin Error!!!",e);
			return false;
		}
		return true;
	}
	
	public String getName() {
		// The default is stored into the field, so later reads return it too.
		if(name == null)
			name = "No Name Skin"; 
		return name;
	}
	
	public String getDisplayName(String language){
		
		String sDisplayName = null;
		
		try {
			// The lookup key is the raw name with a suffix appended; any exception or blank result
			// falls back to getName.
			sDisplayName = LanguageManager.getSystemLanguage(language, name + "风格主题");
		} catch (Exception e) {
		}
		
		if(StringX.isSpace(sDisplayName))
			sDisplayName = getName();
		
		return sDisplayName;
	}
	
	public String getRemark() {
		if(remark == null)
			remark = "";
		return remark;
	}

	public String getPath() {
		if(path == null)
			path = "";
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof SkinItem))
			return false;
		SkinItem item = (SkinItem)obj;
		// Two skins with no path both compare as "" and so are equal.
		return item.getPath().equals(this.getPath());
	}
	
	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

}
