// Stand-in for the measurement consent types: the keys of a consent state.
package measurement;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
