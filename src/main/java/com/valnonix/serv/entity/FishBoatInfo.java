/*
 * Maps one row of the ship_info table to a mutable bean with twenty-six String columns, keyed by
 * ship_no. Every column is plain text, including sizes, tonnage, power and dates, so no parsing or
 * unit checks happen here. Setters return the same instance so a record can be filled in one
 * chained expression. The equals, canEqual, hashCode and toString methods all read every column
 * through the getters in declaration order. Two instances therefore match only when all twenty-six
 * strings match, and their hashes agree in that case.
 */
package com.valnonix.serv.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The table name is fixed here, and each field below names its column explicitly, so the Java
 * field names and the column names line up one to one. The class declares no constructor, so Java
 * supplies a no-argument one and every column starts as null.
 */
@Table(name = "ship_info")
public class FishBoatInfo {
    /**
     * ship_no is the identifier column. It is also the first field compared in equals and the
     * first folded into hashCode, but those methods still check the other twenty-five columns, so
     * two objects with the same ship_no can be unequal.
     */
    @Id
    @Column(name = "ship_no")
    String ship_no;//渔船编号
    @Column(name = "group_id")
    String group_id;//渔船所属组id
    @Column(name = "ship_name")
    String ship_name;//渔船名称
    /**
     * Kept as text rather than a number, so the identifier is stored and compared exactly as
     * given, character for character, including any leading zeros.
     */
    @Column(name = "ais_mmsi")
    String ais_mmsi;//AIS_MMSI号，渔船识别号
    @Column(name = "cdma_phone")
    String cdma_phone;//cdma电话号
    @Column(name = "bd_id")
    String bd_id;//北斗序列号
    @Column(name = "ship_type")
    String ship_type;//渔船类型
    @Column(name = "dist_ship_district")
    String dist_ship_district;//渔船所属区域
    @Column(name = "ship_port")
    String ship_port;//渔船港口
    /**
     * The measurement fields from here on are Strings, so equals compares their text and not their
     * numeric value: a length of "12" and one of "12.0" make two records unequal. Any arithmetic
     * on them needs parsing by the caller.
     */
    @Column(name = "ship_length")
    String ship_length;//渔船型长
    @Column(name = "ship_width")
    String ship_width;//渔船船宽
    @Column(name = "ship_deep")
    String ship_deep;//渔船船深
    @Column(name = "ship_tot_ton")
    String ship_tot_ton;//总吨位
    @Column(name = "ship_net_ton")
    String ship_net_ton;//净吨位
    @Column(name = "ship_tot_power")
    String ship_tot_power;//渔船总功率
    @Column(name = "dict_ship_material")
    String dict_ship_material;//渔船材质
    /**
     * Dates are plain Strings too, so nothing here checks their format. Two records that hold the
     * same date written in different formats compare as unequal.
     */
    @Column(name = "ship_build_comp_date")
    String ship_build_comp_date;//渔船建造完成日期
    @Column(name = "owner_name")
    String owner_name;//船东名称
    @Column(name = "owner_addr")
    String owner_addr;//船东地址
    @Column(name = "owner_tel")
    String owner_tel;//船东电话
    /**
     * The three certificate groups below each pair a validity date with a number, and both are
     * free text. Any expiry check has to parse the date outside this class.
     */
    @Column(name = "fishing_permit_period_date")
    String fishing_permit_period_date;//渔船捕捞许可证有效日期
    @Column(name = "fishing_permit_number")
    String fishing_permit_number;//渔船捕捞许可证号码
    @Column(name = "vessel_cert_period_date")
    String vessel_cert_period_date;//渔船适航证书有效日期
    @Column(name = "vessel_cert_number")
    String vessel_cert_number;//渔船适航证书编号
    @Column(name = "register_period_date")
    String register_period_date;//渔船登记证书有效期
    @Column(name = "register_number")
    String register_number;//渔船登记证书编号

    /**
     * The getters only return the field. equals, hashCode and toString read values through them
     * rather than the fields, so a subclass that overrides a getter also changes how those three
     * methods behave.
     */
    public String getShip_no() {
        return ship_no;
    }

