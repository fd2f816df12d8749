package com.valnonix.serv.shortwave.vo;

import com.valnonix.serv.baon.BaonConfig;
import com.valnonix.serv.baon.BaonField;
import com.valnonix.serv.baon.JavaPrimaryType;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务器认证
 */

@Data
@Accessors(chain = true)
@BaonConfig(order = JavaPrimaryType.ByteOrderEnum.LITTLE_ENDIAN)
public class SWServerAuthority extends AbstractSWUdpPacket {

    // 项目号
    @BaonField(index = 1, size = 2)
    short projectNo;

    // 协议版本
    @BaonField(index = 2, size = 2)
    short version;

    // 数据库类型
    @BaonField(index = 3, size = 1)
    byte databaseType;

    // 客户端ID
    @BaonField(index = 4, size = 2)
    short clientId;

    // 保留使用
    @BaonField(index = 5, size = 8)
    long reserved;

    // 认证码1
    @BaonField(index = 6, size = 4)
    int authorityCode1;

    // 认证码2
    @BaonField(index = 7, size = 4)
    int authorityCode2;

    // 认证随机数1
    @BaonField(index = 8, size = 4)
    int authorityRandomNu1;

    // 认证随机数2
    @BaonField(index = 9, size = 4)
    int authorityRandomNu2;

}
