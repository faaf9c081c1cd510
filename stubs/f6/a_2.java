// Stand-in for the encoder API's configuration type: a marker.
package f6;

public interface a_2<T> {
}
