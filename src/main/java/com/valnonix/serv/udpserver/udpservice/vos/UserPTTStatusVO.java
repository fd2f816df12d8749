/*
 * Carries a PTT status packet body with a 2-byte target id and a 4-byte reserved int, both
 * BaonField-tagged from index 2. Setters chain, and equals and hashCode use only these two fields,
 * not anything inherited.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

/**
 * 用户PTT状态包
 */
public class UserPTTStatusVO extends AbsUdpPacket {

    @BaonField(index = 2, size = 2)
    short targetId;
    @BaonField(index = 3, size = 4)
    int reserved;

    public short getTargetId() {
        return this.targetId;
    }

    public int getReserved() {
        return this.reserved;
    }

    public UserPTTStatusVO setTargetId(final short targetId) {
        this.targetId = targetId;
        return this;
    }

    public UserPTTStatusVO setReserved(final int reserved) {
        this.reserved = reserved;
        return this;
    }

    public String toString() {
        return "UserPTTStatusVO(super=" + super.toString() + ", targetId=" + this.getTargetId()
                + ", reserved=" + this.getReserved() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserPTTStatusVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // For targetId 5 and reserved 0 the hash is (1*59+5)*59+0 = 3776.
        result = result * PRIME + this.getTargetId();
        result = result * PRIME + this.getReserved();
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserPTTStatusVO)) {
            return false;
        } else {
            UserPTTStatusVO other = (UserPTTStatusVO)o;
            if (!other.canEqual(this)) {
                // The other object's canEqual is asked so that a subclass which restricts it can
                // refuse the match from either side.
                return false;
            } else if (this.getTargetId() != other.getTargetId()) {
                return false;
            } else if (this.getReserved() != other.getReserved()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
