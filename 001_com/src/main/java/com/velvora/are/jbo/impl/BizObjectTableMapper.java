package com.velvora.are.jbo.impl;

/**
 * A manager whose class maps a table: the table and the columns of its attributes.
 */
public interface BizObjectTableMapper {
	String getTable();

	/** The column of the attribute; the attribute name if the class has no such attribute. */
	String getColumnOfAttribute(String attribute);

	/**
	 * The column that selects this class's rows of a table several classes share, or null when the
	 * class has the whole table.
	 */
	String getFilterColumn();

	/** The value of the filter column for this class's rows. */
	String getFilterValue();

	/** How the table writes its names: 1, in upper case. */
	int getTableNameCase();
}
