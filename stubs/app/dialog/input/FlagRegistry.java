package app.dialog.input;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google measurement SDK's internal registry of all its flags (not served here);
 * no flags are registered.
 */
public final class FlagRegistry {
    public static final List ALL = Collections.emptyList();

    private FlagRegistry() {}
}
