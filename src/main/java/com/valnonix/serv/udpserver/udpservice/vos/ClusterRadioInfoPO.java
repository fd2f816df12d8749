/*
 * Holds one radio of a sub-cluster: cluster id, radio id, light control type and radio type.
 * Unlike the packet classes, it neither extends AbsUdpPacket nor carries BaonField tags. Setters
 * return the object so they chain. equals and hashCode cover all four fields, so as a set or map
 * key its fields must not change after it is inserted.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

public class ClusterRadioInfoPO {
    short clusterId;    // 子集群编号
    int radioId;        // 集群中的电台编号
    byte ctrlType;      // 控制亮灯类型  1 发包灯  2 收包灯
    byte radioType;     // 00 抄控电台 01 代. 02 通. 03 网. 04 点
    public short getClusterId() {
        return this.clusterId;
    }

    public int getRadioId() {
        return this.radioId;
    }

    public byte getCtrlType() {
        return this.ctrlType;
    }

    public byte getRadioType() {
        return this.radioType;
    }

    public ClusterRadioInfoPO setClusterId(final short clusterId) {
        this.clusterId = clusterId;
        return this;
    }

    public ClusterRadioInfoPO setRadioId(final int radioId) {
        this.radioId = radioId;
        return this;
    }

    public ClusterRadioInfoPO setCtrlType(final byte ctrlType) {
        this.ctrlType = ctrlType;
        return this;
    }

    public ClusterRadioInfoPO setRadioType(final byte radioType) {
        this.radioType = radioType;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ClusterRadioInfoPO)) {
            return false;
        }
        final ClusterRadioInfoPO other = (ClusterRadioInfoPO)o;
        // The other object's canEqual is asked, so a subclass overriding it can decline a match.
        // The fields are then compared in declaration order.
        return other.canEqual(this) && this.getClusterId() == other.getClusterId() && this.getRadioId() == other.getRadioId() && this.getCtrlType() == other.getCtrlType() && this.getRadioType() == other.getRadioType();
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ClusterRadioInfoPO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Example: clusterId 1, radioId 2, ctrlType 1, radioType 0 give
        // ((((1*59+1)*59+2)*59+1)*59) = 12329761. A large radioId lets the int wrap, which Java
        // allows silently.
        result = result * PRIME + this.getClusterId();
        result = result * PRIME + this.getRadioId();
        result = result * PRIME + this.getCtrlType();
        result = result * PRIME + this.getRadioType();
        return result;
    }

    public String toString() {
        return "ClusterRadioInfoPO(clusterId=" + this.getClusterId() + ", radioId=" + this.getRadioId() + ", ctrlType=" + this.getCtrlType() + ", radioType=" + this.getRadioType() + ")";
    }
}
