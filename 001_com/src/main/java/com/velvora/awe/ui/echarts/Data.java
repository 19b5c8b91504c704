/*
 * Declares the varargs data method, which returns T so that implementations can chain.
 */
package com.velvora.awe.ui.echarts;

public interface Data<T> {
    public T data(Object... value);     
}
