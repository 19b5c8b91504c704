/*
 * Imports the rows of an .xls workbook into a business-object table inside one transaction. write
 * loads the class attributes and maps the header labels of the first sheet to attribute names.
 * savefromSheet then walks every sheet: each row's key columns form a lookup key, a new object is
 * created when none is found, and an existing one is overwritten only when sameDeal is "replace".
 * For attributes named through setDisplayCode, cell text holding a code-table display name is
 * turned into its item number. All saves commit together at the end, and any exception rolls the
 * whole import back and is rethrown with the cause's text.
 */
package com.velvora.awe.common.attachment.excel;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.DataElement;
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

/**
 * 默认的EXCEL写入器
 * 
 *
 */
public class DefaultExcelWriter implements ExcelWriter {
	private String jboClass;
	private boolean useHeader;
	/**
	 * Only "replace", in any letter case, overwrites existing rows; every other value leaves them
	 * alone.
	 */
	private String sameDeal;
	/**
	 * Counts rows that were inserted or replaced.
	 */
	private long successCount = 0L;
	/**
	 * Maps upper-cased attribute names to code-table numbers.
	 */
	private HashMap<String, String> displayCode=new HashMap<String, String>();
	
	/**
	 * 设置码表ID，如果数据为码表的显示内容，则会给数据对象赋值时转换成码表的CodeNo，codeNo格式如下：Attribute1/Code1@Attribute2/Code2 例如：CustomerType/CCS0001@ProductGroup/PG0023
	 * @param sDisplayCode
	 */
	public void setDisplayCode(String sDisplayCode){
		// Clearing first means each call replaces the previous mapping, and null leaves it empty.
		displayCode.clear();
		if(sDisplayCode==null) {
			return;
		}
		
		String[] filders = sDisplayCode.split("@");
		for(String filder:filders){
			String []codes=filder.split("/");
			// A segment that does not split into exactly two parts stops parsing but keeps the
			// pairs read so far: "A/X@B@C/Y" keeps only A mapped to X.
			if(codes.length!=2) {
				return;
			}
			displayCode.put(codes[0].toUpperCase(), codes[1]);
		}
	}

	public HashMap<String, String> getDisplayCode() {
		return displayCode;
	}

	/**
	 * 获取新增成功的数据量
	 * 
	 * @return
	 */
	public long getSuccessCount() {
		return successCount;
	}

	private ArrayList<DataElement> jboList = new ArrayList<DataElement>();
	/**
	 * Attribute name for each column position, built once from the first sheet; its size decides
	 * how many cells of every row are read.
	 */
	private ArrayList<String> colNameList = new ArrayList<String>();

	public DefaultExcelWriter(String jboClass, boolean useHeader, String sameDeal) {
		this.jboClass = jboClass;
		this.useHeader = useHeader;
		this.sameDeal = sameDeal;
	}

