// Stand-in for the ads SDK's ad configuration: the ad id and the debug-headline flag.
package ads;

public final class AdConfiguration {
    public String identifier;
    /** Prefixes the headline with the debug marker. */
    public boolean debugHeadline;
}
