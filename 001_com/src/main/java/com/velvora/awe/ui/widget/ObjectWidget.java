/*
 * Base class for named widgets; the constructor throws on a null name, so getName never returns
 * null.
 */
package com.velvora.awe.ui.widget;

public abstract class ObjectWidget {

	private final String name;
	
	public ObjectWidget(String name){
		if(name == null) throw new IllegalArgumentException(getClass().getSimpleName()+".name不能为空");
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
