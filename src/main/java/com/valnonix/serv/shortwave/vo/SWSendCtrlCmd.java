/*
 * Little-endian packet carrying a control command for one radio: radioId and cmdLength (four bytes
 * by width), then cmd bytes declared with size -1. cmdLength and cmd are set separately and are
 * not checked against each other here.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

import java.util.Arrays;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWSendCtrlCmd extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 2)
    short radioId;

    @BaonField(index = 2, size = 2)
    short cmdLength;

    /**
     * The only field here without a fixed width; it is the last index.
     */
    @BaonField(index = 3, size = -1)
    byte[] cmd;

    public short getRadioId() {
        return radioId;
    }

    public short getCmdLength() {
        return cmdLength;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public SWSendCtrlCmd setRadioId(final short radioId) {
        this.radioId = radioId;
        return this;
    }

    public SWSendCtrlCmd setCmdLength(final short cmdLength) {
        this.cmdLength = cmdLength;
        return this;
    }

    /**
     * Stores the array itself and leaves cmdLength as it was.
     */
    public SWSendCtrlCmd setCmd(final byte[] cmd) {
        this.cmd = cmd;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWSendCtrlCmd)) return false;
        final SWSendCtrlCmd other = (SWSendCtrlCmd) o;
        if (!other.canEqual(this)) return false;
        if (this.getRadioId() != other.getRadioId()) return false;
        if (this.getCmdLength() != other.getCmdLength()) return false;
        if (!Arrays.equals(this.getCmd(), other.getCmd())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SWSendCtrlCmd;
    }

    /**
     * radioId 1, cmdLength 2 and cmd {5} give 60, then 3542, then 3542*59 + Arrays.hashCode({5}) =
     * 208978 + 36 = 209014.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getCmdLength();
        result = result * PRIME + Arrays.hashCode(this.getCmd());
        return result;
    }

    @Override
    public String toString() {
        return "SWSendCtrlCmd(radioId=" + this.getRadioId() + ", cmdLength=" + this.getCmdLength() + ", cmd=" + Arrays.toString(this.getCmd()) + ")";
    }
}
