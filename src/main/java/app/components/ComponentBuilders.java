/*
 * Helpers that build Firebase components adding Coordinate values to the container's Coordinate
 * set. coordinate adds a fixed group and artifact. contextualComponent waits for the container to
 * supply a Context, and resolveComponent passes that Context to the given resolver to get the
 * artifact.
 */
package app.components;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public abstract class ComponentBuilders {
    public static Component coordinate(String group, String artifact) {
        return Component.intoSet(Coordinate.of(group, artifact), Coordinate.class);
    }

    public interface ContextValueResolver {
        String resolve(Object context);
    }

    public static Component contextualComponent(String group,
                                          ContextValueResolver resolver) {
        // Declaring Context as a required dependency means the container supplies one before the
        // factory runs resolveComponent.
        return Component.intoSetBuilder(Coordinate.class)
                .add(Dependency.required(Context.class))
                .factory(c -> resolveComponent(group, resolver, c))
                .build();
    }

    public static Coordinate resolveComponent(String group,
                                              ContextValueResolver resolver,
                                              ComponentContainer c) {
        Context context = (Context) c.get(Context.class);
        String artifact = resolver.resolve(context);
        return Coordinate.of(group, artifact);
    }
}
