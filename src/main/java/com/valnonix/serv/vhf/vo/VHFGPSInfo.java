/*
 * GPS report: the two-byte opcode, a two-byte length and a byte block. After decoding, postCall
 * turns the block into text fields split on the pipe character.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFGPSInfo extends AbstractOpCode {

    @BaonField(index = 1, size = 2)
    short lens;
    @BaonField(index = 2, size = -1)
    byte data[];

    int strLen;
    String gpsInfo[];

    @BaonDecodePostCall
    public void postCall() {
        // Reads lens as unsigned, so a wire value of 0xFFFF becomes 65535 rather than -1.
        strLen = Short.toUnsignedInt(lens);
        // Uses the processor's shared charset and trims before splitting, so padding at either end
        // is dropped. For example, "12.5|33.1 " becomes ["12.5", "33.1"].
        gpsInfo = (new String(data, AbstractVHFUdpMsgProcessor.CHARSET)).trim().split("\\|");
    }
}
