/*
 * Receives Send_Audio_Package packets on the caller's thread, puts them on a bounded queue and
 * returns at once with no reply. One daemon thread, started after injection, takes packets off the
 * queue in order and broadcasts them to groups through GroupCtrlService. Packets whose audio is
 * 800 bytes are broadcast as they are. Packets of 100 bytes are first converted to G.711 only so
 * VADDectorService can check them, and the original packet is broadcast when that check returns
 * false. Packets of any other length are dropped without a log entry.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.audio.AudioConvertorService;
import com.valnonix.serv.group.GroupCtrlService;
import com.valnonix.serv.service.RadioInfoService;
import com.valnonix.serv.service.VADDectorService;
import com.valnonix.serv.shortwave.vo.SWEnums;
import com.valnonix.serv.shortwave.vo.SWSendAudioPkt;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SWServerAudioPktProcessor extends AbstractSWUdpMsgProcessor<SWSendAudioPkt, String> {
    private static final Logger log = LoggerFactory.getLogger(SWServerAudioPktProcessor.class);
    /**
     * 0x320 is 800 bytes of audio per packet.
     */
    public static final int G711_AUDIO_PKT_SIZE = 0x320;
    /**
     * 0x64 is 100 bytes of audio per packet.
     */
    public static final int G729A_AUDIO_PKT_SIZE = 0x64;

    @Autowired
    GroupCtrlService groupCtrlService;
    @Autowired
    AudioConvertorService audioConvertorService;
    @Autowired
    RadioInfoService radioInfoService;
    @Autowired
    VADDectorService vadDectorService;
    /**
     * Holds up to 8192 packets; once full, put in performMsgProcess blocks the receiving thread
     * until the send thread frees a slot.
     */
    BlockingQueue<SWSendAudioPkt> audioMsgQueue = new LinkedBlockingDeque<>(8192);
    Thread msgSendThread = null;

    /**
     * Runs forever on the send thread; the catch inside the loop logs any exception from one
     * packet and moves on to the next, so the thread does not die.
     */
    Runnable msgSend = () -> {
        while(true) {
            try {
                // take blocks while the queue is empty, so the loop does not spin.
                SWSendAudioPkt swSendAudioPkt = audioMsgQueue.take();
                if(swSendAudioPkt.getAudio().length == G711_AUDIO_PKT_SIZE) {
                    groupCtrlService.swAudioBroadcast(swSendAudioPkt);
                } else if(swSendAudioPkt.getAudio().length == G729A_AUDIO_PKT_SIZE) {
                    log.debug(MARKER, "receive sw audio, check the audio");
                    // The converted G.711 data is used only for the check; the broadcast below
                    // still sends the 100-byte packet unchanged.
                    byte[] audioDataG711 = audioConvertorService.g729aToG711(swSendAudioPkt.getAudio());
                    //white noise check
                    if(vadDectorService.checkVoice(audioDataG711)) {
                        log.info("white noise detected, drop this package!!!");
                        // A true result from checkVoice drops the packet and skips to the next
                        // one.
                        continue;
                    }
                    groupCtrlService.swAudioBroadcast(swSendAudioPkt);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    };

    protected String performMsgProcess(SWSendAudioPkt msgInstance, ChannelId channelId, InetSocketAddress sender) {
        log.debug(MARKER, "received sw server audio pkt: {}, from: {}", msgInstance, sender);
        try {
            // If the thread is interrupted while waiting for space, the error is logged and this
            // packet is lost.
            audioMsgQueue.put(msgInstance);
        } catch (InterruptedException e) {
            log.error("performMsgProcess failed:", e);
        }
        return null;
    }

    @PostConstruct
    protected void startMergeMsgProcessor() {
        // The null and isAlive checks make repeated calls create and start at most one send thread
        // per bean.
        if(msgSendThread == null) {
            msgSendThread = new Thread(msgSend);
            // As a daemon thread it does not keep the JVM running at shutdown.
            msgSendThread.setDaemon(true);
            msgSendThread.setName("sw-msg-send-thread");
        }

        if(!msgSendThread.isAlive()) {
            log.info("start sw message send thread");
            msgSendThread.start();
        }
    }

    @Override
    public SWEnums.SWMsgType getMsgType() {
        return SWEnums.SWMsgType.Send_Audio_Package;
    }
}
