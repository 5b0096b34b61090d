/*
 * Builds and caches, per thread, a reflective map of a class's properties, gathered from
 * non-static declared fields and from get/is/set methods into PropertyInfo entries keyed by Java
 * name. forClass is the entry point: the constructor calls forClass on the superclass before
 * reading its own members, so each ClassInfo links a chain upward that ends where getSuperclass
 * returns null. getProperty, hasProperty and getProperties search this class first and then walk
 * superInfo, so an entry in a subclass hides a same-named one higher up.
 */
package org.synebex.plugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ClassInfo {

    /**
     * Each thread gets its own map, created lazily by forClass, so instances are never shared
     * across threads.
     */
    private static ThreadLocal<Map<Class, ClassInfo>> instances =
            new ThreadLocal<Map<Class, ClassInfo>>();
    /**
     * Holds only this class's own properties; the TreeMap keeps them sorted by name.
     */
    private Map<String, PropertyInfo> properties;
    private Class clazz;
    private ClassInfo superInfo;

    /**
     * 根据Class获得ClassInfo（按线程缓存）
     */
    public static ClassInfo forClass(Class clazz) {
        if (instances.get() == null)
            instances.set(new HashMap<Class, ClassInfo>());
        // Null arrives when the superclass walk passes the top of the hierarchy, which ends the
        // chain.
        if (clazz == null)
            return null;
        // The constructor runs before put, and it has already registered every superclass by then.
        if (!instances.get().containsKey(clazz))
            instances.get().put(clazz, new ClassInfo(clazz));
        return instances.get().get(clazz);
    }

    protected ClassInfo(Class clazz) {
        this.clazz = clazz;
        // Must run before initProperties, because isIgnored there falls back to superclass getters
        // and setters through superInfo.
        this.superInfo = ClassInfo.forClass(clazz.getSuperclass());
        initProperties();
    }

    /**
     * 将类中所有字段及set、get方法映射成Property属性数据
     */
    private void initProperties() {
        properties = new TreeMap<String, PropertyInfo>();
        // Fields are registered before methods, so a matching getter or setter attaches to the
        // field's entry instead of creating a new one.
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            if (properties.containsKey(field.getName()))
                continue;
            properties.put(field.getName(), new PropertyInfo(field, this));
        }
        for (Method method : clazz.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()))
                continue;
            int params = method.getParameterTypes().length;
            String methodName = method.getName();
            String propertyName;
            // Drops bare names such as "get" or "set"; "is"-prefixed names pass whatever their
            // length.
            if (methodName.length() <= 3 && !methodName.startsWith("is"))
                continue;
            if (params == 0) {
                if (methodName.startsWith("get")) {
                    // For example "getUserName" becomes "userName" and "getURL" stays "URL".
                    propertyName = decapitalize(methodName.substring(3));
                    if (!properties.containsKey(propertyName))
                        properties.put(propertyName, new PropertyInfo(propertyName, this));
                    properties.get(propertyName).addGetter(method);
                } else if (methodName.startsWith("is")) {
                    propertyName = decapitalize(methodName.substring(2));
                    if (!properties.containsKey(propertyName))
                        properties.put(propertyName, new PropertyInfo(propertyName, this));
                    properties.get(propertyName).addGetter(method);
                }
            } else if (params == 1 && methodName.startsWith("set")) {
                propertyName = decapitalize(methodName.substring(3));
                if (!properties.containsKey(propertyName))
                    properties.put(propertyName, new PropertyInfo(propertyName, this));
                properties.get(propertyName).addSetter(method);
            }
        }
        // Entries with no getter, no setter (own or inherited) and a non-public field are removed.
        Iterator<PropertyInfo> iterator = properties.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isIgnored()) {
                iterator.remove();
            }
        }
    }

    public ClassInfo getSuperInfo() {
        return superInfo;
    }

    /**
     * 使首字母小写
     */
    private String decapitalize(String name) {
        // "X" gives "x", "Name" gives "name", and "URL" is kept because its first two letters are
        // upper case.
        if (name.length() < 2) {
            return name.toLowerCase();
        }
        if (Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * 从属性集合中根据属性名称获取属性
     */
    public PropertyInfo getProperty(String name) {
        // Returns the nearest class's entry, or null when no class in the chain has the name.
        ClassInfo propertyInfo = this;
        while (propertyInfo != null) {
            PropertyInfo info = propertyInfo.properties.get(name);
            if (info != null)
                return info;
            propertyInfo = propertyInfo.superInfo;
        }
        return null;
    }

    /**
     * 返回所有属性
     */
    public Collection<PropertyInfo> getProperties() {
        // Works on a copy so this.properties is not changed; copyMissing only adds absent names,
        // so nearer classes win.
        Map<String, PropertyInfo> allProps = new TreeMap<String, PropertyInfo>(properties);
        ClassInfo current = superInfo;
        while (current != null) {
            copyMissing(allProps, current.properties);
            current = current.superInfo;
        }
        return allProps.values();
    }

    /**
     * 将尚不存在的属性添加
     */
    private void copyMissing(Map<String, PropertyInfo> all, Map<String, PropertyInfo> add) {
        for (String key : add.keySet()) {
            if (!all.containsKey(key)) {
                all.put(key, add.get(key));
            }
        }
    }

    /**
     * 判断是否存在属性
     */
    public boolean hasProperty(String name) {
        // Recurses up the chain; true if any ancestor declares the name.
        return properties.containsKey(name) ||
                (superInfo != null && superInfo.hasProperty(name));
    }

    /**
     * 获得声明过的属性
     */
    protected Field getDeclaredField(String name) {
        // Looks only at fields declared by this class itself, not inherited ones; returns null
        // when absent.
        try {
            return clazz.getDeclaredField(name);
        } catch (NoSuchFieldException ignored) {
        }
        return null;
    }
}
