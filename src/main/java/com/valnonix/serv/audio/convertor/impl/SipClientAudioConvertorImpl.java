/*
 * Keeps ClientAudioConvertorImpl's conversion unchanged, including the byte-pair swap, but
 * registers it under the SIPClient key so SIPClient sources follow the Client paths.
 */
package com.valnonix.serv.audio.convertor.impl;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.ObjectType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SipClientAudioConvertorImpl extends ClientAudioConvertorImpl {
    private static final Logger log = LoggerFactory.getLogger(SipClientAudioConvertorImpl.class);

    @Override
    public ObjectType srcType() {
        return ObjectType.SIPClient;
    }
}
