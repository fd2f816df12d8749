/*
 * Carries one voice packet as a big-endian record: state, timeslot, a 3-byte target id, a type and
 * a length, followed by the voice bytes. The fixed part takes 1+1+3+1+2 = 8 bytes before the
 * payload. Setters chain, and equals and hashCode compare both byte arrays by content.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

import java.util.Arrays;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFVoicePacket extends AbstractOpCode {

    @BaonField(index = 1, size = 1)
    byte state;

    @BaonField(index = 2, size = 1)
    byte timeslot;

    /**
     * Kept as a raw 3-byte array rather than a number; this class never combines the bytes into an
     * id.
     */
    @BaonField(index = 3, size = 3)
    byte[] targetId;

    @BaonField(index = 4, size = 1)
    byte type;

    @BaonField(index = 5, size = 2)
    short length;

    /**
     * Declared with size -1 rather than a fixed count, and placed last, after length.
     */
    @BaonField(index = 6, size = -1)
    byte[] voiceData;

    public byte getState() {
        return state;
    }

    public byte getTimeslot() {
        return timeslot;
    }

    public byte[] getTargetId() {
        return targetId;
    }

    public byte getType() {
        return type;
    }

    public short getLength() {
        return length;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public VHFVoicePacket setState(final byte state) {
        this.state = state;
        return this;
    }

    public VHFVoicePacket setTimeslot(final byte timeslot) {
        this.timeslot = timeslot;
        return this;
    }

    /**
     * Stores the given array itself, not a copy, and does not check that it holds 3 bytes.
     */
    public VHFVoicePacket setTargetId(final byte[] targetId) {
        this.targetId = targetId;
        return this;
    }

    public VHFVoicePacket setType(final byte type) {
        this.type = type;
        return this;
    }

    public VHFVoicePacket setLength(final short length) {
        this.length = length;
        return this;
    }

    /**
     * Stores the array itself and leaves length unchanged, because the two fields are set
     * independently.
     */
    public VHFVoicePacket setVoiceData(final byte[] voiceData) {
        this.voiceData = voiceData;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFVoicePacket)) return false;
        VHFVoicePacket other = (VHFVoicePacket) o;
        if (!other.canEqual(this)) return false;
        if (this.getState() != other.getState()) return false;
        if (this.getTimeslot() != other.getTimeslot()) return false;
        if (!Arrays.equals(this.getTargetId(), other.getTargetId())) return false;
        if (this.getType() != other.getType()) return false;
        if (this.getLength() != other.getLength()) return false;
        if (!Arrays.equals(this.getVoiceData(), other.getVoiceData())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFVoicePacket;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getState();
        result = result * PRIME + this.getTimeslot();
        // Arrays.hashCode hashes contents and gives 0 for null, matching the Arrays.equals check
        // in equals, so equal ids hash alike.
        result = result * PRIME + Arrays.hashCode(this.getTargetId());
        result = result * PRIME + this.getType();
        result = result * PRIME + this.getLength();
        result = result * PRIME + Arrays.hashCode(this.getVoiceData());
        return result;
    }

    /**
     * Arrays.toString prints each byte as a signed decimal, or prints null for a null array.
     */
    public String toString() {
        return "VHFVoicePacket(super=" + super.toString() + ", state=" + this.getState() + ", timeslot=" + this.getTimeslot() + ", targetId=" + Arrays.toString(this.getTargetId()) + ", type=" + this.getType() + ", length=" + this.getLength() + ", voiceData=" + Arrays.toString(this.getVoiceData()) + ")";
    }
}
