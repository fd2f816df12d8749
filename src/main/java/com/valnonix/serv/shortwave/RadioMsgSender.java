/*
 * Sends radio messages given either as a byte array or as any object.
 */
package com.valnonix.serv.shortwave;

public interface RadioMsgSender {
    void sendMessage(final byte[] msg);

    void sendMessage(Object msg);
}
