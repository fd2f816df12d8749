/*
 * Decodes the relay station answer and, as soon as decoding ends, turns its XML text into
 * VHFRelayStationVO objects.
 */
package com.valnonix.serv.vhf.vo;

import com.valnonix.serv.baon.BaonDecodePostCall;
import com.valnonix.serv.utils.XmlUtils;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * Relay station list (0x0446): a status (1 = valid), the XML length and the XML table.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN)
public class VHFRelayStationInfo extends AbstractOpCode {
    @BaonField(index = 1, size = 1)
    byte status;
    @BaonField(index = 2, size = 4)
    int dataSize;
    @BaonField(index = 3, size = -1)
    byte[] data;

    /**
     * Has no BaonField, so it is never read from or written to bytes; it starts empty and stays
     * empty unless parse fills it.
     */
    List<VHFRelayStationVO> vhfRelayStationVOS = new ArrayList<>();

    @BaonDecodePostCall
    public void parse() {
        // Only a status of 1 with some data is parsed. dataSize is not consulted: the whole data
        // array is decoded as text with the VHF processor's charset.
        if (status == 1 && data != null && data.length > 0) {
            vhfRelayStationVOS = XmlUtils.parseVHFRelayStations(new String(data, AbstractVHFUdpMsgProcessor.CHARSET));
        }
    }
}
