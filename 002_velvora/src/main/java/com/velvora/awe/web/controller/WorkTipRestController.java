/*
 * Runs a work-tip provider class named in the request and returns the tips it produces. The Runner
 * string has the form class@name=value~name=value. The part before @ is loaded as a WorkTipRun
 * subclass and instantiated with its no-arg constructor. It is then run with the parsed
 * parameters, the current user and the request's Sqlca.
 */
package com.velvora.awe.web.controller;

import com.velvora.app.worktip.WorkTip;
import com.velvora.app.worktip.WorkTipRun;
import com.velvora.app.worktip.WorkTips;
import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.StringX;
import com.velvora.awe.control.model.Page;
import com.velvora.context.ASUser;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/AppMain/WorkTip")
public class WorkTipRestController extends ControllerBase {
	
	@RequestMapping(value = "/run.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> runWorktipRunner(HttpServletRequest request, @RequestBody ServiceMessage<?> sm) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		ASUser CurUser = new Page(request).getUser();
		String sRunner = messageBody(sm).getString("Runner");
		// A missing Runner is not treated as an error: an OK message with no body is returned.
		if(sRunner == null) {
			return ServiceMessage.getOKMessage();
		}
		String[] aRunner = sRunner.split("@");
		if(aRunner.length < 1) {
			return ServiceMessage.getOKMessage();
		}
		// Example: "pkg.Tip@a=1~b" gives params {a=1, b=null}; pairs with a blank name are
		// skipped, and for "a=1=2" only "1" is kept.
		if(aRunner.length>1){
			String[] sParams = aRunner[1].split("~");
			for (int i = 0; i < sParams.length; i++) {
				String[] sParam = sParams[i].split("=");
				if(StringX.isSpace(sParam[0])) {
					continue;
				}
				String sValue = null;
				if(sParam.length > 1) {
					sValue = sParam[1];
				}
				params.put(sParam[0], sValue);
			}
		}
		WorkTips tips = null;
		WorkTipRun wt = Class.forName(aRunner[0], false, WorkTipRestController.class.getClassLoader()).asSubclass(WorkTipRun.class).newInstance();
		// Failures inside run are logged at debug level and replaced by a single red error tip
		// with count 0, so the caller still gets a list to display. Errors while loading or
		// creating the runner class happen outside this try and propagate.
		try {
			tips = wt.run(params, CurUser, getSqlca(request));
		}catch(Exception e) {
			ARE.getLog(getClass()).debug(e);
			tips = new WorkTips();
			WorkTip exception = new WorkTip("<span style='color:#f00;'>加载异常</span>","void(0)");
			exception.setNum(0);
			tips.information.add(exception);
		}
		// A runner may return null, which yields an OK message with no body.
		if(tips != null){
			return ServiceMessage.getOKMessage(tips.getInformation());
		}else{
			return ServiceMessage.getOKMessage();
		 }
		
	}

}
