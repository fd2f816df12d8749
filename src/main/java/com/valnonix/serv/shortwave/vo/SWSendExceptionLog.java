/*
 * Little-endian client log upload packet: a 2-byte client id, a 2-byte length field, then the
 * variable-length cmd bytes, placed in Baon index order.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 上传客户端日志
 */

@Data
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWSendExceptionLog extends AbstractSWUdpPacket {

    /**
     * Index 1, so this follows any lower-indexed fields of the base packet.
     */
    @BaonField(index = 1, size = 2)
    short clientId;

    @BaonField(index = 2, size = 2)
    short cmdLength;

    // 不定长
    @BaonField(index = 3, size = -1)
    byte[] cmd;

}
