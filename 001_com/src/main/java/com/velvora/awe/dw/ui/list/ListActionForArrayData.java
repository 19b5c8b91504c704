/*
 * Runs one business process over a two-dimensional string array of rows. The constructor takes the
 * current user from the session's "CurARC" runtime context. run rebuilds the data array and the
 * data window object from XML and stores the array under "datas" in bpData.mapData. transfer then
 * configures a BusinessProcess with the data object, user, request, audit context and
 * configuration, and dispatches on the action name. On success it keeps the process's objects and
 * result info; on failure it keeps its errors.
 */
package com.velvora.awe.dw.ui.list;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.security.DefaultAppContext;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.model.Component;
import com.velvora.awe.dw.ASDataObject;
import com.velvora.awe.dw.handler.BusinessProcess;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.actions.AbDataAction;
import com.velvora.awe.util.ObjectConverts;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * 列表明细Action,可以批量处理信息，并且根据不同的标志位处理不同的业务过程 <br>
 * <br>
 * transfer函数在action为save,delete,addCustomize,editCustomize时直接调用对应的业务过程方法，其他情况按action名称反射调用 <br>
 */
public class ListActionForArrayData extends AbDataAction{
	protected HttpServletRequest request = null;			//请求
	protected String[][] datas=null;           				//要处理的数据
	
	/**
	 * 通过请求进行初始化
	 * @param request
	 */
	public ListActionForArrayData(HttpServletRequest request) throws Exception{
		// The session must hold a "CurARC" attribute; if it is absent, the cast yields null and
		// getUser throws a NullPointerException before the action is usable.
		this.request=request;
		curUser = ((RuntimeContext)request.getSession().
				getAttribute("CurARC")).getUser();
	}
			
	/**
	 * 通过传递进来的参数进行初始化
	 */
	@Override
	public boolean run(String dataXml, String asdXml, String action,BusinessProcessData bpData
	) throws Exception{
		datas = (String[][])ObjectConverts.getObject(dataXml);
		asObj= Component.getDataObject(asdXml);
		// mapData is replaced with a new table, so any entries the caller had already put in
		// bpData.mapData are discarded before the rows are stored.
		bpData.mapData=new Hashtable();
		bpData.mapData.put("datas", datas);
		return transfer(action,bpData);
	}

	/**
	 * String[][]调用形式不支持此方法
	 */
	@Override
	public boolean run(BizObject[] pbizObjects, ASDataObject pasObj,
			String action,BusinessProcessData bpData)  throws Exception{
		// This action only accepts XML-serialized rows, so the BizObject-array entry point always
		// fails.
		throw new Exception("String[][]调用形式不支持此方法");
	}

	/**
	 * 内部分发函数
	 */
	protected boolean transfer(String action,BusinessProcessData bpData) throws Exception{
		// The process is fully configured (data object, user, request, audit context,
		// configuration) before any action method runs, because those methods read that state.
		BusinessProcess bp = createBusinessProcess(asObj.getBusinessProcess());
		bp.setASDataObject(asObj);
		bp.setCurUser(curUser);
		bp.setRequest(request);
	
		// 创建审计日志数据
		DefaultAppContext auditContext = new DefaultAppContext();
		// 获取日志上下文信息
		auditContext.setClientAddress(request.getRemoteAddr());
		auditContext.setServerAddress(request.getLocalAddr());
		auditContext.setAdditionalInfo("");
		auditContext.setApplication(asObj.getDONO());
		auditContext.setOperator(curUser.getUserID());
	
		bp.setAppContext(auditContext);
		bp.setConfigure(Configure.getInstance(request.getSession().getServletContext()));
	
		boolean result=false;
		// Action names are matched ignoring case, so "Save" and "SAVE" both reach bp.save; a null
		// action throws here.
		if (action.equalsIgnoreCase("save")){
			result=bp.save(bpData);	
		}else if (action.equalsIgnoreCase("delete")){
			result=bp.delete(bpData);
		}else if (action.equalsIgnoreCase("addCustomize")){
			result=bp.addCustomize(bpData);
		}else if (action.equalsIgnoreCase("editCustomize")){
			result=bp.editCustomize(bpData);
		}else{					
			// Any other action must name a public method on reflectClass that takes exactly one
			// BusinessProcessData and returns a boolean; otherwise getMethod throws
			// NoSuchMethodException, or the Boolean cast and unboxing fail.
			Class[] paraTypes = new Class[] { BusinessProcessData.class };					
			Method method = reflectClass.getMethod(action,paraTypes);
			result = ((Boolean) method.invoke(bp,new Object[]{bpData})).booleanValue();
		}

		// Only one of the two outcomes is copied back: objects and result info on success, errors
		// on failure.
		if(result){
			//正确处理
			bizObjects = bp.getObjects();
			resultInfo=bp.getResultInfo();
			return true;
		}else{
			//错误处理
			errors = bp.getErrors();
			return false;
		}
	}
}
