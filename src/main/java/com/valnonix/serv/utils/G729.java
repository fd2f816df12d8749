/*
 * Converts audio between linear bytes and G.729 by cutting the input into fixed-size frames and
 * running each through a restcomm codec: linear2g729 uses 320-byte frames and the Encoder,
 * g7292linear uses 100-byte frames and the Decoder. Each call allocates one Frame, copies every
 * whole chunk into its array, marks its length and appends the codec's output to a byte stream in
 * order. An exception, including one from a null input, is logged and stops the loop, and the
 * bytes converted so far are returned.
 */
package com.valnonix.serv.utils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.restcomm.media.codec.g729.Decoder;
import org.restcomm.media.codec.g729.Encoder;
import org.restcomm.media.spi.memory.Frame;
import org.restcomm.media.spi.memory.Memory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class G729 {
    private final static Logger log = LoggerFactory.getLogger(G729.class);

    public static byte[] linear2g729(byte[] lin) {
        // each call has an encoder of its own, as g7292linear has its decoder: the encoder keeps
        // state from frame to frame
        Encoder encoder = new Encoder();
        ByteArrayOutputStream dstBuffer = new ByteArrayOutputStream();
        try {
            int readLen;

            Frame buffer = Memory.allocate(320);
            byte[] src = buffer.getData();

            readLen = 0;
            // Worked example: 700 input bytes give frames at 0-319 and 320-639, the last 60 bytes
            // are ignored, and two encoder outputs are concatenated.
            while (readLen < lin.length) {
                Arrays.fill(src, (byte) 0);

                int remainLen = lin.length - readLen;
                int onceLen = Math.min(320, remainLen);

                // trailing partial frame is dropped
                if (onceLen < 320) break;

                System.arraycopy(lin, readLen, src, 0, onceLen);
                readLen += onceLen;

                // setLength tells the codec how many bytes of src are valid; past the break above
                // it always equals the full frame size.
                buffer.setLength(onceLen);
                dstBuffer.write(encoder.process(buffer).getData());
            }
        } catch (Exception e) {
            log.error("G729 encoder error", e);
        }

        return dstBuffer.toByteArray();
    }

    public static byte[] g7292linear(byte[] data) {
        Decoder decoder = new Decoder();
        ByteArrayOutputStream dstBuffer = new ByteArrayOutputStream();
        try {
            int readLen;

            Frame buffer = Memory.allocate(100);
            byte[] src = buffer.getData();

            readLen = 0;
            // Worked example: 250 input bytes decode as two 100-byte chunks, and the remaining 50
            // are ignored.
            while (readLen < data.length) {
                int remainLen = data.length - readLen;
                int onceLen = Math.min(100, remainLen);

                // trailing partial frame is dropped
                if (onceLen < 100) break;

                System.arraycopy(data, readLen, src, 0, onceLen);
                readLen += onceLen;

                buffer.setLength(onceLen);
                byte[] encodeBytes = decoder.process(buffer).getData();
                log.debug("g729 to g711, converted Length", encodeBytes.length);
                dstBuffer.write(encodeBytes);
            }
        } catch (Exception e) {
            log.error("G729 encoder error", e);
        }

        return dstBuffer.toByteArray();
    }
}
