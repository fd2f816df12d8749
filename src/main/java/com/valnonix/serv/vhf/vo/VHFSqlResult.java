/*
 * Holds the reply to one SQL query: a query id, a status byte, a size and a raw byte result,
 * declared as BaonField-tagged fields. The process method, marked BaonDecodePostCall, turns the
 * raw bytes into text, placing it in dataTable when the status is 0 and in errorMsg otherwise. The
 * two text fields carry no BaonField tag and are filled only by process or their setters, yet
 * equals, hashCode and toString include them.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;

import java.util.Arrays;

public class VHFSqlResult extends AbstractOpCode {
    @BaonField(index = 1, size = 2)
    short sqlQuyerId;

    @BaonField(index = 2, size = 1)
    byte queryResult;

    @BaonField(index = 3, size = 4)
    int resultSize;

    /**
     * Declared with size -1 rather than a fixed count. The process method reads the whole array
     * and does not consult resultSize.
     */
    @BaonField(index = 4, size = -1)
    byte[] result;

    /**
     * Set only when queryResult is non-zero; it stays null otherwise unless a setter fills it.
     */
    String errorMsg;
    /**
     * Set only when queryResult is 0, and holds result decoded with the processor's CHARSET.
     */
    String dataTable;

    /**
     * Writes exactly one of the two text fields per call. A queryResult of 0 fills dataTable, and
     * any other value, such as 1 or -1, fills errorMsg; the other field keeps its previous value.
     * The result array must not be null here, because the String constructor throws
     * NullPointerException for a null array.
     */
    @BaonDecodePostCall
    public void process(){
        if(this.queryResult == 0){
            this.dataTable = new String(this.result, AbstractVHFUdpMsgProcessor.CHARSET);
        }else {
            this.errorMsg = new String(this.result, AbstractVHFUdpMsgProcessor.CHARSET);
        }
    }

    public String toString() {
        return "VHFSqlResult(super=" + super.toString() + ", sqlQuyerId=" + this.getSqlQuyerId() + ", queryResult=" + this.getQueryResult() + ", resultSize=" + this.getResultSize() + ", result=" + Arrays.toString(this.getResult()) + ", errorMsg=" + this.getErrorMsg() + ", dataTable=" + this.getDataTable() + ")";
    }

    public short getSqlQuyerId() {
        return sqlQuyerId;
    }

    public byte getQueryResult() {
        return queryResult;
    }

    public int getResultSize() {
        return resultSize;
    }

    public byte[] getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getDataTable() {
        return dataTable;
    }

    public VHFSqlResult setSqlQuyerId(final short sqlQuyerId) {
        this.sqlQuyerId = sqlQuyerId;
        return this;
    }

    public VHFSqlResult setQueryResult(final byte queryResult) {
        this.queryResult = queryResult;
        return this;
    }

    public VHFSqlResult setResultSize(final int resultSize) {
        this.resultSize = resultSize;
        return this;
    }

    public VHFSqlResult setResult(final byte[] result) {
        this.result = result;
        return this;
    }

    public VHFSqlResult setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public VHFSqlResult setDataTable(final String dataTable) {
        this.dataTable = dataTable;
        return this;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof VHFSqlResult)) return false;
        VHFSqlResult other = (VHFSqlResult) o;
        if (!other.canEqual(this)) return false;
        if (this.getSqlQuyerId() != other.getSqlQuyerId()) return false;
        if (this.getQueryResult() != other.getQueryResult()) return false;
        if (this.getResultSize() != other.getResultSize()) return false;
        if (!Arrays.equals(this.getResult(), other.getResult())) return false;
        Object this$errorMsg = this.getErrorMsg();
        Object other$errorMsg = other.getErrorMsg();
        // A null string equals only another null; otherwise String.equals decides.
        if (this$errorMsg == null ? other$errorMsg != null : !this$errorMsg.equals(other$errorMsg)) return false;
        Object this$dataTable = this.getDataTable();
        Object other$dataTable = other.getDataTable();
        if (this$dataTable == null ? other$dataTable != null : !this$dataTable.equals(other$dataTable)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof VHFSqlResult;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSqlQuyerId();
        result = result * PRIME + this.getQueryResult();
        result = result * PRIME + this.getResultSize();
        result = result * PRIME + Arrays.hashCode(this.getResult());
        Object $errorMsg = this.getErrorMsg();
        // A null string contributes the constant 43 instead of its hash code.
        result = result * PRIME + ($errorMsg == null ? 43 : $errorMsg.hashCode());
        Object $dataTable = this.getDataTable();
        result = result * PRIME + ($dataTable == null ? 43 : $dataTable.hashCode());
        return result;
    }
}
