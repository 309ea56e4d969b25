/*
 * Builds a description string from group/artifact pairs. getComponent registers a Firebase
 * component whose factory, create, receives every Coordinate added to the container together with
 * the shared ComponentRegistry. The container's pairs are formatted once, at construction.
 * getDescription adds the registry's pairs on each call, so later registry contents appear too.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Describes the registered coordinates as space-separated group/artifact pairs.
 */
public class ComponentDescriptor implements Component {
    public final String description;
    public final ComponentRegistry registry;

    public ComponentDescriptor(Set<Coordinate> coreComponents,
                               ComponentRegistry componentRegistry) {
        description = describe(coreComponents);
        registry = componentRegistry;
    }

    public static com.google.firebase.components.Component getComponent() {
        return com.google.firebase.components.Component.builder(Component.class)
                .add(Dependency.setOf(Coordinate.class))
                .factory(ComponentDescriptor::create).build();
    }

    public static Component create(ComponentContainer container) {
        return new ComponentDescriptor(container.setOf(Coordinate.class),
                ComponentRegistry.getInstance());
    }

    /**
     * Joins entries as group/artifact with single spaces and no trailing space, in the set's
     * iteration order: pairs (a, b) and (c, d) give a/b c/d, and an empty set gives an empty
     * string.
     */
    public static String describe(Set<Coordinate> components) {
        StringBuilder builder = new StringBuilder();
        Iterator<Coordinate> iterator = components.iterator();
        while (iterator.hasNext()) {
            Coordinate coordinate = iterator.next();
            builder.append(coordinate.getGroup())
                    .append('/')
                    .append(coordinate.getArtifact());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getDescription() {
        // With an empty registry the cached text is returned alone, with no trailing space.
        if (registry.getComponents().isEmpty()) {
            return description;
        }
        return description + " " + describe(registry.getComponents());
    }
}
