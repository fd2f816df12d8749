/*
 * Base for the UDP message handlers: process decodes the incoming bytes into the subclass's
 * request type T, hands it to performMsgProcess, and encodes a non-null result of type R back into
 * bytes, returning null when there is no result. The request class is read once in init from the
 * concrete subclass's generic superclass. CHARSET is a static field filled by setter injection
 * from configuration, then pushed into this processor's mapper and the shared UDPUtils mapper
 * during init. Both CRC hooks default to true and may be overridden per subclass.
 */
package com.valnonix.serv.udpserver.udpservice.processors;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.service.UserInfoService;
import com.valnonix.serv.service.UserSessionService;
import com.valnonix.serv.udpserver.FusionServChannelGroupService;
import com.valnonix.serv.udpserver.udpservice.UDPServerEnums;
import com.valnonix.serv.udpserver.udpservice.UDPServerProcessor;
import com.valnonix.serv.utils.UDPUtils;

import io.netty.channel.ChannelId;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractUDPServerProcessor<T, R> implements UDPServerProcessor {
    private static final Logger log = LoggerFactory.getLogger(AbstractUDPServerProcessor.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SERV"));
    @Autowired
    protected FusionServChannelGroupService fusionServChannelGroupService;
    @Autowired
    protected UserInfoService userInfoService;
    @Autowired
    protected UserSessionService userSessionService;
    @Value("${fusion.desKey}")
    String key;
    protected ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();
    protected Class<T> classOf;
    /**
     * Static, so every processor instance shares the one charset set by the last setCharset call;
     * init reads it after injection has filled it.
     */
    public static Charset CHARSET;

    @Value("${fusion-server.charset}")
    protected void setCharset(String charset) {
        CHARSET = Charset.forName(charset);
    }

    @PostConstruct
    protected void init() {
        Type type = this.getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) type;
        Type[] actualTypes = pt.getActualTypeArguments();
        // Works only when the runtime class extends this class directly with concrete type
        // arguments, as in AbstractUDPServerProcessor<ClientLoginPkt, LoginFailed>; otherwise the
        // ParameterizedType or Class cast throws.
        classOf = (Class<T>) actualTypes[0];
        objectMapper.setCharset(CHARSET);
        UDPUtils.OBJECT_MAPPER.setCharset(CHARSET);
    }

    @Override
    public byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType) {
        T msg = decode(data, decodeWithCRC());
        log.debug(MARKER, "convert byte array to object. byte array: {}, object: {}", data, msg);

        R respInstance = performMsgProcess(msg, channelId, sender, msgType);
        // A null result skips encoding, so the caller gets null instead of a reply packet.
        if (respInstance == null) {
            return null;
        }

        return encode(respInstance);
    }



    protected T decode(byte[] in, boolean crc) {
        return objectMapper.decode(in, classOf, crc);
    }

    protected boolean decodeWithCRC() {
        return true;
    }

    protected boolean encodeWithCRC() {
        return true;
    }

    protected byte[] encode(R respInstance) {
        return encode(respInstance, encodeWithCRC());
    }

    protected byte[] encode(R respInstance, boolean crc) {
        log.info(MARKER, "encode object to byte array: {}", respInstance);
        return objectMapper.encode(respInstance, crc);
    }

    protected abstract R performMsgProcess(T msgInstance, ChannelId channelId, InetSocketAddress sender, UDPServerEnums.UDPMsgType msgType);

}
