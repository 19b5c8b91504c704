package com.velvora.osf;

import com.velvora.are.bm.ServiceMessage;

/**
 * What a service class named in osf.xml does: answers a request message, working in the
 * context's transaction.
 */
public interface OSFService {

	ServiceMessage<?> execute(ServiceMessage<?> request, OSFContext context) throws Exception;
}
