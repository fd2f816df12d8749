/*
 * Decodes an incoming shortwave UDP datagram into the packet class given as this class's first
 * type argument, passes it to the subclass's performMsgProcess, and encodes any non-null reply
 * back to bytes with a CRC. init() reads that type argument from the generic superclass after
 * Spring builds the bean, so classOf must be set before process is first called. This works only
 * when the concrete processor extends this class directly with concrete type arguments. The
 * charset, byte order and DES key are static, so every processor shares the values last injected
 * from configuration.
 */
package com.valnonix.serv.shortwave.processor;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.shortwave.service.SWUdpClient;
import com.valnonix.serv.shortwave.vo.AbstractSWUdpPacket;

import io.netty.channel.ChannelId;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.slf4j.Log4jMarker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractSWUdpMsgProcessor<I extends AbstractSWUdpPacket, O> implements SWUdpMsgProcessor {
    private static final Logger log = LoggerFactory.getLogger(AbstractSWUdpMsgProcessor.class);
    protected static final Marker MARKER = new Log4jMarker(MarkerManager.getMarker("SW"));
    @Value("${fusion.desKey}")
    protected String key;
    public static Charset CHARSET;
    public static ByteOrder BYTE_ORDER;

    @Autowired
    protected SWUdpClient swUdpClient;
    protected ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();

    protected Class<I> classOf;
    public static String DES_KEY;

    @Value("${fusion.desKey}")
    public void setDesKey(String deskey) {
        DES_KEY = deskey;
    }

    @Value("${shortwave.charset}")
    public void setCharset(String charset) {
        CHARSET = Charset.forName(charset);
    }

    @Value("${shortwave.byte-order}")
    public void setByteOrder(String byteOrder) {
        // Only the exact text "LITTLE_ENDIAN" selects little endian, because that is what
        // ByteOrder.LITTLE_ENDIAN.toString() returns; any other value, including "little_endian",
        // falls back to big endian.
        BYTE_ORDER = ByteOrder.LITTLE_ENDIAN.toString().equals(byteOrder)?ByteOrder.LITTLE_ENDIAN:ByteOrder.BIG_ENDIAN;
    }

    @PostConstruct
    protected void init() {
        Type type = getClass().getGenericSuperclass();
        // If the bean class extends a subclass instead of this class, getGenericSuperclass returns
        // a plain Class and this cast throws ClassCastException at startup.
        ParameterizedType pt = (ParameterizedType) type;
        Type[] actualTypes = pt.getActualTypeArguments();
        // Index 0 is the incoming packet type I; the reply type O is never read, because encoding
        // works from the runtime object.
        classOf = (Class<I>) actualTypes[0];
    }

    @Override
    public byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender) {
        log.debug("convert byte array to object. byte array: {}", data);
        I instance = objectMapper.decode(data, classOf, true);
        log.debug("convert byte array to object. object: {}", instance);
        final O retInstance = performMsgProcess(instance, channelId, sender);
        // A null result from the subclass means no reply datagram is produced.
        if(retInstance == null)
            return null;
        return encode(retInstance);
    }

    protected byte[] encode(O respInstance) {
        return encode(respInstance, true);
    }
    /**
     * withCRC is passed straight to the mapper; the one-argument overload always asks for a CRC.
     */
    protected byte[] encode(O respInstance, boolean withCRC) {
        log.debug("encode object to byte array: {}", respInstance);
        return objectMapper.encode(respInstance, withCRC);
    }

    protected abstract O performMsgProcess(I msgInstance, ChannelId channelId, InetSocketAddress sender);
}
