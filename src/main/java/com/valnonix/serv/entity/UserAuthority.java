/*
 * Holds one row of usr_authority: a user id, a radio id, a radio type and an authority value. Each
 * is mapped by column name, and the Java names differ from the column names for usr_id and usr_au.
 * Setters return this for chaining, and equals and hashCode cover all four fields, with null
 * treated as a value of its own.
 */
package com.valnonix.serv.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "usr_authority")
public class UserAuthority {
	/**
	 * Boxed types let each column be null. Short limits userId to -32768..32767, and Byte limits
	 * radioType and authority to -128..127.
	 */
	@Id
	@Column(name = "usr_id")
	Short userId;
	@Column(name = "radio_id")
	Integer radioId;
	@Column(name = "radio_type")
	Byte radioType;
	@Column(name = "usr_au")
	Byte authority;

	public UserAuthority() {
	}

	public Short getUserId() {
		return this.userId;
	}

	public Integer getRadioId() {
		return this.radioId;
	}

	public Byte getRadioType() {
		return this.radioType;
	}

	public Byte getAuthority() {
		return this.authority;
	}

	public UserAuthority setUserId(final Short userId) {
		this.userId = userId;
		return this;
	}

	public UserAuthority setRadioId(final Integer radioId) {
		this.radioId = radioId;
		return this;
	}

	public UserAuthority setRadioType(final Byte radioType) {
		this.radioType = radioType;
		return this;
	}

	public UserAuthority setAuthority(final Byte authority) {
		this.authority = authority;
		return this;
	}

	/**
	 * Compares all four fields in declaration order, each null-safely, and stops at the first
	 * mismatch. Calling canEqual on the other object keeps the result the same in both directions
	 * when subclasses are involved.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof UserAuthority)) {
			return false;
		} else {
			UserAuthority other = (UserAuthority) o;
			if (!other.canEqual(this)) {
				return false;
			} else {
				Object this$userId = this.getUserId();
				Object other$userId = other.getUserId();
				if (this$userId == null) {
					if (other$userId != null) {
						return false;
					}
				} else if (!this$userId.equals(other$userId)) {
					return false;
				}

				Object this$radioId = this.getRadioId();
				Object other$radioId = other.getRadioId();
				if (this$radioId == null) {
					if (other$radioId != null) {
						return false;
					}
				} else if (!this$radioId.equals(other$radioId)) {
					return false;
				}

				Object this$radioType = this.getRadioType();
				Object other$radioType = other.getRadioType();
				if (this$radioType == null) {
					if (other$radioType != null) {
						return false;
					}
				} else if (!this$radioType.equals(other$radioType)) {
					return false;
				}

				Object this$authority = this.getAuthority();
				Object other$authority = other.getAuthority();
				if (this$authority == null) {
					if (other$authority != null) {
						return false;
					}
				} else if (!this$authority.equals(other$authority)) {
					return false;
				}

				return true;
			}
		}
	}

	protected boolean canEqual(final Object other) {
		return other instanceof UserAuthority;
	}

	/**
	 * When all four fields are null the hash is fixed: 1*59+43 = 102, then 102*59+43 = 6061, then
	 * 6061*59+43 = 357642, and finally 357642*59+43 = 21100921.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $userId = this.getUserId();
		result = result * PRIME + ($userId == null ? 43 : $userId.hashCode());
		Object $radioId = this.getRadioId();
		result = result * PRIME + ($radioId == null ? 43 : $radioId.hashCode());
		Object $radioType = this.getRadioType();
		result = result * PRIME + ($radioType == null ? 43 : $radioType.hashCode());
		Object $authority = this.getAuthority();
		result = result * PRIME + ($authority == null ? 43 : $authority.hashCode());
		return result;
	}

	public String toString() {
		return "UserAuthority(userId=" + this.getUserId() + ", radioId=" + this.getRadioId() + ", radioType="
				+ this.getRadioType() + ", authority=" + this.getAuthority() + ")";
	}
}
