// Stand-in for the measurement service: holds its engine.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementEngine;

import measurementcore.MeasurementServiceStub;

public final class AppMeasurementDynamiteService implements MeasurementServiceStub {
    public final MeasurementEngine a;

    public AppMeasurementDynamiteService(MeasurementEngine a) {
        this.a = a;
    }
}
