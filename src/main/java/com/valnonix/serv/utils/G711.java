package com.valnonix.serv.utils;

/**
 * ITU-T G.711 A-law. The linear side is 16-bit PCM, little-endian, as utils/G729 reads and writes
 * it.
 */
public final class G711 {

    private static final int[] SEG_END = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    private G711() {
    }

    /**
     * @param alaw one A-law byte per sample
     * @return two PCM bytes per sample
     */
    public static byte[] alaw2linear(byte[] alaw) {
        byte[] pcm = new byte[alaw.length * 2];
        for (int i = 0; i < alaw.length; i++) {
            int sample = alaw2linear(alaw[i]);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    /**
     * @param pcm two PCM bytes per sample; a trailing odd byte is ignored
     * @return one A-law byte per sample
     */
    public static byte[] linear2alaw(byte[] pcm) {
        byte[] alaw = new byte[pcm.length / 2];
        for (int i = 0; i < alaw.length; i++) {
            alaw[i] = linear2alaw((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        }
        return alaw;
    }

    static int alaw2linear(byte alaw) {
        int a = (alaw ^ 0x55) & 0xFF;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t = (t + 0x108) << (seg - 1);
        }
        return (a & 0x80) != 0 ? t : -t;
    }

    static byte linear2alaw(short sample) {
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_END[seg] >> 3) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }
}
