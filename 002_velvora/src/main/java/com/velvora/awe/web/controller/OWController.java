/*
 * Exposes endpoints under /ow/{dono}/ that forward a browser ServiceMessage to an OSF service
 * named "ow.<dono>.<action>" through the default OSFClient. The list-style calls (find, export,
 * export_large) decrypt the request body with OWListParamsEncryption before sending it. get passes
 * the body through unchanged, and save validates the "owresult" element first. export runs the
 * query, writes the returned rows into an .xlsx file under a folder named by date, and returns the
 * file's relative path without its extension.
 */
package com.velvora.awe.web.controller;

import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.awe.dw.OWListParamsEncryption;
import com.velvora.awe.dw.ui.validator.ValidSupport;
import com.velvora.awe.export.util.CodeSupport;
import com.velvora.osf.client.OSFClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/ow")
public class OWController extends ControllerBase {
	//对象组件客户端过滤，查找
	@RequestMapping(value = "/{dono}/find.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> findAll(HttpServletRequest request,
			@RequestBody ServiceMessage<?> sm,
			@PathVariable String dono) throws Exception {
		ServiceMessage<?> smIn = ControllerHelp.createListServiceMessage("ow."+dono+".find",sm.getAppHead());
		smIn.setBody(OWListParamsEncryption.decrypt(sm.getBody(), dono));
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		ControllerHelp.fixMessage(smOut);
		return smOut;
	}
	
	//对象组件获取
	@RequestMapping(value = "/{dono}/get.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> callInfoGetService(HttpServletRequest request,@RequestBody ServiceMessage<?> sm, @PathVariable String dono) throws Exception {
		Page curPage = new Page(request);
		ServiceMessage<?> smIn = ControllerHelp.createInfoServiceMessage("ow."+dono+".get", curPage);
		smIn.setBody(sm.getBody());
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		ControllerHelp.fixMessage(smOut);
		return smOut;

	}
	
	//对象组件校验并保存
	@RequestMapping(value = "/{dono}/save.serv", method = RequestMethod.POST)
	@ResponseBody
	public static ServiceMessage<?> callInfoSaveService(HttpServletRequest request,@RequestBody ServiceMessage<?> sm, @PathVariable String dono) throws Exception {
		Page curPage = new Page(request);
		// This empty message only ever carries validation errors back; the save call uses a new
		// message built from curPage that holds nothing but the owresult element.
		ServiceMessage result = new ServiceMessage<>();
		Json detailErros = ValidSupport.validData(dono, (Json)sm.getBody().getValue("owresult"), request);
		if (detailErros != null) {
			return ValidSupport.fillValidErrors(detailErros, result);
		}
		ServiceMessage<?> smIn = ControllerHelp.createInfoServiceMessage("ow."+dono+".save", curPage);
		smIn.getBody().putElement("owresult",sm.getBody().getValue("owresult"));
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		ControllerHelp.fixMessage(smOut);
		return smOut;
	}
	
	@RequestMapping(value = "/{dono}/export_large.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> exportLarge(HttpServletRequest request,HttpServletResponse response,@RequestBody ServiceMessage<?> sm,@PathVariable String dono) throws Exception{
		// The row limit is set to 0 on the incoming head before that head is passed to
		// createListServiceMessage.
		sm.getAppHead().setMaxRows(0);
		ServiceMessage<?> smIn = ControllerHelp.createListServiceMessage("ow."+dono+".export_large", sm.getAppHead());
		smIn.setBody(OWListParamsEncryption.decrypt(sm.getBody(), dono));
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		return ServiceMessage.getFailedMessage(smOut.getSysHead().getResponseMessage());
	}
	
