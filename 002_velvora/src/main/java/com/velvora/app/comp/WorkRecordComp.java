/*
 * Finds a user's unfinished work records whose prompt period overlaps a requested date range.
 */
package com.velvora.app.comp;

import com.velvora.app.bos.WorkRecordBos;
import com.velvora.are.bm.BizObjectComp;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.jbo.QueryResult;
import com.velvora.are.lang.DataElement;

public class WorkRecordComp extends BizObjectComp<WorkRecordBos>{

	public WorkRecordComp() {
		super(new WorkRecordBos());
	}
	
	/**查询用户的提醒记录
	 * @param jts 事务
	 * @param userId 用户ID
	 * @param startDate 查询起始日期
	 * @param endDate 查询终止日期
	 * @return
	 * @throws JBOException
	 */
	public QueryResult findWorkRecords(JBOTransaction jts,String userId,String startDate,String endDate) throws JBOException{
		String sql = "select SerialNo,WorkBrief,PromptBeginDate,PromptEndDate,WorkContent from O " +
						"where InputUserID = :UserID and (ActualFinishDate is null or ActualFinishDate=' ') " +
						"and PromptBeginDate <=:Begin and PromptEndDate >=:End";
		// Begin takes endDate and End takes startDate, so a record matches when its prompt period
		// overlaps the range. For the range day 5 to day 10, a record prompting days 8 to 20
		// matches and one ending on day 4 does not. Unfinished means ActualFinishDate is null or a
		// single space.
		QueryResult qr =  bos().findObjects(jts,new QueryResult.Limit(4, 0, 0, new String[0]), sql,
						DataElement.valueOf("UserID",userId),
						DataElement.valueOf("Begin",endDate),
						DataElement.valueOf("End",startDate)
				);
		
		return qr;
	}
}
