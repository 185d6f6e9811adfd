/*
 * Keeps one launcher for the overlay settings screen in a static field, so code without the
 * activity at hand can still start it. The field is null until set, and each set replaces the
 * previous launcher.
 */
package launchers;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Holds the launcher for the overlay settings screen: the activity registers it in onCreate and its
 * Allow button reads it back.
 */
public final class OverlayPermissionLauncher {

    private static ActivityResultLauncher<Intent> overlayPermissionLauncher;

    private OverlayPermissionLauncher() {
    }

    public static ActivityResultLauncher<Intent> getOverlayPermissionLauncher() {
        return overlayPermissionLauncher;
    }

    public static void setOverlayPermissionLauncher(ActivityResultLauncher<Intent> launcher) {
        overlayPermissionLauncher = launcher;
    }
}
