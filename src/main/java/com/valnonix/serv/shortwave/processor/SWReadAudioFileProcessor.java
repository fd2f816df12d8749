/*
 * Decodes Read_Audio_Record packets as SWAudioInfo and returns null, so the base class sends no
 * reply.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.shortwave.vo.SWAudioInfo;
import com.valnonix.serv.shortwave.vo.SWEnums;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;

import org.springframework.stereotype.Service;

//接收从服务器收到回放时文件上传返回信息
@Service
public class SWReadAudioFileProcessor extends AbstractSWUdpMsgProcessor<SWAudioInfo, String> {
    @Override
    protected String performMsgProcess(SWAudioInfo msgInstance, ChannelId channelId, InetSocketAddress sender) {
        return null;
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Read_Audio_Record;
    }
}
