/*
 * Voice packet header and payload: the opcode, a start or stop flag, a timeslot, a three-byte
 * target ID, the packet type, a two-byte size and the audio bytes. After decoding, post turns the
 * three ID bytes into an int.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.nio.ByteBuffer;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFRadioAudio extends AbstractOpCode {

    @BaonField(index = 1, size = 1)
    byte startOrStopFlag;        /* 语音开始或结束标志 */

    @BaonField(index = 2, size = 1)
    byte timeSlot; /* Time Slot info */

    @BaonField(index = 3, size = 3)
    byte targetId[]; /* 本次通话的ID, 高高低低*/
    /**
     * 3字节的遥台ID
     */
    int targetRadioId;

    @BaonField(index = 4, size = 1)
    byte audioPktType;

    /**
     * audioPktSize is a signed short, so sizes above 32767 read negative unless masked.
     */
    @BaonField(index = 5, size = 2)
    short audioPktSize;

    @BaonField(index = 6, size = -1)
    byte audioData[];

    @BaonDecodePostCall
    public void post() {
        // targetId must hold at least three bytes here. A leading zero byte pads it to four so
        // getInt gives an unsigned 24-bit value in the range 0 to 16777215.
        byte[] data = new byte[]{0, targetId[0], targetId[1], targetId[2]};
        // ByteBuffer.wrap is big-endian by default, so bytes 01 02 03 give 0x010203, which is
        // 66051.
        targetRadioId = ByteBuffer.wrap(data).getInt();
    }
}
