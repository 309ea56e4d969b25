/*
 * Lazily created holder of a Coordinate set, shared across the process and reached through
 * getInstance.
 */
package app.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ComponentRegistry {
    public final Set<Coordinate> components;
    public static volatile ComponentRegistry instance;

    public ComponentRegistry() {
        components = new HashSet<>();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second read inside the lock stops two threads from each creating a
     * registry.
     */
    public static ComponentRegistry getInstance() {
        ComponentRegistry registry = instance;
        if (registry == null) {
            synchronized (ComponentRegistry.class) {
                registry = instance;
                if (registry == null) {
                    instance = registry = new ComponentRegistry();
                }
            }
        }
        return registry;
    }

    public Set<Coordinate> getComponents() {
        // The returned set is a read-only view backed by components, so it reflects later changes;
        // the lock covers only the creation of the view.
        synchronized (components) {
            return Collections.unmodifiableSet(components);
        }
    }
}
