/*
 * Sends an object to a filter class chosen by its runtime class. The filter class name is looked
 * up in a properties resource that is loaded once, by the object's class or its nearest
 * superclass. The named class is built by reflection with this filter's type and its realize
 * method is called. On a missing config, an unmapped class or any failure, the input object is
 * returned unchanged.
 */
package com.velvora.awe.util;

import com.velvora.are.ARE;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AWEFilter<E> {
	protected int type;

	public void setType(int type){
		this.type = type;
	}
	
	public AWEFilter(int type) {
		this.type = type;
	}

	public final E filter(E o, String term) {
		if (properties == null) {
			// The second null check inside the lock stops two threads from both loading. Because
			// the field is volatile, the Properties assigned there is visible to all threads.
			synchronized (AWEFilter.class) {
				if (properties == null)
					initProperties();
			}
		}
		// If the resource is missing or fails to load, properties stays null, and each later call
		// tries to load it again.
		if (properties == null)
			return o;

		String sFilterName = null;
		// o must be non-null. For class B extends A, key B is tried first, then A. Object itself
		// is never looked up.
		Class FOClass = o.getClass();
		while (true) {
			if (FOClass == Object.class) {
				//找不到滤器
				ARE.getLog().debug(o.getClass().getName() + "的过滤器未配置到" + FILTER_CONFIT_FILE + "文件！");
				return o;
			}
			sFilterName = (String) properties.get(FOClass.getName());
			if (sFilterName != null)
				break;
			FOClass = FOClass.getSuperclass();
		}

		try {
			Class<AWEFilter<E>> c = (Class<AWEFilter<E>>) Class.forName(sFilterName);
			// The named class needs a public constructor taking an int. A new instance carrying
			// this.type is built on every call.
			AWEFilter<E> filter = c.getConstructor(new Class[]{int.class}).newInstance(new Object[]{this.type});
			return filter.realize(o, term);
		}
		catch (ClassNotFoundException e) {
			//类不存在，返回原值
			ARE.getLog().debug("AWE过滤器"+sFilterName+"不存在！",e);
		}
		catch (Exception e) {
			//其他异常，返回原值
			ARE.getLog().debug("AWE过滤器"+sFilterName+"异常！",e);
		}
		return o;
	}

	protected E realize(E o, String term)throws Exception {
		//子类过滤器需要重载此方法，在此方法里实现具体过滤的实现
		return o;
	}

	private static volatile Properties properties = null;
	private static final String FILTER_CONFIT_FILE = "/com/velvora/awe/res/awefilter.properties";

	public static synchronized void initProperties() {
		InputStream is = AWEFilter.class.getResourceAsStream(FILTER_CONFIT_FILE);
		if (is == null) {
			ARE.getLog().debug("AWE过滤器配置文件"+FILTER_CONFIT_FILE+"不存在!");
			return;
		}
		try {
			Properties p = new Properties();
			p.load(is);
			// The field is assigned only after load succeeds, so readers never see a partly filled
			// Properties.
			properties = p;

		}
		catch (FileNotFoundException e) {
			ARE.getLog().debug("载入配置文件出错",e);
		}
		catch (IOException e) {
			ARE.getLog().debug("载入配置文件出错",e);
		}
		finally {
			try {
				is.close();
			}
			catch (IOException e) {
				ARE.getLog().debug("载入配置文件出错",e);
			}
		}
	}

}
