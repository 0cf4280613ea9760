package flags;

/**
 * Process-wide switch for the performance walkthrough: while false, a driver who has not seen it
 * yet ("performance" preference 0) gets it when going online.
 */
public class PerformanceFlags {

    public static boolean enabled = false;
}
