package com.velvora.awe.ui.echarts;

/**
 * 图形上的文本标签, 可用于说明图形的一些数据信息，比如值，名称等 
 */
public class Label extends AbstractLabel<Label>{

}
