/*
 * Base of the packet classes below; every subclass inherits this opCode at BaonField index 0, size
 * 2.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonField;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AbstractSWUdpPacket {

    @BaonField(index = 0, size = 2)
    protected short opCode;
}
