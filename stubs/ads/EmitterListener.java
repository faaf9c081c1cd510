// Stand-in for the ads SDK's event emitter listener: receives one event.
package ads;

public interface EmitterListener {
    void zza(Object event);
}