	@RequestMapping(value = "/{dono}/export.serv", method = RequestMethod.POST)
	@ResponseBody
	public ServiceMessage<?> exportAll(HttpServletRequest request,HttpServletResponse response,@RequestBody ServiceMessage<?> sm,@PathVariable String dono) throws Exception{
		sm.getAppHead().setMaxRows(0);
		ServiceMessage<?> smIn = ControllerHelp.createListServiceMessage("ow."+dono+".export", sm.getAppHead());
		Json requestbody = OWListParamsEncryption.decrypt(sm.getBody(), dono);
		Json headers = null;
		// Column titles sent as "headers" are removed from the body so the service receives only
		// query parameters; if the decrypted body is null, headers stays null and all model
		// columns are exported.
		if(requestbody != null) {
			headers = (Json)requestbody.getValue("headers");
			requestbody.remove("headers");
			smIn.setBody(requestbody);
		}
		ServiceMessage<?> smOut = OSFClient.getDefaultClient().callService(smIn);
		// Any response code other than "0" is passed back as a failure carrying the service's
		// message.
		if(!"0".equals(smOut.getSysHead().getResponseCode())) {
			return ServiceMessage.getFailedMessage(smOut.getSysHead().getResponseMessage());
		}
		Json body = smOut.getBody();
		if(body != null) {
			Json owresult = (Json)body.getValue("owresult");
			if(owresult != null) {
				String fileName = this.export2Excel(owresult,headers,dono);
				ServiceMessage<?> smNew = ServiceMessage.getOKMessage("数据导出成功");
				// The client gets the dono, the relative path without extension and an _export
				// flag, all nested under owresult.
				Json bodyNew = Json.createObject().putElement("owresult", Json.createObject().putElement("dono", dono)
							.putElement("filePath",fileName).putElement("_export", true));
				smNew.setBody(bodyNew);
				return smNew;
			}else {
				return ServiceMessage.getFailedMessage("没有数据可导出");
			}
		}else {
			return ServiceMessage.getFailedMessage("没有数据可导出");
		}
	}
	
	@RequestMapping(value="/dowloadOWFile.view")
	public void downloadFile(HttpServletRequest request,HttpServletResponse response)  throws Exception{
	}
	
