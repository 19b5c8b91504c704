/*
 * Builds a default query condition for queryClass by joining the absolute names of the cached
 * ClassRelation entries whose isDefault flag is "true".
 */
package com.velvora.asquery.action;

import com.velvora.asquery.ClassRelation;
import com.velvora.asquery.JBORelatedObjCache;

import java.util.List;

public class JBOQueryAction {
	private String queryClass = "";

	public String getDefaultCondition(){
		StringBuffer condition = new StringBuffer();
		List<ClassRelation> cacheMapList = (List) JBORelatedObjCache.getInstance().getCacheMap().get(this.queryClass);
		if(cacheMapList != null && cacheMapList.size() > 0){
			for(ClassRelation cr : cacheMapList){
				// Matches are appended with no separator; no cache entry or no match yields an
				// empty string.
				if("true".equals(cr.getIsDefault()))
					condition.append(cr.getAbsoluteName());
			}

		}
		return condition.toString();
	}
	public JBOQueryAction(){

	}
	public String getQueryClass() {
		return queryClass;
	}
	public void setQueryClass(String queryClass) {
		this.queryClass = queryClass;
	}
}
