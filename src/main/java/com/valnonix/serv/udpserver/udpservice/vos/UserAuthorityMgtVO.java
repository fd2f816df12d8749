/*
 * Describes a user authority management packet: the acting user, the target user and a user whose
 * authority is copied, followed by a list of per-user authority entries. Chained Lombok setters
 * let callers build it in one expression, and equals ignores inherited fields.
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
 * 用户权限管理
 */
@Setter
@Getter
@Accessors(chain=true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class UserAuthorityMgtVO extends AbsUdpPacket{	
    @BaonField(index = 2, size = 2)
    short   userId; //用户id
    @BaonField(index = 3, size = 2)
    short   targetUserId; //目标用户id
    @BaonField(index = 4, size = 2)
    short   targetUserIdCopyFrom; //拷贝权限到目标用户的id
    
    /**
     * Starts as an empty list rather than null, so entries can be added directly.
     */
    @BaonField(index = 5, size = -1) 
    List<UserAuthorityDetailsVO> usrAuthorities  = new ArrayList<>(); 
    
    @Setter
    @Getter
    @Accessors(chain=true)
    @ToString
    @EqualsAndHashCode
    public static class UserAuthorityDetailsVO{
	    @BaonField(index = 0, size = 2)
	    short   userId;
	    @BaonField(index = 1, size = 1)
	    byte    authority;
	    @BaonField(index = 2, size = 1)
	    byte    objType;
    }
}
