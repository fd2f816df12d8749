/*
 * Holds the two-byte opcode that is encoded at field index zero, before any fields a subclass
 * adds.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonField;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AbstractOpCode {

    @BaonField(index = 0, size = 2)
    protected short opCode;

}
