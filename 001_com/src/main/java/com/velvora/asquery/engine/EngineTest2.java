/*
 * Standalone run that builds an ASDataWindow over a fixed query on the "als" transaction, wraps it
 * in ExportDW, submits it, checks its status by ID from the status file, and stops the engine.
 */
package com.velvora.asquery.engine;

import com.velvora.are.ARE;
import com.velvora.asquery.engine.impl.ExportDW;
import com.velvora.awe.util.Transaction;
import com.velvora.web.dw.ASDataObject;
import com.velvora.web.dw.ASDataWindow;

public class EngineTest2 {
	public static void main(String[] args) throws Exception {
	     ARE.setProperty("APP_HOME", "./WebContent/WEB-INF");
	     ARE.init("./WebContent/WEB-INF/etc/are.xml");
	     
	     ExportEngine engine = ExportEngine.getInstance();
	     Transaction Sqlca = Transaction.createTransaction("als");
	     ASDataObject asobj = new ASDataObject("select * from o where objectno='CM2012111900000029'");
	     ASDataWindow dw = new ASDataWindow(null,asobj,Sqlca);
	     IExportRequest er = new ExportDW(Sqlca,dw);
	     er = engine.export(er);
	     
	     String sExportID = er.getExportID();
	     int status = engine.queryStatus(sExportID);
	     String sShowMsg = "";
	     // Both lookups happen back to back with no wait, and the message is logged only while the
	     // export is still queued or running.
	     if(status == IExportRequest.STATUS_WAIT||status == IExportRequest.STATUS_EXPORTING){
	    	 status = engine.queryStatus(sExportID);
	    	 sShowMsg = "导出任务["+er.getExportID()+"]["+status+"]";
			 ARE.getLog().info(sShowMsg);
	     }
	     
	     engine.stop();
	}
}
