// Stand-in for an obfuscated androidx.profileinstaller internal (no SDK here): it only lets the calls that name it compile and run.
package androidx.profileinstaller;

import android.content.Context;

public class ProfileInstallerInitializer {
    /** Profile installation is a device-side step with nothing to do here. */
    public static void a(ProfileInstallerInitializer initializer, Context context) {
    }
}
