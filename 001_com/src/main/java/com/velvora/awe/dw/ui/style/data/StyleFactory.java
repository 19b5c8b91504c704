/*
 * Loads a page style through the subclass's getPageStyleData and resolves path placeholders in it.
 * createPageData picks the mode and stores the loaded data in the pageData field. Only then does
 * it call AdjustStyle, which edits that field in place, so this order matters and one instance
 * holds one result at a time.
 */
package com.velvora.awe.dw.ui.style.data;

import com.velvora.are.ARE;
import com.velvora.awe.dw.ui.util.Const;

public abstract class StyleFactory {
    protected String dono;
	private PageStyleData pageData;
	
	/**
	 * 进行页面替换
	 * @param rootPath 页面根路径
	 */
	private void AdjustStyle(String rootPath)
	{
		// head and foot are dereferenced without a null check, so getPageStyleData must fill both
		// with non-null strings.
		pageData.head = pageData.head.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(rootPath));
		pageData.head = pageData.head.replaceAll("\\{ROOTPATH\\}", rootPath);
		
		pageData.foot = pageData.foot.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(rootPath));
		pageData.foot = pageData.foot.replaceAll("\\{ROOTPATH\\}", rootPath);
		
		if(pageData.draghead!=null)
		{
			pageData.draghead = pageData.draghead.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(rootPath));
			pageData.draghead = pageData.draghead.replaceAll("\\{ROOTPATH\\}", rootPath);
		}
		
		if(pageData.dragfoot!=null)
		{
			pageData.dragfoot = pageData.dragfoot.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(rootPath));
			pageData.dragfoot = pageData.dragfoot.replaceAll("\\{ROOTPATH\\}", rootPath);
		}
	}
	/**
	 * 返回页面风格数据
	 * 
	 * @return PageStyleData
	 * @throws Exception 
	 */
	public abstract PageStyleData getPageStyleData(String modeid,String rootPath,String clientID) throws Exception;

    public PageStyleData createPageData(String modeid,String rootPath,String clientID) throws Exception{
        // A null or empty mode id falls back to "default".
        if(modeid==null || modeid.equals("")){
            modeid = "default";
        }

        pageData = getPageStyleData(modeid, rootPath,clientID);
        if (pageData == null){
            ARE.getLog().error("对不起，"+ modeid +"风格不存在");
            throw new Exception("对不起，"+ modeid +"风格不存在");
        }
        // Runs after the null check, so the placeholder rewrite never sees null data.
        AdjustStyle(rootPath);
        return pageData;
    }
	
	public abstract void savePageStyleData(PageStyleData pageData) throws Exception;

    public void setDono(String dono) {
        this.dono = dono;
    }
}
