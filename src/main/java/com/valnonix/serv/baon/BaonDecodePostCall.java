package com.valnonix.serv.baon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Baon 解码后处理方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface BaonDecodePostCall {
    /** 解码失败是否忽略 */
    boolean ignoreError() default false;
}