    /**
     * Returns the group id as stored. It may be null when the row has no group, and nothing here
     * substitutes a default.
     */
    public String getGroup_id() {

        return group_id;
    }

    public String getShip_name() {
        return ship_name;
    }

    public String getAis_mmsi() {
        return ais_mmsi;
    }

    public String getCdma_phone() {
        return cdma_phone;
    }

    public String getBd_id() {
        return bd_id;
    }

    public String getShip_type() {
        return ship_type;
    }

    public String getDist_ship_district() {
        return dist_ship_district;
    }

    public String getShip_port() {
        return ship_port;
    }

    public String getShip_length() {
        return ship_length;
    }

    public String getShip_width() {
        return ship_width;
    }

    public String getShip_deep() {
        return ship_deep;
    }

    public String getShip_tot_ton() {
        return ship_tot_ton;
    }

    public String getShip_net_ton() {
        return ship_net_ton;
    }

    public String getShip_tot_power() {
        return ship_tot_power;
    }

    public String getDict_ship_material() {
        return dict_ship_material;
    }

    public String getShip_build_comp_date() {
        return ship_build_comp_date;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getOwner_addr() {
        return owner_addr;
    }

    public String getOwner_tel() {
        return owner_tel;
    }

    public String getFishing_permit_period_date() {
        return fishing_permit_period_date;
    }

    public String getFishing_permit_number() {
        return fishing_permit_number;
    }

    public String getVessel_cert_period_date() {
        return vessel_cert_period_date;
    }

    public String getVessel_cert_number() {
        return vessel_cert_number;
    }

    public String getRegister_period_date() {
        return register_period_date;
    }

    public String getRegister_number() {
        return register_number;
    }

    /**
     * Each setter assigns the field and returns this, so calls chain: new
     * FishBoatInfo().setShip_no("A1").setShip_name("B") yields one object with both columns set.
     * No setter validates its argument, and null is accepted and stored.
     */
    public FishBoatInfo setShip_no(String ship_no) {
        this.ship_no = ship_no;
        return this;
    }

    /**
     * Like every setter here, this overwrites the earlier value. If the object is already in a
     * hash-based collection, its hashCode changes and lookups for it can fail.
     */
    public FishBoatInfo setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public FishBoatInfo setShip_name(String ship_name) {
        this.ship_name = ship_name;
        return this;
    }

    public FishBoatInfo setAis_mmsi(String ais_mmsi) {
        this.ais_mmsi = ais_mmsi;
        return this;
    }

    public FishBoatInfo setCdma_phone(String cdma_phone) {
        this.cdma_phone = cdma_phone;
        return this;
    }

    public FishBoatInfo setBd_id(String bd_id) {
        this.bd_id = bd_id;
        return this;
    }

    public FishBoatInfo setShip_type(String ship_type) {
        this.ship_type = ship_type;
        return this;
    }

    public FishBoatInfo setDist_ship_district(String dist_ship_district) {
        this.dist_ship_district = dist_ship_district;
        return this;
    }

    public FishBoatInfo setShip_port(String ship_port) {
        this.ship_port = ship_port;
        return this;
    }

    /**
     * Stores the length text unchanged. Trimming or normalising the number is left to callers, and
     * that choice decides how equals later compares two records.
     */
    public FishBoatInfo setShip_length(String ship_length) {
        this.ship_length = ship_length;
        return this;
    }

    public FishBoatInfo setShip_width(String ship_width) {
        this.ship_width = ship_width;
        return this;
    }

    public FishBoatInfo setShip_deep(String ship_deep) {
        this.ship_deep = ship_deep;
        return this;
    }

    public FishBoatInfo setShip_tot_ton(String ship_tot_ton) {
        this.ship_tot_ton = ship_tot_ton;
        return this;
    }

    public FishBoatInfo setShip_net_ton(String ship_net_ton) {
        this.ship_net_ton = ship_net_ton;
        return this;
    }

    public FishBoatInfo setShip_tot_power(String ship_tot_power) {
        this.ship_tot_power = ship_tot_power;
        return this;
    }

    public FishBoatInfo setDict_ship_material(String dict_ship_material) {
        this.dict_ship_material = dict_ship_material;
        return this;
    }

    /**
     * The build date is stored exactly as passed. No date parsing or range check happens, so any
     * string, including an empty one, is accepted.
     */
    public FishBoatInfo setShip_build_comp_date(String ship_build_comp_date) {
        this.ship_build_comp_date = ship_build_comp_date;
        return this;
    }

    public FishBoatInfo setOwner_name(String owner_name) {
        this.owner_name = owner_name;
        return this;
    }

    public FishBoatInfo setOwner_addr(String owner_addr) {
        this.owner_addr = owner_addr;
        return this;
    }

    public FishBoatInfo setOwner_tel(String owner_tel) {
        this.owner_tel = owner_tel;
        return this;
    }

    /**
     * The permit validity date and the permit number are set independently. Nothing keeps them
     * consistent with each other.
     */
    public FishBoatInfo setFishing_permit_period_date(String fishing_permit_period_date) {
        this.fishing_permit_period_date = fishing_permit_period_date;
        return this;
    }

    public FishBoatInfo setFishing_permit_number(String fishing_permit_number) {
        this.fishing_permit_number = fishing_permit_number;
        return this;
    }

    public FishBoatInfo setVessel_cert_period_date(String vessel_cert_period_date) {
        this.vessel_cert_period_date = vessel_cert_period_date;
        return this;
    }

    public FishBoatInfo setVessel_cert_number(String vessel_cert_number) {
        this.vessel_cert_number = vessel_cert_number;
        return this;
    }

    public FishBoatInfo setRegister_period_date(String register_period_date) {
        this.register_period_date = register_period_date;
        return this;
    }

    public FishBoatInfo setRegister_number(String register_number) {
        this.register_number = register_number;
        return this;
    }

    /**
     * Field-by-field equality over all twenty-six columns. It returns at the first mismatch, and
     * two nulls in the same column count as equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The identity shortcut returns true for the same instance without reading any column. It
        // also keeps equals reflexive when a getter is overridden.
        if (o == this) return true;
        // A null argument fails instanceof, so equals(null) returns false here and never reaches a
        // getter.
        if (!(o instanceof FishBoatInfo)) return false;
        final FishBoatInfo other = (FishBoatInfo) o;
        // The test is called on the other object, passing this, so a subclass that narrows
        // canEqual can refuse to equal a plain FishBoatInfo. That keeps a.equals(b) and
        // b.equals(a) giving the same answer.
        if (!other.canEqual(this)) return false;
        final Object this$ship_no = this.getShip_no();
        final Object other$ship_no = other.getShip_no();
        // The null-safe pattern used for every column: if this value is null, the other must also
        // be null. Otherwise String.equals decides. For example, null against "" is unequal, and
        // "A1" against "A1" passes on to the next column.
        if (this$ship_no == null ? other$ship_no != null : !this$ship_no.equals(other$ship_no)) return false;
        final Object this$group_id = this.getGroup_id();
        final Object other$group_id = other.getGroup_id();
        if (this$group_id == null ? other$group_id != null : !this$group_id.equals(other$group_id)) return false;
        final Object this$ship_name = this.getShip_name();
        final Object other$ship_name = other.getShip_name();
        if (this$ship_name == null ? other$ship_name != null : !this$ship_name.equals(other$ship_name)) return false;
        final Object this$ais_mmsi = this.getAis_mmsi();
        final Object other$ais_mmsi = other.getAis_mmsi();
        if (this$ais_mmsi == null ? other$ais_mmsi != null : !this$ais_mmsi.equals(other$ais_mmsi)) return false;
        final Object this$cdma_phone = this.getCdma_phone();
        final Object other$cdma_phone = other.getCdma_phone();
        // Phone numbers are compared as exact strings, so formatting differences such as spaces or
        // dashes make two records unequal.
        if (this$cdma_phone == null ? other$cdma_phone != null : !this$cdma_phone.equals(other$cdma_phone))
            return false;
        final Object this$bd_id = this.getBd_id();
        final Object other$bd_id = other.getBd_id();
        if (this$bd_id == null ? other$bd_id != null : !this$bd_id.equals(other$bd_id)) return false;
        final Object this$ship_type = this.getShip_type();
        final Object other$ship_type = other.getShip_type();
        if (this$ship_type == null ? other$ship_type != null : !this$ship_type.equals(other$ship_type)) return false;
        final Object this$dist_ship_district = this.getDist_ship_district();
        final Object other$dist_ship_district = other.getDist_ship_district();
        if (this$dist_ship_district == null ? other$dist_ship_district != null : !this$dist_ship_district.equals(other$dist_ship_district))
            return false;
        final Object this$ship_port = this.getShip_port();
        final Object other$ship_port = other.getShip_port();
        if (this$ship_port == null ? other$ship_port != null : !this$ship_port.equals(other$ship_port)) return false;
        final Object this$ship_length = this.getShip_length();
        final Object other$ship_length = other.getShip_length();
        if (this$ship_length == null ? other$ship_length != null : !this$ship_length.equals(other$ship_length))
            return false;
        final Object this$ship_width = this.getShip_width();
        final Object other$ship_width = other.getShip_width();
        if (this$ship_width == null ? other$ship_width != null : !this$ship_width.equals(other$ship_width))
            return false;
        final Object this$ship_deep = this.getShip_deep();
        final Object other$ship_deep = other.getShip_deep();
        if (this$ship_deep == null ? other$ship_deep != null : !this$ship_deep.equals(other$ship_deep)) return false;
        final Object this$ship_tot_ton = this.getShip_tot_ton();
        final Object other$ship_tot_ton = other.getShip_tot_ton();
        if (this$ship_tot_ton == null ? other$ship_tot_ton != null : !this$ship_tot_ton.equals(other$ship_tot_ton))
            return false;
        final Object this$ship_net_ton = this.getShip_net_ton();
        final Object other$ship_net_ton = other.getShip_net_ton();
        if (this$ship_net_ton == null ? other$ship_net_ton != null : !this$ship_net_ton.equals(other$ship_net_ton))
            return false;
        final Object this$ship_tot_power = this.getShip_tot_power();
        final Object other$ship_tot_power = other.getShip_tot_power();
        if (this$ship_tot_power == null ? other$ship_tot_power != null : !this$ship_tot_power.equals(other$ship_tot_power))
            return false;
        final Object this$dict_ship_material = this.getDict_ship_material();
        final Object other$dict_ship_material = other.getDict_ship_material();
        // Material is compared as stored text. A code and a readable name for the same material do
        // not match.
        if (this$dict_ship_material == null ? other$dict_ship_material != null : !this$dict_ship_material.equals(other$dict_ship_material))
            return false;
        final Object this$ship_build_comp_date = this.getShip_build_comp_date();
        final Object other$ship_build_comp_date = other.getShip_build_comp_date();
        if (this$ship_build_comp_date == null ? other$ship_build_comp_date != null : !this$ship_build_comp_date.equals(other$ship_build_comp_date))
            return false;
        final Object this$owner_name = this.getOwner_name();
        final Object other$owner_name = other.getOwner_name();
        if (this$owner_name == null ? other$owner_name != null : !this$owner_name.equals(other$owner_name))
            return false;
        final Object this$owner_addr = this.getOwner_addr();
        final Object other$owner_addr = other.getOwner_addr();
        if (this$owner_addr == null ? other$owner_addr != null : !this$owner_addr.equals(other$owner_addr))
            return false;
        final Object this$owner_tel = this.getOwner_tel();
        final Object other$owner_tel = other.getOwner_tel();
        if (this$owner_tel == null ? other$owner_tel != null : !this$owner_tel.equals(other$owner_tel)) return false;
        final Object this$fishing_permit_period_date = this.getFishing_permit_period_date();
        final Object other$fishing_permit_period_date = other.getFishing_permit_period_date();
        if (this$fishing_permit_period_date == null ? other$fishing_permit_period_date != null : !this$fishing_permit_period_date.equals(other$fishing_permit_period_date))
            return false;
        final Object this$fishing_permit_number = this.getFishing_permit_number();
        final Object other$fishing_permit_number = other.getFishing_permit_number();
        if (this$fishing_permit_number == null ? other$fishing_permit_number != null : !this$fishing_permit_number.equals(other$fishing_permit_number))
            return false;
        final Object this$vessel_cert_period_date = this.getVessel_cert_period_date();
        final Object other$vessel_cert_period_date = other.getVessel_cert_period_date();
        if (this$vessel_cert_period_date == null ? other$vessel_cert_period_date != null : !this$vessel_cert_period_date.equals(other$vessel_cert_period_date))
            return false;
        final Object this$vessel_cert_number = this.getVessel_cert_number();
        final Object other$vessel_cert_number = other.getVessel_cert_number();
        if (this$vessel_cert_number == null ? other$vessel_cert_number != null : !this$vessel_cert_number.equals(other$vessel_cert_number))
            return false;
        final Object this$register_period_date = this.getRegister_period_date();
        final Object other$register_period_date = other.getRegister_period_date();
        if (this$register_period_date == null ? other$register_period_date != null : !this$register_period_date.equals(other$register_period_date))
            return false;
        final Object this$register_number = this.getRegister_number();
        final Object other$register_number = other.getRegister_number();
        // The last column is register_number. Reaching the return below means every one of the
        // twenty-six comparisons matched.
        if (this$register_number == null ? other$register_number != null : !this$register_number.equals(other$register_number))
            return false;
        // Only reached when no column differed.
        return true;
    }

    /**
     * Any FishBoatInfo, including any subclass, is accepted by default. A subclass that adds state
     * can override this to accept only its own type, and equals on either side will then return
     * false for a mixed pair.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FishBoatInfo;
    }

    /**
     * Reads the same twenty-six columns as equals, in the same order, so equal objects always get
     * equal hash codes. Because every field is mutable, changing any of them after the object is
     * placed in a HashMap or HashSet moves its expected bucket.
     */
    @Override
    public int hashCode() {
        // Each step is result = result * PRIME + fieldHash, and a null field adds 43 instead of a
        // hash. With ship_no and group_id both null, the value is 1*59+43 = 102 after ship_no,
        // then 102*59+43 = 6061 after group_id.
        final int PRIME = 59;
        // Starting at 1 rather than 0 means a leading run of columns that hash to 0 still shifts
        // the result at each step.
        int result = 1;
        final Object $ship_no = this.getShip_no();
        // The multiply and add are done in int arithmetic, so long or many strings make the value
        // wrap around silently. The result can be negative, and that is still a valid hash.
        result = result * PRIME + ($ship_no == null ? 43 : $ship_no.hashCode());
        final Object $group_id = this.getGroup_id();
        result = result * PRIME + ($group_id == null ? 43 : $group_id.hashCode());
        final Object $ship_name = this.getShip_name();
        result = result * PRIME + ($ship_name == null ? 43 : $ship_name.hashCode());
        final Object $ais_mmsi = this.getAis_mmsi();
        result = result * PRIME + ($ais_mmsi == null ? 43 : $ais_mmsi.hashCode());
        final Object $cdma_phone = this.getCdma_phone();
        result = result * PRIME + ($cdma_phone == null ? 43 : $cdma_phone.hashCode());
        final Object $bd_id = this.getBd_id();
        result = result * PRIME + ($bd_id == null ? 43 : $bd_id.hashCode());
        final Object $ship_type = this.getShip_type();
        result = result * PRIME + ($ship_type == null ? 43 : $ship_type.hashCode());
        final Object $dist_ship_district = this.getDist_ship_district();
        result = result * PRIME + ($dist_ship_district == null ? 43 : $dist_ship_district.hashCode());
        final Object $ship_port = this.getShip_port();
        result = result * PRIME + ($ship_port == null ? 43 : $ship_port.hashCode());
        final Object $ship_length = this.getShip_length();
        result = result * PRIME + ($ship_length == null ? 43 : $ship_length.hashCode());
        final Object $ship_width = this.getShip_width();
        result = result * PRIME + ($ship_width == null ? 43 : $ship_width.hashCode());
        final Object $ship_deep = this.getShip_deep();
        result = result * PRIME + ($ship_deep == null ? 43 : $ship_deep.hashCode());
        final Object $ship_tot_ton = this.getShip_tot_ton();
        result = result * PRIME + ($ship_tot_ton == null ? 43 : $ship_tot_ton.hashCode());
        final Object $ship_net_ton = this.getShip_net_ton();
        // Tonnage text is hashed as a String, so "5" and "5.0" hash differently, which matches how
        // equals treats them.
        result = result * PRIME + ($ship_net_ton == null ? 43 : $ship_net_ton.hashCode());
        final Object $ship_tot_power = this.getShip_tot_power();
        result = result * PRIME + ($ship_tot_power == null ? 43 : $ship_tot_power.hashCode());
        final Object $dict_ship_material = this.getDict_ship_material();
        result = result * PRIME + ($dict_ship_material == null ? 43 : $dict_ship_material.hashCode());
        final Object $ship_build_comp_date = this.getShip_build_comp_date();
        result = result * PRIME + ($ship_build_comp_date == null ? 43 : $ship_build_comp_date.hashCode());
        final Object $owner_name = this.getOwner_name();
        result = result * PRIME + ($owner_name == null ? 43 : $owner_name.hashCode());
        final Object $owner_addr = this.getOwner_addr();
        result = result * PRIME + ($owner_addr == null ? 43 : $owner_addr.hashCode());
        final Object $owner_tel = this.getOwner_tel();
        result = result * PRIME + ($owner_tel == null ? 43 : $owner_tel.hashCode());
        final Object $fishing_permit_period_date = this.getFishing_permit_period_date();
        result = result * PRIME + ($fishing_permit_period_date == null ? 43 : $fishing_permit_period_date.hashCode());
        final Object $fishing_permit_number = this.getFishing_permit_number();
        result = result * PRIME + ($fishing_permit_number == null ? 43 : $fishing_permit_number.hashCode());
        final Object $vessel_cert_period_date = this.getVessel_cert_period_date();
        result = result * PRIME + ($vessel_cert_period_date == null ? 43 : $vessel_cert_period_date.hashCode());
        final Object $vessel_cert_number = this.getVessel_cert_number();
        result = result * PRIME + ($vessel_cert_number == null ? 43 : $vessel_cert_number.hashCode());
        final Object $register_period_date = this.getRegister_period_date();
        result = result * PRIME + ($register_period_date == null ? 43 : $register_period_date.hashCode());
        final Object $register_number = this.getRegister_number();
        result = result * PRIME + ($register_number == null ? 43 : $register_number.hashCode());
        // Returns the folded value after all twenty-six columns. The same column values always
        // give the same hash, whatever the object's identity.
        return result;
    }

    /**
     * Builds one line naming each column and its value, in declaration order, through the getters.
     */
    @Override
    public String toString() {
        // String concatenation prints a null column as the text null, so an empty record shows
        // ship_no=null and so on for all twenty-six fields. The output includes the owner's name,
        // address and phone.
        return "FishBoatInfo(ship_no=" + this.getShip_no() + ", group_id=" + this.getGroup_id() + ", ship_name=" + this.getShip_name() + ", ais_mmsi=" + this.getAis_mmsi() + ", cdma_phone=" + this.getCdma_phone() + ", bd_id=" + this.getBd_id() + ", ship_type=" + this.getShip_type() + ", dist_ship_district=" + this.getDist_ship_district() + ", ship_port=" + this.getShip_port() + ", ship_length=" + this.getShip_length() + ", ship_width=" + this.getShip_width() + ", ship_deep=" + this.getShip_deep() + ", ship_tot_ton=" + this.getShip_tot_ton() + ", ship_net_ton=" + this.getShip_net_ton() + ", ship_tot_power=" + this.getShip_tot_power() + ", dict_ship_material=" + this.getDict_ship_material() + ", ship_build_comp_date=" + this.getShip_build_comp_date() + ", owner_name=" + this.getOwner_name() + ", owner_addr=" + this.getOwner_addr() + ", owner_tel=" + this.getOwner_tel() + ", fishing_permit_period_date=" + this.getFishing_permit_period_date() + ", fishing_permit_number=" + this.getFishing_permit_number() + ", vessel_cert_period_date=" + this.getVessel_cert_period_date() + ", vessel_cert_number=" + this.getVessel_cert_number() + ", register_period_date=" + this.getRegister_period_date() + ", register_number=" + this.getRegister_number() + ")";
    }
}
