/*
 * Extends the call object request with a list of control entries, each giving a packet type,
 * operation type, operator, radio and group. Its index 6 follows the parent's fields at indices 2
 * to 5.
 */
package com.valnonix.serv.udpserver.udpservice.vos;

import com.valnonix.serv.baon.BaonField;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 通话对象控制
 *
 *
 */
@Setter
@Getter
@Accessors(chain=true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class UserCallObjectCtrlVO extends UserCallObjectReqVO{	
    /**
     * Equals and hashCode compare only this list, not the parent's fields, and the parent's
     * ctrlObjCount is not derived from its size.
     */
    @BaonField(index=6, size=-1) 
    List<CallObjectInfo> callObjectInfos = new ArrayList<>();
  
    /**
     * 通话对象控制
     *
     *
     */
    @Setter
    @Getter
    @Accessors(chain=true)
    @ToString
    @EqualsAndHashCode
    public static class CallObjectInfo{
    	@BaonField(index = 0, size = 1) 
	    byte    audioPktType; //语音数据包类型

    	@BaonField(index = 1, size = 1) 
	    byte    ctrlType; //操作类型
    	
    	@BaonField(index = 2, size = 2) 
	    short   operateUserId; //操作者用户id
    	
    	@BaonField(index = 3, size = 2) 
	    short   radioId; //手台id

    	@BaonField(index = 4, size = 2) 
	    short   groupId; //组id
    }
}
