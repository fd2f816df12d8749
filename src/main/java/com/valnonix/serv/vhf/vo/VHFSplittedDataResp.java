/*
 * Answers one split data piece with the same orderNo, dataPktIndex and dataSize fields as
 * VHFSplittedDataPackage, at 2 bytes each, but without its flag or payload, for 6 bytes in all.
 * Setters chain, and equals and hashCode compare the three shorts by value.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonField;

public class VHFSplittedDataResp extends AbstractOpCode {
    @BaonField(index = 1, size = 2)
    short orderNo;

    @BaonField(index = 2, size = 2)
    short dataPktIndex;

    @BaonField(index = 3, size = 2)
    short dataSize;

    public short getOrderNo() {
        return orderNo;
    }

    public short getDataPktIndex() {
        return dataPktIndex;
    }

    public short getDataSize() {
        return dataSize;
    }

    public VHFSplittedDataResp setOrderNo(final short orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public VHFSplittedDataResp setDataPktIndex(final short dataPktIndex) {
        this.dataPktIndex = dataPktIndex;
        return this;
    }

    public VHFSplittedDataResp setDataSize(final short dataSize) {
        this.dataSize = dataSize;
        return this;
    }

    /**
     * The canEqual call lets a subclass refuse equality, which keeps the check symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFSplittedDataResp)) return false;
        VHFSplittedDataResp other = (VHFSplittedDataResp) o;
        if (!other.canEqual(this)) return false;
        if (this.getOrderNo() != other.getOrderNo()) return false;
        if (this.getDataPktIndex() != other.getDataPktIndex()) return false;
        if (this.getDataSize() != other.getDataSize()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFSplittedDataResp;
    }

    /**
     * Starting from 1, each short is added after multiplying by 59. With all fields 0 the result
     * is 1*59*59*59 = 205379, and a negative short lowers the sum by its sign-extended value.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getOrderNo();
        result = result * PRIME + this.getDataPktIndex();
        result = result * PRIME + this.getDataSize();
        return result;
    }

    public String toString() {
        return "VHFSplittedDataResp(super=" + super.toString() + ", orderNo=" + this.getOrderNo() + ", dataPktIndex=" + this.getDataPktIndex() + ", dataSize=" + this.getDataSize() + ")";
    }
}
