package com.velvora.web.jspgen;

import com.velvora.are.util.StringFunction;

import java.util.Vector;

public class ASJsp{
	public String sPageID = "";
	public String sURL = "";
	public String sAbsolutePath = "";
	public String sCodeContent = "";
	public Vector CodeParts = new Vector();

	public ASJsp(String PageID){
		sPageID = PageID;
	}

	public ASJsp(String PageID, String sFileText){
		sPageID = PageID;
		parseFile(sFileText);
	}

	public void parseFile(String sFileText){
		int iCountParts = 0;
		int iCurPos = 0;
		int iBeginPointer = 0;
		int iEndPointer = 0;
		int iCodeBeginPointer = 0;
		int iCodeEndPointer = 0;
		String sTemp = "";
		// The count of begin markers fixes the number of passes, and each pass searches forward
		// from iCurPos.
		iCountParts = StringFunction.getOccurTimes(sFileText, "<%/*~BEGIN~");
		for (int iCurPart=0;iCurPart<iCountParts;iCurPart++){
			ASJspCodePart cpTemp = new ASJspCodePart(String.valueOf(iCurPart));
			iBeginPointer = sFileText.indexOf("<%/*~BEGIN~", iCurPos);
			iEndPointer = sFileText.indexOf("~*/%>", iBeginPointer);
			iCodeBeginPointer = iEndPointer + 5;
			iCodeEndPointer = sFileText.indexOf("<%/*~END~*/%>", iCodeBeginPointer);
			sTemp = sFileText.substring(iBeginPointer, iEndPointer);
			// Keeps the text from "[" up to, but not including, "]".
			sTemp = sTemp.substring(sTemp.indexOf("["), sTemp.indexOf("]"));
			for (int i=0; i<cpTemp.attributes.length; i++){
				cpTemp.attributes[i][1] = StringFunction.getProfileString(sTemp, cpTemp.attributes[i][0]);
			}
			sTemp = sFileText.substring(iCodeBeginPointer, iCodeEndPointer);
			cpTemp.sCodeText = sTemp;
			CodeParts.addElement(cpTemp);
			iCurPos = iCodeEndPointer + 13;
		}
	}

	public String preview(){
		StringBuffer sbCodePreview = new StringBuffer("");
		ASJspCodePart curCodePart;
		// Goes from last to first, so the Editable values come out in reverse file order.
		for (int i=CodeParts.size()-1;i>=0;i--){
			curCodePart = (ASJspCodePart)(CodeParts.get(i));
			sbCodePreview.append(curCodePart.attributes[0][1]);
		}
		return sbCodePreview.toString();
	}

}
