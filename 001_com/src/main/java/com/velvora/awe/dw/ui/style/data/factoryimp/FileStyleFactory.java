/*
 * Reads page style templates from fixed .htm files under the root path, one file per template
 * part. getPageStyleData creates a fresh style object and uses the mode id as both its id and its
 * name. It fills the head, foot, drag and group parts through getCodeFromFile, which returns an
 * empty string when a file is missing. colcount and groupBodyParser are left null.
 */
package com.velvora.awe.dw.ui.style.data.factoryimp;

import com.velvora.awe.dw.ui.style.data.PageStyleData;
import com.velvora.awe.dw.ui.style.data.StyleFactory;
import com.velvora.awe.dw.ui.util.Const;
import com.velvora.awe.dw.ui.util.PublicFuns;

import java.io.File;

public class FileStyleFactory extends StyleFactory {
    public PageStyleData getPageStyleData(String modeid, String rootPath, String clientID) throws Exception {
        PageStyleData pageData = new PageStyleData();
        pageData.modeid = modeid;
        pageData.modeName = modeid;
        pageData.modeDesc = "";
        // Every call passes empty html, so the mode id never affects the path: rootPath "/app"
        // with "html_head" reads "/app/Frame/web/dw/designer/html_head.htm".
        pageData.head = getCodeFromFile("",pageData.modeid,rootPath,"html_head");
        pageData.foot = getCodeFromFile("",pageData.modeid,rootPath,"html_foot");
        pageData.draghead = getCodeFromFile("",pageData.modeid,rootPath,"control_head");
        pageData.dragfoot = getCodeFromFile("",pageData.modeid,rootPath,"control_foot");
        pageData.grouphead = getCodeFromFile("",pageData.modeid,rootPath,"group_head");
        pageData.groupFoot = getCodeFromFile("",pageData.modeid,rootPath,"group_foot");
        pageData.groupBody1 = getCodeFromFile("",pageData.modeid,rootPath,"group_body1");
        pageData.groupBody2 = getCodeFromFile("",pageData.modeid,rootPath,"group_body2");
        return pageData;
    }

    public void savePageStyleData(PageStyleData pageData) throws Exception {
    }

    private String getCodeFromFile(String html,String modeid,String rootPath,String filename) throws Exception{
        String file = "";

        if(html==null || html.equals(""))
        {
            file = rootPath+"/Frame/web/dw/designer/"+filename+".htm";
        }
        else
        {
            // A non-empty html acts as a path template with {ROOTPATH}, {RESOURCEPATH} and
            // {MODEID} filled in.
            file =  html.replaceAll("\\{ROOTPATH\\}",rootPath);
            file = file.replaceAll("\\{RESOURCEPATH\\}", Const.getDWControlPath(rootPath));
            file = file.replaceAll("\\{MODEID\\}",modeid);
        }

        File f = new File(file);
        if(f.exists())
        {
            return PublicFuns.getBodyFromFile(f);
        }
        else
            return "";
    }
}
