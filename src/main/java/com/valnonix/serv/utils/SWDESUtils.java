/*
 * Holds fixed key tables and two forms of one cipher: 32 add, shift and xor rounds that mix a
 * 64-bit block, split into 32-bit halves y and z, with a 128-bit key. encrypt_chk takes the block
 * as 8 bytes and the key as 16 byte values and returns 8 bytes; encipher takes the block as two
 * words and the key as four words and returns two ints. Each running value lives in a long that is
 * masked to 32 bits.
 */
package com.valnonix.serv.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SWDESUtils {

  private final static Logger log = LoggerFactory.getLogger(SWDESUtils.class);

  private SWDESUtils() {
  }

  /**
   * Each entry is one key byte in 0-255; encrypt_chk folds a table like this, four entries per
   * word, into its round keys k0 to k3.
   */
  public static final int[] SWSVR_SAF_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; //服务器密钥
  public static final int[] SWUSR_SAF_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};//用户key

  public static byte[] encrypt_chk(byte[] rnd_key, int[] swusr_saf_key) {
    int[] keys = new int[rnd_key.length];

    for (int i = 0; i < rnd_key.length; i++) {
      // Byte.toUnsignedInt makes 0xFF count as 255 rather than -1, so the packing below adds
      // non-negative digits; only entries 0-7 are read, so rnd_key needs at least 8 bytes.
      keys[i] = Byte.toUnsignedInt(rnd_key[i]);
    }

    byte[] en_data = new byte[8];
    int i;
    long  m, val, n, p, q, sum, y, z, DELTA, MX, k0, k1, k2, k3;

    sum  = 0;
    DELTA = 0x12345678;
    n     = 32;
    // Folds keys[0..3] big-endian into y, so bytes 01 02 03 04 give y = 0x01020304; k0 to k3 are
    // built the same way from swusr_saf_key, whose entries must be 0-255 for each word to fit in
    // 32 bits.
    y     = 0x00000000;
    for (i = 0; i < 4; i++) {
      y = y * 256;
      y = y + keys[i];
    }
    z = 0x00000000;
    for (i = 4; i < 8; i++) {
      z = z * 256;
      z = z + keys[i];
    }
    k0  = 0x00000000;
    for (i = 0; i < 4; i++) {
      k0  = k0 * 256;
      k0  = k0 + swusr_saf_key[i];
    }
    k1  = 0x00000000;
    for (i = 4; i < 8; i++) {
      k1  = k1 * 256;
      k1  = k1 + swusr_saf_key[i];
    }
    k2  = 0x00000000;
    for (i = 8; i < 12; i++) {
      k2  = k2 * 256;
      k2  = k2 + swusr_saf_key[i];
    }
    k3  = 0x00000000;
    for (i = 12; i < 16; i++) {
      k3  = k3 * 256;
      k3  = k3 + swusr_saf_key[i];
    }
    // Each of the 32 rounds adds DELTA to sum, updates y from z with k0 and k1, then updates z
    // from the new y with k2 and k3, so swapping the two updates changes the output. Masking y, z
    // and sum to 32 bits keeps them non-negative, so >> 5 acts as an unsigned shift.
    while (n-- > 0) {
      sum   = (sum + DELTA) & 0xFFFFFFFFL;
      q    = (z << 4);
      p    = q + k0;
      q    = z + sum;
      m    = p ^ q;
      q    = (z >> 5);
      p    = q + k1;
      MX = m ^ p;
      y     = (y + MX) & 0xFFFFFFFFL;
      q    = (y << 4);
      p    = q + k2;
      q    = y + sum;
      m    = p ^ q;
      q    = (y >> 5);
      p    = q+ k3;
      MX = m^p;
      z     = (z + MX) & 0xFFFFFFFFL;
    }
    // Writes y big-endian into bytes 0-3 and z into bytes 4-7, so y = 0x0A0B0C0D gives
    // en_data[0..3] = 0A 0B 0C 0D.
    val = y;
    for (i = 3; i >= 0; i--) {
      m = val & 0xff;
      en_data[i] = (Long.valueOf(val & 0xff)).byteValue();
      val       = val >> 8;
    }
    val = z;
    for (i = 7; i >= 4; i--) {
      m = val & 0xff;
      en_data[i] = (Long.valueOf(val & 0xff)).byteValue();
      val     = val >> 8;
    }
    return en_data;
  }

  public static void main(String[] args) {
    long a1 = 0;
    long a2 = 0;
    // Prints whether a block of two zero words enciphered under Authentication_Key_Server yields
    // the two expected ints.
    final int[] r = encipher(new long[]{a1, a2}, Authentication_Key_Server);
    System.out.println(r[0] == 751731954);
    System.out.println(r[1] == 850119070);
  }

  /*
   * 一次加密密钥
   */
  public static long[] Authentication_Key_ROIP  =  new long[]
      {
          0L,
          0L,
          0L,
          0L
      };

  /*
   * Client用二次加密密钥
   */
  public static long[] Authentication_Key_Client  =  new long[]
      {
          0L,
          0L,
          0L,
          0L
      };

  public static long[] Authentication_Key_Server  =  new long[]
      {
          0L,
          0L,
          0L,
          0L
          };

  /**
   * Runs the same rounds as encrypt_chk, but takes the halves in v[0] and v[1] and the four key
   * words ready-made in k. The halves should hold unsigned 32-bit values, and because the results
   * are cast to int, a half of 2^31 or more comes back negative.
   */
  public static int[] encipher(long[] v, long[] k)
  {
    long y = v[0], z = v[1], sum = 0, delta = 0x12345678, n = 32;
    long k0 = k[0], k1 = k[1], k2 = k[2], k3 = k[3];

    int[] w = new int[2];
    for(int i = 0; i < 32; i++)
    {
      sum += delta;
      sum&=  0xFFFFFFFFL;
      y  += ((z << 4) + k0) ^ (z + sum) ^ ((z >> 5) + k1);
      y   &=  0x00000000FFFFFFFFL;

      z	 += ((y << 4) + k2) ^ (y + sum) ^ ((y >> 5) + k3);
      z   &= 0x00000000FFFFFFFFL;
    }
    w[0] = (int) (y & 0xFFFFFFFFL);
    w[1] = (int) (z & 0xFFFFFFFFL);
    return w;
  }

}
