package com.velvora.awe.export.jboext;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;

/** 查询结果处理类接口 */
public interface ExportQueryResultHandler {

    /** 处理一行数据 */
    public void handlObject(BizObject obj) throws JBOException;

    /** 是否需要继续处理 */
    public boolean isContinue();

}
