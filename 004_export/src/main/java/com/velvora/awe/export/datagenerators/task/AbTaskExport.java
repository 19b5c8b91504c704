package com.velvora.awe.export.datagenerators.task;

import java.util.List;

/**
 * 导出任务的数据生成器：把表头和数据行转换为待写出的数据
 */
public abstract class AbTaskExport {

	/** headers is null except for the first rows of a task; datas holds String[] rows. */
	public abstract Object convertData(String[] headers, List datas) throws Exception;
}
