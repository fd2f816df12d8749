package com.valnonix.serv.baon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Baon 配置，用于对UDP 服务器和客户端的编解码
 * 默认大端序处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.TYPE)
public @interface BaonConfig {
    /**
     * @return order 字节序，默认大端序
     */
    JavaPrimaryType.ByteOrderEnum order() default JavaPrimaryType.ByteOrderEnum.BIG_ENDIAN;
}
