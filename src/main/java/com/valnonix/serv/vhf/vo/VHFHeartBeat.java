/*
 * Heartbeat message whose encoded form is only the inherited two-byte opcode, in big-endian order.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFHeartBeat extends AbstractOpCode {


}
