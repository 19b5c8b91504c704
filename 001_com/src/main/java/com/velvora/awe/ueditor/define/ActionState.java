package com.velvora.awe.ueditor.define;

/**
 * 动作的执行结果
 * 
 */
public enum ActionState
{
    /**
     * 未知错误
     */
    UNKNOW_ERROR
}
