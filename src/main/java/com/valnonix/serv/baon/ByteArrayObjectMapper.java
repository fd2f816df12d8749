/*
 * Converts beans to and from byte arrays, reports the encoded byte length of a type and takes a
 * charset.
 */
package com.valnonix.serv.baon;

import java.nio.charset.Charset;

public interface ByteArrayObjectMapper {
    byte[] encode(Object bean, boolean ignoreWarn);

    <T> T decode(byte[] sourceBuf, Class<T> type, boolean ignoreWarn);

    int objByteLen(Class<?> type);

    void setCharset(Charset charset);
}
