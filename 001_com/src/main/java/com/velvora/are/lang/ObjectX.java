package com.velvora.are.lang;

import com.velvora.are.AREException;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Object helpers: emptiness of arrays and creation of configured objects.
 */
public class ObjectX {

	/** True for null and for an array without items. */
	public static boolean empty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Creates the class by its no-argument constructor, then passes each element to the bean
	 * setter of its name (a parameter "url" goes to setUrl).
	 */
	public static Object createObject(String className, List<Element> properties) throws AREException {
		try {
			Object o = Class.forName(className).getConstructor().newInstance();
			for (Element e : properties) {
				String setter = "set" + Character.toUpperCase(e.getName().charAt(0)) + e.getName().substring(1);
				Method m = null;
				for (Method c : o.getClass().getMethods())
					if (c.getName().equals(setter) && c.getParameterTypes().length == 1)
						m = c;
				if (m == null)
					throw new AREException("ObjectX", "No setter " + setter + " in " + className);
				m.invoke(o, e.getValue());
			}
			return o;
		} catch (AREException e) {
			throw e;
		} catch (Exception e) {
			throw new AREException("ObjectX", "Cannot create " + className + ": " + e, e);
		}
	}
}
