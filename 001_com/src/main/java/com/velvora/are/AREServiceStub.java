package com.velvora.are;

/**
 * The runtime's handle on a registered service.
 */
public class AREServiceStub {
	private final AREService service;

	public AREServiceStub(AREService service) {
		this.service = service;
	}

	public AREService getServiceInstance() {
		return service;
	}
}
