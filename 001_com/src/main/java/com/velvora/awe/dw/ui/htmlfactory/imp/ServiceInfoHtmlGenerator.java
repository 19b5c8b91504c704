/*
 * Fills the inherited data map from the JSON text in paramstr, one entry per top-level JSON
 * element, so the info page reads the values passed in as parameters.
 */
package com.velvora.awe.dw.ui.htmlfactory.imp;

import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.htmlfactory.InfoHtmlWithASDataObjectGenerator;

import java.util.Hashtable;

public class ServiceInfoHtmlGenerator extends InfoHtmlWithASDataObjectGenerator {

    public void run(BusinessProcessData bpData) throws Exception {
        if(StringX.isEmpty(paramstr)) return;
        Json jsonObj = JsonDecoder.decode(paramstr);
        data = new Hashtable<String,Object>();
        // A repeated name keeps its last value, and a null name or value makes Hashtable throw.
        for(int i=0;i<jsonObj.size();i++){
            data.put(jsonObj.getElement(i).getName(), jsonObj.getValue(i));
        }
    }

}
