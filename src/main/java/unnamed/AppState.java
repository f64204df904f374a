package unnamed;

/**
 * Process-wide flags: the home screen offers its exit dialog while exitDialogEnabled is true.
 */
public class AppState {
    public static boolean exitDialogEnabled = true;
}
