/*
 * Maps one usr_info row of id, username, password and description onto a bean with chained
 * setters; equality covers all four fields, while toString leaves the password out.
 */
package com.valnonix.serv.entity;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A dispatcher user of usr_info. The id is given by the database and fits a short, as the wire
 * format carries it in two bytes.
 */
@Table(name = "usr_info")
public class UserInfo {
	@Id
	@Column(name = "id")
	Short id;
	@Column(name = "username")
	String username;
	@Column(name = "password")
	String password;
	@Column(name = "description")
	String description;

	public UserInfo() {
	}

	public Short getId() {
		return this.id;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public String getDescription() {
		return this.description;
	}

	public UserInfo setId(final Short id) {
		this.id = id;
		return this;
	}

	public UserInfo setUsername(final String username) {
		this.username = username;
		return this;
	}

	public UserInfo setPassword(final String password) {
		this.password = password;
		return this;
	}

	public UserInfo setDescription(final String description) {
		this.description = description;
		return this;
	}

	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof UserInfo)) {
			return false;
		}
		UserInfo other = (UserInfo) o;
		// The password takes part in equality and hashing, so two objects for the same user that
		// carry different passwords are unequal.
		return other.canEqual(this) && Objects.equals(this.id, other.id) && Objects.equals(this.username, other.username)
				&& Objects.equals(this.password, other.password) && Objects.equals(this.description, other.description);
	}

	protected boolean canEqual(final Object other) {
		return other instanceof UserInfo;
	}

	public int hashCode() {
		return Objects.hash(id, username, password, description);
	}

	public String toString() {
		// The password is left out of this text, so logging a UserInfo does not print it, although
		// equals and hashCode still use it.
		return "UserInfo(id=" + this.id + ", username=" + this.username + ", description=" + this.description + ")";
	}
}
