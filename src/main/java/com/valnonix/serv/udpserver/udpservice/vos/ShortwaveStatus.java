/*
 * Describes a shortwave status packet as BaonField-annotated fields: objectCount, then a list of
 * per-radio detail records. Each fixed field is placed by index, with a byte size matching its
 * Java type (short 2, int 4, byte 1). Lombok adds chained setters and getters, and equals and
 * hashCode compare only the fields declared here, not the inherited ones.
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
 * 短波状态信息
 *
 *
 */
@Setter
@Getter
@Accessors(chain=true)
@ToString(callSuper = true)
@EqualsAndHashCode
public class ShortwaveStatus extends AbsUdpPacket{
	
    /**
     * Kept apart from statusDetails; nothing here sets it from the list size.
     */
    @BaonField(index = 2, size = 2) 
    short   objectCount; 

    @BaonField(index = 3, size = -1)     
    List<ShortwaveStatusDetails>    statusDetails = new ArrayList<>(); 

    @Setter
    @Getter
    @Accessors(chain=true)
    @ToString
    @EqualsAndHashCode 
    public static class ShortwaveStatusDetails {
        @BaonField(index = 0, size = 2) 
        short   radioId; 

        @BaonField(index = 1, size = 4) 
        int     sendFrequency; 

        @BaonField(index = 2, size = 4) 
        int     recvFrequency; 

        /**
         * Bytes are signed, so mask after shifting: for 0x21, 0x21 & 0xF = 1 (shortwave voice) and
         * (0x21 >> 4) & 0x3 = 2 (complex).
         */
        @BaonField(index = 3, size = 1) 
        byte    workingMode; //工作模式：Bit0-Bit3,0x0超短波语音，0x1短波语音，0x2短波数据；Bit4-Bit5,0x0简单，0x2复杂；Bit6-Bit7,0x0加密，0x2明码；
        
        /**
         * For 0x10 the high nibble is 1 (standby) and the low nibble is 0, so there is no fault.
         */
        @BaonField(index = 4, size = 1) 
        byte    errorCode; //状态和故障码：0x0正常。第4位~第7位为状态编码，第0位~第3位为故障编码；短波电台规定:非故障状态(0X0正常,0X1待机,0X2静默,0X3热备份）
        
        @BaonField(index = 5, size = 2) 
        short   fieldIntensityVal; //场强值
        
        @BaonField(index = 6, size = 2) 
        short   channelId; 

        @BaonField(index = 7, size = 1) 
        byte    powerMode;  //电源模式：0x0正常 0x1省电
        
        @BaonField(index = 8, size = 1) 
        byte    muteMode; //静音模式：0x0非静音 0x1静音

        @BaonField(index = 9, size = 2) 
        short   sendVoltage; 

        @BaonField(index = 10, size = 2) 
        short   recvVoltage; 

        @BaonField(index = 11, size = 2) 
        short   temperature; 
    }
}
