/*
 * Little-endian audio packet for one radio: the fixed fields radioId, pktType, audioTXRX and
 * pktLength (six bytes by their widths), then audio bytes declared with size -1. Nothing here ties
 * pktLength to audio.length; both are kept as set. Both take part in equals, hashCode and
 * toString.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

import java.util.Arrays;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWSendAudioPkt extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 2)
    short radioId;

    @BaonField(index = 2, size = 1)
    byte pktType;

    @BaonField(index = 3, size = 1)
    byte audioTXRX;

    @BaonField(index = 4, size = 2)
    short pktLength;

    /**
     * The only field here with size -1 instead of a fixed width; it is the last index.
     */
    @BaonField(index = 5, size = -1)
    byte[] audio;

    public short getRadioId() {
        return radioId;
    }

    public byte getPktType() {
        return pktType;
    }

    public byte getAudioTXRX() {
        return audioTXRX;
    }

    public short getPktLength() {
        return pktLength;
    }

    public byte[] getAudio() {
        return audio;
    }

    public SWSendAudioPkt setRadioId(final short radioId) {
        this.radioId = radioId;
        return this;
    }

    public SWSendAudioPkt setPktType(final byte pktType) {
        this.pktType = pktType;
        return this;
    }

    public SWSendAudioPkt setAudioTXRX(final byte audioTXRX) {
        this.audioTXRX = audioTXRX;
        return this;
    }

    public SWSendAudioPkt setPktLength(final short pktLength) {
        this.pktLength = pktLength;
        return this;
    }

    /**
     * Stores the given array itself; pktLength is not updated, so callers set both.
     */
    public SWSendAudioPkt setAudio(final byte[] audio) {
        this.audio = audio;
        return this;
    }

    /**
     * Audio is compared by content through Arrays.equals, so two packets with equal bytes in
     * separate arrays are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWSendAudioPkt)) return false;
        final SWSendAudioPkt other = (SWSendAudioPkt) o;
        if (!other.canEqual(this)) return false;
        if (this.getRadioId() != other.getRadioId()) return false;
        if (this.getPktType() != other.getPktType()) return false;
        if (this.getAudioTXRX() != other.getAudioTXRX()) return false;
        if (this.getPktLength() != other.getPktLength()) return false;
        if (!Arrays.equals(this.getAudio(), other.getAudio())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SWSendAudioPkt;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getPktType();
        result = result * PRIME + this.getAudioTXRX();
        result = result * PRIME + this.getPktLength();
        result = result * PRIME + Arrays.hashCode(this.getAudio());
        return result;
    }

    /**
     * Prints every audio byte, so long audio makes long strings.
     */
    @Override
    public String toString() {
        return "SWSendAudioPkt(radioId=" + this.getRadioId() + ", pktType=" + this.getPktType() + ", audioTXRX=" + this.getAudioTXRX() + ", pktLength=" + this.getPktLength() + ", audio=" + Arrays.toString(this.getAudio()) + ")";
    }
}
