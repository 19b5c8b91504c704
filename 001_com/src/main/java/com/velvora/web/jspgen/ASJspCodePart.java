/*
 * One JSP code part with a serial number, code text and Editable, CodeAreaID and Describe kept as
 * name/value pairs.
 */
package com.velvora.web.jspgen;

class ASJspCodePart{
	public String sSerialNo = "";
	public String sCodeText = "";
	public String[][] attributes = { {"Editable",		""},
									 {"CodeAreaID",		""},
									 {"Describe",	""} };

	public ASJspCodePart(String SerialNo){
		sSerialNo = SerialNo;
	}

	public ASJspCodePart(String SerialNo, String Editable, String CodeAreaID, String Describe){
		sSerialNo = SerialNo;
		attributes[0][1] = Editable;
		attributes[1][1] = CodeAreaID;
		attributes[2][1] = Describe;
	}

	/**
	 * Matches the name exactly, case included, and returns null when nothing matches. AttributeID
	 * must not be null.
	 */
	public String getAttribute(String AttributeID){
		for(int i=attributes.length-1;i>=0;i--){
			if (AttributeID.equals(attributes[i][0])==true){
				return attributes[i][1];
			}
		}
		return null;
	}
}
