/*
 * Converts audio that comes from a VHFGroup source. UltraShortWave and ShortwaveCoastStation
 * destinations go through audioConvertorService.g729aToG711 with false as a second argument, and
 * Phone, Client, SIPClient and VHFGroup receive the input array itself. Other destinations are
 * logged and throw UnsupportedOperationException.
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
public class VHFAudioDataConvertorImpl implements IAudioDataConvertor {

    private final static Logger log = LoggerFactory.getLogger(VHFAudioDataConvertorImpl.class);

    @Autowired
    AudioConvertorService audioConvertorService;

    @Override
    public byte[] convert(byte[] src, ObjectType dest) {
        byte[] _retData = null;

        switch (dest) {
            case UltraShortWave:
            case ShortwaveCoastStation:
                // This is the only convertor here that calls the two-argument g729aToG711
                // overload. The Phone and Client convertors call the one-argument form.
                _retData = audioConvertorService.g729aToG711(src, false);
                break;
            case Phone:
            case Client:
            case SIPClient:
            case VHFGroup:
                _retData = src;
                break;
            default:
                log.warn("unsupported data convert path from {} to {}", srcType(), dest);
                throw new UnsupportedOperationException("unsupported data convert path from " + srcType() + " to " + dest);
        }

        return _retData;
    }

    @Override
    public ObjectType srcType() {
        return ObjectType.VHFGroup;
    }
}
