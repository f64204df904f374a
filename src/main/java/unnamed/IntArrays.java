/*
 * Returns a new three-element array on each call, so callers may change theirs without affecting
 * others.
 */
package unnamed;

public abstract class IntArrays {
    public static int[] defaultValues() {
        return new int[]{1, 2, 3};
    }
}
