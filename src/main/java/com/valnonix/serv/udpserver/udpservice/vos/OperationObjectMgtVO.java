/*
 * Carries a radio add, modify or delete request: the user id, a reserved two-byte field, and then
 * a list of fixed-size radio records that runs to the end of the packet.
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
 * Adds, modifies or deletes radios (1,10 / 1,11 / 1,12); the full radio list is pushed to clients
 * in the same form under (1,11).
 */
@Setter
@Getter
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class OperationObjectMgtVO extends AbsUdpPacket {
    @BaonField(index = 2, size = 2)
    short userId;

    /**
     * An int held in two bytes; on encode only the last two bytes of its natural width go out.
     */
    @BaonField(index = 3, size = 2)
    int reserved;

    /**
     * Size -1 lets the list run to the end of the packet. Each ObjectInfoVO takes 2+1+1+20+20+20 =
     * 64 bytes, so a 128-byte tail yields two radios.
     */
    @BaonField(index = 4, size = -1)
    List<ObjectInfoVO> objectInfoVOS = new ArrayList<>();

    @Setter
    @Getter
    @Accessors(chain = true)
    @ToString
    @EqualsAndHashCode
    public static class ObjectInfoVO {
        @BaonField(index = 0, size = 2)
        short objectId;
        @BaonField(index = 1, size = 1)
        byte objectType;
        @BaonField(index = 2, size = 1)
        byte channelTags;
        /**
         * Text fields are zero-padded or cut at the end to exactly 20 bytes on encode.
         */
        @BaonField(index = 3, size = 20)
        String objectName;
        @BaonField(index = 4, size = 20)
        String objectDesc;
        @BaonField(index = 5, size = 20)
        String objectCity;
    }
}
