/*
 * Describes a call object request with source, packet type, subordinate object count and target at
 * indices 2 to 5. The fields are protected, which lets subclasses such as UserCallObjectCtrlVO use
 * them directly.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 通话对象请求
 *
 *
 */
@Setter
@Getter
@Accessors(chain=true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class UserCallObjectReqVO extends AbsUdpPacket{
	
    @BaonField(index=2, size=2)  
    protected   short   sourceId; //源ID (手台或对讲台UniqueId)
    
    @BaonField(index=3, size=1)   
    protected   byte    audioPktType; //语音数据包类型
    
    /**
     * This is a signed byte, so counts above 127 read as negative unless masked with 0xFF.
     */
    @BaonField(index=4, size=1)   
    protected   byte    ctrlObjCount; //下属对象数量
    
    @BaonField(index=5, size=2)   
    protected   short   targetId; //目标ID
}
