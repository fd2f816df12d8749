/*
 * Little-endian request layout that follows the inherited opCode with a 2-byte radioId and a
 * one-byte audioType, 5 bytes in all.
 */
package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@ToString(callSuper = true)
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWClientReqUseRadio extends AbstractSWUdpPacket {

   @BaonField(index = 1, size = 2)
   short radioId;

   @BaonField(index = 2, size = 1)
   byte audioType;

}
