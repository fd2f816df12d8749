/*
 * Wraps a relay-station status packet whose only own field is a string tagged at index 2 with size
 * -1, where most other packet classes give fixed widths. Setters chain. Equality and hashing
 * depend on that string alone, and toString puts the parent's text first.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

/**
 * 用户中继状态包
 */
public class UserRelayStationStatusVO extends AbsUdpPacket {

    /**
     * Starts null and nothing here sets a default, so callers of getRelayStationInfo must allow
     * for null.
     */
    @BaonField(index = 2,size = -1)
    String relayStationInfo;

    public String getRelayStationInfo() {
        return this.relayStationInfo;
    }

    public UserRelayStationStatusVO setRelayStationInfo(final String relayStationInfo) {
        this.relayStationInfo = relayStationInfo;
        return this;
    }

    public String toString() {
        return "UserRelayStationStatusVO(super=" + super.toString() + ", relayStationInfo="
                + this.getRelayStationInfo() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserRelayStationStatusVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $relayStationInfo = this.getRelayStationInfo();
        // A null string contributes 43, giving 1*59+43 = 102 for a packet with no info set.
        result = result * PRIME + ($relayStationInfo == null ? 43 : $relayStationInfo.hashCode());
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserRelayStationStatusVO)) {
            return false;
        } else {
            UserRelayStationStatusVO other = (UserRelayStationStatusVO)o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$relayStationInfo = this.getRelayStationInfo();
                Object other$relayStationInfo = other.getRelayStationInfo();
                // Two null strings are equal, but a null and a non-null string are not, whichever
                // side holds the null.
                if (this$relayStationInfo == null) {
                    if (other$relayStationInfo != null) {
                        return false;
                    }
                } else if (!this$relayStationInfo.equals(other$relayStationInfo)) {
                    return false;
                }

                return true;
            }
        }
    }
}
