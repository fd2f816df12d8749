/*
 * Carries a logout packet with an error code, a version, a client id and a reserved field at
 * BaonField index 2 to 5. It has the same indexes and sizes as LoginFailed, but reserved is a
 * short here. Setters return Logout so they chain. equals checks canEqual on the other object,
 * then the four fields in order, and hashCode mixes the same four.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public class Logout extends AbsUdpPacket {
    @BaonField(index = 2,size = 1)
    byte errorCode;
    @BaonField(index = 3,size = 1)
    byte version;
    @BaonField(index = 4,size = 2)
    short clientId;
    /**
     * Unlike LoginFailed's char, this short prints as a number and can read back negative:
     * (short)0xFFFF reads -1.
     */
    @BaonField(index = 5,size = 2)
    short reserved;

    public byte getErrorCode() {
        return this.errorCode;
    }

    public byte getVersion() {
        return this.version;
    }

    public short getClientId() {
        return this.clientId;
    }

    public short getReserved() {
        return this.reserved;
    }

    public Logout setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public Logout setVersion(final byte version) {
        this.version = version;
        return this;
    }

    public Logout setClientId(final short clientId) {
        this.clientId = clientId;
        return this;
    }

    public Logout setReserved(final short reserved) {
        this.reserved = reserved;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Logout)) {
            return false;
        }
        final Logout other = (Logout)o;
        return other.canEqual(this) && this.getErrorCode() == other.getErrorCode() && this.getVersion() == other.getVersion() && this.getClientId() == other.getClientId() && this.getReserved() == other.getReserved();
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof Logout;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getVersion();
        result = result * PRIME + this.getClientId();
        // A short is sign-extended, so reserved (short)0xFFFF adds -1 here, while the same bits in
        // LoginFailed's char add 65535.
        result = result * PRIME + this.getReserved();
        return result;
    }

    @Override
    public String toString() {
        return "Logout(super=" + super.toString() + ", errorCode=" + this.getErrorCode() + ", version=" + this.getVersion() + ", clientId=" + this.getClientId() + ", reserved=" + this.getReserved() + ")";
    }
}
