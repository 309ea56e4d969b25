package app.components;

import android.content.Context;

import e8.c_2;
import e8.d_2;
import e8.q_2;

public abstract class ComponentBuilders {
    public static c_2 coordinate(String group, String artifact) {
        return c_2.l(Coordinate.of(group, artifact), Coordinate.class);
    }

    /**
     * Here the argument is the Context taken from the container.
     */
    public interface ContextValueResolver {
        String resolve(Object context);
    }

    public static c_2 contextualComponent(String group,
                                          ContextValueResolver resolver) {
        return c_2.m(Coordinate.class)
                .b(q_2.k(Context.class))
                .f(c -> resolveComponent(group, resolver, c))
                .d();
    }

    /**
     * The group is fixed, and the artifact is whatever the resolver returns for the Context, null
     * included.
     */
    public static Coordinate resolveComponent(String group,
                                              ContextValueResolver resolver,
                                              d_2 c) {
        Context context = (Context) c.a(Context.class);
        String artifact = resolver.resolve(context);
        return Coordinate.of(group, artifact);
    }
}
