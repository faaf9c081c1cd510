// Stand-in for the measurement service binder: a type only.
package measurementcore;

public interface MeasurementServiceStub {
}
