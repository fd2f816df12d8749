/*
 * Holds a heartbeat packet body as two annotated fields, a 2-byte user id and a 4-byte reserved
 * int, on top of whatever AbsUdpPacket carries. The setters return this, so a packet can be built
 * in one chained expression. Equality and hashing use only these two fields.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

/**
 * 用户心跳包
 */
public class UserHeartbeatVO extends AbsUdpPacket {

    /**
     * The annotation sizes match the Java widths, 2 bytes for short and 4 for int, and the indexes
     * here start at 2.
     */
    @BaonField(index = 2, size = 2)
    short userId;
    @BaonField(index = 3, size = 4)
    int reserved;

    public short getUserId() {
        return this.userId;
    }

    public int getReserved() {
        return this.reserved;
    }

    public UserHeartbeatVO setUserId(final short userId) {
        this.userId = userId;
        return this;
    }

    public UserHeartbeatVO setReserved(final int reserved) {
        this.reserved = reserved;
        return this;
    }

    public String toString() {
        return "UserHeartbeatVO(super=" + super.toString() + ", userId=" + this.getUserId()
                + ", reserved=" + this.getReserved() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserHeartbeatVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // The short is widened with its sign. For userId 1 and reserved 0 the hash is 1*59+1 = 60,
        // then 60*59+0 = 3540.
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getReserved();
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserHeartbeatVO)) {
            return false;
        } else {
            UserHeartbeatVO other = (UserHeartbeatVO)o;
            // Asking the other object's canEqual keeps equality symmetric if a subclass narrows
            // canEqual.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getReserved() != other.getReserved()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
