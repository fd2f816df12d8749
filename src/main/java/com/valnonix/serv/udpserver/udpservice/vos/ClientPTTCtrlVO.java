/*
 * Carries a push-to-talk control packet: source id, audio packet type, PTT status and target id at
 * BaonField index 2 to 5. Together with the header, the size values total 8. Setters return
 * ClientPTTCtrlVO so they can be chained. equals and hashCode cover these four fields and stop at
 * the first difference.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public class ClientPTTCtrlVO extends AbsUdpPacket {
    /**
     * Held in a signed short although the comment marks it unsigned: (short)40000 reads back as
     * -25536, and getSourceId() & 0xFFFF gives 40000 again. targetId behaves the same way.
     */
    @BaonField(index = 2,size = 2)
    short sourceId;             // 发出请求对象	N	ushort	-
    @BaonField(index = 3,size = 1)
    byte audioPktType;          // 音频基本包的类型 ; 0x01：起包; 0x02：热包; 0x03：终包
    @BaonField(index = 4,size = 1)
    byte pttStatus;             // 0X00：发包同时需要播发; 0X01：发包不播发
    @BaonField(index = 5,size = 2)
    short targetId;             // 响应目标对象或者组ID	N	ushort	-

    public short getSourceId() {
        return this.sourceId;
    }

    public byte getAudioPktType() {
        return this.audioPktType;
    }

    public byte getPttStatus() {
        return this.pttStatus;
    }

    public short getTargetId() {
        return this.targetId;
    }

    /**
     * Call this and the other setters here before setOpCode or setMsgType, which return the base
     * type and end access to these methods in the chain.
     */
    public ClientPTTCtrlVO setSourceId(final short sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public ClientPTTCtrlVO setAudioPktType(final byte audioPktType) {
        this.audioPktType = audioPktType;
        return this;
    }

    public ClientPTTCtrlVO setPttStatus(final byte pttStatus) {
        this.pttStatus = pttStatus;
        return this;
    }

    public ClientPTTCtrlVO setTargetId(final short targetId) {
        this.targetId = targetId;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClientPTTCtrlVO)) {
            return false;
        }
        final ClientPTTCtrlVO other = (ClientPTTCtrlVO)o;
        return other.canEqual(this) && this.getSourceId() == other.getSourceId() && this.getAudioPktType() == other.getAudioPktType() && this.getPttStatus() == other.getPttStatus() && this.getTargetId() == other.getTargetId();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ClientPTTCtrlVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With all four fields zero the result is 59^4 = 12117361. Negative shorts such as -25536
        // are sign-extended and lower it.
        result = result * PRIME + this.getSourceId();
        result = result * PRIME + this.getAudioPktType();
        result = result * PRIME + this.getPttStatus();
        result = result * PRIME + this.getTargetId();
        return result;
    }

    @Override
    public String toString() {
        return "ClientPTTCtrlVO(super=" + super.toString() + ", sourceId=" + this.getSourceId() + ", audioPktType=" + this.getAudioPktType() + ", pttStatus=" + this.getPttStatus() + ", targetId=" + this.getTargetId() + ")";
    }
}
