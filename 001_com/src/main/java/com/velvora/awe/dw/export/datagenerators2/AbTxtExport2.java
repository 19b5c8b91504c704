/*
 * Appends each page's text to the temp file, encoded as GB18030, so successive calls build one
 * file in call order.
 */
package com.velvora.awe.dw.export.datagenerators2;

import java.io.FileOutputStream;

public abstract class AbTxtExport2 extends AbExport2 {

	@Override
	public void export(String tempFileName, Object data) throws Exception {
		FileOutputStream outStream = new FileOutputStream( tempFileName, true  ); 
		try {
			outStream.write(data.toString().getBytes("GB18030"));
		} finally {
			outStream.close();
		}
	}
	
}
