// Replacement for this project of the unserved AppJoint library: service(type) gives the app's one
// implementation of a module interface, found through java.util.ServiceLoader (a file
// META-INF/services/<interface name> naming the class) and kept per interface; null if none is named.
package io.github.prototypez.appjoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public final class AppJoint {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private AppJoint() {
    }

    public static synchronized <T> T service(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            Iterator<T> found = ServiceLoader.load(type, AppJoint.class.getClassLoader()).iterator();
            if (found.hasNext()) {
                service = found.next();
                SERVICES.put(type, service);
            }
        }
        return type.cast(service);
    }
}