	//按日期分目录存放导出文件
	private String export2Excel(Json owresult,Json headers,String dono) throws Exception{
        // SXSSF keeps a window of 100 rows in memory and flushes older rows to temporary files,
        // which dispose removes in the finally block below.
        SXSSFWorkbook wb = new SXSSFWorkbook(100);  //生成一个Excel文件
        CellStyle headerStyle = wb.createCellStyle();
        headerStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        CellStyle decimalStyle = wb.createCellStyle();
        DataFormat decimalFormat = wb.createDataFormat();
        // Shows thousands separators with two to six decimals, so 1234.5 is written as 1,234.50.
        decimalStyle.setDataFormat(decimalFormat.getFormat("#,##0.00####"));
        CellStyle intStyle = wb.createCellStyle();
        DataFormat intFormat = wb.createDataFormat();
        intStyle.setDataFormat(intFormat.getFormat("#,##0"));
        Sheet sheet = wb.createSheet(); //创建一个sheet
        
        Row headerRow = sheet.createRow(0); //创建一行
        Vector<ASColumn> columns = this.getColumns(headers, dono);//得到参与导出的列的集合
        int m = 0;
        for (ASColumn column : columns){ 	//得到第一行的栏目标题
        	// Only columns with both ISINUSE and COLVISIBLE set to "1" get a header cell; m
        	// advances only for those, and the same filter below keeps each data cell under its
        	// header.
        	if("1".equals(column.getAttribute("ISINUSE"))&&"1".equals(column.getAttribute("COLVISIBLE"))) {
        		Cell cell = headerRow.createCell(m++); 	//创建单元格
                cell.setCellStyle(headerStyle); //定义单元格样式
	            cell.setCellValue(column.getAttribute("COLHEADER"));
        	}
        }
        
        // Row i+1 holds element i because row 0 is the header; a null element leaves its row
        // missing rather than moving later rows up.
        for (int i = 0; i < owresult.size(); i++) { 	//通过循环向每一行填值
            Json joelement = (Json)owresult.getValue(i);
            if(joelement != null) {
            	ARE.getLog(getClass()).info("joelement="+JsonEncoder.encode(joelement));
	            Row row = sheet.createRow(i+1);  	//创建一行
	            int n = 0;
	            for (ASColumn column : columns){ 	//按列填值
	            	if("1".equals(column.getAttribute("ISINUSE"))&&"1".equals(column.getAttribute("COLVISIBLE"))) {
	            		String sColName = column.getAttribute("COLNAME");
	            		Object value = joelement.getValue(sColName);
	            		// Doubles, longs and integers become numeric cells with the matching
	            		// number style; any other value becomes text, with null written as an
	            		// empty string.
	            		if(value instanceof Double) {
	            			double dValue = ((Double)value).doubleValue();
		            		Cell cell = row.createCell(n++);
		            		cell.setCellValue(dValue);
		            		cell.setCellStyle(decimalStyle);
	            		}else if(value instanceof Long) {
	            			long lValue = ((Long)value).longValue();
		            		Cell cell = row.createCell(n++);
		            		cell.setCellValue(lValue);
		            		cell.setCellStyle(intStyle);
	            		} else if(value instanceof Integer) {
	            			int lValue = ((Integer)value).intValue();
		            		Cell cell = row.createCell(n++);
		            		cell.setCellValue(lValue);
		            		cell.setCellStyle(intStyle);
	            		}else {
	            			String sValue = value==null?"":value.toString();
	            			String editSourceType = column.getAttribute("COLEDITSOURCETYPE");
	            			// When both COLEDITSOURCETYPE and COLEDITSOURCE are non-blank, the raw
	            			// value is replaced by the title that CodeSupport returns for it, so
	            			// coded values show as display text.
	            			if(!StringX.isSpace(editSourceType)) {
	            				String editSource = column.getAttribute("COLEDITSOURCE");
	            				if(!StringX.isSpace(editSource)) {
	            					sValue =  CodeSupport.getCodeTitle(editSource, editSourceType, sValue);//code,sourceType,value
	            				}
	            			}
		            		Cell cell = row.createCell(n++);
		            		cell.setCellValue(sValue);
	            		}
	            	}
	            }
            }
		}
        
        //文件路径为 rootFolder+"/"+年+"/"+月+"/"+日+"/"+UUID+.xlsx
        String sRootPath = ARE.getProperty("mvc.export.rootFolder","/tmp");
        // With the default root "/tmp", files for the current day go to /tmp/yyyy/MM/dd.
        String sRelativeFolderPath = DateX.format(new Date(), "yyyy/MM/dd");
        File fileTmp = new File(sRootPath+"/"+sRelativeFolderPath);
		if(!fileTmp.exists()){
			//目录不存在，则创建
			if(!fileTmp.mkdirs()) {
				ARE.getLog(getClass()).error("mkdirs["+sRootPath+"/"+sRelativeFolderPath+"] failed");
			}
		}
		String sRelativeFilePath = sRelativeFolderPath+"/"+UUID.randomUUID().toString()+".xlsx";
        FileOutputStream fos = null;
        try {
	        fos = new FileOutputStream(sRootPath+"/"+sRelativeFilePath);
	        wb.write(fos);
        }finally {
        	// The nested finally still closes the stream when dispose or close throws.
        	try {
        		wb.dispose();
        		wb.close();
        	} finally {
        		if(fos!=null) {
        			fos.close();
        		}
        	}
        }
        // Cuts off the five characters of ".xlsx", so "yyyy/MM/dd/<uuid>.xlsx" comes back as
        // "yyyy/MM/dd/<uuid>", relative to the root folder.
        return sRelativeFilePath.substring(0,sRelativeFilePath.length()-5);
	}
	
	private Vector<ASColumn> getColumns(Json headers,String dono) throws Exception{
		// With no client headers, the columns come from the object model for dono. Otherwise each
		// header string becomes a column named after itself and marked in use and visible, so row
		// values are looked up by the header text.
		if(headers == null||headers.size() == 0) {
			ASObjectModel doTemp = new ASObjectModel(dono);
			return doTemp.Columns;
		}else {
			Vector<ASColumn> result = new Vector<>();
			for(int i = 0;i < headers.size();i++) {
				String header = (String)headers.getValue(i);
				ASColumn column = new ASColumn(header);
				column.setAttribute("COLHEADER", header);
				column.setAttribute("ISINUSE", "1");
				column.setAttribute("COLVISIBLE", "1");
				result.add(column);			
			}
			return result;
		}
	}

}
