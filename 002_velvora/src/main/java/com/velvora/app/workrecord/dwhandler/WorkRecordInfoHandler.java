/*
 * Fills in the defaults of a new work record from the current user and the page parameters. When
 * the record is saved, it rejects any record whose prompt start date sorts after its prompt end
 * date.
 */
package com.velvora.app.workrecord.dwhandler;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.handler.impl.CommonHandler;

import java.util.Date;

public class WorkRecordInfoHandler extends CommonHandler {

	@Override
	protected void initDisplayForAdd(BizObject bo) throws Exception{
		// The operator fields come from the logged-in user, so a new record is credited to whoever
		// opens the add form.
		bo.setAttributeValue("OperateUserID", curUser.getUserID());
		bo.setAttributeValue("OperateOrgID", curUser.getOrgID());
		bo.setAttributeValue("OperateUserName", curUser.getUserName());
		bo.setAttributeValue("OperateOrgName", curUser.getOrgName());
		bo.setAttributeValue("ObjectType", asPage.getParameter("NoteType"));
		bo.setAttributeValue("ObjectNo", asPage.getParameter("ObjectNo"));	
		bo.setAttributeValue("PROMPTBEGINDATE", DateX.format(new Date()));
		bo.setAttributeValue("PromptBeginDate", DateX.format(new Date()));		
		
	}
	
	@Override
	protected boolean validityCheck(BizObject bo, boolean isInsert) {
		//开始提示日期不能晚于结束提示日期
		try {
			String sPromptBeginDate = bo.getAttribute("PROMPTBEGINDATE").getString();//开始提示日期
			String sPromptEndDate = bo.getAttribute("PROMPTENDDATE").getString();//结束提示日期
			// The check runs only when both dates are filled in, so a record with one date or none
			// passes.
			if(!StringX.isEmpty(sPromptBeginDate) && !StringX.isEmpty(sPromptEndDate)){
				// The dates are compared as strings, so the order holds only when both use the
				// same fixed-width format; equal dates pass.
				if(sPromptBeginDate.compareTo(sPromptEndDate)>0){
					errors = "开始提示日期必须小于结束提示日期，请更正！";
					return false;
				}
			}
		} catch (JBOException e) {
            ARE.getLog(getClass()).debug(e);
            // If an attribute cannot be read, the save is also blocked, and the exception's
            // message is reported.
            errors = e.getMessage();
            return false;
        }
		return true;
	}
}
