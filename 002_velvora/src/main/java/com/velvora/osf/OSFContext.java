package com.velvora.osf;

import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;

/**
 * One run of a service: the service and the JBO transaction its work is done in.
 */
public class OSFContext {
	private final JBOTransaction transaction = JBOFactory.createJBOTransaction();
	private ServiceMeta serviceMeta;

	public JBOTransaction getTransaction() {
		return transaction;
	}

	public ServiceMeta getServiceMeta() {
		return serviceMeta;
	}

	public void setServiceMeta(ServiceMeta serviceMeta) {
		this.serviceMeta = serviceMeta;
	}
}
