/*
 * Static regex and string helpers: first-match extraction, collection of every group of every
 * match, literal replace-all, and a membership test on an array.
 */
package com.velvora.awe.export.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMatch {
    public static String getContent(String Body, String ReguPattern) throws Exception {
        String sResult = "" ;
        Pattern p = Pattern.compile(ReguPattern) ;
        Matcher m = p.matcher(Body) ;

        if(m.find()){
        	// Group 0 is the whole match; with no match the result stays "".
        	sResult = m.group(0);
        }

        return sResult ;
    }
    
    public static ArrayList<String> getContents(ArrayList<String> al, String Body, String ReguPattern) throws Exception {
    	if (al==null ) al=new ArrayList<String>() ;
        Pattern p = Pattern.compile(ReguPattern) ;
        Matcher m = p.matcher(Body) ;
        while(m.find()){
        	// Each match adds groupCount()+1 items, group 0 first; an optional group that did not
        	// match adds null, e.g. "(a)(b)?" on "a ab" gives [a, a, null, ab, a, b].
        	for (int i=0; i<=m.groupCount(); i++) {
        		al.add(m.group(i));
        	}
        }
        return al ;
    }
    
	public static String replace(String strOriginal, String strOld, String strNew) {
		StringBuffer strBuffer = new StringBuffer(strOriginal);
		int intPos = 0;
		while ((intPos = strOriginal.indexOf(strOld, intPos)) >= 0) {
			strBuffer.delete(intPos, intPos + strOld.length());
			strBuffer.insert(intPos, strNew);
			// Searching resumes after the inserted text, so a replacement containing strOld is not
			// rescanned: replace("aa","a","ba") gives "baba".
			intPos += strNew.length();
			strOriginal = strBuffer.toString();
		}
		return strOriginal;
	}
	

	/**
	 * 判断数组strArray[]里是否存在需要的字符串str
	 */	
	public static boolean isStrInArray(String[] strArray, String str) {
		if (strArray != null && strArray.length != 0) {
			for (int i = 0; i < strArray.length; i++) {
				// The match is exact and case-sensitive; a null str always gives false.
				if (strArray[i].equals(str))
					return true;
			}
			return false;
		} else {
			return false;
		}
	}
}
