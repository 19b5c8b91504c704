/*
 * A list generator whose paging and run steps do nothing, so any list state it inherits stays
 * unchanged.
 */
package com.velvora.awe.dw.ui.htmlfactory.mvc;

import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;

public class BlankListHtmlWithASDataObjectGenerator extends ListHtmlWithASDataObjectGenerator {
    
    public void calPageCount(BusinessProcessData bpData) throws Exception
    {
    }

    public void run(BusinessProcessData bpData) throws Exception
    {        
    }
}
