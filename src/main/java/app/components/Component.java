package app.components;

/**
 * A registered component that describes itself in one line.
 */
public interface Component {
    String getDescription();
}
