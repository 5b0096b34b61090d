/*
 * Holds reflective access data for one named property: its field, chosen getter, setters keyed by
 * parameter type, declared type and options from a Property annotation. ClassInfo creates an
 * instance from a field or an accessor name, then feeds methods in through addGetter and
 * addSetter; the first field or accessor seen fixes the type. When this class lacks a getter or a
 * setter matching the type, getGetter and getSetter defer to the same-named property in the
 * superclass's ClassInfo. A field annotation is applied at construction, and one on the chosen
 * getter is applied afterwards, overwriting all four settings.
 */
package org.synebex.plugin;

import flexjson.ObjectFactory;
import flexjson.transformer.Transformer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class PropertyInfo {

    /**
     * Java-side key used by ClassInfo; serializedName may differ when an annotation sets one.
     */
    private final String name;
    // 序列化时使用的名称
    private String serializedName;
    // 本属性字段对象
    protected final Field field;
    // 本属性get()访问器方法
    protected Method getter;
    // 本属性set()访问器方法
    protected Method setter;
    // 按参数类型存放的set()访问器方法
    protected Map<Class<?>, Method> settersByType;
    /**
     * Null unless an annotation names a custom class.
     */
    protected ClassHolder<? extends Transformer> serializer;
    protected ClassHolder<? extends ObjectFactory> deserializer;
    /**
     * Null until an annotation is seen, then that annotation's serialize value.
     */
    protected Boolean serializeEnabled;

    /**
     * Lookup key for getSetter; set from the field, or else from the first accessor added.
     */
    private Class type;
    private ClassInfo owner;

    /**
     * 使用属性名称和对象来创建一个属性的实体类
     */
    public PropertyInfo(String name, ClassInfo info) {
        settersByType = new HashMap<Class<?>, Method>();
        serializer = null;
        deserializer = null;
        serializeEnabled = null;

        serializedName = name;
        this.name = name;
        this.owner = info;
        // Only this owner's own declared fields are searched; type stays null here even when a
        // field is found, so the first accessor added sets it.
        field = info.getDeclaredField(this.name);

        if (field != null && field.isAnnotationPresent(Property.class)) {
            applyAnnotation(field.getAnnotation(Property.class));
        }
    }

    /**
     * 通过属性字段和对象来创建一个属性的实体类
     */
    public PropertyInfo(Field field, ClassInfo info) {
        settersByType = new HashMap<Class<?>, Method>();
        serializer = null;
        deserializer = null;
        serializeEnabled = null;
        name = serializedName = field.getName();
        owner = info;
        this.field = field;
        type = field.getType();

        if (field.isAnnotationPresent(Property.class)) {
            applyAnnotation(field.getAnnotation(Property.class));
        }
    }

    private void applyAnnotation(Property annotation) {
        // An empty name keeps the Java name; Transformer.class and ObjectFactory.class mean no custom
        // class.
        if(annotation.name().length() > 0){
            serializedName = annotation.name();
        } else {
            serializedName = name;
        }
        if(annotation.serializer() != Transformer.class){
            serializer = new ClassHolder<Transformer>(annotation.serializer());
        } else {
            serializer = null;
        }
        if(annotation.deserializer() != ObjectFactory.class){
            deserializer = new ClassHolder<ObjectFactory>(annotation.deserializer());
        } else{
            deserializer = null;
        }

        serializeEnabled = annotation.serialize();
    }

    public String getName() {
        return name;
    }

    public String getSerializedName() {
        return serializedName;
    }

    public Field getField() {
        return field;
    }

    /**
     * 获得Property字段的getter方法
     */
    public Method getGetter() {
        // An inherited getter is returned but not cached, so the superclass is searched again on
        // each call.
        if (getter == null && owner.getSuperInfo() != null
                && owner.getSuperInfo().hasProperty(name)) {
            return owner.getSuperInfo().getProperty(name).getGetter();
        }
        return getter;
    }

    /**
     * 获得Property字段的setter方法
     */
    public Method getSetter() {
        // For type String with setX(String) and setX(int), setX(String) is picked and cached; an
        // inherited setter is returned without caching.
        if (setter == null) {
            setter = settersByType.get(type);
            if (setter == null && owner.getSuperInfo() != null &&
                    owner.getSuperInfo().hasProperty(name)) {
                return owner.getSuperInfo().getProperty(name).getSetter();
            }
        }
        return setter;
    }

    public void addSetter(Method setter) {
        // Expects at least one parameter; ClassInfo passes only one-parameter set methods.
        Class parameter = setter.getParameterTypes()[0];
        if(type == null) {
            type = parameter;
        }

        // A later setter with the same parameter type replaces the earlier one; setAccessible lets
        // non-public setters be invoked.
        settersByType.put(parameter, setter);
        setter.setAccessible(true);
    }

    /**
     * The first getter fixes type; a later one replaces it only if its return type equals or is a
     * supertype of type, e.g. Number for an Integer field, but not int.
     */
    public void addGetter(Method getter) {
        if (type == null) {
            type = getter.getReturnType();
            this.getter = getter;
            this.getter.setAccessible(true);
        }
        else if(getter.getReturnType().isAssignableFrom(type)){
            this.getter = getter;
            this.getter.setAccessible(true);
        }

        // Checks the getter now held, which may be an earlier one when this method was rejected.
        if (this.getter != null && this.getter.isAnnotationPresent(Property.class)) {
            applyAnnotation(this.getter.getAnnotation(Property.class));
        }
    }

    /**
     * 是否可被序列化
     * 有set()访问器方法或者是public并无transient修饰的属性
     */
    public Boolean isSerializable() {
        // Any setter counts, including one inherited through getSetter.
        return getSetter() != null || (field != null && Modifier.isPublic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()));
    }

    protected boolean isIgnored() {
        // Uses the same superclass fallbacks; ClassInfo removes a property when this is true.
        return getGetter() == null && getSetter() == null && !Modifier.isPublic(field.getModifiers());
    }
}
