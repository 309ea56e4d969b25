/*
 * Holds one group and artifact string pair and defines equality and hashing over just those two
 * values.
 */
package app.components;

import java.util.Objects;

/**
 * The group/artifact pair behind Coordinate.of; equal pairs are equal, so a set holds each once.
 */
final class CoordinateValue extends Coordinate {
    private final String group;
    private final String artifact;

    CoordinateValue(String group, String artifact) {
        this.group = group;
        this.artifact = artifact;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getArtifact() {
        return artifact;
    }

    @Override
    public boolean equals(Object o) {
        // Any Coordinate is accepted, not only this class, and is compared through its getters; a
        // null field matches only null, via Objects.equals.
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) o;
        return Objects.equals(group, other.getGroup()) && Objects.equals(artifact, other.getArtifact());
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal pairs hash alike.
        return Objects.hash(group, artifact);
    }
}
