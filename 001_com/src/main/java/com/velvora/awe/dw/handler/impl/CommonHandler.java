/*
 * Handles a single-table form's objects. It stamps user, organization and time fields when objects
 * are prepared for add or saved, and runs saves and deletes in one transaction with hook methods
 * around each object. The public entry points are final, so subclasses change behavior only
 * through the display, validation and before/after hooks. Each entry point returns false on an
 * empty array or on failure, recording failures in errors rather than throwing. A transaction
 * supplied through setTransaction is joined and left to its owner; otherwise a new one is created,
 * committed on success and rolled back on failure.
 */
package com.velvora.awe.dw.handler.impl;

import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DateX;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.dw.handler.BusinessProcessData;

import java.util.Date;

/**
 * 普通的DW处理类，适用于单主表形式控件的处理。
 *
 */
public class CommonHandler extends DefaultBusinessProcess
{
	public static final String JBO_EXCEPTION_MSG = "获取字段值出现异常!";
	public static final String ASPAGE_EXCEPTION_MSG = "获取页面参数值出现异常!";

	/**
	 * Logs at debug level and keeps only the exception text, which getErrors then exposes.
	 */
	private void setErrorMessage(Exception e)
	{
		ARE.getLog().debug(e);
		errors = e.toString();
	}

	/**
	 * 为新增的对象设置默认值
	 */
	public final boolean addCustomize(BusinessProcessData bpData)
	{
		// A null or empty array returns false without setting errors.
		if (jbos == null || jbos.length == 0)
			return false;
		try
		{
			for (int i = 0; i < jbos.length; i++)
			{
				// The audit defaults come first so initDisplayForAdd can overwrite any of them.
				this.initDisplayDefault(jbos[i]);
				this.initDisplayForAdd(jbos[i]);
			}
			return true;
		}catch (Exception e)
		{
			setErrorMessage(e);
			return false;
		}
	}

	public final boolean editCustomize(BusinessProcessData bpData)
	{
		if (jbos == null || jbos.length == 0)
			return false;
		try
		{
			for (int i = 0; i < jbos.length; i++)
				this.initDisplayForEdit(jbos[i]);
			return true;
		}catch (Exception e)
		{
			setErrorMessage(e);
			return false;
		}
	}

	public final boolean saveTmp(BusinessProcessData bpData) throws Exception
	{
		if (jbos == null || jbos.length == 0)
			return false;

		JBOTransaction transaction = null;
		try
		{
			// Unlike save, this path sets no update stamps, runs no validity check or hooks, and
			// does not pass the app context to the transaction.
			if(this.transaction == null)
		    	transaction = JBOFactory.getFactory().createTransaction();
		    else
		    	transaction = this.transaction;

			transaction.join(this.manager);
			for (int i = 0; i < jbos.length; i++)
			{
				manager.saveObject(jbos[i]);
			}

			if(this.transaction == null)
				transaction.commit();
			return true;
		}catch (Exception e)
		{
			if(transaction != null && this.transaction == null)
				transaction.rollback();

			setErrorMessage(e);
			return false;
		}
	}

	public final boolean save(BusinessProcessData bpData) throws JBOException
	{
		if (jbos == null || jbos.length == 0)
			return false;

		JBOTransaction transaction = null;
		try
		{
			if(this.transaction == null)
		    	transaction = JBOFactory.getFactory().createTransaction();
		    else
		    	transaction = this.transaction;
			transaction.setAppContext(getAppContext());
			transaction.join(this.manager);

			for (int i = 0; i < jbos.length; i++)
			{
				// Update stamps are set before validation, so validityCheck and the hooks see the
				// current user and time.
				this.initSaveDefault(jbos[i]);
				// Objects with state 2 take the insert checks and hooks; every other state takes
				// the update path.
				boolean bNew = (jbos[i].getState()==2);

				if(bNew)
				{
					// A failed check stops the loop. An own transaction is rolled back, undoing
					// objects already saved in this call, while a joined one is left to its owner;
					// errors is not set in this case.
					if(!this.validityCheck(jbos[i],true)){
						if(this.transaction == null)
							transaction.rollback();
						return false;
					}
					this.beforeInsert(transaction,jbos[i]);
					manager.saveObject(jbos[i]);
					this.afterInsert(transaction,jbos[i]);
				}else
				{
					if(!this.validityCheck(jbos[i],false)){
						if(this.transaction == null)
							transaction.rollback();
						return false;
					}
					this.beforeUpdate(transaction,jbos[i]);
					manager.saveObject(jbos[i]);
					this.afterUpdate(transaction,jbos[i]);
				}
			}

			if(this.transaction == null)
				transaction.commit();
			return true;

		} catch (Exception e)
		{
			if(transaction != null && this.transaction == null)
				transaction.rollback();

			setErrorMessage(e);
			return false;
		}
	}

