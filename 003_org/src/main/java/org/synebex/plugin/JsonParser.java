package org.synebex.plugin;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class JsonParser<T> {

    private Map<Class, Converter> serializers = new HashMap<Class, Converter>();
    private Map<TypeKey, Converter> serializersByType = new HashMap<TypeKey, Converter>();

    /**
     * 将JSON字符串解析为指定类型的对象
     */
    public T fromJson(String response, Class classOfT) {
        // A new context is built for each call, so no converter state carries between parses.
        Deserializer context = createContext();
        Object json = new JsonTokener(response).nextValue();
        // Unchecked cast; a mismatch with T shows up where the caller uses the result.
        return (T) context.deserialize(json, (Type) classOfT);
    }

    /**
     * 通过2个Map分别添加转化器，一个按照class类型，另一个按照TypeKey
     */
    private Deserializer createContext() {
        Deserializer result = new Deserializer();

        // Class converters are added before type-key converters.
        for(Class key : serializers.keySet()){
            result.addConverter(key, serializers.get(key));
        }
        for(TypeKey key : serializersByType.keySet()){
            result.addTypeConverter(key, serializersByType.get(key));
        }

        return result;
    }

}
