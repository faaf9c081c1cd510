// Stand-in for the asset-pack task configuration: a type only.
package tasks;

public final class PackConfig {
}
