// Stand-in for the measurement service binder: holds its engine.
package measurement;

public final class MeasurementBinder {
    public final MeasurementEngine engine;

    public MeasurementBinder(MeasurementEngine engine) {
        this.engine = engine;
    }
}
