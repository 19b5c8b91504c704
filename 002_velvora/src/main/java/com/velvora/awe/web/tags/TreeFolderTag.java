package com.velvora.awe.web.tags;

import com.velvora.web.ui.OHTMLTreeView;

import javax.servlet.jsp.JspTagException;

/**
 * TreeFolder Tag.
 */
public class TreeFolderTag extends TreeItemTag {

	private static final long serialVersionUID = 1L;
    /**
     * 核心业务逻辑.
     * @return 下一步执行逻辑指示
     * @throws JspTagException 运行时异常
     */
    protected int myDoStartTag() throws JspTagException
    {
        // Requires an OHTMLTreeView stored earlier under the page attribute "treeView".
        treeView = ((OHTMLTreeView)this.pageContext.getAttribute("treeView"));
        // A folder with no enclosing item is inserted under "root".
        if (this.parenttag == null)
        {
        	// A non-blank id is passed on as the node id. Otherwise the id returned by insertFolder
        	// is stored so nested items can use it as their parent.
        	if(this.id != null && this.id.trim().length()>0)
        		this.id = treeView.insertFolder(this.id, "root", getName(), value, script, order);
        	else
        		this.id = treeView.insertFolder("root", getName(), value, script, order);
        }
        else
        {
        	if(this.id != null && this.id.trim().length()>0)
        		this.id = treeView.insertFolder(this.id,parenttag.getId(), getName(), value, script, order);
        	else
        		this.id = treeView.insertFolder(parenttag.getId(), getName(), value, script, order);
        }
        return EVAL_BODY_INCLUDE;
    }
}
