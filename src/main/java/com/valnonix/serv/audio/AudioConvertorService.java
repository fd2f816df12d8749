/*
 * Converts voice payloads between G.711 A-law and G.729A by decoding to linear PCM and then
 * encoding to the target codec. G.711 to G.729A always goes through the static G711 and G729
 * helpers. G.729A to G.711 has two routes. The one-argument overload uses the mediacodec instance
 * held in a field, which this Spring singleton shares across all callers. The two-argument
 * overload uses the static helpers and can first swap each pair of bytes. The PCM-to-WAV and
 * PCM-to-MP3 services are injected and handed out through getters.
 */
package com.valnonix.serv.audio;

import com.valnonix.serv.utils.G711;
import com.valnonix.serv.utils.G729;
import com.valnonix.serv.utils.mediacodec;

import org.restcomm.media.codec.g729.Decoder;
import org.restcomm.media.codec.g729.Encoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 语音编码转换工具类，现有功能为：
 * (1) g711转g729
 * (2) g729解码为pcm
 */
@Service
public class AudioConvertorService {

    private static final Logger log = LoggerFactory.getLogger(AudioConvertorService.class);
    /**
     * g729解码器
     */
    Decoder g729Decoder = new Decoder();
    /**
     * g729编码器
     */
    Encoder g729Encoder = new Encoder();
    /**
     *  g711解码器
     */
    org.restcomm.media.codec.g711.alaw.Decoder g711Decoder = new org.restcomm.media.codec.g711.alaw.Decoder();
    /**
     *  g729解码器 及 g711编码器
     */
    mediacodec mediahandler = new mediacodec();
    @Autowired
    PcmToWav pcmToWav;
    @Autowired
    PcmToMp3 pcmToMp3;

    /**
     * g711解码为pcm
     * @param audioPkt
     * @return
     */
    private byte[] g7112PCM(byte[] audioPkt){
        return G711.alaw2linear(audioPkt);
    }

    /**
     * pcm转g729a
     * @param data
     * @return
     */
    private byte[] pcm2g729A(byte[] data){
        return G729.linear2g729(data);
    }

    /**
     * pcm转g711
     * @param audioPkt
     * @return
     */
    private byte[] pcm2G711(byte[] audioPkt){
        return G711.linear2alaw(audioPkt);
    }

    /**
     * g729a解码为pcm
     *  @param data
     *  @return
     */
    private byte[] g729a2pcm(byte[] data){
        return G729.g7292linear(data);
    }


    /**
     * 将g711编码的语音流转码为g729a
     * @param data
     * @return
     */
    public byte[] g711ToG729a(byte[] data){
        // The A-law bytes are expanded to linear PCM first, because the G.729A encoder takes
        // linear samples.
        byte[] pcm = g7112PCM(data);
        return pcm2g729A(pcm);
    }

    /**
     * 将g729a编码的语音流转码为g711
     * @param data
     * @return
     */
    public byte[] g729aToG711(byte[] data){
        // The decoder is initialised again on every call, so each packet is decoded from a fresh
        // state and nothing carries over from earlier packets.
        mediahandler.g729aPCInitDecoder();
        short[] linear = mediahandler.g729adecoder(data, data.length);
        return mediahandler.g711alawencoder(linear);
    }


    /**
     * 将g729a编码的语音流转码为g711
     * @param data
     * @param convertByteOrder 是否将奇偶位字节互换
     * @return
     */
    public byte[] g729aToG711(byte[] data, boolean convertByteOrder){
        // When no swap is asked for, the caller's array is passed on as it is, not copied.
        byte[] retdata = data;
        if(convertByteOrder){
            retdata = new byte[data.length];
            // Swaps each adjacent pair of bytes, so {1,2,3,4} becomes {2,1,4,3}. Each step reads
            // index i+1, so the input length is expected to be even.
            for(int i = 0 ; i < data.length ; i+=2){
                retdata[i] = data[i+1];
                retdata[i+1] = data[i];
            }
        }
        byte[] pcm = g729a2pcm(retdata);
        return pcm2G711(pcm);
    }

    public PcmToWav getPcmToWav() {
        return pcmToWav;
    }

    public PcmToMp3 getPcmToMp3() {
        return pcmToMp3;
    }
}
