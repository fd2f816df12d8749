package com.valnonix.serv.vhf.processor;

import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.vhf.VHFEnums;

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
import org.springframework.beans.factory.annotation.Value;

/**
 * @Description: VHF UDP消息处理器抽象类，所有的消息处理器都需要继承此抽象类
 */
public abstract class AbstractVHFUdpMsgProcessor<I, O> implements IVHFUdpMsgProcessor {
    private final static Logger log = LoggerFactory.getLogger(AbstractVHFUdpMsgProcessor.class);

    @SuppressWarnings("unchecked")
    protected final static Marker MARKER = new Log4jMarker(MarkerManager.getMarker("VHF"));

    @Value("${fusion.desKey}")
    protected String key;

    public static Charset CHARSET;

    public static ByteOrder BYTE_ORDER;

    protected ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();

    protected Class<I> classOf;

    public static String DES_KEY;

    public static boolean CHECK_CRC;

    @Value("${fusion.desKey}")
    public void setDesKey(String deskey) {
        DES_KEY = deskey;
    }

    @Value("${vhf_config.charset}")
    public void setCharset(String charset) {
        CHARSET = Charset.forName(charset);
    }

    @Value("${vhf_config.byte-order}")
    public void setByteOrder(String byteOrder) {
        BYTE_ORDER = ByteOrder.LITTLE_ENDIAN.toString().equals(byteOrder) ?
                ByteOrder.LITTLE_ENDIAN :
                ByteOrder.BIG_ENDIAN;
    }

    @Value("${vhf_config.check_crc}")
    public void setCheckCRC(boolean checkCRC) {
        CHECK_CRC = checkCRC;
    }

    @PostConstruct
    protected void init() {
        Type type = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType)type;
        Type[] actualTypes = pt.getActualTypeArguments();
        classOf = (Class<I>)actualTypes[0];
    }

    /**
     * UDP消息处理方法
     *
     * @param data
     * byte array to process
     * @param channelId
     * channel info where the message from
     * @param sender
     * message send from
     * @param msgType
     * enum value of {@link com.valnonix.serv.vhf.VHFEnums.VHFMsgType}
     * @return
     * return message in byte array format. {@code null} means we do not need to return
     * any message to client.
     */
    @Override
    public byte[] process(byte[] data, ChannelId channelId, InetSocketAddress sender,
        VHFEnums.VHFMsgType msgType) {
        log.debug(MARKER, "convert byte array to object: {}. byte array: {}",
            classOf, data);
        I instance = objectMapper.decode(data, classOf, CHECK_CRC);
        log.debug(MARKER, "convert byte array to object. object: {}", instance);
        O retInstance = performMsgProcess(instance, channelId, sender, msgType);
        if (retInstance == null) {
            return null;
        }
        return encode(retInstance, CHECK_CRC);
    }

    protected byte[] encode(O respInstance) {
        return encode(respInstance, true);
    }

    protected byte[] encode(O respInstance, boolean withCRC) {
        log.debug(MARKER, "encode object to byte array: {}",
            respInstance);
        return objectMapper.encode(respInstance, withCRC);
    }

    /**
     * 消息处理方法定义
     *
     * @param msgInstance
     * byte array build to object
     * @param channelId
     * channel info where the message from
     * @param sender
     * message send from
     * @param msgType
     * enum value of {@link com.valnonix.serv.vhf.VHFEnums.VHFMsgType}
     * @return
     * return message in object format. {@code null} mean we do not need to return
     * messsage to client
     */
    protected abstract O performMsgProcess(I msgInstance, ChannelId channelId, InetSocketAddress sender,
        VHFEnums.VHFMsgType msgType);
}
