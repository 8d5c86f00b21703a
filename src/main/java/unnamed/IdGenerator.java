/*
 * Returns 0 on the first call, then 1, 2 and so on.
 */
package unnamed;

/**
 * Thread-safe id generator.
 */
public final class IdGenerator {
    private static int counter = 0;
    public static synchronized int nextId() {
        return counter++;
    }
}
