/*
 * Describes a request for a list of recordings as six fixed-width fields tagged at indexes 2
 * through 7: two 4-byte ints named as start and end times, two 1-byte type codes and two 4-byte
 * ids. No check ties startTime to endTime, so an end before the start is stored as given. Setters
 * chain for one-expression construction. equals compares the six fields in declaration order, and
 * hashCode folds them in the same order.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

/**
 * 用户请求录音列表包
 */
public class UserReqRecordListVO extends AbsUdpPacket {
    /**
     * Held as a signed 32-bit int, so any value above 2147483647 can only be stored as a negative
     * number. The class itself fixes no unit.
     */
    @BaonField(index = 2, size = 4)
    int startTime;
    @BaonField(index = 3, size = 4)
    int endTime;
    /**
     * Type bytes are signed, so codes of 128 and above read back as negative numbers.
     */
    @BaonField(index = 4, size = 1)
    byte sourceType;
    @BaonField(index = 5, size = 1)
    byte targetType;
    @BaonField(index = 6, size = 4)
    int sourceId;
    @BaonField(index = 7, size = 4)
    int targetId;

    public int getStartTime() {
        return this.startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public byte getSourceType() {
        return this.sourceType;
    }

    public byte getTargetType() {
        return this.targetType;
    }

    public int getSourceId() {
        return this.sourceId;
    }

    public int getTargetId() {
        return this.targetId;
    }

    public UserReqRecordListVO setStartTime(final int startTime) {
        this.startTime = startTime;
        return this;
    }

    public UserReqRecordListVO setEndTime(final int endTime) {
        this.endTime = endTime;
        return this;
    }

    public UserReqRecordListVO setSourceType(final byte sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public UserReqRecordListVO setTargetType(final byte targetType) {
        this.targetType = targetType;
        return this;
    }

    public UserReqRecordListVO setSourceId(final int sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public UserReqRecordListVO setTargetId(final int targetId) {
        this.targetId = targetId;
        return this;
    }

    public String toString() {
        return "UserReqRecordListVO(super=" + super.toString() + ", startTime=" + this.getStartTime()
                + ", endTime=" + this.getEndTime() + ", sourceType=" + this.getSourceType() + ", targetType="
                + this.getTargetType() + ", sourceId=" + this.getSourceId() + ", targetId=" + this.getTargetId() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserReqRecordListVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // The order of these steps matters: swapping the values of sourceId and targetId changes
        // the hash, because each earlier term is multiplied by 59 once more than the next.
        // Overflow wraps silently.
        result = result * PRIME + this.getStartTime();
        result = result * PRIME + this.getEndTime();
        result = result * PRIME + this.getSourceType();
        result = result * PRIME + this.getTargetType();
        result = result * PRIME + this.getSourceId();
        result = result * PRIME + this.getTargetId();
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserReqRecordListVO)) {
            return false;
        } else {
            UserReqRecordListVO other = (UserReqRecordListVO)o;
            // The comparison stops at the first differing field, starting with startTime.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getStartTime() != other.getStartTime()) {
                return false;
            } else if (this.getEndTime() != other.getEndTime()) {
                return false;
            } else if (this.getSourceType() != other.getSourceType()) {
                return false;
            } else if (this.getTargetType() != other.getTargetType()) {
                return false;
            } else if (this.getSourceId() != other.getSourceId()) {
                return false;
            } else if (this.getTargetId() != other.getTargetId()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
