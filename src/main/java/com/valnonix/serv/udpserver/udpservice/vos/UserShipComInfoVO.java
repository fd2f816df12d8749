/*
 * Models the annotated form of a ship communication packet. It has an action byte and an error
 * code at indexes 2 and 3, two 2-byte user ids at 4 and 5, and a trailing byte array at 6 whose
 * size is -1 instead of a fixed width. Its fields match UserShipBaseInfo except that the second id
 * is named userIdCopyFrom. Setters chain by returning this, and equals, hashCode and toString
 * handle the array by content.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import java.util.Arrays;

public class UserShipComInfoVO extends AbsUdpPacket {
    @BaonField(index = 2, size = 1)
    byte action;
    @BaonField(index = 3, size = 1)
    byte errorCode;
    @BaonField(index = 4, size = 2)
    short userId;
    @BaonField(index = 5, size = 2)
    short userIdCopyFrom;
    /**
     * Starts null and is kept by reference, so a caller that holds on to the array it passed in
     * can still alter the packet's bytes.
     */
    @BaonField(index = 6, size = -1)
    byte[] data;

    public byte getAction() {
        return this.action;
    }

    public byte getErrorCode() {
        return this.errorCode;
    }

    public short getUserId() {
        return this.userId;
    }

    public short getUserIdCopyFrom() {
        return this.userIdCopyFrom;
    }

    public byte[] getData() {
        return this.data;
    }

    public UserShipComInfoVO setAction(final byte action) {
        this.action = action;
        return this;
    }

    public UserShipComInfoVO setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public UserShipComInfoVO setUserId(final short userId) {
        this.userId = userId;
        return this;
    }

    public UserShipComInfoVO setUserIdCopyFrom(final short userIdCopyFrom) {
        this.userIdCopyFrom = userIdCopyFrom;
        return this;
    }

    public UserShipComInfoVO setData(final byte[] data) {
        this.data = data;
        return this;
    }

    public String toString() {
        return "UserShipComInfoVO(super=" + super.toString() + ", action=" + this.getAction() + ", errorCode="
                + this.getErrorCode() + ", userId=" + this.getUserId() + ", userIdCopyFrom=" + this.getUserIdCopyFrom()
                + ", data=" + Arrays.toString(this.getData()) + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserShipComInfoVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getAction();
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getUserIdCopyFrom();
        // With action 1, errorCode 0, both ids 0 and a null array, the hash goes 60, 3540, 208860
        // and 12322740, then ends at 727041660 because the null array adds 0.
        result = result * PRIME + Arrays.hashCode(this.getData());
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserShipComInfoVO)) {
            return false;
        } else {
            UserShipComInfoVO other = (UserShipComInfoVO)o;
            if (!other.canEqual(this)) {
                // The scalar fields are checked first, and the array content comparison runs only
                // after all of them match.
                return false;
            } else if (this.getAction() != other.getAction()) {
                return false;
            } else if (this.getErrorCode() != other.getErrorCode()) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getUserIdCopyFrom() != other.getUserIdCopyFrom()) {
                return false;
            } else if (!Arrays.equals(this.getData(), other.getData())) {
                return false;
            } else {
                return true;
            }
        }
    }
}
