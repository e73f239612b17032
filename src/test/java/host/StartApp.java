package host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.settings.SettingsActivity;
import com.hihonor.deviceserviceshare.DeviceServiceShareService;
import com.hihonor.hwddmp.servicebus.DdmpDataBusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as the host: Robolectric creates MainApplication from the
 * manifest, then this opens the settings page as Settings would and binds the service-share
 * service as the service bus would. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String SESSION = "com.hihonor.crossdeviceserviceshare.deviceserviceshare";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application from the manifest before the test body runs.
        System.out.println("[host] " + app.getClass().getName() + ".onCreate ran");

        // A phone that supports camera sharing (capability level 7) and service sharing (8); the
        // user has agreed to the super-device terms and is signed in, as the page requires.
        SystemPropertiesEx.set("msc.super_device.capability_level", "1,7,8");
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("[host] SettingsActivity shown, finishing=" + settings.isFinishing());
        // 1080 × 2340 with an exact height lays the page out at full phone size.
        snapshot(settings.getWindow().getDecorView(), "start-settings.png");

        // The bus is installed only after the settings page and before the service is created, so
        // the service finds it when it starts.
        DdmpDataBusService bus = host.Nearby.install(app);
        DeviceServiceShareService service = Robolectric.buildService(DeviceServiceShareService.class)
                .create().get();
        ShadowLooper.idleMainLooper();
        // isRegistered shows whether the session server was registered during the service's start.
        System.out.println("[host] DeviceServiceShareService created and bound: " + service.onBind(new Intent())
                + ", session server on the bus: " + bus.isRegistered(SESSION));
    }

    private static void snapshot(View view, String name) throws Exception {
        Png.write(view, 1080, 2340, true, name);
    }
}
