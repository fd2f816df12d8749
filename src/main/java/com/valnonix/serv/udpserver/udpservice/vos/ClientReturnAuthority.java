/*
 * Carries the server's reply to a login: an error code, a version, the assigned client id, a
 * reserved char and a long of size 8, at BaonField index 2 to 6. With the header, the size values
 * total 16. Setters are void and cannot be chained. equals compares the five fields in declaration
 * order and returns at the first difference. hashCode mixes the same fields, so the two methods
 * agree.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public class ClientReturnAuthority extends AbsUdpPacket {
    @BaonField(index = 2,size = 1)
    byte errorCode;       // 错误代码0 成功  1 登录失败   5 版本号错误   6项目号错误   7 用户名无效
    @BaonField(index = 3,size = 1)
    byte version;
    @BaonField(index = 4,size = 2)
    short clientId;
    /**
     * A char is unsigned 16-bit, so unlike the short clientId it never reads back negative. In
     * toString it prints as a character, not a number, so 0 shows as a NUL char.
     */
    @BaonField(index = 5,size = 2)
    char reserved;        // 保留字段
    @BaonField(index = 6,size = 8)
    long authorityStr;     // 64位的认证字段目前不使用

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

    public long getAuthorityStr() {
        return this.authorityStr;
    }

    public void setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
    }

    public void setVersion(final byte version) {
        this.version = version;
    }

    public void setClientId(final short clientId) {
        this.clientId = clientId;
    }

    public void setReserved(final char reserved) {
        this.reserved = reserved;
    }

    public void setAuthorityStr(final long authorityStr) {
        this.authorityStr = authorityStr;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClientReturnAuthority)) {
            return false;
        }
        final ClientReturnAuthority other = (ClientReturnAuthority)o;
        // The other object's canEqual is consulted, so a subclass that narrows it is never equal
        // to a plain ClientReturnAuthority.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.getErrorCode() != other.getErrorCode()) {
            return false;
        }
        if (this.getVersion() != other.getVersion()) {
            return false;
        }
        if (this.getClientId() != other.getClientId()) {
            return false;
        }
        if (this.getReserved() != other.getReserved()) {
            return false;
        }
        if (this.getAuthorityStr() == other.getAuthorityStr()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof ClientReturnAuthority;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getVersion();
        result = result * PRIME + this.getClientId();
        // A char adds 0 to 65535 with no sign extension, whereas clientId of (short)0xFFFF adds
        // -1.
        result = result * PRIME + this.getReserved();
        final long $authorityStr = this.getAuthorityStr();
        // High and low words are XORed: (1L<<32)|5 contributes 1 ^ 5 = 4.
        result = result * PRIME + (int)($authorityStr >>> 32 ^ $authorityStr);
        return result;
    }
    @Override
    public String toString() {
        return "ClientReturnAuthority(super=" + super.toString() + ", errorCode=" + this.getErrorCode() + ", version=" + this.getVersion() + ", clientId=" + this.getClientId() + ", reserved=" + this.getReserved() + ", authorityStr=" + this.getAuthorityStr() + ")";
    }
}
