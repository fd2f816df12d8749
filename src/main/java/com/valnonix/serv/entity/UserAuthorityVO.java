/*
 * Carries the same user, radio, radio-type and authority values as UserAuthority, but in primitive
 * fields, plus radioName, radioDesc, radioCity and radioChannel. Unlike the entity, it has no
 * table or JSON annotations and its setters return void rather than this. Its numeric fields can
 * never be null, so an unset id or authority reads as 0. equals, hashCode and toString each cover
 * all eight fields.
 */
package com.valnonix.serv.entity;

public class UserAuthorityVO {
    /**
     * The numeric fields default to 0, and radioType and userAuthority hold only -128..127.
     * Passing a null Short or Byte from UserAuthority into the matching setter throws
     * NullPointerException during unboxing.
     */
    short userId;
    int radioId;
    byte radioType;
    byte userAuthority;
    /**
     * The three strings default to null, unlike the numeric fields, which default to 0.
     */
    String radioName;
    String radioDesc;
    String radioCity;
    int radioChannel;

    public UserAuthorityVO() {
    }

    public short getUserId() {
        return this.userId;
    }

    public int getRadioId() {
        return this.radioId;
    }

    public byte getRadioType() {
        return this.radioType;
    }

    public byte getUserAuthority() {
        return this.userAuthority;
    }

    public String getRadioName() {
        return this.radioName;
    }

    public String getRadioDesc() {
        return this.radioDesc;
    }

    public String getRadioCity() {
        return this.radioCity;
    }

    public int getRadioChannel() {
        return this.radioChannel;
    }

    public void setUserId(final short userId) {
        this.userId = userId;
    }

    public void setRadioId(final int radioId) {
        this.radioId = radioId;
    }

    public void setRadioType(final byte radioType) {
        this.radioType = radioType;
    }

    public void setUserAuthority(final byte userAuthority) {
        this.userAuthority = userAuthority;
    }

    public void setRadioName(final String radioName) {
        this.radioName = radioName;
    }

    public void setRadioDesc(final String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public void setRadioCity(final String radioCity) {
        this.radioCity = radioCity;
    }

    public void setRadioChannel(final int radioChannel) {
        this.radioChannel = radioChannel;
    }

    /**
     * Compares the primitive fields first with != and the strings null-safely after them.
     * radioChannel is checked last, and that comparison is the returned value.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof UserAuthorityVO)) {
            return false;
        } else {
            UserAuthorityVO other = (UserAuthorityVO)o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getUserId() != other.getUserId()) {
                return false;
            } else if (this.getRadioId() != other.getRadioId()) {
                return false;
            } else if (this.getRadioType() != other.getRadioType()) {
                return false;
            } else if (this.getUserAuthority() != other.getUserAuthority()) {
                return false;
            } else {
                Object this$radioName = this.getRadioName();
                Object other$radioName = other.getRadioName();
                if (this$radioName == null) {
                    if (other$radioName != null) {
                        return false;
                    }
                } else if (!this$radioName.equals(other$radioName)) {
                    return false;
                }

                Object this$radioDesc = this.getRadioDesc();
                Object other$radioDesc = other.getRadioDesc();
                if (this$radioDesc == null) {
                    if (other$radioDesc != null) {
                        return false;
                    }
                } else if (!this$radioDesc.equals(other$radioDesc)) {
                    return false;
                }

                Object this$radioCity = this.getRadioCity();
                Object other$radioCity = other.getRadioCity();
                if (this$radioCity == null) {
                    if (other$radioCity != null) {
                        return false;
                    }
                } else if (!this$radioCity.equals(other$radioCity)) {
                    return false;
                }

                return this.getRadioChannel() == other.getRadioChannel();
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof UserAuthorityVO;
    }

    /**
     * Adds primitive values directly, widened to int, rather than through a hash, so a negative
     * byte such as radioType -1 lowers the sum by one. For a new object the first four steps give
     * 59, 3481, 205379 and 12117361. The null radioName then gives 12117361*59+43 = 714924342.
     * Later steps wrap around in int arithmetic.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getUserId();
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getRadioType();
        result = result * PRIME + this.getUserAuthority();
        Object $radioName = this.getRadioName();
        result = result * PRIME + ($radioName == null ? 43 : $radioName.hashCode());
        Object $radioDesc = this.getRadioDesc();
        result = result * PRIME + ($radioDesc == null ? 43 : $radioDesc.hashCode());
        Object $radioCity = this.getRadioCity();
        result = result * PRIME + ($radioCity == null ? 43 : $radioCity.hashCode());
        result = result * PRIME + this.getRadioChannel();
        return result;
    }

    /**
     * Unset strings print as "null", while unset numbers print as 0.
     */
    public String toString() {
        return "UserAuthorityVO(userId=" + this.getUserId() + ", radioId=" + this.getRadioId() + ", radioType=" + this.getRadioType() + ", userAuthority=" + this.getUserAuthority() + ", radioName=" + this.getRadioName() + ", radioDesc=" + this.getRadioDesc() + ", radioCity=" + this.getRadioCity() + ", radioChannel=" + this.getRadioChannel() + ")";
    }
}
