/*
 * Holds the two header bytes, opCode and msgType, that every packet class here inherits. They are
 * tagged as BaonField index 0 and 1, so subclasses number their own fields from 2.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

public abstract class AbsUdpPacket {
    //操作码
    @BaonField(index = 0,size = 1)
    protected byte opCode;
    //消息类型
    @BaonField(index = 1,size = 1)
    protected byte msgType;

    public byte getOpCode() {
        return this.opCode;
    }

    public byte getMsgType() {
        return this.msgType;
    }

    /**
     * Returns AbsUdpPacket, so in a chain call subclass setters first; calls made after this one
     * see only the base type.
     */
    public AbsUdpPacket setOpCode(final byte opCode) {
        this.opCode = opCode;
        return this;
    }

    public AbsUdpPacket setMsgType(final byte msgType) {
        this.msgType = msgType;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (!(o instanceof AbsUdpPacket)) {
            return false;
        }
        final AbsUdpPacket other = (AbsUdpPacket)o;
        return other.canEqual(this) && this.getOpCode() == other.getOpCode() && this.getMsgType() == other.getMsgType();
    }

    /**
     * Subclasses override this, so a base instance and a subclass instance never compare equal in
     * either direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AbsUdpPacket;
    }
    @Override
    public int hashCode() {
        // Bytes are sign-extended before adding: opCode 1 and msgType 2 give (1*59+1)*59+2 = 3542.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getOpCode();
        result = result * PRIME + this.getMsgType();
        return result;
    }
    @Override
    public String toString() {
        return "AbsUdpPacket(opCode=" + this.getOpCode() + ", msgType=" + this.getMsgType() + ")";
    }
}
