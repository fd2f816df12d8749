/*
 * Describes a user voice packet: fixed-width source, packet type and target fields at indices 2 to
 * 5, then the audio bytes. Its equals and hashCode skip the fields inherited from AbsUdpPacket.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 用户语音数据包
 *
 *
 */
@Setter
@Getter
@Accessors(chain=true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class UserAudioPktVO extends AbsUdpPacket{
	
    @BaonField(index = 2, size = 2)
    short   sourceId; //源ID (手台或对讲台UniqueId)
    @BaonField(index = 3, size = 1)
    byte    audioPktType; //语音数据包类型
    @BaonField(index = 4, size = 1) 
    byte    targetType; //目标类型
    @BaonField(index = 5, size = 2) 
    short   targetId; //目标ID
    /**
     * This field has no initializer, so it is null until set.
     */
    @BaonField(index = 6, size = -1) 
    byte[]  audioData; //语音数据
}
