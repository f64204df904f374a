/*
 * Char matcher that matches no character at all, shared through NONE and named CharMatcher.none().
 */
package unnamed;

public final class NoneCharMatcher extends NamedCharMatcher {
    public static final BaseCharMatcher NONE = new NoneCharMatcher();

    public NoneCharMatcher() {
        super("CharMatcher.none()");
    }

    @Override
    public final boolean matches(char c) {
        return false;
    }
}
