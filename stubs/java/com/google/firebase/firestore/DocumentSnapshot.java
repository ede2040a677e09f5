/* Stand-in for Firebase Firestore's DocumentSnapshot (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /** Written here and confirmed, as the server holds it. */
    public SnapshotMetadata getMetadata() {
        // Fixed value here; Firestore reports pending local writes and cache reads.
        return new SnapshotMetadata(false, false);
    }

    /** Fills a new T (no-argument constructor) field by field from the keys of the same names. */
    public <T> T toObject(Class<T> type) {
        if (data == null) return null;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Sets every non-static field directly, private and transient ones too,
                    // without setters; Firestore maps only public fields and getters or setters.
                    if (Modifier.isStatic(f.getModifiers()) || !data.containsKey(f.getName())) continue;
                    f.setAccessible(true);
                    f.set(object, convert(data.get(f.getName()), f.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> to) {
        if (value instanceof Timestamp && to == Date.class) return ((Timestamp) value).toDate();
        if (value instanceof Number) {
            Number n = (Number) value;
            if (to == int.class || to == Integer.class) return n.intValue();
            if (to == long.class || to == Long.class) return n.longValue();
            if (to == double.class || to == Double.class) return n.doubleValue();
        }
        if (value == null && to == boolean.class) return false;
        return value;
    }
}
