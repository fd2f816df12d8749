/*
 * Holds one ship_com_info row: the terminal phone as key and six text columns for the ship's
 * numbers, group names, phone and description. Setters return the object for chaining. equals and
 * hashCode cover all seven fields, so two rows with the same terminal phone but another differing
 * column are unequal.
 */
package com.valnonix.serv.entity;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Communication details of a ship in ship_com_info, keyed by its terminal phone. The JSON names are
 * the property names, since ShipComInfoService turns them into criteria properties.
 */
@Table(name = "ship_com_info")
public class ShipComInfo {
	/**
	 * Key column of the row, yet equals gives it no special role: it is compared like any other
	 * field.
	 */
	@Id
	@Column(name = "TERMINAL_PHONE")
	String terminalPhone;
	@Column(name = "obj_num")
	String objNum;
	@Column(name = "obj_sw_grpname")
	String objSwGrpname;
	@Column(name = "obj_hf_id")
	String objHfId;
	@Column(name = "obj_hf_grpname")
	String objHfGrpname;
	@Column(name = "obj_phone")
	String objPhone;
	@Column(name = "obj_des")
	String objDes;

	public ShipComInfo() {
	}

	public String getTerminalPhone() {
		return this.terminalPhone;
	}

	public String getObjNum() {
		return this.objNum;
	}

	public String getObjSwGrpname() {
		return this.objSwGrpname;
	}

	public String getObjHfId() {
		return this.objHfId;
	}

	public String getObjHfGrpname() {
		return this.objHfGrpname;
	}

	public String getObjPhone() {
		return this.objPhone;
	}

	public String getObjDes() {
		return this.objDes;
	}

	public ShipComInfo setTerminalPhone(final String terminalPhone) {
		this.terminalPhone = terminalPhone;
		return this;
	}

	public ShipComInfo setObjNum(final String objNum) {
		this.objNum = objNum;
		return this;
	}

	public ShipComInfo setObjSwGrpname(final String objSwGrpname) {
		this.objSwGrpname = objSwGrpname;
		return this;
	}

	public ShipComInfo setObjHfId(final String objHfId) {
		this.objHfId = objHfId;
		return this;
	}

	public ShipComInfo setObjHfGrpname(final String objHfGrpname) {
		this.objHfGrpname = objHfGrpname;
		return this;
	}

	public ShipComInfo setObjPhone(final String objPhone) {
		this.objPhone = objPhone;
		return this;
	}

	public ShipComInfo setObjDes(final String objDes) {
		this.objDes = objDes;
		return this;
	}

	/**
	 * Checks the type and then calls canEqual on the other object. A subclass that overrides
	 * canEqual is then unequal to a base instance whichever side the call starts from. Null fields
	 * match null fields.
	 */
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof ShipComInfo)) {
			return false;
		}
		ShipComInfo other = (ShipComInfo) o;
		return other.canEqual(this) && Objects.equals(this.terminalPhone, other.terminalPhone)
				&& Objects.equals(this.objNum, other.objNum) && Objects.equals(this.objSwGrpname, other.objSwGrpname)
				&& Objects.equals(this.objHfId, other.objHfId) && Objects.equals(this.objHfGrpname, other.objHfGrpname)
				&& Objects.equals(this.objPhone, other.objPhone) && Objects.equals(this.objDes, other.objDes);
	}

	protected boolean canEqual(final Object other) {
		return other instanceof ShipComInfo;
	}

	/**
	 * Built from the same seven fields as equals, so any setter call changes the hash; an object
	 * held in a hashed set must not be modified.
	 */
	public int hashCode() {
		return Objects.hash(terminalPhone, objNum, objSwGrpname, objHfId, objHfGrpname, objPhone, objDes);
	}

	/**
	 * Prints every field, the phone numbers included.
	 */
	public String toString() {
		return "ShipComInfo(terminalPhone=" + this.terminalPhone + ", objNum=" + this.objNum + ", objSwGrpname="
				+ this.objSwGrpname + ", objHfId=" + this.objHfId + ", objHfGrpname=" + this.objHfGrpname
				+ ", objPhone=" + this.objPhone + ", objDes=" + this.objDes + ")";
	}
}
