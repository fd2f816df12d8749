package com.valnonix.serv.baon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Baon 编码后处理方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.METHOD)
public @interface BaonEncodePostCall {
    /** 编码失败是否忽略 */
    boolean ignoreError() default false;
}
