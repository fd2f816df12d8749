/*
 * Holds one row of the ship_obj_info table as strings and also defines the JSON shape of that row,
 * with table columns and JSON keys mapped separately for each field. The persistence annotations
 * bind each field to its column. Jackson annotations on the fields and on the setters rename most
 * properties to upper-case keys and keep id and rn out of JSON in both directions. Every string
 * field starts as "" rather than null, so an object that is only partly filled serializes empty
 * strings for the values it was never given. Setters return this so calls can be chained, and
 * equals, hashCode and toString all cover the same fourteen fields.
 */
package com.valnonix.serv.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The mapping layer reads the column names in the name attributes, not the Java field names.
 * Renaming a Java field leaves storage untouched, while editing a name attribute changes the
 * column that is read and written.
 */
@Table(name = "ship_obj_info")
public class ShipObjInfo {
    /**
     * Primary key column ID. It is the only field without an initializer, so it starts as null. It
     * is excluded from JSON, so its value moves only through the database mapping.
     */
    @Id
    @Column(name = "ID")
    @JsonIgnore
    Integer id;
    /**
     * Column RN is also excluded from JSON but still takes part in equals and hashCode. Two
     * objects that serialize to identical JSON can therefore compare unequal when rn differs.
     */
    @Column(name = "RN")
    @JsonIgnore
    String rn = "";
    /**
     * For this field, X, Y, LOCATION_TIME, TERMINAL_NAME, ONOFF and SPEED, the JSON key is the
     * same as the column name. Check the fields further down, whose keys differ from their
     * columns, when matching JSON against the table.
     */
    @Column(name = "TERMINAL_PHONE")
    @JsonProperty("TERMINAL_PHONE")
    String terminalPhone = "";
    @Column(name = "X")
    @JsonProperty("X")
    String x = "";
    @Column(name = "Y")
    @JsonProperty("Y")
    String y = "";
    @Column(name = "LOCATION_TIME")
    @JsonProperty("LOCATION_TIME")
    String locationTime = "";
    @Column(name = "TERMINAL_NAME")
    @JsonProperty("TERMINAL_NAME")
    String terminalName = "";
    @Column(name = "ONOFF")
    @JsonProperty("ONOFF")
    String onOff = "";
    /**
     * COURSE has no JSON annotation, so Jackson derives its key from the getter and setter names
     * as "course". That makes it the only lower-case key in the output.
     */
    @Column(name = "COURSE")
    String course = "";
    /**
     * Stored in column TRUEHEADING but read and written in JSON as DIRECTION. The setter carries
     * the same annotation, so input uses the same key as output.
     */
    @Column(name = "TRUEHEADING")
    @JsonProperty("DIRECTION")
    String trueheading = "";
    @Column(name = "SPEED")
    @JsonProperty("SPEED")
    String speed = "";
    /**
     * Column TERMINAL_TYPE appears in JSON under the key TERMINAL_PROTOCOL, in both directions.
     */
    @Column(name = "TERMINAL_TYPE")
    @JsonProperty("TERMINAL_PROTOCOL")
    String terminalType = "";
    /**
     * Column VDESC appears in JSON under the key T_OCCUR_NAME, in both directions.
     */
    @Column(name = "VDESC")
    @JsonProperty("T_OCCUR_NAME")
    String vdesc = "";
    /**
     * The lower-case column obj_num appears in JSON as TERMINAL_PEOPLE. Like every other value
     * here it is kept as a string, so nothing checks that it is numeric.
     */
    @Column(name = "obj_num")
    @JsonProperty("TERMINAL_PEOPLE")
    String objNum = "";

    /**
     * Leaves every field at its initializer: a new object holds a null id and "" everywhere else
     * until setters or reflection fill it. Jackson relies on a no-argument constructor when no
     * other creator is declared.
     */
    public ShipObjInfo() {
    }

    public Integer getId() {
        return this.id;
    }

    public String getRn() {
        return this.rn;
    }

    public String getTerminalPhone() {
        return this.terminalPhone;
    }

    public String getX() {
        return this.x;
    }

    public String getY() {
        return this.y;
    }

    public String getLocationTime() {
        return this.locationTime;
    }

    public String getTerminalName() {
        return this.terminalName;
    }

    public String getOnOff() {
        return this.onOff;
    }

    public String getCourse() {
        return this.course;
    }

    public String getTrueheading() {
        return this.trueheading;
    }

