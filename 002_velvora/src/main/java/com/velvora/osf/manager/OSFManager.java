package com.velvora.osf.manager;

import com.velvora.are.ARE;
import com.velvora.are.AREService;
import com.velvora.are.util.conf.ConfigurationSource;
import com.velvora.are.util.xml.Document;
import com.velvora.osf.ServiceManagerListener;
import com.velvora.osf.ServiceMeta;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The services and server models of etc/osf.xml, read when first asked for. As the ARE service
 * OSF, a restart reads osf.xml again and tells the listeners.
 */
public class OSFManager implements AREService {
	private static volatile OSFConfig config;
	private static final List<ServiceManagerListener> listeners = new CopyOnWriteArrayList<ServiceManagerListener>();

	public static void addListener(ServiceManagerListener listener) {
		listeners.add(listener);
	}

	/** The service of that name, null if there is none. */
	public static ServiceMeta getServiceMeta(String name) {
		return getOSFConfig().services.get(name);
	}

	public static ServiceMeta[] getServiceMetas() {
		return getOSFConfig().services.values().toArray(new ServiceMeta[0]);
	}

	public static OSFConfig getOSFConfig() {
		OSFConfig c = config;
		while (c == null) {
			load();
			c = config;
		}
		return c;
	}

	/** Reads osf.xml; without it (or when it cannot be read) there are no services. */
	private static synchronized void load() {
		if (config != null)
			return;
		ConfigurationSource source = ConfigurationSource.findConfigurationSource(new String[] { "etc/osf.xml" });
		OSFConfig c = new OSFConfig(null);
		if (source == null)
			ARE.getLog(OSFManager.class).error("[OSF] etc/osf.xml not found");
		else
			try (InputStream is = source.getInputStream()) {
				c = new OSFConfig(new Document(is).getRootElement());
				ARE.getLog(OSFManager.class).info("[OSF] " + c.services.size() + " services from " + source);
			} catch (Exception e) {
				ARE.getLog(OSFManager.class).error("[OSF] cannot read " + source, e);
			}
		config = c;
	}

	public void init() {
		config = null;
		load();
		for (ServiceManagerListener listener : listeners)
			listener.onReloadServices();
	}

	public void shutdown() {
	}
}
