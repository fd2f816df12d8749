/*
 * Maps a row of ship_group_info onto three String fields, with group_id as the key, alongside the
 * group name and a parent_group_id column. Setters chain by returning this. equals, hashCode and
 * toString all work over the three fields through the getters.
 */
package com.valnonix.serv.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "ship_group_info")
public class FishBoatGroupInfo {
    /**
     * Key column. It and the other two fields remain null after the no-argument constructor until
     * a setter assigns them.
     */
    @Id
    @Column(name = "group_id")
    String group_id;
    @Column(name = "group_name")
    String group_name;
    @Column(name = "parent_group_id")
    String parent_group_id;

    public FishBoatGroupInfo() {

    }
    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getParent_group_id() {
        return parent_group_id;
    }

    /**
     * Stores the string as given, null or empty included, and returns this for chaining.
     */
    public FishBoatGroupInfo setGroup_id(final String group_id) {
        this.group_id = group_id;
        return this;
    }

    public FishBoatGroupInfo setGroup_name(final String group_name) {
        this.group_name = group_name;
        return this;
    }

    public FishBoatGroupInfo setParent_group_id(final String parent_group_id) {
        this.parent_group_id = parent_group_id;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FishBoatGroupInfo)) return false;
        final FishBoatGroupInfo other = (FishBoatGroupInfo) o;
        // Defers to the other object's canEqual, so a subclass overriding it can decline equality
        // and the relation stays symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$group_id = this.getGroup_id();
        final Object other$group_id = other.getGroup_id();
        // A non-null id compares with equals, while a null id matches only another null. Name and
        // parent id follow the same rule, so all three must agree.
        if (this$group_id != null ? !this$group_id.equals(other$group_id) : other$group_id != null) return false;
        final Object this$group_name = this.getGroup_name();
        final Object other$group_name = other.getGroup_name();
        if (this$group_name != null ? !this$group_name.equals(other$group_name) : other$group_name != null)
            return false;
        final Object this$parent_group_id = this.getParent_group_id();
        final Object other$parent_group_id = other.getParent_group_id();
        if (this$parent_group_id != null ? !this$parent_group_id.equals(other$parent_group_id) : other$parent_group_id != null)
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof FishBoatGroupInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $group_id = this.getGroup_id();
        // Each step adds the field's hash to result*59, or 43 for null. With every field null this
        // gives 102, 6061, then 357642.
        result = result * PRIME + ($group_id == null ? 43 : $group_id.hashCode());
        final Object $group_name = this.getGroup_name();
        result = result * PRIME + ($group_name == null ? 43 : $group_name.hashCode());
        final Object $parent_group_id = this.getParent_group_id();
        result = result * PRIME + ($parent_group_id == null ? 43 : $parent_group_id.hashCode());
        return result;
    }

    public String toString() {
        return "FishBoatGroupInfo(group_id=" + this.getGroup_id() + ", group_name=" + this.getGroup_name() + ", parent_group_id=" + this.getParent_group_id() + ")";
    }
}
