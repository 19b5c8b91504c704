/*
 * Holds named runtime values for an application in an ASValuePool, so they can be handed from one
 * application to another. Values are stored and read as plain objects, and getParameter is a
 * stricter string read.
 */
package com.velvora.web;

import com.velvora.are.util.ASValuePool;

import java.io.Serializable;

public class ASRuntimeContext implements Serializable {

    private ASValuePool vpRunEnv = null; //环境属性包，可以通过编程设置一些属性包中的值，以支持应用与应用的传递

    /**
     * ASRuntimeContext构造函数
     */
    public ASRuntimeContext() {
        vpRunEnv = new ASValuePool(30);
    }

    /**
     * 设置参数（参数信息根据sParaName，传递给vpRunEnv）。
     *
     * @param sParaName ：参数名
     * @param oParaValue ：参数值
     */
    public void setAttribute(String sParaName, Object oParaValue) throws Exception {
        vpRunEnv.setAttribute(sParaName, oParaValue);
    }

    /**
     * 根据参数名称获得参数信息。
     *
     * @param sParaName ：参数名称
     */
    public Object getAttribute(String sParaName) throws Exception {
        return vpRunEnv.getAttribute(sParaName);
    }

    /**
     * 根据参数名称获得相应的参数信息。
     *
     * @param sParaName ：参数名称
     * @return String ：参数值
     */
    public String getParameter(String sParaName) throws Exception {
        // Unlike getAttribute, a missing or null value throws an exception that names the
        // parameter, and any other object comes back through toString.
        Object oValue = getAttribute(sParaName);
        //如果取不到参数值，则抛出一个异常
        if (oValue == null) {
            throw new Exception("系统运行环境中无此参数[" + sParaName + "]");
	}
        return oValue.toString();
    }
}
