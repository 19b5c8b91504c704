/*
 * Produces the HTML for one group of a data window. The constructor decides the layout column
 * count, selects the body template, and creates the GenBodyData that renders the fields, either a
 * configured class or a one- or two-column implementation. gen concatenates the subclass's head,
 * the generated body and the subclass's foot. getPageStyleData creates the style factory whose
 * class name comes from Const.
 */
package com.velvora.awe.dw.ui.page;

import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.ui.page.body.GenBodyData;
import com.velvora.awe.dw.ui.page.body.GenBodyDataImp1;
import com.velvora.awe.dw.ui.page.body.GenBodyDataImp2;
import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.awe.dw.ui.style.data.StyleFactory;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.dict.als.cache.AWEDataWindowCache;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 生成HTML
 * 
 * 
 */
public abstract class GenHtml {

    protected ASDataObject asObj; // 数据窗口对象
    
    protected ArrayList datas;   //基础数据

    private GenBodyData body;

    protected String[] groupinfo;

    /**
     * Index 1 holds the body template chosen in the constructor, not the generated body; gen fills
     * only indices 0 and 2.
     */
    protected String[] groupOut = new String[3]; // [head,body,foot]输出的html字符串

    protected PageStyleData pageStyleData;
    
    protected boolean hidGroupHeadAndFoot = false;   //是否隐藏分组的标题和结束

    protected String webRootPath;
    public boolean isHidGroupHeadAndFoot() {
		return hidGroupHeadAndFoot;
	}

	public void setHidGroupHeadAndFoot(boolean hidGroupHeadAndFoot) {
		this.hidGroupHeadAndFoot = hidGroupHeadAndFoot;
	}

	/**
	 * 构建函数
	 * 
	 * @param asObj
	 *            数据窗口对象
	 * @throws Exception
	 */
    public GenHtml(ASDataObject asObj, ArrayList datas, PageStyleData pageStyleData, String[] groupinfo,int editStatus,String webRootPath)
            throws Exception {

        this.asObj = asObj;

        this.datas=datas;

        this.pageStyleData = pageStyleData;

        this.webRootPath = webRootPath;

        int iColCount = 0;   //排版列数
        // 数据窗口分组没有定义列数，获取数据窗口列数
        if (groupinfo[9] == null || groupinfo[9].equals("") || groupinfo[9].equals("0")) {
            CatalogModel obj = AWEDataWindowCache.getInstance().getCatalogModel(asObj.getDONO());
            
            if(obj!=null && obj.getColCount()!=null && !obj.getColCount().equals("0")) {
            	iColCount = Integer.parseInt(obj.getColCount());
            }
            else {
            	iColCount = 1;
            }
        }
        else {
            iColCount = Integer.parseInt(groupinfo[9]);
            // A value such as "00" passes the string check but parses to 0, so it is forced to 1
            // here.
            if (iColCount == 0) {
                iColCount = 1;
            }
        }
        
    // 取得Body样式
        String sGroupBody = "";
		// Template choice: with a custom parser or one column, groupinfo[6] or else groupBody1;
		// with two columns, groupinfo[7] or else groupBody2; with three or more, always
		// groupBody1.
		if (iColCount == 1 || (pageStyleData.groupBodyParser != null && pageStyleData.groupBodyParser.trim()
				.length() > 0)) {
			sGroupBody = groupinfo[6];
			if (sGroupBody == null || sGroupBody.equals("")) {
				sGroupBody = pageStyleData.groupBody1;
			}
        }
        else {
			if (iColCount == 2) {
				sGroupBody = groupinfo[7];
				if (sGroupBody == null || sGroupBody.equals("")) {
					sGroupBody = pageStyleData.groupBody2;
				}
			} else {
				sGroupBody = pageStyleData.groupBody1;
			}
		}
        if(pageStyleData.groupBodyParser!=null&&pageStyleData.groupBodyParser.length()!=0){ //按照指定的实现类生成组的BODY信息
        	// The configured class must implement GenBodyData and have a public constructor taking
        	// (ASDataObject, ArrayList, String); otherwise reflection throws.
        	Class clz=Class.forName(pageStyleData.groupBodyParser);
        	Constructor c=clz.getConstructor(new Class[]{ASDataObject.class,ArrayList.class,String.class});
        	body=(GenBodyData)c.newInstance(new Object[]{this.asObj,datas,sGroupBody});
        	body.setEditstatus(editStatus);
        }else if(iColCount != 2){
            body = new GenBodyDataImp1(this.asObj, datas, sGroupBody);
            body.setEditstatus(editStatus);
        }else if(iColCount == 2){
            body = new GenBodyDataImp2(this.asObj, datas, sGroupBody);
            body.setEditstatus(editStatus);
        }

        groupOut[1] = sGroupBody;

        // Nulls are replaced only after the template lookups, which is why the checks above test
        // for null; the caller's array is modified in place.
        for (int i = 0; i < groupinfo.length; i++) {
            if (groupinfo[i] == null)
                groupinfo[i] = "";
        }
        
        this.groupinfo = groupinfo;

    }

    public abstract String getGroupHead();
    
    public abstract String getGroupFoot() ;
    


    public static PageStyleData getPageStyleData(String dono, String styleId, String webRootPath, String clientID) throws Exception {
        String sPageStyleFactory = Const.getPageStyleFactory();

        StyleFactory pfactory;
        // A new factory is created by its no-argument constructor on every call; the document id
        // is passed only when no style id is given.
        pfactory = (StyleFactory) Class.forName(sPageStyleFactory).newInstance();
        if(styleId == null || styleId.equals("")) {
        	pfactory.setDono(dono);
        }
        return pfactory.createPageData(styleId,webRootPath, clientID);
    }

  
    
	public String gen(Hashtable values) throws Exception {
		

        // The head is built before the body and the foot after it, and groupOut records the head
        // and foot from this call.
        String sHead = this.getGroupHead();
        this.groupOut[0] = sHead;
        // Body部分

        String sBody = body.getGroupBody(values, webRootPath);

        String sFoot = this.getGroupFoot();
        this.groupOut[2] = sFoot;
        return sHead + sBody+sFoot;

    }

}
