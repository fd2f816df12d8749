/*
 * Little-endian logout packet that adds one error byte to AbstractSWUdpPacket, with equality and
 * hashing on that byte alone.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWLogout extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 1)
    byte errorCode;

    public byte getErrorCode() {
        return errorCode;
    }

    public SWLogout setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Fields inherited from AbstractSWUdpPacket do not affect equality, and canEqual keeps the
     * check symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWLogout)) return false;
        final SWLogout other = (SWLogout) o;
        if (!other.canEqual(this)) return false;
        if (this.getErrorCode() != other.getErrorCode()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SWLogout;
    }

    /**
     * Error code 3 gives 1*59+3 = 62.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getErrorCode();
        return result;
    }

    @Override
    public String toString() {
        return "SWLogout(errorCode=" + this.getErrorCode() + ")";
    }
}
