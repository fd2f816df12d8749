/*
 * Converts audio that comes from a Client source according to the destination. Phone, Client and
 * SIPClient get a byte-pair-swapped copy, VHFGroup gets the input array itself, and UltraShortWave
 * and ShortwaveCoastStation go through audioConvertorService.g729aToG711. Any other destination
 * throws.
 */
package com.valnonix.serv.audio.convertor.impl;

import com.valnonix.serv.audio.AudioConvertorService;
import com.valnonix.serv.audio.convertor.IAudioDataConvertor;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.ObjectType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClientAudioConvertorImpl implements IAudioDataConvertor {
    private static final Logger log = LoggerFactory.getLogger(ClientAudioConvertorImpl.class);

    @Autowired
    AudioConvertorService audioConvertorService;

    @Override
    public byte[] convert(byte[] src, ObjectType dest) {
        byte[] _retData = null;
        // dest must not be null, because switching on a null enum throws NullPointerException.
        // AudioDataProcessor checks for null before it calls this.
        switch (dest) {
            case Phone:
            case Client:
            case SIPClient:
                // 交换每两个字节的顺序
                _retData = new byte[src.length];
                // Swaps each byte pair, so {1,2,3,4} becomes {2,1,4,3}. The last byte of an odd
                // length has no pair and stays 0.
                for (int i = 0; i + 1 < src.length; i += 2) {
                    _retData[i] = src[i + 1];
                    _retData[i + 1] = src[i];
                }
                break;
            case VHFGroup:
                // This returns the caller's own array, not a copy, so a later change to either one
                // shows in both.
                _retData = src;
                break;
            case UltraShortWave:
            case ShortwaveCoastStation:
                _retData = audioConvertorService.g729aToG711(src);
                log.debug("G729 converted to G711, ret data length:{}, srcType:{}, destType:{}", _retData.length, srcType(), dest);
                break;
            // Any destination not listed above is logged and rejected. It is never passed through
            // unchanged.
            default:
                log.warn("unsupported data convert path from {} to {}", srcType(), dest);
                throw new UnsupportedOperationException("unsupported data convert path from " + srcType() + " to " + dest);
        }

        return _retData;
    }

    @Override
    public ObjectType srcType() {
        // SipClientAudioConvertorImpl overrides only this method, so it reuses the convert logic
        // above under the SIPClient key.
        return ObjectType.Client;
    }
}
