/*
 * Maps a row of the cluster_info table onto four nullable wrapper fields, with cluster_id as the
 * key, through javax.persistence column annotations. Setters return the instance so a row can be
 * built in one chained expression. equals, hashCode and toString read every field through the
 * getters, so they compare and print all four columns rather than only the key.
 */
package com.valnonix.serv.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "cluster_info")
public class ClusterInfo {

    /**
     * Key column. As a Short it ranges from -32768 to 32767, and it stays null until set, since
     * the constructor assigns nothing.
     */
    @Id
    @Column(name = "cluster_id")
    Short clusterId;
    @Column(name = "radio_id")
    Integer radioId;
    /**
     * ctrlType and audioType are boxed Bytes, so each holds -128 to 127 or null.
     */
    @Column(name = "ctrl_type")
    Byte ctrlType;
    @Column(name = "audio_type")
    Byte audioType;

    public ClusterInfo() {

    }

    public Short getClusterId() {
        return clusterId;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Byte getCtrlType() {
        return ctrlType;
    }

    public Byte getAudioType() {
        return audioType;
    }

    /**
     * Setters store the value unchecked and return this, e.g. new
     * ClusterInfo().setClusterId((short) 1).setRadioId(5).
     */
    public ClusterInfo setClusterId(Short clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ClusterInfo setRadioId(Integer radioId) {
        this.radioId = radioId;
        return this;
    }

    public ClusterInfo setCtrlType(Byte ctrlType) {
        this.ctrlType = ctrlType;
        return this;
    }

    public ClusterInfo setAudioType(Byte audioType) {
        this.audioType = audioType;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ClusterInfo)) return false;
        final ClusterInfo other = (ClusterInfo) o;
        // Asking the other object's canEqual lets a subclass that overrides it refuse equality
        // with a plain ClusterInfo, which keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$clusterId = this.getClusterId();
        final Object other$clusterId = other.getClusterId();
        // Two nulls match, and null against a value does not. The same test repeats for each
        // field, so rows with equal cluster_id but different radioId are unequal.
        if (this$clusterId == null ? other$clusterId != null : !this$clusterId.equals(other$clusterId)) return false;
        final Object this$radioId = this.getRadioId();
        final Object other$radioId = other.getRadioId();
        if (this$radioId == null ? other$radioId != null : !this$radioId.equals(other$radioId)) return false;
        final Object this$ctrlType = this.getCtrlType();
        final Object other$ctrlType = other.getCtrlType();
        if (this$ctrlType == null ? other$ctrlType != null : !this$ctrlType.equals(other$ctrlType)) return false;
        final Object this$audioType = this.getAudioType();
        final Object other$audioType = other.getAudioType();
        if (this$audioType == null ? other$audioType != null : !this$audioType.equals(other$audioType)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ClusterInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $clusterId = this.getClusterId();
        // Each field folds in as result*59 plus its hash, or 43 when null. An all-null instance
        // steps through 102, 6061 and 357642, then ends at 21100921.
        result = result * PRIME + ($clusterId == null ? 43 : $clusterId.hashCode());
        final Object $radioId = this.getRadioId();
        result = result * PRIME + ($radioId == null ? 43 : $radioId.hashCode());
        final Object $ctrlType = this.getCtrlType();
        result = result * PRIME + ($ctrlType == null ? 43 : $ctrlType.hashCode());
        final Object $audioType = this.getAudioType();
        result = result * PRIME + ($audioType == null ? 43 : $audioType.hashCode());
        return result;
    }

    public String toString() {
        return "ClusterInfo(clusterId=" + this.getClusterId() + ", radioId=" + this.getRadioId() + ", ctrlType=" + this.getCtrlType() + ", audioType=" + this.getAudioType() + ")";
    }
}
