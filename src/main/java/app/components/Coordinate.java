/*
 * Group and artifact pair; of creates instances as CoordinateValue.
 */
package app.components;

public abstract class Coordinate {
    public static Coordinate of(String group, String artifact) {
        return new CoordinateValue(group, artifact);
    }

    public abstract String getGroup();

    public abstract String getArtifact();
}
