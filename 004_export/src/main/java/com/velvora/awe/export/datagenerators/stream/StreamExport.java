package com.velvora.awe.export.datagenerators.stream;

import java.io.OutputStream;

/** 以流的方式逐批写出导出数据 */
public interface StreamExport {

	/** The number of data rows written before this batch. */
	public void setRowLine(int rowLine);

	/** Writes one batch made by convertData. */
	public void export(OutputStream os, Object data) throws Exception;

	/** Writes what closes the file after the last batch. */
	public void finishAppend(OutputStream os) throws Exception;
}
