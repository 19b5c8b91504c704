/*
 * Sets up the list generator to show an empty list: run installs an empty row list with zero rows
 * on one page, and calPageCount resets the same counts.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.ListHtmlWithASDataObjectGenerator;

import java.util.ArrayList;

public class ServiceListHtmlGenerator extends ListHtmlWithASDataObjectGenerator {
    
    public void run(BusinessProcessData bpData) throws Exception {
        // Returns before touching any list state when StringX.isSpace reports paramstr as true.
        if(StringX.isSpace(paramstr)) return;        
        
        searchedDataList =  new ArrayList<>();
        rowCount = 0;
        pageCount = 1;
        // rowCount was just set to zero, so pageSize becomes 0.
        pageSize = rowCount;
    }

    public void calPageCount(BusinessProcessData bpData) throws Exception {        
        rowCount = 0;        
        pageCount = 1;
    }

}
