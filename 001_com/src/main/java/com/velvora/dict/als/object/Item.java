/*
 * Holds one code-table entry. The item number and name are fixed when it is built, and every other
 * column starts null until set. getItemName(language) asks LanguageManager for the name, keyed by
 * codeNo, so codeNo should be set before asking for a translated name.
 */
package com.velvora.dict.als.object;

import com.velvora.awe.res.LanguageManager;

import java.io.Serializable;

/**
 * One item of a code table (a CODE_LIBRARY row).
 */
public class Item implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized items readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * itemNo and itemName are final and have no setters, so they cannot change after construction.
	 */
	private final String itemNo;
	private final String itemName;
	/**
	 * The code number is the key used by getItemName(language); until setCodeNo is called it is
	 * null.
	 */
	private String codeNo;
	private String bankNo;
	private String itemAttribute;
	/**
	 * The sort number is kept as text, not as a number.
	 */
	private String sortNo;
	private String itemDescribe;
	private String relativeCode;
	/**
	 * attribute1 to attribute8 are free columns that this class gives no meaning.
	 */
	private String attribute1;
	private String attribute2;
	private String attribute3;
	private String attribute4;
	private String attribute5;
	private String attribute6;
	private String attribute7;
	private String attribute8;

	public Item(String itemNo, String itemName) {
		this.itemNo = itemNo;
		this.itemName = itemName;
	}

	public String getItemNo() {
		return itemNo;
	}

	/**
	 * Returns the stored name as built, without any language lookup.
	 */
	public String getItemName() {
		return itemName;
	}

	/** The item name in that language, from the code's language bundle. */
	public String getItemName(String language) {
		// Passes the language, codeNo and the stored name; what comes back, including when codeNo
		// is null, is decided by LanguageManager.
		return LanguageManager.getCodeLanguage(language, codeNo, itemName);
	}

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getItemAttribute() {
		return itemAttribute;
	}

	public void setItemAttribute(String itemAttribute) {
		this.itemAttribute = itemAttribute;
	}

	public String getSortNo() {
		return sortNo;
	}

	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public String getItemDescribe() {
		return itemDescribe;
	}

	public void setItemDescribe(String itemDescribe) {
		this.itemDescribe = itemDescribe;
	}

	public String getRelativeCode() {
		return relativeCode;
	}

	public void setRelativeCode(String relativeCode) {
		this.relativeCode = relativeCode;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

	public String getAttribute6() {
		return attribute6;
	}

	public void setAttribute6(String attribute6) {
		this.attribute6 = attribute6;
	}

	public String getAttribute7() {
		return attribute7;
	}

	public void setAttribute7(String attribute7) {
		this.attribute7 = attribute7;
	}

	public String getAttribute8() {
		return attribute8;
	}

	public void setAttribute8(String attribute8) {
		this.attribute8 = attribute8;
	}
}
