/*
 * Joins arguments into one string, separated by a delimiter that defaults to @.
 */
package com.velvora.web.util;

import java.io.Serializable;

public class ArgTool implements Serializable{

	private static final long serialVersionUID = 1;
	
	private String delim = "@";
	private String args = "";
	
	
	public ArgTool(){
		
	}
	
	public ArgTool(String delim){
		this.delim = delim;
	}
	
	public void addArg(String sArg){
		// No leading delimiter: adding a then b gives a@b. An empty first argument leaves args
		// empty, so the next one gets no delimiter.
		if(args.length()==0){
			args = sArg;
		}else{
			args += delim + sArg;
		}
	}

	public String getArgString(){
		return args;
	}
	public String getDelim() {
		return delim;
	}

	public void setDelim(String delim) {
		this.delim = delim;
	}
}
