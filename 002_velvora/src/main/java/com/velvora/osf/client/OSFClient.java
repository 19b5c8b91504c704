package com.velvora.osf.client;

import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.osf.OSFException;
import com.velvora.osf.ServiceMeta;
import com.velvora.osf.manager.OSFManager;
import com.velvora.osf.server.StringPayloadServerModel;

import java.util.Properties;

/**
 * Calls the service named by a message's service code. The default client runs it in this process
 * on the server model "rest".
 */
public class OSFClient {
	private static final OSFClient defaultClient = new OSFClient("rest");
	private final String serverName;

	private OSFClient(String serverName) {
		this.serverName = serverName;
	}

	public static OSFClient getDefaultClient() {
		return defaultClient;
	}

	/** The service's reply; a call that fails is answered with code 99 and the error's message. */
	public ServiceMessage<?> callService(ServiceMessage<?> sm) {
		String serviceCode = sm.getSysHead().getServiceCode();
		try {
			ServiceMeta meta = OSFManager.getServiceMeta(serviceCode);
			if (meta == null)
				throw new OSFException("OSF服务[" + serviceCode + "]不存在");
			Properties config = OSFManager.getOSFConfig().getServerModel(serverName);
			if (config == null)
				throw new OSFException("osf.xml中没有名为" + serverName + "的配置");
			StringPayloadServerModel model = new StringPayloadServerModel(config);
			return model.executeEmbedded(sm, model.createOSFContext(), meta).toClientServiceMessage();
		} catch (Exception e) {
			ARE.getLog(getClass()).error("OSF调用失败[" + serviceCode + "]", e);
			return ServiceMessage.getFailedMessage(e.getMessage());
		}
	}
}
