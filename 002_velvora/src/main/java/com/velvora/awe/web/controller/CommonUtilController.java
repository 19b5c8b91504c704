package com.velvora.awe.web.controller;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.awe.annotation.MappingInterface;
import com.velvora.awe.control.model.ParameterUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 提供常用的公共函数
 * <br>
 * 所有函数均为无登录校验的无状态函数（不保存CONTEXT，无SESSION操作）
 * <br>
 * 不允许执行影响应用状态的操作
 *
 */
@RestController
public class CommonUtilController extends ControllerBase {


    /**
     * 替换html字符
     *
     * @param request
     * @param sm
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/Common/parm/parm.serv", method = {RequestMethod.POST})
    @MappingInterface("参数安全转换")
    public ServiceMessage<?> getSafeParm(HttpServletRequest request, @RequestBody ServiceMessage<?> sm) throws Exception {
        // A request parameter named parm takes priority; the message body is read only when that
        // parameter is absent.
        String parm = request.getParameter("parm");
        if (parm == null) {
            parm = messageBody(sm).getString("parm");
        }
        String safeParm = ParameterUtil.getSafeParamter(parm);

        ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
        smOut.getBody().putElement("parm", safeParm);

        return smOut;
    }

    /**
     * 替换Href字符
     *
     * @param request
     * @param sm
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/Common/parm/href.serv", method = {RequestMethod.POST})
    @MappingInterface("HREF参数安全转换")
    public ServiceMessage<?> getSafeHref(HttpServletRequest request, @RequestBody ServiceMessage<?> sm) throws Exception {
        String parm = request.getParameter("parm");
        if (parm == null) {
            parm = messageBody(sm).getString("parm");
        }
        // Any "&amp;" in the converted value is turned back into "&", so query separators in an
        // href survive; for example "a=1&amp;b=2" becomes "a=1&b=2".
        String safeParm = ParameterUtil.getSafeParamter(parm).replaceAll("&amp;", "&");

        ServiceMessage<?> smOut = ServiceMessage.getOKMessage();
        smOut.getBody().putElement("parm", safeParm);

        return smOut;
    }

}
