/*
 * Little-endian PTT control packet that targets one radio by radioId and carries four one-byte
 * settings: permission level, PTT status, audio encryption and antenna switch. The annotated
 * widths 2+1+1+1+1 give six bytes for this class's own fields. Setters return this, so a packet
 * can be built in one chained expression. equals and hashCode use only the five fields declared
 * here.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;

@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWPTTCtrl extends AbstractSWUdpPacket {

    @BaonField(index = 1, size = 2)
    short radioId;

    @BaonField(index = 2, size = 1)
    byte permissionLevel;

    @BaonField(index = 3, size = 1)
    byte pttStatus;

    @BaonField(index = 4, size = 1)
    byte audioEncrypt;

    @BaonField(index = 5, size = 1)
    byte switchAntenna;

    public short getRadioId() {
        return radioId;
    }

    public byte getPermissionLevel() {
        return permissionLevel;
    }

    public byte getPttStatus() {
        return pttStatus;
    }

    public byte getAudioEncrypt() {
        return audioEncrypt;
    }

    public byte getSwitchAntenna() {
        return switchAntenna;
    }

    /**
     * No setter checks ranges, so any value is stored as given.
     */
    public SWPTTCtrl setRadioId(final short radioId) {
        this.radioId = radioId;
        return this;
    }

    public SWPTTCtrl setPermissionLevel(final byte permissionLevel) {
        this.permissionLevel = permissionLevel;
        return this;
    }

    public SWPTTCtrl setPttStatus(final byte pttStatus) {
        this.pttStatus = pttStatus;
        return this;
    }

    public SWPTTCtrl setAudioEncrypt(final byte audioEncrypt) {
        this.audioEncrypt = audioEncrypt;
        return this;
    }

    public SWPTTCtrl setSwitchAntenna(final byte switchAntenna) {
        this.switchAntenna = switchAntenna;
        return this;
    }

    /**
     * Inherited AbstractSWUdpPacket fields take no part in the comparison.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SWPTTCtrl)) return false;
        final SWPTTCtrl other = (SWPTTCtrl) o;
        if (!other.canEqual(this)) return false;
        if (this.getRadioId() != other.getRadioId()) return false;
        if (this.getPermissionLevel() != other.getPermissionLevel()) return false;
        if (this.getPttStatus() != other.getPttStatus()) return false;
        if (this.getAudioEncrypt() != other.getAudioEncrypt()) return false;
        if (this.getSwitchAntenna() != other.getSwitchAntenna()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SWPTTCtrl;
    }

    /**
     * With radioId 1 and the four bytes at 0, result runs 60, 3540, 208860, 12322740, 727041660.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getPermissionLevel();
        result = result * PRIME + this.getPttStatus();
        result = result * PRIME + this.getAudioEncrypt();
        result = result * PRIME + this.getSwitchAntenna();
        return result;
    }

    @Override
    public String toString() {
        return "SWPTTCtrl(radioId=" + this.getRadioId() + ", permissionLevel=" + this.getPermissionLevel() + ", pttStatus=" + this.getPttStatus() + ", audioEncrypt=" + this.getAudioEncrypt() + ", switchAntenna=" + this.getSwitchAntenna() + ")";
    }
}
