package com.valnonix.serv.crc16;

/**
 * CRC-16 (polynomial 0xA001 reflected, initial value 0xFFFF) used by the client protocol and by
 * both radio servers. The two CRC bytes follow the data, low byte first.
 */
public final class CRC16Handler {

    private CRC16Handler() {
    }

    /**
     * @return the two CRC bytes of data
     */
    public static byte[] calcCRCData(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[] { (byte) crc, (byte) (crc >>> 8) };
    }

    /**
     * @return data followed by its two CRC bytes
     */
    public static byte[] calCRC16Data(byte[] data) {
        byte[] crc = calcCRCData(data);
        byte[] ret = new byte[data.length + 2];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(crc, 0, ret, data.length, 2);
        return ret;
    }

    /**
     * @param data the data without its CRC
     * @param crc  the two CRC bytes received with it
     */
    public static boolean checkCRC(byte[] data, byte[] crc) {
        byte[] expected = calcCRCData(data);
        return crc != null && crc.length == 2 && expected[0] == crc[0] && expected[1] == crc[1];
    }
}
