/*
 * Applies values from a multi-page form model, rather than request parameters, onto BizObject
 * records, validates them, and passes them to a BusinessProcess along with a supplied JBO
 * transaction. run calls checkData, which casts the model to InfoRequest and stores it in
 * infoModel, then fillData, which reads that model's field map, then transfer. fillData therefore
 * depends on checkData running first to set infoModel. Changed fields are recorded per record as
 * original values and given to the process with an audit context, and results or errors are
 * written back to the inherited fields.
 */
package com.velvora.awe.dw.ui.info;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.are.security.DefaultAppContext;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcess;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.actions.AbDataAction;
import com.velvora.awe.dw.ui.multipage.InfoRequest;
import com.velvora.awe.dw.ui.multipage.MultiPageRequest;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.awe.dw.ui.validator.server.ServerValidatorWithoutRequest;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class InfoActionInMultiPage extends AbDataAction {

	protected BusinessProcessData bpData;
	protected Map<BizObject, Map<String, Object>> originalValues = new HashMap<BizObject, Map<String, Object>>();
	protected Vector rules = null;
	protected MultiPageRequest model;
	/**
	 * Passed to the business process in transfer through setTransaction.
	 */
	protected JBOTransaction transaction;
	protected ServerValidatorWithoutRequest validator;
	protected HttpServletRequest request;

	/**
	 * @return the model
	 */
	public MultiPageRequest getModel() {
		return model;
	}

	/**
	 * The model must be an InfoRequest by the time checkData runs, or the cast there throws
	 * ClassCastException.
	 */
	public InfoActionInMultiPage(HttpServletRequest request, MultiPageRequest model, JBOTransaction trans){
		this.request = request;
		this.curUser = ((RuntimeContext)request.getSession().getAttribute("CurARC")).getUser();
		this.model = model;
		this.transaction = trans;
	}

	public boolean run(BizObject[] pbizObjects, ASDataObject pasObj, String action, BusinessProcessData bpData) throws Exception {

		this.bizObjects = pbizObjects;
		this.asObj = pasObj;
		this.bpData = bpData;

		boolean valid = checkData(action);
		if (valid) {
			this.fillData();
			return transfer(action);
		} else {
			// Collects each validator message under a fixed heading, separated by HTML line
			// breaks.
			errors = "出错了<br>";
            Iterator it = validator.ErrInfo.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                String value = validator.ErrInfo.get(key).toString();
                errors += value + "<br>";
            }
			return false;
		}

	}

	@Override
	public boolean run(String jboXml, String asdXml, String action, BusinessProcessData businessProcessData) throws Exception {
		objectConvert(jboXml, asdXml);
		return run(bizObjects, asObj, action, businessProcessData);
	}

	/**
	 * Returns null when the key has no attribute array; callers then skip key clean-up.
	 */
	protected String[] getKeyNames(BizObject bobj) throws Exception {
		DataElement[] attrs = bobj.getKey().getAttributes();
		if (attrs == null) return null;
		String[] result = new String[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			result[i] = attrs[i].getName();
		}
		return result;
	}

	/**
	 * Assigned in checkData and read in fillData, so it is null until a run has reached
	 * validation.
	 */
	private InfoRequest infoModel;
	protected void fillData() throws Exception {
		// An empty field map means there is nothing to copy, and no original values are recorded
		// for any record.
		if(infoModel.getUpdatedFields().size() == 0) return;

		for(int k = 0; k < bizObjects.length; k ++){
			Map<String, Object> originalValue = new HashMap<String, Object>();
			Iterator it = infoModel.getUpdatedFields().keySet().iterator();

			while (it.hasNext()) {
				String sUpdatedField = it.next().toString();
				// Each entry pairs a field name with its submitted value, converted with toString,
				// so a null value in the map throws NullPointerException.
				String value = infoModel.getUpdatedFields().get(sUpdatedField).toString();

				if (sUpdatedField.equals("")
						|| PublicFuns.strInArr2(asObj.getVirtualFields(), sUpdatedField) > -1) //跳过虚拟字段
					continue;

				//状态为2的对象跳过其不存在的字段
				if(bizObjects[k].getState() == 2
						&&bizObjects[k].indexOfAttribute(sUpdatedField) == -1) {
		            continue;
				}

				DataElement attribute = bizObjects[k].getAttribute(sUpdatedField);
				//格式6、7：输入值乘以10000后保存
				if ("6".equals(asObj.getColumnAttribute(attribute.getName().toUpperCase(), "COLCHECKFORMAT"))) {
					value = value.replaceAll("\\,", "");
					if (value.equals("")) {
						if (!attribute.isNull())
							originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						attribute.setNull();
					} else {
						if (Long.parseLong(value) * 10000 != attribute.getLong())
							originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						attribute.setValue(Long.parseLong(value) * 10000);
					}
				}else if ("7".equals(asObj.getColumnAttribute(attribute.getName().toUpperCase(), "COLCHECKFORMAT"))) {
					value = value.replaceAll("\\,", "");
					if (value.equals("")) {
						if (!attribute.isNull())
							originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						attribute.setNull();
					} else {
						if (Double.parseDouble(value) * 10000 != attribute.getDouble())
							originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						attribute.setValue(Double.parseDouble(value) * 10000);
					}
				}
				else if (attribute.getType() == DataElement.INT || attribute.getType() == DataElement.LONG || attribute.getType() == DataElement.DOUBLE) {
					value = value.replaceAll("\\,", "");
					if (value.equals("")) {
						if (!attribute.isNull())
							originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						attribute.setNull();
					}
					else {
						if (attribute.getType() == DataElement.INT) {
							if (Integer.parseInt(value) != attribute.getInt())
								originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						}
						else if (attribute.getType() == DataElement.LONG) {
							if (Long.parseLong(value) != attribute.getLong())
								originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						}
						else {
							if (Double.parseDouble(value) != attribute.getDouble())
								originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
						}
						attribute.setValue(value);
					}
				}
				else {
					if (!value.equals(attribute.getString()))
						originalValue.put(attribute.getName().toUpperCase(), attribute.getValue());
					attribute.setValue(value);
				}
			}
			originalValues.put(bizObjects[k], originalValue);

			//为空的主键值设置为null
			String[] keys = this.getKeyNames(bizObjects[k]);
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					if ("".equals(bizObjects[k].getAttribute(keys[i]).getString()))
						bizObjects[k].getAttribute(keys[i]).setNull();
				}
			}
		}
	}

	protected boolean checkData(String action) throws Exception {
		infoModel = (InfoRequest) model;
		if (action.equalsIgnoreCase("save")) {
			this.rules = asObj.getValidateRules();
			// The validator checks all field values of the model rather than a request; rules are
			// built only for "save", and other actions reuse any rules kept from an earlier save
			// on this instance.
			this.validator = new ServerValidatorWithoutRequest(this.rules, infoModel.getAllFieldValues(), false);
		}
		return this.rules == null ? true : this.validator.validateAll();
	}

	protected boolean transfer(String action) throws Exception {

		BusinessProcess bp = createBusinessProcess(asObj.getBusinessProcess());
		bp.setRequest(request);
		Method method;

		bp.setManager(JBOFactory.getFactory().getManager(asObj.getJboClass()));
		bp.setObjects(bizObjects);
		bp.setASDataObject(asObj);
		bp.setCurUser(curUser);
		bp.getOriginalValues().putAll(originalValues);
		// Here the data object number fills the application slot and the additional info is empty,
		// with client, server and operator taken as in the request-based action.
		DefaultAppContext auditContext = new DefaultAppContext();
		auditContext.setClientAddress(request.getRemoteAddr());
		auditContext.setServerAddress(request.getLocalAddr());
		auditContext.setAdditionalInfo("");
		auditContext.setApplication(asObj.getDONO());
		auditContext.setOperator(curUser.getUserID());
		bp.setAppContext(auditContext);
		bp.setTransaction(this.transaction);

		bp.setConfigure(Configure.getInstance(request.getSession().getServletContext()));

		boolean result;
		if (action.equalsIgnoreCase("save")) {
			result = bp.save(bpData);
		} else if (action.equalsIgnoreCase("delete")) {
			result = bp.delete(bpData);
		} else if (action.equalsIgnoreCase("addCustomize")) {
			result = bp.addCustomize(bpData);
		} else if (action.equalsIgnoreCase("editCustomize")) {
			result = bp.editCustomize(bpData);
		} else {
			Class[] paraTypes = { BusinessProcessData.class };
			method = this.reflectClass.getMethod(action, paraTypes);
			result = (Boolean) method.invoke(bp, new Object[] { bpData });
		}

		// On success the process's records and result info replace the current ones; otherwise its
		// error text is kept.
		if(result){
			this.bizObjects = bp.getObjects();
			this.resultInfo = bp.getResultInfo();
			return true;
		}else{
			errors = bp.getErrors();
			return false;
		}

	}

}
