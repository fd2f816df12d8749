package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonField;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Radio control (PTT, monitoring) sent inside a split packet, with its own opCode 0x29.
 */
@Data
@Accessors(chain = true)
public class VHFRadioCtrl {
    @BaonField(index = 0, size = 1)
    byte opCode;
    @BaonField(index = 1, size = 4)
    int radioId;
    @BaonField(index = 2, size = 1)
    byte ctrlType;
    @BaonField(index = 3, size = 1)
    byte audioSlot;
    @BaonField(index = 4, size = 1)
    byte callType;
}
