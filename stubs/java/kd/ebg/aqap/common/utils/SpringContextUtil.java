// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.common.utils;

import java.util.HashMap;
import java.util.Map;

/** The host's beans, registered by type. */
public class SpringContextUtil {
    private static final Map<Class<?>, Object> beans = new HashMap<>();

    public static <T> void setBean(Class<T> type, T bean) {
        beans.put(type, bean);
    }

    public static <T> T getBean(Class<T> type) {
        return type.cast(beans.get(type));
    }
}
