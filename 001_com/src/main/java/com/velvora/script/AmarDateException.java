package com.velvora.script;

import com.velvora.are.ASException;

/**
 * 描述: 日期运算异常类
 */
class AmarDateException extends ASException {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1164675203455700406L;

    /**
     * 描述: 定义默认的异常类型.<br>
     * <b>ASException对象创建时必须是实例化的子类对象</b><br>
     *
     * @param sMessage
     *            异常的内容
     */
    public AmarDateException(String sMessage) {
        // The class has package access, so only code in com.velvora.script can create it.
        super(sMessage);
    }

    /**
     * 描述: 定义异常的级别.<br>
     * <b>ASException对象创建时必须是实例化的子类对象</b><br>
     *
     * @param sMessage
     *            异常的内容
     * @param iErrorLevel
     *            异常的级别
     */
    public AmarDateException(String sMessage, int iErrorLevel) {

        // The level is passed on unchecked.
        super(sMessage, iErrorLevel);

    }
}
