/*
 * Decodes the server's program-permission reply: a count and a block of entries, which convert
 * turns into SWRadioInfo objects. Each entry is 17 DES-encrypted bytes, a 2-byte length and that
 * much '|'-separated text. convert decrypts the head, rebuilds a plain record, decodes it with the
 * Baon mapper and splits the text.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.ByteArrayObjectMapper;
import com.valnonix.serv.baon.ByteArrayObjectMapperImpl;
import com.valnonix.serv.baon.JavaPrimaryType;
import com.valnonix.serv.shortwave.processor.AbstractSWUdpMsgProcessor;
import com.valnonix.serv.utils.DataProcessUtils;
import lombok.Data;
import lombok.experimental.Accessors;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器给予客户端权限
 */
@Data
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWServPermission extends AbstractSWUdpPacket {

    // 节目数量
    @BaonField(index = 1, size = 2)
    short radioNum;

    // radios 不定长，每个节目为17字节加密数据+2字节长度+对应长度的内容
    @BaonField(index = 2, size = -1)
    byte[] radios = new byte[0];

    /**
     * Has no BaonField annotation and is filled only by convert.
     */
    List<SWRadioInfo> swRadioInfos = new ArrayList<>();

    /**
     * Reads radioNum and radios, so it must run after both are populated.
     */
    @BaonDecodePostCall
    public void convert(){
        ByteArrayObjectMapper objectMapper = new ByteArrayObjectMapperImpl();
        ByteBuffer buffer = ByteBuffer.wrap(radios).order(AbstractSWUdpMsgProcessor.BYTE_ORDER);
        byte[] keyBytes = AbstractSWUdpMsgProcessor.DES_KEY.getBytes();
        // A zero or negative radioNum yields an empty list.
        for(short i = 0; i < radioNum; i++){
            // 19 is the smallest entry: 17 encrypted bytes plus the 2-byte length.
            if (buffer.remaining() < 19) {
                break;
            }
            byte[] radioInfo = new byte[17];
            buffer.get(radioInfo);
            byte[] radioInfoDes = DataProcessUtils.decrypt(radioInfo, keyBytes);
            // Any malformed entry stops parsing, but entries already added stay in the list.
            if (radioInfoDes == null || radioInfoDes.length < 17) {
                break;
            }
            short strLen = buffer.getShort();
            // Rejects lengths that would read past the buffer.
            if (strLen < 0 || strLen > buffer.remaining()) {
                break;
            }
            // For strLen 10 this is 29 bytes: 0–16 decrypted fixed fields, 17–18 the length, 19–28
            // the text. These match SWRadioInfo's layout, whose fields before strLen total 17
            // bytes.
            byte[] radioInfoData = new byte[19+strLen];
            // Only the first 17 decrypted bytes are kept, even if decryption returns more.
            System.arraycopy(radioInfoDes, 0, radioInfoData, 0, 17);
            byte[] strs = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(strLen).array();
            System.arraycopy(strs, 0, radioInfoData, 17, 2);
            byte[] strContent = new byte[strLen];
            buffer.get(strContent);
            System.arraycopy(strContent, 0, radioInfoData, 19, strLen);

            // 解析具体的内容
            SWRadioInfo swRadioInfo = objectMapper.decode(radioInfoData, SWRadioInfo.class, false);
            // split drops trailing empty parts, so "A||" gives one element and the later fields
            // default to "".
            String[] radioDetails = new String(swRadioInfo.getRadioStr(), AbstractSWUdpMsgProcessor.CHARSET).split("\\|");

            // 分别赋值
            swRadioInfo.radioName = radioDetails.length >= 1 ? radioDetails[0] : "";
            swRadioInfo.radioDesc = radioDetails.length >= 2 ? radioDetails[1] : "";
            swRadioInfo.radioCity = radioDetails.length >= 3 ? radioDetails[2] : "";
            // 标签可能不存在
            swRadioInfo.channelTags = radioDetails.length >= 4 ? radioDetails[3] : "";
            swRadioInfos.add(swRadioInfo);
        }
    }

    /**
     * Plain layout of one decrypted entry. Its text fields take no part in the binary layout and
     * are set by convert.
     */
    @Data
    @Accessors(chain = true)
    @BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
    public static class SWRadioInfo{

        // 节目id
        @BaonField(index = 0, size = 2)
        short radioId;

        // 节目在广播上显示序号
        @BaonField(index = 1, size = 2)
        short radioDisplayNo;

        // 协议版本
        @BaonField(index = 2, size = 2)
        short version;

        // 节目类型
        @BaonField(index = 3, size = 2)
        short radioType;

        // 该节目的权限
        @BaonField(index = 4, size = 1)
        byte radioPermission;

        // 节目的位标识
        @BaonField(index = 5, size = 4)
        int permissionFlag1;

        // 节目的位标识
        @BaonField(index = 6, size = 4)
        int permissionFlag2;

        // 长度
        @BaonField(index = 7, size = 2)
        short strLen;

        // 内容依次为名字|描述|地市|标签，以|分隔
        @BaonField(index = 8, size = -1)
        byte[] radioStr = new byte[0];
        /**
         * Empty when the text has no such part.
         */
        String radioName;
        String radioDesc;
        String radioCity;
        String channelTags;

    }

}
