/*
 * Maps one radio_info row onto a bean whose setters return the object, so a row can be built in
 * one chained expression. Each field carries its column name. Equality and hashing use all nine
 * fields, including createdDate, so two objects with the same radioId differ as soon as any other
 * column differs.
 */
package com.valnonix.serv.entity;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A radio, client, group or station row of radio_info. radioId is set by the caller, never
 * generated.
 */
@Table(name = "radio_info")
public class RadioInfo {
	@Id
	@Column(name = "radio_id")
	Integer radioId;
	@Column(name = "radio_name")
	String radioName;
	@Column(name = "radio_des")
	String radioDesc;
	@Column(name = "radio_city")
	String radioCity;
	@Column(name = "radio_type")
	Short radioType;
	@Column(name = "radio_stat")
	Integer radioStatus;
	@Column(name = "radio_cnl")
	Integer radioChannel;
	@Column(name = "device_id")
	Integer deviceId;
	@Column(name = "created_date")
	Date createdDate;

	public RadioInfo() {
	}

	public Integer getRadioId() {
		return this.radioId;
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

	public Short getRadioType() {
		return this.radioType;
	}

	public Integer getRadioStatus() {
		return this.radioStatus;
	}

	public Integer getRadioChannel() {
		return this.radioChannel;
	}

	public Integer getDeviceId() {
		return this.deviceId;
	}

	public Date getCreatedDate() {
		return this.createdDate;
	}

	public RadioInfo setRadioId(final Integer radioId) {
		this.radioId = radioId;
		return this;
	}

	public RadioInfo setRadioName(final String radioName) {
		this.radioName = radioName;
		return this;
	}

	public RadioInfo setRadioDesc(final String radioDesc) {
		this.radioDesc = radioDesc;
		return this;
	}

	public RadioInfo setRadioCity(final String radioCity) {
		this.radioCity = radioCity;
		return this;
	}

	public RadioInfo setRadioType(final Short radioType) {
		this.radioType = radioType;
		return this;
	}

	/**
	 * Takes a primitive int that is boxed into the Integer field, so this setter can never store
	 * null; radioStatus is null only on an object whose setter was never called.
	 */
	public RadioInfo setRadioStatus(final int radioStatus) {
		this.radioStatus = radioStatus;
		return this;
	}

	/**
	 * The int parameter has the same effect here: radioChannel is null only if this setter was
	 * never called.
	 */
	public RadioInfo setRadioChannel(final int radioChannel) {
		this.radioChannel = radioChannel;
		return this;
	}

	public RadioInfo setDeviceId(final Integer deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public RadioInfo setCreatedDate(final Date createdDate) {
		this.createdDate = createdDate;
		return this;
	}

	/**
	 * Compares every column with Objects.equals, so two nulls count as equal. Calling
	 * other.canEqual(this) lets a subclass that overrides canEqual refuse equality with a plain
	 * RadioInfo, which keeps the relation symmetric.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof RadioInfo)) {
			return false;
		}
		RadioInfo other = (RadioInfo) o;
		return other.canEqual(this) && Objects.equals(this.radioId, other.radioId)
				&& Objects.equals(this.radioName, other.radioName) && Objects.equals(this.radioDesc, other.radioDesc)
				&& Objects.equals(this.radioCity, other.radioCity) && Objects.equals(this.radioType, other.radioType)
				&& Objects.equals(this.radioStatus, other.radioStatus)
				&& Objects.equals(this.radioChannel, other.radioChannel)
				&& Objects.equals(this.deviceId, other.deviceId) && Objects.equals(this.createdDate, other.createdDate);
	}

	protected boolean canEqual(final Object other) {
		return other instanceof RadioInfo;
	}

	/**
	 * Hashes the same nine fields that equals compares, so equal objects hash alike. Changing any
	 * field after the object is put in a HashSet or used as a map key makes it unreachable there.
	 */
	public int hashCode() {
		return Objects.hash(radioId, radioName, radioDesc, radioCity, radioType, radioStatus, radioChannel, deviceId,
				createdDate);
	}

	public String toString() {
		return "RadioInfo(radioId=" + this.radioId + ", radioName=" + this.radioName + ", radioDesc=" + this.radioDesc
				+ ", radioCity=" + this.radioCity + ", radioType=" + this.radioType + ", radioStatus="
				+ this.radioStatus + ", radioChannel=" + this.radioChannel + ", deviceId=" + this.deviceId
				+ ", createdDate=" + this.createdDate + ")";
	}
}
