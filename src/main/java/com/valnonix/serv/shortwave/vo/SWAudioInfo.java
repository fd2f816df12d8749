/*
 * Little-endian packet whose annotated fields end in audioDetails, declared with size -1, while
 * the unannotated name, length and audio fields are filled only by deserialize. deserialize must
 * run after audioDetails is set; it reads audioFileNameLength bytes as the name, then a 4-byte
 * length, then that many audio bytes.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Data
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWAudioInfo extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 1)
    byte status;

    @BaonField(index = 2, size = 2)
    short audioFileNameLength;

    @BaonField(index = 3, size = -1)
    byte[] audioDetails;

    String audioFileName;
    int audioLength;
    byte[] audio;

    // Splits audioDetails into the file name, the audio length and the audio bytes.
    public void deserialize() {
        ByteBuffer buffer = ByteBuffer.wrap(audioDetails).order(ByteOrder.LITTLE_ENDIAN);
        // A negative or oversized length fails here with BufferUnderflowException, before any
        // array is allocated.
        if (audioFileNameLength < 0 || audioFileNameLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] fileName = new byte[audioFileNameLength];
        buffer.get(fileName);
        // Decoded with the platform default charset.
        audioFileName = new String(fileName);
        // Read little-endian, as the class config says; with name length 5 it sits at offsets 5 to 8.
        audioLength = buffer.getInt();
        // Bytes after the audio are left unread; name 5 and length 3 in a 15-byte array leave 3
        // bytes.
        if (audioLength < 0 || audioLength > buffer.remaining()) {
            throw new BufferUnderflowException();
        }

        audio = new byte[audioLength];
        buffer.get(audio);
    }

}
