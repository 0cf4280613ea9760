/*
 * Pair of final ints that subclasses can read; the one-argument constructor sets second to 0.
 */
package app.config;

public class IntPair implements Config {

    protected final int first;
    protected final int second;

    public IntPair(int first) {
        this(first, 0);
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
