/*
 * Carries a login failure reply with an error code, a version, a client id and a reserved char at
 * BaonField index 2 to 5. This is the same leading layout as ClientReturnAuthority without the
 * trailing long. With the header, the size values total 8. Fields are protected so subclasses can
 * reach them. Setters return LoginFailed for chaining, and equality and hashing cover these four
 * fields.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public class LoginFailed extends AbsUdpPacket {
    @BaonField(index = 2,size = 1)
    protected byte errorCode;
    @BaonField(index = 3,size = 1)
    protected byte version;
    @BaonField(index = 4,size = 2)
    protected short clientId;
    /**
     * As a char this field never reads back negative, and toString prints it as a character rather
     * than a number.
     */
    @BaonField(index = 5,size = 2)
    protected char reserved;

    public byte getErrorCode() {
        return this.errorCode;
    }

    public byte getVersion() {
        return this.version;
    }

    public short getClientId() {
        return this.clientId;
    }

    public char getReserved() {
        return this.reserved;
    }

    public LoginFailed setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public LoginFailed setVersion(final byte version) {
        this.version = version;
        return this;
    }

    public LoginFailed setClientId(final short clientId) {
        this.clientId = clientId;
        return this;
    }

    public LoginFailed setReserved(final char reserved) {
        this.reserved = reserved;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (!(o instanceof LoginFailed)) {
            return false;
        }
        final LoginFailed other = (LoginFailed)o;
        // The && chain stops at the first false, so canEqual on the other object is checked before
        // any field.
        return other.canEqual(this) && this.getErrorCode() == other.getErrorCode() && this.getVersion() == other.getVersion() && this.getClientId() == other.getClientId() && this.getReserved() == other.getReserved();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof LoginFailed;
    }

    /**
     * Example: errorCode 1 with the other fields 0 gives ((1*59+1)*59)*59*59 = 12322740.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getVersion();
        result = result * PRIME + this.getClientId();
        result = result * PRIME + this.getReserved();
        return result;
    }

    public String toString() {
        return "LoginFailed(super=" + super.toString() + ", errorCode=" + this.getErrorCode() + ", version=" + this.getVersion() + ", clientId=" + this.getClientId() + ", reserved=" + this.getReserved() + ")";
    }
}
