package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonField;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Refresh request sent inside a split packet: its own opCode 0x3D, then the operation.
 */
@Data
@Accessors(chain = true)
public class VHFRefreshServInfo {
    @BaonField(index = 0, size = 1)
    byte opCode = 0x3d;
    @BaonField(index = 1, size = 4)
    int sysOperate;

    public VHFRefreshServInfo(int sysOperate) {
        this.sysOperate = sysOperate;
    }
}
