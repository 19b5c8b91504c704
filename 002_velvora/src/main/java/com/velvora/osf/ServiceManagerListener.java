package com.velvora.osf;

/**
 * Told when the services of OSF change.
 */
public interface ServiceManagerListener {

	void serviceMetaChanged(ServiceMeta meta, String attribute);

	/** The services were read again from osf.xml. */
	void onReloadServices();
}
