/*
 * Client SQL request with a one-byte opCode, one-byte sqlMode and two-byte sqlQuertId as its
 * encoded header. It does not extend AbstractOpCode, so its opcode takes one byte instead of two.
 * The sql and params fields carry no BaonField index; encode appends them after the header bytes
 * that the codec hands it.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonEncodePostCall;
import com.valnonix.serv.baon.BaonField;
import lombok.Data;
import lombok.experimental.Accessors;

import java.nio.ByteBuffer;

@Data
@Accessors(chain = true)
public class VHFClientSqlOp {

    @BaonField(index = 0, size = 1)
    byte opCode;
    @BaonField(index = 1, size = 1)
    byte sqlMode;
    @BaonField(index = 2, size = 2)
    short sqlQuertId;
    String sql;
    String params;

    /**
     * Appends the 2-byte length-prefixed SQL and the 4-byte length-prefixed params after the encoded header.
     */
    @BaonEncodePostCall
    public byte[] encode(byte[] data) {
        // The length prefix counts bytes in the platform default charset, not characters, so
        // multi-byte text gives a larger prefix than sql.length().
        byte[] sqls = sql.getBytes();
        byte[] sqlLen = ByteBuffer.allocate(2).putShort(Integer.valueOf(sqls.length).shortValue()).array();
        // A null params string is sent as an empty block with a zero length, so a receiver always
        // finds the four-byte params length.
        byte[] paramArr = params == null ? new byte[0] : params.getBytes();
        byte[] paramsLen = ByteBuffer.allocate(4).putInt(paramArr.length).array();
        // For example, sql "ab" with null params gives 2 + 2 + 0 + 4 = 8 bytes: 00 02 'a' 'b' 00
        // 00 00 00, with both prefixes in ByteBuffer's default big-endian order.
        byte[] sqlInfo = new byte[sqls.length + sqlLen.length + paramArr.length + paramsLen.length];
        System.arraycopy(sqlLen, 0, sqlInfo, 0, sqlLen.length);
        System.arraycopy(sqls, 0, sqlInfo, 2, sqls.length);
        System.arraycopy(paramsLen, 0, sqlInfo, sqlLen.length + sqls.length, paramsLen.length);

        System.arraycopy(paramArr, 0,
                sqlInfo, sqlLen.length + sqls.length + paramsLen.length, paramArr.length);
        // The header passed in stays unchanged at the front, and the SQL block is appended
        // directly after it.
        byte[] retData = new byte[data.length + sqlInfo.length];
        System.arraycopy(data, 0, retData, 0, data.length);
        System.arraycopy(sqlInfo, 0, retData, data.length, sqlInfo.length);
        return retData;
    }

}
