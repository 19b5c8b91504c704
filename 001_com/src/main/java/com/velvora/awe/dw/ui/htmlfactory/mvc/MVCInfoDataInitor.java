/*
 * Passes a Json object supplied at construction straight through as the info generator's result,
 * with nothing decoded from parameters.
 */
package com.velvora.awe.dw.ui.htmlfactory.mvc;

import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.InfoHtmlWithASDataObjectGenerator;

/**
 * mvc 详情数据初始化
 */
public class MVCInfoDataInitor extends InfoHtmlWithASDataObjectGenerator{
    /**
     * Hides the inherited data field, so run here reads this Json, never the parent's map.
     */
    private Json data = null;
    
    public MVCInfoDataInitor(Json data) {
        super();
        this.data = data;        
    }

    @Override
    public void run(BusinessProcessData bpData) throws Exception {
        setResultObject(data);
    }
    
}
