/*
 * Validates the fields a page posted, copies them into business objects and runs a save, delete,
 * customize or named action on a BusinessProcess, leaving errors or results in inherited fields.
 * Callers go through run, which sets bizObjects, asObj and bpData and then calls checkData,
 * fillData and transfer in that order. fillData must come before transfer because it also records
 * each changed attribute's old value in originalValues, which transfer hands to the business
 * process. The posted field names come from the constructor, and the current user is read from the
 * session's RuntimeContext. rules and sv stay on the instance between calls.
 */
package com.velvora.awe.dw.ui.info;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.security.DefaultAppContext;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcess;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.actions.AbDataAction;
import com.velvora.awe.dw.ui.util.PublicFuns;
import com.velvora.awe.dw.ui.util.Request;
import com.velvora.awe.dw.ui.validator.server.ServerValidator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class MultiAction extends AbDataAction{

	/**
	 * Source of the posted field values, the validator's input and the client and server addresses
	 * written into the audit context.
	 */
	protected HttpServletRequest request;

	//用‘,’隔开的字符串，是需要被客户端刷新的字段
	protected String[] updatedFields;

	/**
	 * Passed unchanged to whichever business process operation transfer picks.
	 */
	protected BusinessProcessData bpData;

    //用来存放原始的值
    protected Map<BizObject, Map<String, Object>> originalValues = new HashMap<BizObject, Map<String, Object>>();

	/**
	 * Validation rules from the data object, set only by a save; while null, checkData accepts any
	 * input.
	 */
	protected Vector rules = null;

	/**
	 * Built together with rules on save; run reads its ErrInfo map to build the error text.
	 */
	protected ServerValidator sv = null;

	/**
	 * Leaves updatedFields null, so fillData copies nothing for instances made this way; the
	 * session must hold a RuntimeContext under CurARC.
	 */
	protected MultiAction(HttpServletRequest request){
		this.request = request;
		this.curUser = ((RuntimeContext)request.getSession().getAttribute("CurARC")).getUser();
	}


	/**
	 * 构造函数
	 */
    public MultiAction(HttpServletRequest request,String updatedFields){
		this.request = request;
    	// Splitting "A,,B" on commas gives an empty middle entry, which fillData skips.
    	if (updatedFields!=null)
			this.updatedFields = updatedFields.split("\\,");
    	// A null request is allowed here and leaves curUser unset.
    	if(request != null)
			this.curUser = ((RuntimeContext)request.getSession().getAttribute("CurARC")).getUser();
	}

	/**
	  * 校验数据，通过后把页面数据灌入业务对象并执行指定操作。
	  *
	  */
	public boolean run(BizObject[] pbizObjects,ASDataObject pasObj,String action, BusinessProcessData bpData) throws Exception{

		bizObjects = pbizObjects;
		this.asObj = pasObj;
		this.bpData = bpData;
		// Failing validation skips both fillData and transfer, so the business objects keep their
		// old values.
		boolean valid = checkData(action);  //检查数据
		if(valid){
			fillData(); 						//把页面上传过来的数据灌入到业务对象里
			return transfer(action); 			//调用业务处理
		}else{
			// Reached only when sv exists, since checkData returns false only after validating
			// with it; each ErrInfo message is appended followed by <br>.
			errors = "出错了<br>";
			Iterator it = sv.ErrInfo.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
			String value = sv.ErrInfo.get(key).toString();
				errors += value + "<br>";
			}
		}
		return false;
	}


	/**
	  * 先由XML转换出业务对象和数据对象，再执行指定操作。
	  *
	  */
	public boolean run(String jboXml, String asdXml,String action,  BusinessProcessData bpData)throws Exception{
		// Relies on objectConvert filling bizObjects and asObj from the two XML strings before
		// they are passed to the other run.
		objectConvert(jboXml,asdXml);
		return this.run(bizObjects,asObj,action,bpData);
	}

	private String[] getKeyNames(BizObject bobj) throws Exception{
		// Returns the key attribute names in key order, or null when the key has no attribute
		// array.
		DataElement[] attrs = bobj.getKey().getAttributes();
		if(attrs == null)
			return null;
		String[] result = new String[attrs.length];
		for(int i = 0;i < attrs.length;i ++){
			result[i] = attrs[i].getName();
		}
		return result;
	}

	protected void fillData() throws Exception{
		// Nothing was posted, so the objects are untouched and originalValues stays empty.
		if(updatedFields == null)
			return;
		/** 在保存、删除等操作前，本for循环用来取得页面上填写的最新数据并组装一个新业务对象。*/
		for(int k = 0;k < bizObjects.length;k ++){
			// Old values of fields whose posted value differs, keyed by uppercase attribute name;
			// a fresh map for each object.
			Map<String, Object> originalValue = new HashMap<String, Object>();
			for(int i = 0;i < updatedFields.length;i ++){
				String updatedField = null;
				if(updatedFields[i].equals(""))
					continue;

				/** 如果存在虚拟列表，则跳过对虚拟列表的处理，虚拟列表本身只用来留作客户端控制时使用，而真实的处理靠其following字段的真实列来进行。*/
				if(PublicFuns.strInArr2(asObj.getVirtualFields(),updatedFields[i]) > -1)
				continue;

				// A posted name that is not an attribute is mapped through getUpdateField; if the
				// mapped name is not an attribute either, the field is ignored for this object.
				String sColactualName = updatedFields[i];
				//如果字段名直接在业务对象里就可以找到就不用登记其following字段
				if(bizObjects[k].indexOfAttribute(sColactualName) == -1){
					sColactualName = getUpdateField(updatedFields[i]);
				//如果还是属性不存在，到此结束
                    if (bizObjects[k].indexOfAttribute(sColactualName) == -1) {
								continue;
						}
            }
				DataElement attribute = bizObjects[k].getAttribute(sColactualName);
			updatedField = attribute.getName().toUpperCase();
		    // The request parameter is looked up by the uppercase attribute name, not by the
		    // posted name.
		    String value = Request.GBKRequest(updatedField,request);
				// Format code 6 stores a whole number scaled by 10000: "1,200" becomes 1200 and is
				// stored as 12000000, and the old value is recorded only if the scaled number
				// differs.
				if("6".equals(asObj.getColumnAttribute(updatedField,"COLCHECKFORMAT")))
                {
                    value = value.replaceAll("\\,","");	//去点逗号
                    if(value.equals(""))      //如果该输入框没有数值则填充为空，以避免页面在更新几个字段后的其他字段的值设成0
                    {
                        // A field that is already null has no old value to record, so clearing it
                        // adds nothing to originalValue.
                        if(!attribute.isNull()){
                            originalValue.put(updatedField, attribute.getValue());
                        }
                        attribute.setNull();
            }
					else
                    {
						if(Long.parseLong(value)*10000 != attribute.getLong()){
							originalValue.put(updatedField, attribute.getValue());
                        }
						attribute.setValue(Long.parseLong(value)*10000);
					}
				}
				else if("7".equals(asObj.getColumnAttribute(updatedField,"COLCHECKFORMAT")))
                {
                    // Format code 7 follows the same steps with doubles, so "2.5" is stored as
                    // 25000.0.
                    value = value.replaceAll("\\,","");	//去点逗号
					if(value.equals(""))      //如果该输入框没有数值则填充为空，以避免页面在更新几个字段后的其他字段的值设成0
                    {
                        if(!attribute.isNull()){
                            originalValue.put(updatedField, attribute.getValue());
                    }
                        attribute.setNull();
                }
					else
                    {
						if(Double.parseDouble(value)*10000 != attribute.getDouble()){
							originalValue.put(updatedField, attribute.getValue());
                        }
						attribute.setValue(Double.parseDouble(value)*10000);
					}
                }
                else if (
                            (attribute.getType() == DataElement.INT) ||
                            (attribute.getType() == DataElement.LONG) ||
                            (attribute.getType() == DataElement.DOUBLE)
                        )
                {
					// Plain numeric attributes keep the number as typed once commas are removed; a
					// value that does not parse as the attribute's type throws
					// NumberFormatException out of fillData.
					value = value.replaceAll("\\,","");	//去点逗号
					if(value.equals(""))      //如果该输入框没有数值则填充为空，以避免页面在更新几个字段后的其他字段的值设成0
					{
                        if(!attribute.isNull()){
                            originalValue.put(updatedField, attribute.getValue());
                        }
                    attribute.setNull();
                }
					else
                    {
						if(attribute.getType() == DataElement.INT){
							if(Integer.parseInt(value) != attribute.getInt()){
								originalValue.put(updatedField, attribute.getValue());
							}
						}else if(attribute.getType() == DataElement.LONG){
							if(Long.parseLong(value) != attribute.getLong()){
								originalValue.put(updatedField, attribute.getValue());
						}
						}else{
							if(Double.parseDouble(value) != attribute.getDouble()){
							originalValue.put(updatedField, attribute.getValue());
                    }
                        }
						// The attribute receives the stripped string, not the parsed number.
						attribute.setValue(value);
					}
                }
                else
                {
                    // Any other type is compared and set as a string, so an empty input sets ""
                    // instead of null.
                    if(!value.equals(attribute.getString())){
						originalValue.put(updatedField, attribute.getValue());
                }
                    attribute.setValue(value);
                }


        }
			// Stored even when empty, replacing any map kept for the same object by an earlier
			// call.
			originalValues.put(bizObjects[k], originalValue);
			String[] keys = this.getKeyNames(bizObjects[k]);
			if(keys != null){
				for(int i = 0;i < keys.length;i ++){
					// A key attribute whose string value is empty is set to null after the page
					// values are applied.
					if("".equals(bizObjects[k].getAttribute(keys[i]).getString()))
					bizObjects[k].getAttribute(keys[i]).setNull();
				}
			}
		}
    }

    /**
	 * 这个方法实现了对前台页面传过来的表单中的输入数据的检查。
	 * 使用的是ServerValidator类，以及数据对象中配置的验证规则。
	 */
	protected boolean checkData(String action) throws Exception {
		// Only save rebuilds the rules; other actions reuse rules left by an earlier save on this
		// instance, or pass when there are none.
		if(action.equalsIgnoreCase("save")){
			rules = asObj.getValidateRules();
			sv = new ServerValidator(rules, request);
	    }
		if(rules==null)
			return true;
		if(sv.validateAll())
		   return true;
		return false;
	}

	/**
	 * 组装业务处理对象并按action执行相应操作。
	 */
	protected boolean transfer(String action) throws Exception{
		// The business process class comes from the data object's configuration, and its manager
		// from the data object's JBO class.
		BusinessProcess bp = createBusinessProcess(asObj.getBusinessProcess());
		bp.setRequest(request);
		bp.setManager(JBOFactory.getFactory().getManager(asObj.getJboClass()));
    bp.setObjects(bizObjects);

		//与服务端的服务有关的参数.
		bp.setASDataObject(asObj);
		bp.setCurUser(curUser);
        // Hands over the old values recorded by fillData so the business process can see what
        // changed.
        bp.getOriginalValues().putAll(this.originalValues);

		// Audit context: client and server addresses from the request, the data object's DONO as
		// application and the current user's ID as operator.
		DefaultAppContext auditContext = new DefaultAppContext();
		auditContext.setClientAddress(request.getRemoteAddr());
		auditContext.setServerAddress(request.getLocalAddr());
		auditContext.setAdditionalInfo("");
		auditContext.setApplication(asObj.getDONO());
		auditContext.setOperator(curUser.getUserID());
		bp.setAppContext(auditContext);
		bp.setConfigure(Configure.getInstance( request.getSession().getServletContext()));

		boolean result = false;
		if(action.equalsIgnoreCase("save"))
			result = bp.save(bpData);
		else if(action.equalsIgnoreCase("delete"))
			result = bp.delete(bpData);
		else if(action.equalsIgnoreCase("addCustomize"))
			result = bp.addCustomize(bpData);
		else if(action.equalsIgnoreCase("editCustomize"))
			result = bp.editCustomize(bpData);
		else{
			// Any other action name must match a public method on reflectClass that takes one
			// BusinessProcessData and returns a Boolean; it is invoked on bp, and an unknown name
			// throws NoSuchMethodException.
			Class[] paraTypes = new Class[1];
			paraTypes[0] = BusinessProcessData.class;
			Method method = reflectClass.getMethod(action,paraTypes);
			result = ((Boolean)method.invoke(bp,bpData)).booleanValue();
		}

		// On success the objects are replaced with the process's versions for the caller; on
		// failure only errors is set.
		if(result){
			bizObjects = bp.getObjects();
			resultInfo = bp.getResultInfo();
			return true;
		}else{
			errors = bp.getErrors();
			return false;
		}
	}
}
