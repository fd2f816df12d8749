/*
 * Holds one authentication reply as a big-endian record of seven numeric fields, each tagged with
 * a BaonField index and byte size, with chained setters to build it and value-based equals and
 * hashCode over every field. The declared sizes add up to 2+2+1+4+8+4+4 = 25 bytes. The class
 * extends AbstractOpCode, and toString prints that parent's string before its own fields.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFServReturnAuth extends AbstractOpCode {
    @BaonField(index = 1, size = 2)
    short projectNo;

    @BaonField(index = 2, size = 2)
    short version;

    @BaonField(index = 3, size = 1)
    byte trboConnectType;

    @BaonField(index = 4, size = 4)
    int authFlag;

    @BaonField(index = 8, size = 8)
    long authenStr;

    @BaonField(index = 9, size = 4)
    int authnRandomStr1;

    @BaonField(index = 10, size = 4)
    int authnRandomStr2;

    public short getProjectNo() {
        return projectNo;
    }

    public short getVersion() {
        return version;
    }

    public byte getTrboConnectType() {
        return trboConnectType;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public long getAuthenStr() {
        return authenStr;
    }

    public int getAuthnRandomStr1() {
        return authnRandomStr1;
    }

    public int getAuthnRandomStr2() {
        return authnRandomStr2;
    }

    /**
     * Each setter assigns its field and returns this so that calls chain, as in new
     * VHFServReturnAuth().setProjectNo((short) 1).setVersion((short) 2).
     */
    public VHFServReturnAuth setProjectNo(final short projectNo) {
        this.projectNo = projectNo;
        return this;
    }

    public VHFServReturnAuth setVersion(final short version) {
        this.version = version;
        return this;
    }

    public VHFServReturnAuth setTrboConnectType(final byte trboConnectType) {
        this.trboConnectType = trboConnectType;
        return this;
    }

    public VHFServReturnAuth setAuthFlag(final int authFlag) {
        this.authFlag = authFlag;
        return this;
    }

    public VHFServReturnAuth setAuthenStr(final long authenStr) {
        this.authenStr = authenStr;
        return this;
    }

    public VHFServReturnAuth setAuthnRandomStr1(final int authnRandomStr1) {
        this.authnRandomStr1 = authnRandomStr1;
        return this;
    }

    public VHFServReturnAuth setAuthnRandomStr2(final int authnRandomStr2) {
        this.authnRandomStr2 = authnRandomStr2;
        return this;
    }

    /**
     * Compares every field by value after the canEqual check, so equality fails in both directions
     * when one side is a subclass that overrides canEqual.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFServReturnAuth)) return false;
        VHFServReturnAuth other = (VHFServReturnAuth) o;
        if (!other.canEqual(this)) return false;
        if (this.getProjectNo() != other.getProjectNo()) return false;
        if (this.getVersion() != other.getVersion()) return false;
        if (this.getTrboConnectType() != other.getTrboConnectType()) return false;
        if (this.getAuthFlag() != other.getAuthFlag()) return false;
        if (this.getAuthenStr() != other.getAuthenStr()) return false;
        if (this.getAuthnRandomStr1() != other.getAuthnRandomStr1()) return false;
        if (this.getAuthnRandomStr2() != other.getAuthnRandomStr2()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFServReturnAuth;
    }

    /**
     * Folds each field into a running value as result*59 + field, starting from 1. Byte and short
     * fields are sign-extended, so a byte of -1 adds -1, and int overflow simply wraps.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getProjectNo();
        result = result * PRIME + this.getVersion();
        result = result * PRIME + this.getTrboConnectType();
        result = result * PRIME + this.getAuthFlag();
        final long $authenStr = this.getAuthenStr();
        // XORs the high and low 32 bits of the long before truncating it. For 0x0000000100000002
        // the shift gives 1, the XOR gives 0x0000000100000003, and the cast keeps 3.
        result = result * PRIME + (int) ($authenStr >>> 32 ^ $authenStr);
        result = result * PRIME + this.getAuthnRandomStr1();
        result = result * PRIME + this.getAuthnRandomStr2();
        return result;
    }

    public String toString() {
        return "VHFServReturnAuth(super=" + super.toString() + ", projectNo=" + this.getProjectNo() + ", version=" + this.getVersion() + ", trboConnectType=" + this.getTrboConnectType() + ", authFlag=" + this.getAuthFlag() + ", authenStr=" + this.getAuthenStr() + ", authnRandomStr1=" + this.getAuthnRandomStr1() + ", authnRandomStr2=" + this.getAuthnRandomStr2() + ")";
    }
}
