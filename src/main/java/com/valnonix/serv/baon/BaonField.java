/*
 * Field annotation kept at runtime so it can be read by reflection. Each marked field gives an
 * index and a size, and trimStr defaults to true.
 */
package com.valnonix.serv.baon;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Baon Udp 字节流序列化或反序列化对象。
 * 此字节流为 自定义类型的字节流.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Target(ElementType.FIELD)
public @interface BaonField {
    int index();

    int size();

    boolean trimStr() default true;
}
