/*
 * Passes the rows through unconverted and records whether this page carries the header row, which
 * subclasses read to tell the first page.
 */
package com.velvora.awe.dw.export.datagenerators2;

import java.util.List;

public abstract class BytesExport2 extends AbExport2{
	protected boolean firstPage = false; // 是否首页
	
	@Override
	public Object convertData(String[] headers, List datas) throws Exception {
		if(datas == null){
			throw new Exception("无数据可导出");
		}
		if(headers!=null){
			firstPage = true;
			datas.add(0, headers);
		} else {
			firstPage = false;
		}
		return datas;
	}
}
