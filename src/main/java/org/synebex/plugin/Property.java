/*
 * Runtime annotation read by PropertyInfo from fields and getters; an empty name keeps the Java
 * name, and the Transformer.class and ObjectFactory.class defaults mean no custom class.
 */
package org.synebex.plugin;

import flexjson.ObjectFactory;
import flexjson.transformer.Transformer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
public @interface Property {
    public String name() default "";
    public boolean serialize() default true;
    public Class<? extends Transformer> serializer() default Transformer.class;
    public Class<? extends ObjectFactory> deserializer() default ObjectFactory.class;
}
