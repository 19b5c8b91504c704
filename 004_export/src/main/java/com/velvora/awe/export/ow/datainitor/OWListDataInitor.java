/*
 * Runs a list export by driving OWListHtmlGeneratorExt with a caller-supplied result handler,
 * either in one pass or in batches keyed on a split field. The handler, and optionally the split
 * field name, must be set before initQuery is called, and the handler must implement
 * BaseResultHandler.BaseResultHandlerGetter. Each pass temporarily extends the data object's JBO
 * where clause and then restores the saved original.
 */
package com.velvora.awe.export.ow.datainitor;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.export.jboext.BaseResultHandler;
import com.velvora.awe.export.jboext.SplitStatus;
import com.velvora.awe.export.ow.manager.OWListHtmlGeneratorExt;

import javax.servlet.http.HttpServletRequest;

public class OWListDataInitor extends OWDataInitor {
	private Object queryResultHandler;
	/**
	 * Empty means export in a single pass; otherwise this field's values drive batching.
	 */
	private String splitFieldName = "";
	/**
	 * Batch size: a batch that adds at least this many rows triggers another batch.
	 */
	public static final int splitRowCount = 200000;

	public void setSplitFieldName(String splitFieldName) {
		this.splitFieldName = splitFieldName;
	}

	public Object getQueryResultHandler() {
		return queryResultHandler;
	}

	public void setQueryResultHandler(Object queryResultHandler) {
		this.queryResultHandler = queryResultHandler;
	}

	public OWListDataInitor(HttpServletRequest req, ASDataObject asDataObject) {
		super(req, asDataObject);
	}

	@Override
	public void initQuery(String argValues) throws Exception {
		if (queryResultHandler != null) {
			BaseResultHandler baseResultHandler = null;
			if (queryResultHandler instanceof BaseResultHandler.BaseResultHandlerGetter) {
				baseResultHandler = ((BaseResultHandler.BaseResultHandlerGetter) queryResultHandler).getBaseResultHandler();
			} else {
				throw new Exception("baseResultHandler(" + queryResultHandler.getClass().getName() + ") is not implements BaseResultHandler.BaseResultHandlerGetter");
			}
			String sArgValues = argValues;
			// Saved so every pass can restore the where clause after appending filter and batch
			// conditions.
			String sOrigJboWhere = this.getAsDataObject().getJboWhere();
			if(StringX.isEmpty(this.splitFieldName)){
				if(this.getAsDataObject().getFilterCustomWhereClauses()!=null){
					this.getAsDataObject().appendJboWhere(
							" and "
									+ this.getAsDataObject()
											.getFilterCustomWhereClauses()
											.getWhereClauses(this.getAsDataObject(),
													this.getReq()));
					// Recomposed so the appended filter takes effect; with no filter, the SQL is
					// not recomposed.
					this.getAsDataObject().composeJboSql();
				}
				OWListHtmlGeneratorExt mse = new OWListHtmlGeneratorExt(this.getAsDataObject(),sArgValues);
				mse.runWithStream(null, queryResultHandler);	
				this.getAsDataObject().setJboWhere(sOrigJboWhere);		
			}else{
				// 导出分批处理
				int exportedCount = 0;
				int doCount = 0;
				String startValue = "";//上一批导出的分批字段最大值
	
				SplitStatus ss = new SplitStatus();
				ss.setSplitFieldName(this.splitFieldName).setSplitLimit(
						splitRowCount);
				baseResultHandler.setSplitStatus(ss);
				do {
					ARE.getLog(getClass().getName()).info("start batch export,exportedCount=" + exportedCount + "，startValue=" + startValue);
					baseResultHandler.getSplitStatus().setSplitCount(0);
					if(this.getAsDataObject().getFilterCustomWhereClauses()!=null){
						this.getAsDataObject().appendJboWhere(
						" and "
								+ this.getAsDataObject()
										.getFilterCustomWhereClauses()
										.getWhereClauses(this.getAsDataObject(),
												this.getReq()));
					}
					// Resumes after the largest split value of the previous batch, with quotes
					// doubled for the SQL literal; skipped on the first batch, where startValue is
					// empty.
					if(!StringX.isEmpty(startValue))this.getAsDataObject().appendJboWhere(" and " +this.splitFieldName + ">'" + startValue.replace("'", "''") + "'");
					// Ascending order is what lets the greater-than condition continue where the
					// previous batch stopped.
					this.getAsDataObject().setJboOrder(this.splitFieldName + " asc");
					this.getAsDataObject().composeJboSql();
					OWListHtmlGeneratorExt mse = new OWListHtmlGeneratorExt(this.getAsDataObject(),sArgValues);
					mse.runWithStream(null, queryResultHandler);
					// Restored each batch, otherwise filter and split conditions would pile up
					// across batches.
					this.getAsDataObject().setJboWhere(sOrigJboWhere);
					// Rows added by this batch come from the handler's running total. For example,
					// totals of 200000 and then 350000 give doCount 200000 and then 150000, so the
					// loop stops after the second batch.
					doCount = (baseResultHandler.getCount() - exportedCount);
					exportedCount = baseResultHandler.getCount();
					// The next batch's lower bound is read back from the split status after the
					// run.
					startValue = ss.getSplitFieldLatestValue();
					ARE.getLog(getClass().getName()).debug("doCount=" + doCount + ",splitRowCount=" + splitRowCount);
				} while (doCount >= splitRowCount);
			}
		}else{
			throw new Exception("queryResultHandler is null");
		}
	}
}
