/*
 * Two static helpers: one does nothing, and one always returns false.
 */
package jR;

public class Stubs {
    public static void empty() {
    }

    public static boolean isDisabled() {
        return false;
    }
}
