package com.velvora.osf.server;

import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.bm.ServiceMessageTools;
import com.velvora.osf.OSFContext;
import com.velvora.osf.OSFService;
import com.velvora.osf.OsfServiceMessage;
import com.velvora.osf.ServiceMeta;

import java.util.Properties;

/**
 * A server model that runs services in this process. Messages pass as JSON text, as they would to
 * a remote server: the service works on its own copy of the request, the caller reads a copy of
 * the reply.
 */
public class StringPayloadServerModel {
	private final Properties config;

	public StringPayloadServerModel(Properties config) {
		this.config = config;
	}

	public OSFContext createOSFContext() {
		return new OSFContext();
	}

	/** Runs the service; its transaction commits when it answers and rolls back when it fails. */
	public OsfServiceMessage<?> executeEmbedded(ServiceMessage<?> sm, OSFContext context, ServiceMeta meta)
			throws Exception {
		ServiceMessage<?> request = ServiceMessageTools.decodeJson(ServiceMessageTools.encodeJson(sm), "yyyy-MM-dd HH:mm:ss");
		context.setServiceMeta(meta);
		ServiceMessage<?> reply;
		try {
			OSFService service = (OSFService) Class.forName(meta.getAttribute("class")).getDeclaredConstructor().newInstance();
			reply = service.execute(request, context);
			context.getTransaction().commit();
		} catch (Exception e) {
			context.getTransaction().rollback();
			throw e;
		}
		return new OsfServiceMessage<Object>(ServiceMessageTools.encodeJson(reply));
	}

	public String toString() {
		return "StringPayloadServerModel[" + config.getProperty("serverName") + "]";
	}
}
