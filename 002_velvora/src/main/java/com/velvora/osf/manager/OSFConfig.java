package com.velvora.osf.manager;

import com.velvora.are.util.xml.Element;
import com.velvora.osf.ServiceMeta;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What osf.xml holds: &lt;ServerModel name&gt; with its &lt;Property name value/&gt;s, and
 * &lt;Service name class [dono] [url]/&gt;s.
 */
public class OSFConfig {
	private final Map<String, Properties> serverModels = new HashMap<String, Properties>();
	final Map<String, ServiceMeta> services = new LinkedHashMap<String, ServiceMeta>();

	OSFConfig(Element root) {
		if (root == null)
			return;
		for (Element model : root.getChildren("ServerModel")) {
			Properties p = new Properties();
			for (Element property : model.getChildren("Property"))
				p.setProperty(property.getAttributeValue("name"), property.getAttributeValue("value"));
			serverModels.put(model.getAttributeValue("name"), p);
		}
		for (Element service : root.getChildren("Service"))
			services.put(service.getAttributeValue("name"), new ServiceMeta(service));
	}

	/** The properties of the server model, null if osf.xml has none of that name. */
	public Properties getServerModel(String name) {
		return serverModels.get(name);
	}
}