    public String getSpeed() {
        return this.speed;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    public String getVdesc() {
        return this.vdesc;
    }

    public String getObjNum() {
        return this.objNum;
    }

    /**
     * Each chained setter stores its argument exactly as given, including null. A null replaces
     * the "" default and is then compared and hashed as null by equals and hashCode.
     */
    public ShipObjInfo setId(final Integer id) {
        this.id = id;
        return this;
    }

    public ShipObjInfo setRn(final String rn) {
        this.rn = rn;
        return this;
    }

    /**
     * Each annotated setter repeats its field's key, so JSON input under TERMINAL_PHONE is routed
     * here. When a key changes, the field annotation and the setter annotation need to be changed
     * together so they keep naming one key.
     */
    @JsonProperty("TERMINAL_PHONE")
    public ShipObjInfo setTerminalPhone(final String terminalPhone) {
        this.terminalPhone = terminalPhone;
        return this;
    }

    @JsonProperty("X")
    public ShipObjInfo setX(final String x) {
        this.x = x;
        return this;
    }

    @JsonProperty("Y")
    public ShipObjInfo setY(final String y) {
        this.y = y;
        return this;
    }

    @JsonProperty("LOCATION_TIME")
    public ShipObjInfo setLocationTime(final String locationTime) {
        this.locationTime = locationTime;
        return this;
    }

    @JsonProperty("TERMINAL_NAME")
    public ShipObjInfo setTerminalName(final String terminalName) {
        this.terminalName = terminalName;
        return this;
    }

    @JsonProperty("ONOFF")
    public ShipObjInfo setOnOff(final String onOff) {
        this.onOff = onOff;
        return this;
    }

    /**
     * Like its field, this setter has no annotation, so incoming JSON must use the key course.
     */
    public ShipObjInfo setCourse(final String course) {
        this.course = course;
        return this;
    }

    /**
     * This annotation keeps DIRECTION as the input key for trueheading, matching the key used on
     * output.
     */
    @JsonProperty("DIRECTION")
    public ShipObjInfo setTrueheading(final String trueheading) {
        this.trueheading = trueheading;
        return this;
    }

    @JsonProperty("SPEED")
    public ShipObjInfo setSpeed(final String speed) {
        this.speed = speed;
        return this;
    }

    @JsonProperty("TERMINAL_PROTOCOL")
    public ShipObjInfo setTerminalType(final String terminalType) {
        this.terminalType = terminalType;
        return this;
    }

    @JsonProperty("T_OCCUR_NAME")
    public ShipObjInfo setVdesc(final String vdesc) {
        this.vdesc = vdesc;
        return this;
    }

    @JsonProperty("TERMINAL_PEOPLE")
    public ShipObjInfo setObjNum(final String objNum) {
        this.objNum = objNum;
        return this;
    }

    /**
     * Compares the fields in declaration order and returns false at the first difference. Each
     * comparison is null-safe: two nulls match, but null and "" do not.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ShipObjInfo)) {
            return false;
        } else {
            ShipObjInfo other = (ShipObjInfo)o;
            // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
            // equality with a plain ShipObjInfo. This keeps a.equals(b) and b.equals(a) in
            // agreement.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // id is included even though JSON ignores it, so two rows with the same content
                // but different keys are unequal.
                Object this$id = this.getId();
                Object other$id = other.getId();
                if (this$id == null) {
                    if (other$id != null) {
                        return false;
                    }
                } else if (!this$id.equals(other$id)) {
                    return false;
                }

                Object this$rn = this.getRn();
                Object other$rn = other.getRn();
                if (this$rn == null) {
                    if (other$rn != null) {
                        return false;
                    }
                } else if (!this$rn.equals(other$rn)) {
                    return false;
                }

                Object this$terminalPhone = this.getTerminalPhone();
                Object other$terminalPhone = other.getTerminalPhone();
                if (this$terminalPhone == null) {
                    if (other$terminalPhone != null) {
                        return false;
                    }
                } else if (!this$terminalPhone.equals(other$terminalPhone)) {
                    return false;
                }

                Object this$x = this.getX();
                Object other$x = other.getX();
                if (this$x == null) {
                    if (other$x != null) {
                        return false;
                    }
                } else if (!this$x.equals(other$x)) {
                    return false;
                }

                Object this$y = this.getY();
                Object other$y = other.getY();
                if (this$y == null) {
                    if (other$y != null) {
                        return false;
                    }
                } else if (!this$y.equals(other$y)) {
                    return false;
                }

                Object this$locationTime = this.getLocationTime();
                Object other$locationTime = other.getLocationTime();
                if (this$locationTime == null) {
                    if (other$locationTime != null) {
                        return false;
                    }
                } else if (!this$locationTime.equals(other$locationTime)) {
                    return false;
                }

                Object this$terminalName = this.getTerminalName();
                Object other$terminalName = other.getTerminalName();
                if (this$terminalName == null) {
                    if (other$terminalName != null) {
                        return false;
                    }
                } else if (!this$terminalName.equals(other$terminalName)) {
                    return false;
                }

                Object this$onOff = this.getOnOff();
                Object other$onOff = other.getOnOff();
                if (this$onOff == null) {
                    if (other$onOff != null) {
                        return false;
                    }
                } else if (!this$onOff.equals(other$onOff)) {
                    return false;
                }

                Object this$course = this.getCourse();
                Object other$course = other.getCourse();
                if (this$course == null) {
                    if (other$course != null) {
                        return false;
                    }
                } else if (!this$course.equals(other$course)) {
                    return false;
                }

                Object this$trueheading = this.getTrueheading();
                Object other$trueheading = other.getTrueheading();
                if (this$trueheading == null) {
                    if (other$trueheading != null) {
                        return false;
                    }
                } else if (!this$trueheading.equals(other$trueheading)) {
                    return false;
                }

                Object this$speed = this.getSpeed();
                Object other$speed = other.getSpeed();
                if (this$speed == null) {
                    if (other$speed != null) {
                        return false;
                    }
                } else if (!this$speed.equals(other$speed)) {
                    return false;
                }

                Object this$terminalType = this.getTerminalType();
                Object other$terminalType = other.getTerminalType();
                if (this$terminalType == null) {
                    if (other$terminalType != null) {
                        return false;
                    }
                } else if (!this$terminalType.equals(other$terminalType)) {
                    return false;
                }

                Object this$vdesc = this.getVdesc();
                Object other$vdesc = other.getVdesc();
                if (this$vdesc == null) {
                    if (other$vdesc != null) {
                        return false;
                    }
                } else if (!this$vdesc.equals(other$vdesc)) {
                    return false;
                }

                Object this$objNum = this.getObjNum();
                Object other$objNum = other.getObjNum();
                if (this$objNum == null) {
                    if (other$objNum != null) {
                        return false;
                    }
                } else if (!this$objNum.equals(other$objNum)) {
                    return false;
                }

                // Reached only after all fourteen fields have matched.
                return true;
            }
        }
    }

    /**
     * Returns true for any ShipObjInfo, including subclasses. A subclass that adds fields would
     * override it to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ShipObjInfo;
    }

    /**
     * Folds the same fields as equals, in the same order, so equal objects always get equal
     * hashes. Each step multiplies the running value by 59 and adds the field's hash, or 43 for
     * null. For a new object, the null id gives 1*59+43 = 102. Each following "" then adds 0,
     * because an empty string hashes to 0, so only the repeated multiplication remains. The int
     * arithmetic wraps silently over the fourteen steps, which only changes the resulting hash
     * value.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        Object $rn = this.getRn();
        result = result * PRIME + ($rn == null ? 43 : $rn.hashCode());
        Object $terminalPhone = this.getTerminalPhone();
        result = result * PRIME + ($terminalPhone == null ? 43 : $terminalPhone.hashCode());
        Object $x = this.getX();
        result = result * PRIME + ($x == null ? 43 : $x.hashCode());
        Object $y = this.getY();
        result = result * PRIME + ($y == null ? 43 : $y.hashCode());
        Object $locationTime = this.getLocationTime();
        result = result * PRIME + ($locationTime == null ? 43 : $locationTime.hashCode());
        Object $terminalName = this.getTerminalName();
        result = result * PRIME + ($terminalName == null ? 43 : $terminalName.hashCode());
        Object $onOff = this.getOnOff();
        result = result * PRIME + ($onOff == null ? 43 : $onOff.hashCode());
        Object $course = this.getCourse();
        result = result * PRIME + ($course == null ? 43 : $course.hashCode());
        Object $trueheading = this.getTrueheading();
        result = result * PRIME + ($trueheading == null ? 43 : $trueheading.hashCode());
        Object $speed = this.getSpeed();
        result = result * PRIME + ($speed == null ? 43 : $speed.hashCode());
        Object $terminalType = this.getTerminalType();
        result = result * PRIME + ($terminalType == null ? 43 : $terminalType.hashCode());
        Object $vdesc = this.getVdesc();
        result = result * PRIME + ($vdesc == null ? 43 : $vdesc.hashCode());
        Object $objNum = this.getObjNum();
        result = result * PRIME + ($objNum == null ? 43 : $objNum.hashCode());
        return result;
    }

    /**
     * Lists every field, including id and rn, so the string form shows more than the JSON form. A
     * null prints as "null", while an empty string prints nothing after its equals sign.
     */
    public String toString() {
        return "ShipObjInfo(id=" + this.getId() + ", rn=" + this.getRn() + ", terminalPhone=" + this.getTerminalPhone() + ", x=" + this.getX() + ", y=" + this.getY() + ", locationTime=" + this.getLocationTime() + ", terminalName=" + this.getTerminalName() + ", onOff=" + this.getOnOff() + ", course=" + this.getCourse() + ", trueheading=" + this.getTrueheading() + ", speed=" + this.getSpeed() + ", terminalType=" + this.getTerminalType() + ", vdesc=" + this.getVdesc() + ", objNum=" + this.getObjNum() + ")";
    }
}
