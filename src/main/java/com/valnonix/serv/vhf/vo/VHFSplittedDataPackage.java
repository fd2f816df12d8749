/*
 * Carries one piece of a split data transfer: a flag byte, an order number, a packet index and a
 * size, followed by a byte payload. It has chained setters and value-based equals and hashCode.
 * The four fixed fields take 1+2+2+2 = 7 bytes before the payload.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonField;

import java.util.Arrays;

public class VHFSplittedDataPackage extends AbstractOpCode {
    @BaonField(index = 1, size = 1)
    byte startOrStopFlag;

    @BaonField(index = 2, size = 2)
    short orderNo;

    @BaonField(index = 3, size = 2)
    short dataPktIndex;

    @BaonField(index = 4, size = 2)
    short dataSize;

    /**
     * Declared with size -1 rather than a fixed byte count, and indexed last, after dataSize.
     */
    @BaonField(index = 5, size = -1)
    byte[] data;

    public byte getStartOrStopFlag() {
        return startOrStopFlag;
    }

    public short getOrderNo() {
        return orderNo;
    }

    public short getDataPktIndex() {
        return dataPktIndex;
    }

    public short getDataSize() {
        return dataSize;
    }

    public byte[] getData() {
        return data;
    }

    public VHFSplittedDataPackage setStartOrStopFlag(final byte startOrStopFlag) {
        this.startOrStopFlag = startOrStopFlag;
        return this;
    }

    public VHFSplittedDataPackage setOrderNo(final short orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public VHFSplittedDataPackage setDataPktIndex(final short dataPktIndex) {
        this.dataPktIndex = dataPktIndex;
        return this;
    }

    public VHFSplittedDataPackage setDataSize(final short dataSize) {
        this.dataSize = dataSize;
        return this;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getData, equals and hashCode.
     */
    public VHFSplittedDataPackage setData(final byte[] data) {
        this.data = data;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFSplittedDataPackage)) return false;
        VHFSplittedDataPackage other = (VHFSplittedDataPackage) o;
        if (!other.canEqual(this)) return false;
        if (this.getStartOrStopFlag() != other.getStartOrStopFlag()) return false;
        if (this.getOrderNo() != other.getOrderNo()) return false;
        if (this.getDataPktIndex() != other.getDataPktIndex()) return false;
        if (this.getDataSize() != other.getDataSize()) return false;
        // Arrays.equals compares contents, so two packages with distinct but equal arrays are
        // equal, and two null arrays also match.
        if (!Arrays.equals(this.getData(), other.getData())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFSplittedDataPackage;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getStartOrStopFlag();
        result = result * PRIME + this.getOrderNo();
        result = result * PRIME + this.getDataPktIndex();
        result = result * PRIME + this.getDataSize();
        // Arrays.hashCode hashes the contents and gives 0 for a null array, which keeps hashCode
        // consistent with the content-based equals.
        result = result * PRIME + Arrays.hashCode(this.getData());
        return result;
    }

    public String toString() {
        return "VHFSplittedDataPackage(super=" + super.toString() + ", startOrStopFlag=" + this.getStartOrStopFlag() + ", orderNo=" + this.getOrderNo() + ", dataPktIndex=" + this.getDataPktIndex() + ", dataSize=" + this.getDataSize() + ", data=" + Arrays.toString(this.getData()) + ")";
    }
}
