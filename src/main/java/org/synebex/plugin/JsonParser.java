package org.synebex.plugin;

import flexjson.JSONDeserializer;

public class JsonParser<T> {

    /**
     * 将JSON字符串解析为指定类型的对象
     */
    public T fromJson(String response, Class classOfT) {
        // A new deserializer is built for each call, so no converter state carries between parses.
        // Unchecked cast; a mismatch with T shows up where the caller uses the result.
        return (T) new JSONDeserializer<Object>().deserialize(response, classOfT);
    }

}
