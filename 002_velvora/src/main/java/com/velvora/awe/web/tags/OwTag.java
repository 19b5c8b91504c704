/*
 * Object window tag that prepares an ASObjectModel for a data grid. At start it builds the model
 * from the fieldset attribute, then applies the tag params and an optional extra JBO where clause;
 * it skips this when a model was already supplied through setDoTemp. At end, when the immediate
 * parent is a GridTag, the model goes to that grid's initDataWindow. A failure there is written to
 * the page as red text and stops the rest of the page.
 */
package com.velvora.awe.web.tags;

import com.velvora.are.ARE;
import com.velvora.awe.dw.ASObjectModel;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Object Window Tag.
 * 
 */
public class OwTag extends DynamicTagSupport {
	

	private static final long serialVersionUID = 1L;
	private String fieldset;
    private String appendJboWhere;

    protected static final String INITOW_ERROR_MESSAGE = "<font color=red>界面初始化失败</font>";
    protected ASObjectModel doTemp; // DataObject模板
    protected GridTag parenttag;
    /**
     * Goes through getObjectCatalog, so both accessors return the same field.
     */
    public ASObjectModel getDoTemp() {
		return getObjectCatalog();
	}
	public void setDoTemp(ASObjectModel doTemp) {
		this.doTemp = doTemp;
	}
	public ASObjectModel getObjectCatalog()
    {
        return doTemp;
    }
    public Vector getItems()
    {
        return getObjectCatalog().Columns;
    }
    public String getFieldset()
    {
        return fieldset;
    }
    public void setFieldset(String fieldset)
    {
        this.fieldset = fieldset;
    }

    /**
     * 判断直接父标签是否为Grid标签.
     */
    protected void checkParentTag() throws JspTagException
    {
        Tag parent = getParent();
        // Only the direct parent is tested. A GridTag further up, with another tag in between,
        // leaves parenttag null, and the model is then passed to no grid.
        if (parent instanceof GridTag)
        {
            parenttag = (GridTag) parent;
        }
        else
        {
            parenttag = null;
        }
    }

    /**
     * 核心业务逻辑.
     * 
     * @return 下一步执行逻辑指示
     * @throws Exception
     *             运行时异常
     */
    protected int myDoStartTag() throws Exception
    {
        // A model injected via setDoTemp is used as is, so fieldset, params and appendJboWhere
        // have no effect on it.
        if (doTemp == null)
        {
            doTemp = new ASObjectModel(fieldset);
            DynamicTagSupport.setObjectValues(doTemp, params);
            if (appendJboWhere != null)
            {
                doTemp.appendJboWhere(appendJboWhere);
            }
        }
        return EVAL_BODY_INCLUDE;
    }

    public int myDoEndTag() throws JspTagException
    {
		if (parenttag != null) {
			try {
				parenttag.initDataWindow(doTemp);
			} catch (Exception e) {
				JspWriter out = pageContext.getOut();
				// The exact message callservice_error gets its own text and is not logged. Any
				// other exception shows INITOW_ERROR_MESSAGE and is logged with its stack trace.
				if ("callservice_error".equals(e.getMessage())) {
					try {
						out.println("<font color=red>调用服务失败</font>");
					} catch (IOException e1) {
						ARE.getLog(this.getClass()).error(e1.toString(), e1);
					}
				} else {
					try {
						out.println(INITOW_ERROR_MESSAGE);
						ARE.getLog(this.getClass()).error(INITOW_ERROR_MESSAGE + ":" + e.toString(), e);
					} catch (IOException e1) {
						ARE.getLog(this.getClass()).error(e1.toString(), e1);
					}
				}
				// SKIP_PAGE stops evaluation of the remaining page after the error text is
				// written.
				return SKIP_PAGE;

			}
		}
		return SKIP_BODY;
	}

    public String getAppendJboWhere()
    {
        return appendJboWhere;
    }

    public void setAppendJboWhere(String appendJboWhere)
    {
        this.appendJboWhere = appendJboWhere;
    }

    protected void releaseAttrs()
    {
        fieldset = null;
        doTemp = null;
        appendJboWhere = null;

        super.releaseAttrs();
    }
}
