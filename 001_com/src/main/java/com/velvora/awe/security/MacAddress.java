package com.velvora.awe.security;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The hardware addresses of this machine's network interfaces.
 */
public class MacAddress {

	/** Each interface's address as 12 upper-case hex digits, one after another; "" when none. */
	public static String getMacAddress() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
			byte[] mac = e.nextElement().getHardwareAddress();
			if (mac != null && mac.length == 6)
				for (byte b : mac)
					sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
