/*
 * Keeps an ordered list of href strings and checks a given href against it, either by exact
 * equality or by treating each stored entry as a regular expression.
 */
package com.velvora.awe.res.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class HrefTable {
	private ArrayList<String> urlList;
	
	public HrefTable(){
		urlList = new ArrayList<String>();
	}
	
	public HrefTable(ArrayList<String> hrefs){
		urlList = hrefs;
	}
	
	public boolean existHref(String sHref){
		return urlList.contains(sHref);
	}
	
	public boolean matchHref(String sHref){
		Iterator<String> iter = urlList.iterator();
		while(iter.hasNext()){
			// String.matches needs the whole href to fit the pattern, so the entry "/admin/.*"
			// matches "/admin/users" but not "x/admin/users"; the first fitting entry ends the
			// scan.
			if(sHref.matches(iter.next())) return true;
		}
		return false;
	}
	
	public HrefTable addHref(String sHref){
		this.urlList.add(sHref);
		return this;
	}
	public HrefTable addHrefs(Collection<String> sHrefs){
		this.urlList.addAll(sHrefs);
		return this;
	}
	public String[] getHrefArray(){
		return this.urlList.toArray(new String[0]);
	}
	public ArrayList<String> getHrefList(){
		return this.urlList;
	}
	public void clear(){
		getHrefList().clear();
	}
	public int getSize(){
		return this.urlList.size();
	}
}
