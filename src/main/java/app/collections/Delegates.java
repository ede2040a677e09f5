/*
 * Forwards each list, map and string wrapping or joining call directly to DelegatesImpl, adding no
 * logic, so all behaviour comes from that implementation and this class only gives callers a fixed
 * static entry point.
 */
package app.collections;

import java.util.List;
import java.util.Map;

public final class Delegates {
    public static final <T> List<T> wrapList(String str, List<? extends T> list) {
        return DelegatesImpl.wrapList(str, list);
    }

    public static final <K, V> Map<K, V> wrapMap(String str, Map<K, ? extends V> map) {
        return DelegatesImpl.wrapMap(str, map);
    }

    public static final String wrapString(String str) {
        return DelegatesImpl.wrapString(str);
    }

    public static final String joinStrings(List<String> list) {
        return DelegatesImpl.joinStrings(list);
    }
}
