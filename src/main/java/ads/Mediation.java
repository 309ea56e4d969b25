package ads;

/**
 * The ad networks AdManager can mediate; each placement names the one it loads from.
 */
public enum Mediation {
    AUDIENCE
}
