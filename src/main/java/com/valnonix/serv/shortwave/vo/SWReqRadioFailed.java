/*
 * Little-endian reply that names a radio by radioId and gives a one-byte errorCode for a failed
 * request; equality and hashing use only these two fields.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWReqRadioFailed extends AbstractSWUdpPacket {

    /**
     * Widths 2 and 1 give three bytes for this class's own fields.
     */
    @BaonField(index = 1, size = 2)
    short radioId;

    @BaonField(index = 2, size = 1)
    byte errorCode;

    public short getRadioId() {
        return radioId;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public SWReqRadioFailed setRadioId(final short radioId) {
        this.radioId = radioId;
        return this;
    }

    public SWReqRadioFailed setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Only radioId and errorCode are compared; canEqual keeps the test symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWReqRadioFailed)) return false;
        final SWReqRadioFailed other = (SWReqRadioFailed) o;
        if (!other.canEqual(this)) return false;
        if (this.getRadioId() != other.getRadioId()) return false;
        if (this.getErrorCode() != other.getErrorCode()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SWReqRadioFailed;
    }

    /**
     * radioId 7 and errorCode 2 give (59+7)*59+2 = 3896.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getErrorCode();
        return result;
    }

    @Override
    public String toString() {
        return "SWReqRadioFailed(radioId=" + this.getRadioId() + ", errorCode=" + this.getErrorCode() + ")";
    }
}
