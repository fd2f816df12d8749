/*
 * Reassembles VHF messages that arrive split over Split_Package_Send_Data packets and feeds each
 * complete message back into VHFUdpMsgDispatcher as if it had arrived whole. The low two bits of
 * the start/stop flag select the step: 1 starts a sequence, 0 adds a fragment, 2 adds the last
 * fragment and assembles, and 3 carries a whole message in one packet. Fragments and the current
 * order number live in fields of the bean across calls, and every packet is acknowledged.
 */
package com.valnonix.serv.vhf.processor.impl;

import com.valnonix.serv.crc16.CRC16Handler;
import com.valnonix.serv.vhf.VHFEnums;
import com.valnonix.serv.vhf.processor.AbstractVHFUdpMsgProcessor;
import com.valnonix.serv.vhf.service.VHFUdpMsgDispatcher;
import com.valnonix.serv.vhf.vo.VHFSplittedDataPackage;
import com.valnonix.serv.vhf.vo.VHFSplittedDataResp;

import io.netty.channel.ChannelId;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VHFSplitPackageProcessor extends
    AbstractVHFUdpMsgProcessor<VHFSplittedDataPackage, VHFSplittedDataResp> {
    private final static Logger log = LoggerFactory.getLogger(VHFSplitPackageProcessor.class);

    private final static VHFEnums.VHFMsgType[] TYPES = {VHFEnums.VHFMsgType.Split_Package_Send_Data};

    @Autowired
    VHFUdpMsgDispatcher vhfUdpMsgDispatcher;

    /**
     * TreeMap keeps fragments ordered by index, which is the order values() concatenates them in;
     * a repeated index overwrites the earlier fragment.
     */
    private Map<Short, byte[]> dataMap = new TreeMap<>();

    /**
     * Order number of the sequence being collected; it is set to -1 after a failed assembly or a
     * single-packet message.
     */
    private short currentNo;

    @Override
    protected VHFSplittedDataResp performMsgProcess(VHFSplittedDataPackage msgInstance, ChannelId channelId,
                                                    InetSocketAddress sender, VHFEnums.VHFMsgType msgType) {
        // Example: a flag of 6 gives op 2.
        int op = msgInstance.getStartOrStopFlag() & 3;
        log.debug(MARKER, "splitted package: {} from {}, op: {}", msgInstance, sender, op);
        if (op == 1) {
            currentNo = msgInstance.getOrderNo();
            dataMap.clear();
            dataMap.put(msgInstance.getDataPktIndex(), msgInstance.getData());
        } else if (op == 0) {
            if (currentNo == msgInstance.getOrderNo()) {
                dataMap.put(msgInstance.getDataPktIndex(), msgInstance.getData());
            } else {
                log.error(MARKER, "currentNo: {} did not equals data order no: {}", currentNo,
                    msgInstance.getOrderNo());
            }
        } else if (op == 2 && currentNo != msgInstance.getOrderNo()) {
            log.error(MARKER, "currentNo: {} did not equals data order no: {}", currentNo,
                msgInstance.getOrderNo());
        } else if (op == 2) {
            dataMap.put(msgInstance.getDataPktIndex(), msgInstance.getData());
            // all fragments present when indices sum to 0 + 1 + ... + (size - 1)
            int val = dataMap.keySet().stream().mapToInt(k -> (int)k).sum();
            int n = getSum(dataMap.size() - 1);
            if (val != n) {
                log.error(MARKER, "the data lack some of fragments: {}", dataMap.keySet());
                currentNo = -1;
                dataMap.clear();
            } else {
                // Concatenates the fragments in index order, starting from an empty array.
                byte[] data = dataMap.values().stream().reduce(new byte[0], (d1, d2) -> {
                    byte[] s = new byte[d1.length + d2.length];
                    System.arraycopy(d1, 0, s, 0, d1.length);
                    System.arraycopy(d2, 0, s, d1.length, d2.length);
                    return s;
                });
                log.debug(MARKER, "dispatcher message in server side");
                byte[] retData = new byte[data.length + 1];
                // ByteBuffer defaults to big-endian, so element 0 is the high byte of the op code;
                // 0x1234 gives 0x12. This byte leads the rebuilt packet, ahead of the payload.
                retData[0] = ByteBuffer.allocate(2).putShort(msgInstance.getOpCode()).array()[0];
                System.arraycopy(data, 0, retData, 1, data.length);
                byte[] crc = CRC16Handler.calcCRCData(retData);
                byte[] pktData = new byte[retData.length + 2];
                System.arraycopy(retData, 0, pktData, 0, retData.length);
                // The rebuilt packet is the op-code byte, then the payload, then the CRC from
                // CRC16Handler, and it goes to the dispatcher with the original channel and
                // sender.
                System.arraycopy(crc, 0, pktData, retData.length, crc.length);
                vhfUdpMsgDispatcher.dispatch(pktData, channelId, sender);
            }
        } else if (op == 3) {
            dataMap.clear();
            currentNo = -1;
            byte[] payload = msgInstance.getData();
            // Only the first dataSize bytes of the payload are forwarded; a null payload, or a
            // size outside 0 to the payload length, is logged and dropped.
            if (payload == null || msgInstance.getDataSize() < 0 || msgInstance.getDataSize() > payload.length) {
                log.error(MARKER, "data size: {} does not match data length: {}", msgInstance.getDataSize(),
                    payload == null ? 0 : payload.length);
            } else {
                log.debug(MARKER, "dispatcher message in server side");
                byte[] data = new byte[msgInstance.getDataSize() + 1];
                data[0] = ByteBuffer.allocate(2).putShort(msgInstance.getOpCode()).array()[0];

                System.arraycopy(payload, 0, data, 1, msgInstance.getDataSize());
                byte[] crc = CRC16Handler.calcCRCData(data);
                byte[] retData = new byte[data.length + 2];
                System.arraycopy(data, 0, retData, 0, data.length);
                System.arraycopy(crc, 0, retData, data.length, crc.length);
                vhfUdpMsgDispatcher.dispatch(retData, channelId, sender);
            }
        } else {
            log.error("invalid data: {}", msgInstance);
        }

        // Built for every op, including rejected fragments, echoing order number, index and size;
        // process then encodes it as the reply.
        VHFSplittedDataResp resp = new VHFSplittedDataResp();
        resp.setOpCode(VHFEnums.VHFMsgType.Split_Package_Send_Data_Resp.opCode());
        resp.setOrderNo(msgInstance.getOrderNo())
            .setDataPktIndex(msgInstance.getDataPktIndex())
            .setDataSize(msgInstance.getDataSize());
        return resp;
    }

    /**
     * Returns 1 + 2 + ... + n recursively, and 0 for n below 1; getSum(3) is 6.
     */
    public int getSum(int n) {
        if (n == 1) {
            return n;
        }
        if (n < 1) {
            return 0;
        }
        return n + getSum(n - 1);
    }

    @Override
    public VHFEnums.VHFMsgType[] getMsgType() {
        return TYPES;
    }

}
