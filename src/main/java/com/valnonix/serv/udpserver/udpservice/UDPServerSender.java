/*
 * Outbound UDP sending: raw bytes or objects to a host and port or to an address, or a broadcast.
 */
package com.valnonix.serv.udpserver.udpservice;

import java.net.InetSocketAddress;

public interface UDPServerSender {
	void sendMessage(final byte[] data, String host, int port);

	void sendMessage(Object msg, String host, int port);

	void broadcast(Object msg, boolean returnSelf);

	void sendMessage(Object msg, InetSocketAddress targetAddr);
}
