/*
 * Models a user-management packet made of a sender id, a flag byte, a reserved byte, a target id
 * and a trailing list of user records, each tagged with a BaonField index and size. The list sits
 * at the last index and has size -1, while every other field has a fixed width. UserDetailsVO is
 * the record type in that list. Setters chain by returning this. Equality and hashing cover the
 * scalar fields first and then the list, element by element, through the records' own equals.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理包
 */
public class UserMgtVO extends AbsUdpPacket {

    @BaonField(index = 2, size = 2)
    short userId;
    @BaonField(index = 3, size = 1)
    byte targetIdFlag;
    @BaonField(index = 4, size = 1)
    byte reserved;
    @BaonField(index = 5, size = 2)
    short targetUserId;
    /**
     * The list starts as an empty ArrayList, so a fresh packet has no records and getUserList
     * returns null only after setUserList is passed null.
     */
    @BaonField(index = 6, size = -1)
    List<UserDetailsVO> userList = new ArrayList<>();

    public short getUserId() {
        return this.userId;
    }

    public byte getTargetIdFlag() {
        return this.targetIdFlag;
    }

    public byte getReserved() {
        return this.reserved;
    }

    public short getTargetUserId() {
        return this.targetUserId;
    }

    /**
     * Returns the live list rather than a copy, so adding records through it changes this packet's
     * equals and hashCode results.
     */
    public List<UserDetailsVO> getUserList() {
        return this.userList;
    }

    public UserMgtVO setUserId(final short userId) {
        this.userId = userId;
        return this;
    }

    public UserMgtVO setTargetIdFlag(final byte targetIdFlag) {
        this.targetIdFlag = targetIdFlag;
        return this;
    }

    public UserMgtVO setReserved(final byte reserved) {
        this.reserved = reserved;
        return this;
    }

    public UserMgtVO setTargetUserId(final short targetUserId) {
        this.targetUserId = targetUserId;
        return this;
    }

    /**
     * Stores the given list by reference, so later changes to the caller's list show up in this
     * packet.
     */
    public UserMgtVO setUserList(final List<UserDetailsVO> userList) {
        this.userList = userList;
        return this;
    }

    public String toString() {
        return "UserMgtVO(super=" + super.toString() + ", userId=" + this.getUserId()
                + ", targetIdFlag=" + this.getTargetIdFlag() + ", reserved=" + this.getReserved()
                + ", targetUserId=" + this.getTargetUserId() + ", userList=" + this.getUserList() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserMgtVO;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Each byte and short is sign-extended to int before the multiply-add. For example, a
        // targetIdFlag of -1 contributes -1, not 255.
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getTargetIdFlag();
        result = result * PRIME + this.getReserved();
        result = result * PRIME + this.getTargetUserId();
        Object $userList = this.getUserList();
        // A null list contributes the constant 43, while an empty ArrayList hashes to 1, so a
        // packet whose list was set to null hashes differently from one with no records.
        result = result * PRIME + ($userList == null ? 43 : $userList.hashCode());
        return result;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserMgtVO)) {
            return false;
        } else {
            UserMgtVO other = (UserMgtVO)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getTargetIdFlag() != other.getTargetIdFlag()) {
                return false;
            } else if (this.getReserved() != other.getReserved()) {
                return false;
            } else if (this.getTargetUserId() != other.getTargetUserId()) {
                return false;
            } else {
                // The list comparison runs last, and only after every scalar field matched. Two
                // null lists count as equal, and a null list never equals an empty one.
                Object this$userList = this.getUserList();
                Object other$userList = other.getUserList();
                if (this$userList == null) {
                    if (other$userList != null) {
                        return false;
                    }
                } else if (!this$userList.equals(other$userList)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Describes one user record inside the packet's list: the id at index 0 and three strings at
     * indexes 1 to 3, each declared with size 20. Being a static nested class, a record can be
     * created without an enclosing packet.
     */
    public static class UserDetailsVO {
        @BaonField(index = 0, size = 2)
        short userId;
        @BaonField(index = 1, size = 20)
        String userDesc;
        @BaonField(index = 2, size = 20)
        String username;
        @BaonField(index = 3, size = 20)
        String password;

        public short getUserId() {
            return this.userId;
        }

        public String getUserDesc() {
            return this.userDesc;
        }

        public String getUsername() {
            return this.username;
        }

        public String getPassword() {
            return this.password;
        }

        public UserDetailsVO setUserId(final short userId) {
            this.userId = userId;
            return this;
        }

        public UserDetailsVO setUserDesc(final String userDesc) {
            this.userDesc = userDesc;
            return this;
        }

        public UserDetailsVO setUsername(final String username) {
            this.username = username;
            return this;
        }

        public UserDetailsVO setPassword(final String password) {
            this.password = password;
            return this;
        }

        public String toString() {
            return "UserMgtVO.UserDetailsVO(userId=" + this.getUserId() + ", userDesc=" + this.getUserDesc()
                    + ", username=" + this.getUsername() + ", password=" + this.getPassword() + ")";
        }

        protected boolean canEqual(final Object other) {
            return other instanceof UserDetailsVO;
        }

        public int hashCode() {
            int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getUserId();
            // Each of the three strings adds 43 when null. A record with userId 0 and all strings
            // null hashes through 59, 3524 and 207959 to 12269624.
            Object $userDesc = this.getUserDesc();
            result = result * PRIME + ($userDesc == null ? 43 : $userDesc.hashCode());
            Object $username = this.getUsername();
            result = result * PRIME + ($username == null ? 43 : $username.hashCode());
            Object $password = this.getPassword();
            result = result * PRIME + ($password == null ? 43 : $password.hashCode());
            return result;
        }

        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof UserDetailsVO)) {
                return false;
            } else {
                UserDetailsVO other = (UserDetailsVO)o;
                if (!other.canEqual(this)) {
                    return false;
                } else if (this.getUserId() != other.getUserId()) {
                    return false;
                } else {
                    // Strings compare by content, and null matches only null. The checks run in
                    // the order userDesc, username, password and return at the first mismatch.
                    Object this$userDesc = this.getUserDesc();
                    Object other$userDesc = other.getUserDesc();
                    if (this$userDesc == null) {
                        if (other$userDesc != null) {
                            return false;
                        }
                    } else if (!this$userDesc.equals(other$userDesc)) {
                        return false;
                    }

                    Object this$username = this.getUsername();
                    Object other$username = other.getUsername();
                    if (this$username == null) {
                        if (other$username != null) {
                            return false;
                        }
                    } else if (!this$username.equals(other$username)) {
                        return false;
                    }

                    Object this$password = this.getPassword();
                    Object other$password = other.getPassword();
                    if (this$password == null) {
                        if (other$password != null) {
                            return false;
                        }
                    } else if (!this$password.equals(other$password)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }
}
