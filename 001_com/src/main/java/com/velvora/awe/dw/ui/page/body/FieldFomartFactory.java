/*
 * Turns a type name into a class in the imp package, creates it by reflection with its no-argument
 * constructor, and returns the format that class builds from the default script.
 */
package com.velvora.awe.dw.ui.page.body;

public class FieldFomartFactory {

	public static String getFomart(String type, String defaultScript) throws Exception {
		String sClassName = "com.velvora.awe.dw.ui.page.body.imp." + type;
		IFieldFomart cls = (IFieldFomart) Class.forName(sClassName).newInstance();

		return cls.getFomart(defaultScript);
	}

	public static String getNumber(String type, int size, String defaultScript) throws Exception {
		String sClassName = "com.velvora.awe.dw.ui.page.body.imp." + type;
		// The named class must be Number or a subclass, or this cast throws ClassCastException.
		com.velvora.awe.dw.ui.page.body.imp.Number cls = (com.velvora.awe.dw.ui.page.body.imp.Number) Class
				.forName(sClassName).newInstance();
		// The size is set before the format is built so that getFomart can use it.
		cls.setSize(size);
		return cls.getFomart(defaultScript);
	}
}