	public void write(File excelFile) throws Exception {
		JBOTransaction tx = null;
		try {
			// The manager is bound to this transaction, so no save becomes permanent until the
			// commit below.
			tx = JBOFactory.createJBOTransaction();
			BizObjectManager manager = JBOFactory.getBizObjectManager(jboClass, tx);
			BizObjectClass clazz = manager.getManagedClass();
			setJBOHeader(clazz);

			//获得Excel模板文件
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(excelFile));
			HSSFWorkbook  wb = new HSSFWorkbook (fs);
			int sheetCount = wb.getNumberOfSheets();
			for (int i = 0; i < sheetCount; i++) {
				HSSFSheet sheet = wb.getSheetAt(i);

				if (i == 0) {
					setHeader(sheet);
				}

				// Every sheet, including the first after its header is checked, uses the same
				// column mapping.
				savefromSheet(sheet, manager);
			}
			
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
			throw new Exception("excel数据保存失败：" + e.toString());
		}
	}

	/**
	 * A display name is replaced by the matching item number of the code table sCodeNo. If
	 * nothing matches, or sCodeNo is null, the cell text is kept as is.
	 */
	private String toItemNo(String sCodeNo, String sValue) throws Exception {
		if(sCodeNo!=null){
			// Items are scanned for an exact, case-sensitive name match, and the first match wins.
			Item[] items=CodeManager.getItems(sCodeNo); 
			if(items!=null){
				for(Item item:items){
					if(item.getItemName().equals(sValue)){
						return item.getItemNo();
					}
				}
			}
		}
		return sValue;
	}

	/**
	 * 从一个Sheet中读取数据并保存
	 * 
	 * @param sheet
	 * @param manager
	 * @throws Exception
	 */
	private void savefromSheet(HSSFSheet sheet, BizObjectManager manager) throws Exception {
		// The header row is skipped on every sheet, not only the first.
		for (int i = (useHeader ? 1 : 0); i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				continue;
			}
			// check exist by key;
			BizObject obj = manager.getObject(getKeyAndValue(manager, row));

			if (obj == null) {
				obj = manager.newObject();
				// Cell j is stored into the attribute its header names.
				for (int j = 0; j < colNameList.size(); j++) {
					HSSFCell cell = row.getCell(j);
					if (cell == null) {
						// A missing cell clears the attribute instead of keeping a default.
						obj.getAttribute(colNameList.get(j)).setNull();
						continue;
					}
					DataElement elem = obj.getAttribute(colNameList.get(j));
					String key=elem.getName().toUpperCase();
					// Only attributes with a code-table entry are translated; other text is stored
					// as read.
					String sCodeNo=displayCode.get(key);//需要转换码值的属性对应的码表
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					String sValue=cell.getStringCellValue();
					elem.setValue(toItemNo(sCodeNo, sValue));
				}
				manager.saveObject(obj);
				successCount++;
			} else {
				if ("replace".equalsIgnoreCase(sameDeal)) {
					for (int j = 0; j < colNameList.size(); j++) {
						HSSFCell cell = row.getCell(j);
						if (cell == null) {
							obj.getAttribute(colNameList.get(j)).setNull();
							continue;
						}
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						// The code-table lookup here uses the upper-cased column attribute name
						// from colNameList rather than the element's own name.
						obj.setAttributeValue(colNameList.get(j), toItemNo(displayCode.get(colNameList.get(j).toUpperCase()), cell.getStringCellValue()));
					}

					manager.saveObject(obj);
					successCount++;
				} else {
					// Skipped duplicates are not counted in successCount.
					continue;
				}
			}
		}
	}

	/**
	 * 获取对象的主键值
	 * 
	 * @param manager
	 * @param row
	 * @return
	 * @throws Exception
	 */
	private BizObjectKey getKeyAndValue(BizObjectManager manager, HSSFRow row) throws Exception {
		BizObjectKey key = manager.getKey();
		for (int j = 0; j < colNameList.size(); j++) {
			// Key attributes are matched by exact name; a key attribute with no column stays unset
			// in the key.
			if (isInArray(manager.getManagedClass().getKeyAttributes(), colNameList.get(j))) {
				HSSFCell cell = row.getCell(j);
				// Key cells must be present in every row, since an empty key cell throws here and
				// write rolls back.
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				key.setAttributeValue(colNameList.get(j), cell.getStringCellValue());
			}
		}
		return key;
	}

	private boolean isInArray(String[] array, String value) {
		if (array == null || array.length == 0)
			return false;

		for (int i = 0; i < array.length; i++) {
			if (value.equals(array[i]))
				return true;
		}

		return false;
	}

	/**
	 * 获取对象属性
	 * 
	 * @param clazz
	 */
	private void setJBOHeader(BizObjectClass clazz) {
		for (int i = 0; i < clazz.getAttributeNumber(); i++) {
			jboList.add(clazz.getAttributes()[i]);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param sheet
	 * @throws Exception
	 */
	private void setHeader(HSSFSheet sheet) throws Exception {
		if (useHeader) {
			HSSFRow row = sheet.getRow(0);
			if (row != null) {
				StringBuffer erros = new StringBuffer();
				for (int j = 0; j < row.getLastCellNum(); j++) {
					HSSFCell cell = row.getCell(j);
					String sCellValue = "";
					if (cell != null) {
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						sCellValue = cell.getStringCellValue().trim();
					}
					String sAttributeName = getAttributeName(sCellValue);
					if (sAttributeName == null) {
						// Unknown labels are each followed by a comma, so two bad headers give
						// "Foo,Bar,".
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
				// Without a header, column 0 fills the first attribute, column 1 the second, and
				// so on.
				colNameList.add(jboList.get(i).getName());
			}
		}
	}

	/**
	 * 通过标题（属性标签）获取属性名
	 * 
	 * @param title
	 * @return
	 */
	private String getAttributeName(String title) {
		for (DataElement attr : jboList) {
			// Labels must match exactly, and when two attributes share a label the first one wins.
			if (attr.getLabel().equals(title)) {
				return attr.getName();
			}
		}
		return null;
	}
}
