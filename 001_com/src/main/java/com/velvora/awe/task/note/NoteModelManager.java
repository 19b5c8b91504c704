/*
 * Builds a NoteModel for a task notification. The title is used as given, and the body has its
 * #{name} placeholders filled from TaskInfo getters found by reflection. The sender and receiver
 * email and mobile come from the jbo.sys.USER_INFO business object, looked up by the task's start
 * user ID and do user ID. getNoteModel runs the flow, getReplacedBody does the substitution, and
 * getReplacedBody calls getPropertyValue once per placeholder.
 */
package com.velvora.awe.task.note;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.awe.task.TaskInfo;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteModelManager implements INoteModelManager {

	public NoteModel getNoteModel(String noteTemplateTitle,String noteTemplateBody,TaskInfo taskInfo) throws Exception {
		NoteModel noteModel = new NoteModel(); 
		noteModel.setTitle(noteTemplateTitle);
		noteTemplateBody = this.getReplacedBody(noteTemplateBody, taskInfo);
		BizObjectManager manager = JBOFactory.getFactory().getManager("jbo.sys.USER_INFO");
		noteModel.setBody(noteTemplateBody);
		BizObject obj = null;
		// One key object serves both lookups, so USERID must be set again before each getObject
		// call.
		BizObjectKey key = manager.getKey();
		String sStartUserID = taskInfo.getStartUserID();
		key.setAttributeValue("USERID", sStartUserID);
		obj = manager.getObject(key);
		// If no user row is found, the sender fields stay unset.
		if(obj!=null){
			noteModel.setSendMail(obj.getAttribute("EMAIL").getString());
			noteModel.setSendMobile(obj.getAttribute("MOBILETEL").getString());
			noteModel.setSendUserId(sStartUserID);
		}
		String sDoUserID = taskInfo.getDoUserID();
		key.setAttributeValue("USERID", sDoUserID);
		obj = manager.getObject(key);
		if(obj!=null){
			noteModel.setReceiveMail(obj.getAttribute("EMAIL").getString());
			noteModel.setReceiveMobile(obj.getAttribute("MOBILETEL").getString());
			noteModel.setReceiveUserId(sDoUserID);
		}
		return noteModel;
	}
	
    private String getReplacedBody(String noteTemplateBody,TaskInfo taskInfo) {
        // Matches #{...} whose first inner character is neither # nor {, running to the first }.
        // For example "#{ doUserID }" yields " doUserID ", which is trimmed and resolved through
        // getDoUserID.
        String tagRegex = "#\\{([^#\\{][^\\}]*)\\}";
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile(tagRegex);
        Matcher m = pattern.matcher(noteTemplateBody);
        while (m.find()) {
            String v = m.group(1);
            String value = (String) getPropertyValue(TaskInfo.class, taskInfo, v.trim());
            // On a null value appendReplacement is skipped, so the next append or appendTail
            // copies the placeholder text through unchanged.
            if (value != null) {
                // quoteReplacement keeps $ and \ in the value from being read as group references.
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }
	
    private static Object getPropertyValue(Class classOne,Object objOne, String sProperty) {
	   	try {
	   	    // Capitalises only the first letter, so "doUserID" becomes "getDoUserID". An empty
	   	    // property, as from "#{ }", throws here, and the outer catch turns that into null.
	   	    String m = "get" + sProperty.substring(0,1).toUpperCase() + sProperty.substring(1);
	   	    try{
	   	    	Method method = classOne.getMethod(m);
	       	    Object result = method.invoke(objOne);
	       	    // A getter returning null yields an empty string, so the placeholder is removed
	       	    // rather than kept.
	       	    if (result==null) result = "";
	       	    return result;
	   	    }catch(NoSuchMethodException e){
	   	    	ARE.getLog().warn(sProperty+" is Not Exist!");
	   	    	return null;
	   	    }
	    } catch (Exception e) {
			ARE.getLog().error("ERROR",e);
	    	return null;
		}
	}

}
