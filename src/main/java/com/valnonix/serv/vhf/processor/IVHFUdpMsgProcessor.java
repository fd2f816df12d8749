package com.valnonix.serv.vhf.processor;

import com.valnonix.serv.vhf.VHFEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

/**
 * @Description: VHF UDP消息处理器接口类
 */
public interface IVHFUdpMsgProcessor {
    /**
     * UDP消息处理方法
     *
     * @param data
     * byte array to process
     * @param channelId
     * channel info where the message from
     * @param sender
     * message send from
     * @param msgType
     * enum value of {@link com.valnonix.serv.vhf.VHFEnums.VHFMsgType}
     * @return
     * return message in byte array format. {@code null} means we do not need to return
     * any message to client.
     */
    byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender,
        com.valnonix.serv.vhf.VHFEnums.VHFMsgType msgType);

    /**
     * get processor's processed message type
     *
     * @return
     * array of {@link com.valnonix.serv.vhf.VHFEnums.VHFMsgType}
     */
    @SuppressWarnings("unused")
    VHFEnums.VHFMsgType[] getMsgType();
}
