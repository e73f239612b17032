package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The start check a phone makes and Robolectric skips: with StrictMode's VM defaults for the app
 * (targeting SDK 24 or later), an intent that leaves the app with a file:// URI throws
 * FileUriExposedException from startActivity. Use with @Config(shadows = PhoneStartCheck.class).
 */
@Implements(Instrumentation.class)
public class PhoneStartCheck extends ShadowInstrumentation {
    /** Applies the VM defaults; call before the app starts activities. */
    public static void apply() {
        // This sets the VM policy for the whole test process, so it must run before the first
        // activity start.
        StrictMode.initVmDefaults(RuntimeEnvironment.getApplication().getApplicationInfo());
    }

    /** Installs a file manager that views folders, enabled or disabled, as the phone would have it. */
    public static void installFileManager(String pkg, boolean enabled) throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName files = new ComponentName(pkg, pkg + ".FolderActivity");
        shadowOf(packageManager).addActivityIfNotPresent(files);
        IntentFilter folderView = new IntentFilter(Intent.ACTION_VIEW);
        // The filter needs the file scheme, the folder type and the default category, so that an
        // implicit VIEW of a folder resolves to this activity.
        folderView.addDataScheme("file");
        folderView.addDataType("resource/folder");
        folderView.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(files, folderView);
        // The state is set at package level, so a disabled file manager is present but not
        // enabled.
        packageManager.setApplicationEnabledSetting(pkg, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        intent.prepareToLeaveProcess(who);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
