/*
 * Renders an empty wizard div and a script that calls the wizard plugin on it with the
 * JSON-encoded items and default id; callers fill the public items list first.
 */
package com.velvora.awe.ui.widget;

import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.ui.model.WizardItem;

import java.util.ArrayList;

public class Wizard{
	public final ArrayList<WizardItem> items = new ArrayList<WizardItem>();
	private String defId;
	
	public void setDefId(String defId){	this.defId=defId; }
	public String getDefId(){return defId;}
	
	public String getHtmlText(){
		StringBuilder sb = new StringBuilder("<div class=\"wizard_dom\"></div>");
		sb.append("<script type=\"text/javascript\">$(\".wizard_dom\").wizard(");
		sb.append(JSONEncoder.encode(items));sb.append(",");
		sb.append(JSONEncoder.encode(defId));
		sb.append(");</script>");
		return sb.toString();
	}
}
