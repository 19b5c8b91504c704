/*
 * Lists the user's open work records whose prompt window covers a given date and turns each
 * record's brief into a tip with an empty script action.
 */
package com.velvora.app.worktip;

import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.awe.util.SqlObject;
import com.velvora.awe.util.Transaction;
import com.velvora.context.ASUser;

import java.util.Date;
import java.util.HashMap;

/**
 * 工作提示：当前用户在指定日期（参数 Date，默认今天）需提醒且未完成的工作记录，每条一项
 */
public class WorkRecordTipRun implements WorkTipRun {

	public WorkTips run(HashMap<String, String> paras, ASUser user, Transaction transaction) throws Exception {
		String sDate = paras.get("Date");
		// When the Date parameter is missing or blank, today's date formatted by DateX is used.
		if (StringX.isSpace(sDate)) {
			sDate = DateX.format(new Date());
		}
		// A record counts as unfinished when ActualFinishDate is null or a single space; tips
		// follow PromptBeginDate, then SerialNo.
		String[][] records = transaction.getStringMatrix(new SqlObject("select SerialNo, WorkBrief from WORK_RECORD"
				+ " where InputUserID = :UserID and (ActualFinishDate is null or ActualFinishDate = ' ')"
				+ " and PromptBeginDate <= :PromptDate and PromptEndDate >= :PromptDate order by PromptBeginDate, SerialNo")
				.setParameter("UserID", user.getUserID()).setParameter("PromptDate", sDate));
		WorkTips tips = new WorkTips();
		for (String[] record : records) {
			tips.information.add(new WorkTip(record[1], "void(0)"));
		}
		return tips;
	}
}
