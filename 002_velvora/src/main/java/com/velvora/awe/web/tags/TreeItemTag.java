/*
 * Tree node tag that inserts a page into the OHTMLTreeView held in the page attribute treeView.
 * Its parent node is the nearest enclosing TreeItemTag, or root when a TreeViewTag is met first.
 * TreeFolderTag reuses this lookup and these fields for folders. The id returned by the insert is
 * kept so nested items can hang under this node.
 */
package com.velvora.awe.web.tags;

import com.velvora.awe.res.LanguageManager;
import com.velvora.web.ui.OHTMLTreeView;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

/**
 * TreeItem Tag.
 */
public class TreeItemTag extends AmTagSupport {

	private static final long serialVersionUID = 1L;
	protected String  value = "";
	protected String  name = "";
	protected String  script = "";
	protected String  pic = "";
	protected int order = 1;
	
	protected OHTMLTreeView    treeView = null;
	protected TreeItemTag parenttag;
	
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns the localized text from LanguageManager, and that text, not the raw name, goes into
	 * the tree.
	 */
	public String getName() {
		// 多语言支持
		return LanguageManager.getPageLanguage(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	protected void checkParentTag() throws JspTagException
    {
        Tag parent = this.getParent();
        int i = 0;
        while (parent != null)
        {
        	if (parent instanceof TreeItemTag)
            {
                break;
            }
            parent = parent.getParent();
            // The TreeViewTag test applies to each tag reached after a step up, so the immediate
            // parent is checked only for being a TreeItemTag.
            if (parent instanceof TreeViewTag)
            {
                parenttag = null;
                return;
            }
            i++;
            if (i > 100)
            {
                break;
            }
        }
        parenttag = (TreeItemTag) parent;
    }

    
    protected int myDoStartTag() throws JspTagException
    {
        // The treeView page attribute must already hold an OHTMLTreeView. A non-blank id is passed
        // as the requested node id and then replaced by the id insertPage returns.
        treeView = ((OHTMLTreeView)this.pageContext.getAttribute("treeView"));
        if (this.parenttag != null)
        {
        	if(this.id != null && this.id.trim().length()>0)
        		this.id = treeView.insertPage(this.id, parenttag.id, getName(), value, script, order);
        	else
        		this.id = treeView.insertPage(parenttag.id, getName(), value, script, order);
        }
        else
        {
        	if(this.id != null && this.id.trim().length()>0)
        		this.id = treeView.insertPage(this.id,"root", getName(), value, script, order);
        	else
        		this.id = treeView.insertPage("root", getName(), value, script, order);
        }
        return EVAL_BODY_INCLUDE;
    }

    public int myDoEndTag() throws JspTagException
    {
        return SKIP_BODY;
    }

    protected void releaseAttrs()
    {
    	value = "";
    	name = "";
        parenttag = null;
        script = "";
        order = 1;
        treeView = null;
        pic = "";
        // Clearing id makes a reused instance ask insertPage for a fresh id instead of reusing the
        // last node's.
        id = "";
    }
}
