/*
 * Standalone run that initializes ARE from ./WebContent/WEB-INF, submits a request to the export
 * engine, polls its status, logs each state, then stops the engine.
 */
package com.velvora.asquery.engine;

import com.velvora.are.ARE;

public class EngineTest {
	public static void main(String[] args) {
	     ARE.setProperty("APP_HOME", "./WebContent/WEB-INF");
	     ARE.init("./WebContent/WEB-INF/etc/are.xml");
	     
	     ExportEngine engine = ExportEngine.getInstance();
	     IExportRequest er = null;
	     er = engine.export(er);
	     
	     String sExportID = er.getExportID();
	     int status = IExportRequest.STATUS_EMPTY;
	     String sShowMsg = "";
	     // Up to 50 polls 600 ms apart, about 30 seconds; the loop ends early on STATUS_FINSIH or
	     // on any status other than waiting or exporting.
	     for(int i=0;i<50;i++){
	    	 status = engine.queryStatus(er);
	    	 if(status == IExportRequest.STATUS_FINSIH){
				 sShowMsg = "["+i+"]导出任务["+er.getExportID()+"]["+status+"已完成";
				 ARE.getLog().info(sShowMsg);
				 break;
	    	 }else if(status == IExportRequest.STATUS_WAIT){
				 sShowMsg = "["+i+"]导出任务["+er.getExportID()+"]["+status+"]正在排队...";
				 ARE.getLog().info(sShowMsg);
	    	 }else if(status == IExportRequest.STATUS_EXPORTING){
				 sShowMsg = "["+i+"]导出任务["+er.getExportID()+"]["+status+"]正在导出...";
				 ARE.getLog().info(sShowMsg);
	    	 }else{
				 sShowMsg = "["+i+"]导出任务["+er.getExportID()+"]["+status+"]不存在或已过期";
				 ARE.getLog().info(sShowMsg);
	    		 break;
	    	 }
	    	 try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	     }
	     
	     // Still queued or running after the last poll: one more lookup by ID reads the status
	     // file rather than the in-memory request.
	     if(status == IExportRequest.STATUS_WAIT||status == IExportRequest.STATUS_EXPORTING){
	    	 status = engine.queryStatus(sExportID);
	    	 sShowMsg = "导出任务["+er.getExportID()+"]["+status+"]";
			 ARE.getLog().info(sShowMsg);
	     }
	     
	     engine.stop();
	}
}
