package com.velvora.web.ui;

/**
 * HTML of controls built from arrays.
 */
public class HTMLControls {

	/**
	 * A table of the array: row 0 in the column-head style, column 0 of the other rows in the
	 * row-head style, the other cells in the value style; an empty cell shows &amp;nbsp;.
	 */
	public static String generateTable(String[][] table, String sTableStyle, String sColStyle, String sRowStyle,
			String sValueStyle) {
		StringBuilder sb = new StringBuilder("<table" + sTableStyle + ">\n");
		for (int i = 0; i < table.length; i++) {
			sb.append("<tr>");
			for (int j = 0; j < table[i].length; j++) {
				String sValue = table[i][j] == null || table[i][j].length() == 0 ? "&nbsp;" : table[i][j];
				sb.append("<td").append(i == 0 ? sColStyle : j == 0 ? sRowStyle : sValueStyle).append(">")
						.append(sValue).append("</td>");
			}
			sb.append("</tr>\n");
		}
		return sb.append("</table>").toString();
	}
}
