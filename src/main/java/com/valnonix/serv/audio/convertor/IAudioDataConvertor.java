package com.valnonix.serv.audio.convertor;

import com.valnonix.serv.udpserver.udpservice.UDPServerEnums.ObjectType;

/**
 * Implementations are keyed by srcType() in AudioDataProcessor, so each must return a distinct
 * type.
 */
public interface IAudioDataConvertor {

    /**
     * 转换 src 的音频格式 到 dest 需要的音频格式
     *
     * @param src  原始音频数据
     * @param dest 目标类型
     * @return dest 需要的数据格式
     */
    byte[] convert(byte[] src, ObjectType dest);


    /**
     * @return 获取当前处理者支持的音频类型
     */
    ObjectType srcType();

}
