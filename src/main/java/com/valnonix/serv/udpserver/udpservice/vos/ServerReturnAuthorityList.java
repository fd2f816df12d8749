/*
 * Encodes the rights list: a one-byte radio count, then variable-length entries of six fixed bytes
 * followed by descLen bytes of text.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The user's rights (1,3): a one-byte count, then per radio its id, version, type, right, and a
 * one-byte length before the text "name|desc|city|channel".
 */
@Setter
@Getter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class ServerReturnAuthorityList extends AbsUdpPacket {
    /**
     * A short written in one byte, so the count can go no higher than 255 radios.
     */
    @BaonField(index = 2, size = 1)
    short objSize;

    @BaonField(index = 3, size = -1)
    List<AuthorityObjInfo> authorityObjInfos = new ArrayList<>();

    @Setter
    @Getter
    @Accessors(chain = true)
    @ToString
    @EqualsAndHashCode
    public static class AuthorityObjInfo {
        @BaonField(index = 0, size = 2)
        short objIndex;
        @BaonField(index = 1, size = 1)
        byte version;
        @BaonField(index = 2, size = 1)
        byte objType;
        @BaonField(index = 3, size = 1)
        byte authorityFlag;
        /**
         * Has to match description.length. Readers step from entry to entry by 6 + descLen, so the
         * text "Coast A|north|Haikou|3" gives 22 and a 28-byte entry.
         */
        @BaonField(index = 4, size = 1)
        short descLen;
        @BaonField(index = 5, size = -1)
        byte[] description = new byte[0];
    }
}
