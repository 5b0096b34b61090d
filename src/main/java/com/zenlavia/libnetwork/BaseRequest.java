/*
 * Abstract request base that turns a subclass's properties into a parameter map and signs it.
 * getParams walks every declared non-static field up the class chain and reads each through its
 * public getter. It merges Map-typed fields into the result and stores other values as strings,
 * then calls sing, which adds a "sign" entry to the same map. publicKey is set separately and
 * serves only as the signing key.
 */
package com.zenlavia.libnetwork;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.synebex.plugin.DeviceUtils;
import org.synebex.plugin.ParamsProvider;

/**
 * 提供网络请求抽象类，处理请求参数
 */

public abstract class BaseRequest implements ParamsProvider {
    protected String publicKey;

    /**
     * Builds "key=value" pairs sorted as whole strings and joined by "&", e.g. {b=2, a=1} gives
     * "a=1&b=2", then stores the result of DeviceUtils.signData under "sign" in the same map.
     */
    public String sing(Map<String, String> map, String publicKey ) throws Exception {
        List<String> list = null;
        List<String> result = new ArrayList<String>();
        Set<Entry<String, String>> entries = map.entrySet();
        for (Entry<String, String> entry : entries) {
            result.add(entry.getKey() + "=" + entry.getValue());
        }

        List out = new ArrayList();
        out.add(list);  //remove null
        result.removeAll(out);
        Collections.sort(result);
        Iterator keyIte = result.iterator();
        StringBuffer sb = new StringBuffer();
        while (keyIte.hasNext()) {
            sb.append((String) keyIte.next());
            sb.append("&");
        }
        // Drops the trailing "&"; with an empty map the end index becomes -1 and substring throws.
        String re = sb.substring(0, sb.length() - 1);
        System.err.println("sign:" + re);
        String encrypt_resp = DeviceUtils.signData(re, publicKey);
        map.put("sign", encrypt_resp);
        return encrypt_resp;
    }

    @Override
    public Map<String, String> getParams() throws Exception {
        Class<?> clazz = this.getClass();
        List<Field> f = new ArrayList<Field>();
        // Stops before Object, so fields from every level of the subclass chain are included,
        // including publicKey from this class, which is skipped below.
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            f.addAll(Arrays.asList(clazz.getDeclaredFields()));
        }
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < f.size(); i++) {
            /**
             * 遍历设置属性
             */
            Field field = f.get(i);
            String fieldName = field.getName();

            // publicKey不参与签名
            if (fieldName.equals("publicKey")) {
                continue;
            }

            /**
             * 过滤静态属性
             */
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod)) {
                continue;
            }

            String getterStr = "get";
            if (field.getType().equals(boolean.class)) {
                getterStr = "is";
            }
            // Upper-cases the first letter to form the getter name. For example, a String field
            // sessionId gives getSessionId and a boolean field active gives isActive. getMethod
            // finds only public getters and throws out of getParams if none exists.
            String iisMethodVa = getterStr + fieldName.replaceFirst(fieldName.substring(0, 1),
                    fieldName.substring(0, 1).toUpperCase());
            Method method = this.getClass().getMethod(iisMethodVa);
            // field.getClass() is Field, which a plain Object never is, so the first test always
            // holds and a field is skipped exactly when its getter returns null.
            if (!field.getClass().isInstance(new Object())
                    && method.invoke(this) == null)
                continue;
            if (field.getType().equals(Map.class)) {
                Map<String, String> inner_map =
                        (Map<String, String>)method.invoke(this);
                // Map fields contribute their entries directly, so an inner key can overwrite a
                // value already stored under the same name.
                map.putAll(inner_map);
            } else {
                map.put(fieldName,method.invoke(this).toString());
            }

        }
        System.err.println("s1:" + map.size());
        sing(map, this.getPublicKey());
        System.err.println("s2:" + map.size());
        return map;
    }
    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }


}
