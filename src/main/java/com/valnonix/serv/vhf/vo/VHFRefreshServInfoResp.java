/*
 * Decodes the server's refresh answer, a big-endian packet whose four-byte sysOperate names the
 * operation that a VHFRefreshServInfo request asked to refresh.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Server refresh information (0x043D) with the operation that was refreshed.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFRefreshServInfoResp extends AbstractOpCode {
    @BaonField(index = 1, size = 4)
    int sysOperate;

    /**
     * A no-argument constructor, unlike VHFRefreshServInfo, which takes its operation when it is
     * created.
     */
    public VHFRefreshServInfoResp() {
    }
}
