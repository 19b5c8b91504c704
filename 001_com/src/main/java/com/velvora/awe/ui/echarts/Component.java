/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.velvora.awe.ui.echarts;

public interface Component {
}
