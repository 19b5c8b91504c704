package com.velvora.awe.web.excel;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
import com.velvora.awe.util.StringMatch;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.object.Item;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;

/**
 * 文件说明：excel写入工具类，将excel数据导入到指定的JBO
 *
 */
public class DefaultExcelWriter implements ExcelWriter {

	// JBO类名
	private String jboClass;
	
	// 是否包含表头
	private boolean useHeader;
	
	//处理同名处理规则  非：skip（略过）、replace（替换）
	private String sameDeal;
	
	//成功的条数
	private long successCount=0;
	
	//设置导入文件是否显示代码，若显示需要设置文件列名和代码的对应关系，不然直接填入文件代码的中文名
	//key文件列名，value代码ID
	private HashMap<String, String> displayCode = new HashMap<String, String>();
	
	public void setDisplayCode(String sDisplayCode) {
		displayCode.clear();
		if (sDisplayCode == null) {
			return;
		}
		String[] filders = sDisplayCode.split("@");
		for (String filder : filders) {
			String[] codes = filder.split("/");
			if (codes.length != 2) {
				return;
			}
			displayCode.put(codes[0].toUpperCase(), codes[1]);
		}
	}

	public HashMap<String, String> getDisplayCode() {
		return displayCode;
	}

	public long getSuccessCount() {
		return successCount;
	}

	/**
	 * JBO属性列表
	 */
	private ArrayList<DataElement> jboList = new ArrayList<DataElement>();
	
	/**
	 * Excel表头属性列表
	 */
	private ArrayList<String> colNameList = new ArrayList<String>();
	

	/**
	 * @param jboClass
	 * 			JBO的类名
	 * @param useHeader
	 * 			true,包含表头
	 * 			false,不包含表头
	 */
	public DefaultExcelWriter(String jboClass,boolean useHeader,String sameDeal) {
		this.jboClass = jboClass;
		this.useHeader = useHeader;
		this.sameDeal = sameDeal;
	}
	
	@Override
	public void write(File excelFile) throws Exception  {
		 JBOTransaction tx = null;
		 try{
			 try (FileInputStream fis = new FileInputStream(excelFile);) {
				tx = JBOFactory.createJBOTransaction();
				BizObjectManager manager = JBOFactory.getBizObjectManager(tx, jboClass);
				BizObjectClass clazz = manager.getManagedClass();
				setJBOHeader(clazz);
				
				POIFSFileSystem fs = new POIFSFileSystem(fis);
				HSSFWorkbook wb = new HSSFWorkbook(fs);
				HSSFSheet sheet;
				
				// sheet 个数
				int sheetCount = wb.getNumberOfSheets();
				for (int i=0;i<sheetCount;i++) {
					sheet = wb.getSheetAt(i);
					// 设置表头信息
					if (i == 0) {
						setHeader(sheet);
					}
					savefromSheet(sheet,manager);
				}
				tx.commit();
				wb.close();
			 }
		 }catch(Exception e){
			 if(tx!=null){
				 tx.rollback();
			 }
			throw new Exception("excel数据保存失败："+e.toString());
		 }
	}
	
	/**
	 * 保存sheet中的数据行，已存在的记录按sameDeal规则处理
	 * @param sheet
	 * @param manager
	 * @throws Exception 
	 */
	private void savefromSheet(HSSFSheet sheet,BizObjectManager manager) throws Exception{
		for (int i = (useHeader ? 1 : 0); i < sheet.getPhysicalNumberOfRows(); i++) {
			HSSFRow row = sheet.getRow(i);
			BizObject obj = manager.getObject(getKeyAndValue(manager,row));
			if(obj==null){
				obj = manager.newObject();
				for (int j = 0; j < colNameList.size(); j++) {
					HSSFCell cell = row.getCell(j);
					if (cell == null) {
						obj.getAttribute(j).setNull();
					} else {
						DataElement elem = obj.getAttribute(j);
						String sCodeNo = displayCode.get(elem.getName().toUpperCase());
						cell.setCellType(CellType.STRING);
						String sValue = cell.getStringCellValue();
						if (sCodeNo != null) {
							Item[] items = CodeManager.getItems(sCodeNo);
							if (items != null) {
								for (Item item : items) {
									if (sValue.equals(item.getItemName())) {
										sValue = item.getItemNo();
										break;
									}
								}
							}
						}
						elem.setValue(sValue);
					}
				}
				manager.saveObject(obj);
				successCount++;
			}else{
				if("replace".equalsIgnoreCase(sameDeal)){
					for (int j = 0; j < colNameList.size(); j++) {
						HSSFCell cell = row.getCell(j);
						if (cell == null) {
							obj.getAttribute(j).setNull();
						} else {
							cell.setCellType(CellType.STRING);
							obj.setAttributeValue(j, cell.getStringCellValue());
						}
					}
					manager.saveObject(obj);
					successCount++;
				}
			}
		}
	}
	
	/**
	 * 根据行数据中的主键列构造主键
	 * @param manager
	 * @param row
	 * @return BizObjectKey
	 * @throws Exception 
	 */
	private BizObjectKey getKeyAndValue(BizObjectManager manager,HSSFRow row) throws Exception{
		BizObjectKey key = manager.getKey(); 
		for(int j=0;j<colNameList.size();j++){
			if(StringMatch.isStrInArray(manager.getManagedClass().getKeyAttributes(), colNameList.get(j))){
				HSSFCell cell = row.getCell(j);
				cell.setCellType(CellType.STRING);
				key.setAttributeValue(colNameList.get(j),cell.getStringCellValue());
			}
		}
		return key;
	}
	
	/**
	 * 记录JBO属性列表
	 * @param clazz
	 */
	private void setJBOHeader(BizObjectClass clazz){
		for(int i=0;i<clazz.getAttributeNumber();i++){
			jboList.add(clazz.getAttributes()[i]);
		}
	}
	
	/**
	 * 设置列对应的属性名
	 * @param sheet
	 * @throws Exception
	 */
	private void setHeader(HSSFSheet sheet) throws Exception {
		if (this.useHeader) {
			HSSFRow row = sheet.getRow(0);
			if (row != null) {
				StringBuffer erros = new StringBuffer();
				for (int j = 0; j < row.getLastCellNum(); j++) {
					HSSFCell cell = row.getCell(j);
					cell.setCellType(CellType.STRING);
					String sCellValue = cell.getStringCellValue().trim();
					String sAttributeName = getAttributeName(sCellValue);
					if (sAttributeName == null) {
						erros.append(sCellValue + ",");
					} else {
						colNameList.add(sAttributeName);
					}
				}
				if (erros.toString().length() > 0) {
					throw new Exception("无效的表头:" + erros.toString());
				}
			}
		} else {
			for (int i = 0; i < jboList.size(); i++) {
				colNameList.add(jboList.get(i).getName());
			}
		}
	}
	
	/**
	 * 根据属性标签查找属性名，找不到返回null
	 * @param title
	 */
	private String getAttributeName(String title) {
		for (DataElement attr : jboList) {
			String label = attr.getLabel();
			if (label.equals(title)) {
				return attr.getName();
			}
		}
		return null;
	}
}
