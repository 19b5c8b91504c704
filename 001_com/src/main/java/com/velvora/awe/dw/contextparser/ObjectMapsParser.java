/*
 * Turns the "ObjectMaps" list of a JSON object into TagMap entries appended to the context's tag
 * maps. Each entry links a page tag name to a source and source type.
 */
package com.velvora.awe.dw.contextparser;

import com.velvora.are.ARE;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.datamodel.DWContext;
import com.velvora.awe.dw.datamodel.DWContextParser;
import com.velvora.awe.dw.datamodel.TagMap;

public class ObjectMapsParser implements DWContextParser {
	
	@Override
	public void parse(DWContext context,JSONObject jsonobj){
		JSONObject objectmaps = (JSONObject)jsonobj.getElementByName("ObjectMaps", false).getValue();
		ARE.getLog().debug(JSONEncoder.encode(objectmaps));
		if(objectmaps == null)return;
		for(int i=0; i<objectmaps.size(); i++){
			JSONObject tagJson = (JSONObject)objectmaps.get(i).getValue();
			ARE.getLog().debug(JSONEncoder.encode(tagJson));
			TagMap tagMap = new TagMap();
			// tagName, source and sourceType are required here with no fallback. Params are stored
			// as the raw value, and only when present.
			tagMap.setTagName(tagJson.getValue("tagName").toString());
			if(tagJson.getValue("params")!=null){
				tagMap.setTagParams(tagJson.getValue("params"));
			}
			tagMap.setTagSource(tagJson.getValue("source").toString());
			tagMap.setTagSourceType(tagJson.getValue("sourceType").toString());
			context.getTagMaps().add(tagMap);
		}
	}

}
