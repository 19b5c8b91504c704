/*
 * Base class for request handlers. It shares one JBO transaction per request, unwraps
 * ServiceMessage bodies as Json, and turns an A3Exception into an error view or a failed service
 * message. The transaction is stored in the request attribute _JBO_TX. ControllerFinalHandler
 * commits it after the handler and ControllerExceptionResolver rolls it back on error, so
 * subclasses should reach it through transaction or getSqlca.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.A3Exception;
import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.util.Transaction;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * REST请求处理器的公共父类
 * <br>
 * 提供SQLCA等常用数据源连接、SERVICEMESSAGE处理等功能
 * 
 *
 */
public class ControllerBase {

	public static final String ERROR_PAGE = "/errorpage";
	public static final String JBO_TRANSACTION = "_JBO_TX";

	@InitBinder
    public void initBinder(WebDataBinder binder) {
	   // Stops data binding from setting the listed sysHead time and terminal address fields from
	   // request parameters.
	   binder.setDisallowedFields(DISALLOWED_FIELDS);//禁用字段，多个字段可以用数组表示
	}
	final String[] DISALLOWED_FIELDS = new String[]{
		"sysHead.responseTime","sysHead.requestTime","sysHead.terminalAddress",
	};

	/**
	 * 
	 * 获取RUP日常开发的数据源连接引用，供框架内部使用
	 * 
	 * @param request
	 * @return
	 * @throws JBOException
	 */
	public final Transaction getSqlca(HttpServletRequest request)
			throws JBOException {
		// Wraps the request-scoped JBO transaction, so repeated calls within one request share the
		// same underlying transaction.
		Transaction Sqlca = Transaction
				.createTransaction(transaction(request));
		return Sqlca;
	}

	/**
	 * 
	 * 获取JBO中定义的数据源连接引用
	 * 
	 * @param request
	 * @return
	 * @throws JBOException
	 */
	public final JBOTransaction transaction(HttpServletRequest request)
			throws JBOException {
		JBOTransaction tx = (JBOTransaction) request.getAttribute(JBO_TRANSACTION);
		// Created lazily on first use and cached on the request, so later calls in the same
		// request return the same instance.
		if (tx == null) {
			tx = JBOFactory.createJBOTransaction();
			request.setAttribute(JBO_TRANSACTION, tx);
		}
		return tx;
	}

	/**
	 * 
	 * 方便快捷的取得服务消息中的消息体
	 * 
	 * @param requestMessage
	 * @return
	 */
	public Json messageBody(ServiceMessage<?> requestMessage) {
		if (requestMessage == null) {
			return Json.createObject();
		} else {
			Object body = requestMessage.getBody();
			if (body == null) {
				return Json.createObject();
			} else if (body instanceof Json) {
				return (Json) body;
			} else {
				// Bodies of other types are converted by encoding them to JSON text and decoding
				// it back. If that round trip fails, an empty object is returned instead of an
				// exception.
				try {
					return JsonDecoder.decode(JsonEncoder.encode(body));
				} catch (AREException e) {
					return Json.createObject();
				}
			}
		}
	}

	/**
	 * 
	 * 异常处理，用于页面异常时转向错误页面对话框
	 * 
	 * @param exception
	 * @param modelview
	 * @param errorpage
	 * @return
	 */
	protected ModelAndView handleViewError(A3Exception exception,
			ModelAndView modelview, String errorpage) {
		ARE.getLog(this.getClass()).error("Execute Service Error", exception);
		ModelAndView mv = modelview == null ? new ModelAndView() : modelview;
		// A blank or whitespace-only errorpage falls back to ERROR_PAGE.
		mv.setViewName(StringX.isSpace(errorpage) ? ERROR_PAGE : errorpage);
		mv.addObject("a3exception", exception);
		return mv;
	}

	/**
	 * 
	 * 异常处理，用于REST接口异常时转向错误消息体
	 * 
	 * @param ex
	 * @return
	 */
	protected ServiceMessage<?> handleServError(A3Exception ex) {
		ARE.getLog(this.getClass()).error("Execute Service Error", ex);
		String errorCode = ex.getErrorCode();

		int errorNumber = 99;
		try {
			errorNumber = StringX.isSpace(errorCode) ? 99 : Integer
					.parseInt(errorCode.replaceAll("[^0-9]", ""));

		} catch (NumberFormatException e) {
			ARE.getLog(this.getClass()).warn(e);
		}

		return ServiceMessage.getFailedMessage(ex.getErrorMessage());
	}

}