	public final boolean delete(BusinessProcessData bpData) throws JBOException
	{
		if (jbos == null || jbos.length == 0)
			return false;

		JBOTransaction transaction = null;
		try
		{
			if(this.transaction == null)
		    	transaction = JBOFactory.getFactory().createTransaction();
		    else
		    	transaction = this.transaction;
			transaction.setAppContext(getAppContext());
			transaction.join(this.manager);
			for (int i = 0; i < jbos.length; i++)
			{
				// Each object's before and after hooks share the transaction, so work they do
				// commits or rolls back with the delete.
				this.beforeDelete(transaction,jbos[i]);
				manager.deleteObject(jbos[i]);
				this.afterDelete(transaction,jbos[i]);
				
			}

			if(this.transaction == null)
				transaction.commit();
			return true;

		}catch (Exception e)
		{
			if(transaction != null && this.transaction == null)
				transaction.rollback();

			setErrorMessage(e);
			return false;
		}
	}

	private void initDisplayDefault(BizObject bo){
		// Field values are built before the loop, so a null current user throws here and
		// addCustomize reports it as a failure.
		String[][] defaultFields = {
				{"UserID",curUser.getUserID()},
				{"InputUserID",curUser.getUserID()},
				{"InputUser",curUser.getUserID()},
				{"OrgID",curUser.getOrgID()},
				{"InputOrgID",curUser.getOrgID()},
				{"InputOrg",curUser.getOrgID()},
				{"InputDate",DateX.format(new Date())},
				{"InputTime",StringFunction.getTodayNow()},
				{"UpdateUserID",curUser.getUserID()},
				{"UpdateUser",curUser.getUserID()},
				{"UpdateOrgID",curUser.getOrgID()},
				{"UpdateOrg",curUser.getOrgID()},
				{"UpdateDate",DateX.format(new Date())},
				{"UpdateTime",StringFunction.getTodayNow()}};

		for (int i = 0; i < defaultFields.length; i++) {
			try {
				// Setting a field the object lacks throws and is ignored, so only fields present
				// on the object are filled.
				bo.setAttributeValue(defaultFields[i][0],defaultFields[i][1]);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 新增时为对象设置默认值，供子类覆盖
	 * @throws Exception
	 */
	protected void initDisplayForAdd(BizObject bo) throws Exception{};
	protected void initDisplayForEdit(BizObject bo) throws Exception{};

	private void initSaveDefault(BizObject bo){
		String[][] defaultFields = {
				{"UpdateUserID",curUser.getUserID()},
				{"UpdateUser",curUser.getUserID()},
				{"UpdateOrgID",curUser.getOrgID()},
				{"UpdateOrg",curUser.getOrgID()},
				{"UpdateDate",DateX.format(new Date())},
				{"UpdateTime",StringFunction.getTodayNow()}};

		for (int i = 0; i < defaultFields.length; i++) {
			try {
				bo.setAttributeValue(defaultFields[i][0],defaultFields[i][1]);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 有效性检验，返回false时不保存
	 */
	protected boolean validityCheck(BizObject bo,boolean isNew){
		// Default accepts every object; subclasses return false to stop the save.
		return true;
	}
	protected void beforeInsert(JBOTransaction tx,BizObject bo) throws Exception{};
	protected void afterInsert(JBOTransaction tx,BizObject bo) throws Exception{};
	protected void beforeUpdate(JBOTransaction tx,BizObject bo) throws Exception{};
	protected void afterUpdate(JBOTransaction tx,BizObject bo) throws Exception{};
	protected void beforeDelete(JBOTransaction tx,BizObject bo) throws Exception{};
	protected void afterDelete(JBOTransaction tx,BizObject bo) throws Exception{};

}
