/*
 * Converts audio that comes from an UltraShortWave source, using the same table as the
 * ShortwaveCoastStation convertor. Wave destinations receive the input array unchanged, and
 * VHFGroup, Phone, Client and SIPClient receive the output of audioConvertorService.g711ToG729a.
 * Other destinations are logged and rejected.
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
public class USWAudioDataConvertorImpl implements IAudioDataConvertor {

    private final static Logger log = LoggerFactory.getLogger(USWAudioDataConvertorImpl.class);

    @Autowired
    AudioConvertorService audioConvertorService;

    @Override
    public byte[] convert(byte[] src, ObjectType dest) {
        byte[] _retData = null;

        switch (dest) {
            case ShortwaveCoastStation://无需转换
            case UltraShortWave:
                // This is the same reference with no copy, so changes made by the caller show
                // through.
                _retData = src;
                break;
            case VHFGroup:
            case Phone:
            case Client:
            case SIPClient:
                // All four non-wave destinations share this one call, so changing its output
                // changes all four paths at once.
                _retData = audioConvertorService.g711ToG729a(src);
                break;
            default:
                log.warn("unsupported data convert path from {} to {}", srcType(), dest);
                throw new UnsupportedOperationException("unsupported data convert path from " + srcType() + " to " + dest);
        }

        return _retData;
    }

    @Override
    public ObjectType srcType() {
        return ObjectType.UltraShortWave;
    }
}
