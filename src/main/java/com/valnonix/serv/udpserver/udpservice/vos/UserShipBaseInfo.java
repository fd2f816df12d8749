/*
 * Holds a ship-information packet as an action byte, an error code, a user id, a second user id
 * and a raw byte array. Unlike UserShipComInfoVO, its fields carry no BaonField annotations, so
 * nothing in this class gives them positions or sizes. Setters chain, and equals and hashCode
 * treat the array by content through java.util.Arrays.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import java.util.Arrays;

public class UserShipBaseInfo extends AbsUdpPacket {

    byte action;
    byte errorCode;
    short userId;
    short userIdCopy;
    /**
     * The array is stored and returned by reference, so changing its bytes after setting it
     * changes this object's equality and hash.
     */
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

    public short getUserIdCopy() {
        return this.userIdCopy;
    }

    public byte[] getData() {
        return this.data;
    }

    public UserShipBaseInfo setAction(final byte action) {
        this.action = action;
        return this;
    }

    public UserShipBaseInfo setErrorCode(final byte errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public UserShipBaseInfo setUserId(final short userId) {
        this.userId = userId;
        return this;
    }

    public UserShipBaseInfo setUserIdCopy(final short userIdCopy) {
        this.userIdCopy = userIdCopy;
        return this;
    }

    public UserShipBaseInfo setData(final byte[] data) {
        this.data = data;
        return this;
    }

    public String toString() {
        // Arrays.toString prints the bytes as a signed list, or null when no array is set.
        return "UserShipBaseInfo(super=" + super.toString() + ", action=" + this.getAction() + ", errorCode="
                + this.getErrorCode() + ", userId=" + this.getUserId() + ", userIdCopy=" + this.getUserIdCopy()
                + ", data=" + Arrays.toString(this.getData()) + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserShipBaseInfo;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getAction();
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getUserIdCopy();
        // Arrays.hashCode hashes the contents and yields 0 for null, while an empty array gives 1,
        // so the two cases hash differently.
        result = result * PRIME + Arrays.hashCode(this.getData());
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserShipBaseInfo)) {
            return false;
        } else {
            UserShipBaseInfo other = (UserShipBaseInfo)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getAction() != other.getAction()) {
                return false;
            } else if (this.getErrorCode() != other.getErrorCode()) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getUserIdCopy() != other.getUserIdCopy()) {
                return false;
            } else if (!Arrays.equals(this.getData(), other.getData())) {
                return false;
            } else {
                return true;
            }
        }
    }
}
