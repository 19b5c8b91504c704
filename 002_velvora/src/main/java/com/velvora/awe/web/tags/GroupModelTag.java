/*
 * Produces the HTML of a group model and binds it into page scope. myDoStartTag creates a
 * GroupModelManager from name and the user of curPage. Nested param tags feed values through
 * setParam. myDoEndTag stores the manager's HTML under key html in a map saved as bindName.
 * checkParentTag is empty, so the tag needs no particular parent.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.ui.layout.grouppage.GroupModelManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspTagException;

/**
 * 获取分组模型内容标签<br>
 * 标签属性：<br>
 * name:模型关键字<br>
 * bindName:绑定的变量名，默认为“groupModel”<br>
 * 特殊属性：<br>
 * param:模型参数<br>
 */
public class GroupModelTag extends AmTagSupport implements ParamTagContainer {
	/**
	 * 功能描述:串行版本
	 */
	private static final long serialVersionUID = 1L;
	
	private String name="";
	private Page curPage;
	private String bindName="groupModel";
	/**
	 * 功能描述:GroupModel模型管理器
	 */
	protected GroupModelManager m;
	
	/**
	 * 获取name
	 * @return name
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置name
	 * @param name 
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取bindName
	 * @return bindName
	 */
	public String getBindName() {
		return bindName;
	}
	/**
	 * 设置bindName
	 * @param bindName 
	 */
	public void setBindName(String bindName) {
		this.bindName = bindName;
	}
	/**
	 * 获取curPage
	 * @return curPage
	 */
	public Page getCurPage() {
		return curPage;
	}
	/**
	 * 设置curPage
	 * @param curPage 
	 */
	public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}
	
	@Override
	protected void checkParentTag() throws JspTagException {
	
	}
	
	@Override
	protected int myDoStartTag() throws JspTagException {
		try{
			// curPage must be set before start. A null page or a failing manager is logged and
			// reported as a JspTagException whose message omits the cause.
			m = new GroupModelManager(name,this.curPage.getUser());
		}catch(Exception e){
			ARE.getLog(this.getClass()).error(e);
			throw new JspTagException("groupModel标签运行错误");
		}
		return EVAL_BODY_INCLUDE;
	}
	
	public int myDoEndTag() throws JspTagException {
		try{
			// Built at the end tag, after the nested param tags have set their parameters.
			Map<String,Object> groupModel = new HashMap<String,Object>();
			groupModel.put("html", m.getHtmlText());
			// Overwrites any page-scope attribute of the same name, so two group models on one
			// page need different bindName values.
			this.pageContext.setAttribute(bindName, groupModel);
		}catch(Exception e){
			ARE.getLog(this.getClass()).error(e);
			throw new JspTagException("groupModel标签运行错误");
		}
		return 0;
	}
	
	/**
     * 释放此标签使用过的资源<br>
     * 注意：继承此类重写此方法后在方法结束前一定要调用以便调用父类的此方法
     */
	@Override
	protected void releaseAttrs() {
		this.name = "";
		this.bindName="groupModel";
		this.curPage=null;
		// Together with the lines above, restores name and the default bindName groupModel, and
		// drops the page and the manager.
		m=null;
	}


	@Override
	public void setParam(String key, Object value) {
		// Parameters that arrive with no manager, before start or after release, are dropped.
		// Values are passed to the manager as strings.
		if(null==m)
			return;
		m.setParameter(key, value.toString());
		
	}
}
