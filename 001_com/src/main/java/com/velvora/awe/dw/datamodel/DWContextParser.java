/*
 * Contract for one step that fills a DWContext from decoded JSON parameters.
 */
package com.velvora.awe.dw.datamodel;

import com.velvora.are.util.json.JSONObject;

public interface DWContextParser {

	public void parse(DWContext dwcontext,JSONObject jsonobj);
}
