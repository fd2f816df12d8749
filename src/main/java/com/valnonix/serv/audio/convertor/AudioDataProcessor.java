/*
 * Routes an audio byte array to the convertor registered for its source device type, and that
 * convertor reshapes it for the destination type. Spring passes every IAudioDataConvertor bean to
 * setAudioDataConvertor once, which builds a map keyed by each bean's srcType(). Each convert call
 * then looks up that map.
 */
package com.valnonix.serv.audio.convertor;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.ObjectType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AudioDataProcessor {
    private static final Logger log = LoggerFactory.getLogger(AudioDataProcessor.class);

    /**
     * key 标识数据来源
     */
    private Map<ObjectType, IAudioDataConvertor> processorMap;

    @Autowired
    protected void setAudioDataConvertor(List<IAudioDataConvertor> audioDataConvertors) {
        // Collectors.toMap throws IllegalStateException when two beans report the same srcType, so
        // startup fails unless each source type has exactly one convertor.
        processorMap = audioDataConvertors.stream().collect(Collectors.toMap(IAudioDataConvertor::srcType, Function.identity()));
    }

    /**
     * 转换不同设备的音频格式
     */
    public byte[] convert(ObjectType srcType, byte[] data, ObjectType destType) {
        // A null type, a null array or an array under 2 bytes comes back unchanged. For example, a
        // single byte is returned as is.
        if (srcType == null || destType == null || data == null || data.length == 0 || data.length < 2) {
            return data;
        }

        IAudioDataConvertor convertor = processorMap.get(srcType);
        if (convertor == null) {
            log.warn("did not found convert by type: {}, return data directly", srcType);
            return data;
        }
        // An UnsupportedOperationException thrown by the convertor for an unhandled destination
        // reaches the caller.
        return convertor.convert(data, destType);
    }

}
