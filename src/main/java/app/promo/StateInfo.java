package app.promo;

/**
 * The remote state as the server sends it (GET state).
 */
public record StateInfo(int stateCode, int minimalSdkVersion) {
}
