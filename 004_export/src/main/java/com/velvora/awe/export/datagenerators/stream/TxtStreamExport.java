/*
 * Writes tab-separated text as UTF-8, converting each batch through TxtExport and appending it to
 * the stream, with nothing to close at the end.
 */
package com.velvora.awe.export.datagenerators.stream;

import com.velvora.awe.dw.export.datagenerators.TxtExport;
import com.velvora.awe.export.datagenerators.task.AbTaskExport;

import java.io.OutputStream;
import java.util.List;

/** 文本流导出：制表符分隔，UTF-8 */
public class TxtStreamExport extends AbTaskExport implements StreamExport {

	public Object convertData(String[] headers, List datas) throws Exception {
		return new TxtExport().convertData(headers, datas);
	}

	public void setRowLine(int rowLine) {
	}

	public void export(OutputStream os, Object data) throws Exception {
		// A null batch writes nothing.
		if (data != null) os.write(data.toString().getBytes("UTF-8"));
	}

	public void finishAppend(OutputStream os) throws Exception {
		os.flush();
	}
}
