package com.velvora.are.bm;

import com.velvora.are.AREException;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonDecoder;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.lang.json.JsonEncoder;

import java.lang.reflect.Method;

/**
 * Turns service messages into JSON text and back.
 */
public class ServiceMessageTools {

	/** Reads {sysHead, appHead, body}. The heads hold no dates, so datePattern is not needed by them. */
	public static ServiceMessage<?> decodeJson(String text, String datePattern) throws AREException {
		Json json = JsonDecoder.decode(text);
		if (json == null || json.getType() != 0)
			throw new AREException("JSON", "not a service message: " + text);
		ServiceMessage<?> sm = new ServiceMessage<Object>();
		setProperties(sm.getSysHead(), json.getJson("sysHead"));
		setProperties(sm.getAppHead(), json.getJson("appHead"));
		Object body = json.getValue("body");
		if (body instanceof Json)
			sm.setBody((Json) body);
		return sm;
	}

	public static String encodeJson(ServiceMessage<?> sm) {
		return JsonEncoder.encode(sm);
	}

	/** Calls the bean's setter of each element's name (in any case); other names are left out. */
	private static void setProperties(Object bean, Json values) throws AREException {
		if (values == null)
			return;
		for (JsonElement e : values) {
			Object v = e.getValue();
			for (Method m : bean.getClass().getMethods()) {
				if (!m.getName().equalsIgnoreCase("set" + e.getName()) || m.getParameterTypes().length != 1)
					continue;
				Class<?> t = m.getParameterTypes()[0];
				try {
					if (v == null && t.isPrimitive())
						break;
					if (v == null || t.isInstance(v))
						m.invoke(bean, v);
					else if (t == String.class)
						m.invoke(bean, v.toString());
					else if (t == int.class)
						m.invoke(bean, v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim()));
					else if (t == boolean.class)
						m.invoke(bean, "true".equalsIgnoreCase(v.toString()));
				} catch (Exception ex) {
					throw new AREException("JSON", "bad value of " + e.getName() + ": " + v, ex);
				}
				break;
			}
		}
	}
}
