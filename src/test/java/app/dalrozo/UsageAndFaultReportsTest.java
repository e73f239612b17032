/*
 * Robolectric tests that drive four entry points (a binder call plus capsule click, a failed file
 * send, a settings switch, a peer's service query) and read the matching event from HiViewEx's
 * recorded list through reported. That list and the capability property are static state, so each
 * test starts with the list cleared and ends with the property unset.
 */
package app.dalrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.crossdeviceserviceshare.R;
import com.hihonor.crossdeviceserviceshare.settings.SettingsActivity;
import com.hihonor.ixrilix.DalroZoNotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.nio.charset.StandardCharsets;

import app.privacy.ServiceShareReceiver;
import app.stream.LogUtil;
import common.types.Logger;
import datatrans.DataTransManager;
import ixrilix.protocol.FileSendNotify;
import ixrilix.protocol.ServiceQueryRequest;

import static org.robolectric.Shadows.shadowOf;

/** The usage and fault reports reach HiView with their event ids and fields. */
@RunWith(RobolectricTestRunner.class)
public class UsageAndFaultReportsTest {
    @Before
    public void clear() {
        // Without this, reported could return an event with the same id left by an earlier test.
        HiViewEx.clearReportedEvents();
    }

    @After
    public void resetCapability() {
        // Two tests set the capability level; unsetting it keeps the next test from inheriting
        // their value.
        SystemPropertiesEx.set("msc.super_device.capability_level", null);
    }

    /** Waits for the report threads to hand the event to HiView. */
    static JSONObject reported(int id) throws InterruptedException {
        // Polls at most 200 rounds, each running pending main-looper tasks, scanning every
        // recorded event and sleeping 5 ms, so it gives up after about one second of sleep; it
        // returns the first event with the id.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (HiViewEx.HiEvent event : HiViewEx.getReportedEvents()) {
                if (event.id == id) {
                    return event.payload;
                }
            }
            Thread.sleep(5);
        }
        // On timeout the message includes every event that was recorded.
        throw new AssertionError("not reported: " + id + " in " + HiViewEx.getReportedEvents());
    }

    /** The report path: a click on the network-sharing capsule goes out as UE 992281031, operate 1 (connect). */
    @Test
    public void capsuleClickIsReported() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Clears any capsule left by an earlier test, so the view clicked below is the one this
        // transaction creates.
        LogUtil.sFloatCapsule.capsule = null;
        IBinder service = Robolectric.buildService(DalroZoNotificationService.class).create().get()
                .onBind(new Intent());
        Parcel data = Parcel.obtain();
        // The token, the JSON bytes and the callback binder are written in this order; the token
        // must match the descriptor the service's stub checks.
        data.writeInterfaceToken("com.hihonor.ixrilix.IDalroZoNotification");
        data.writeByteArray("{\"deviceName\":\"Pad\",\"deviceNodeId\":\"n\"}".getBytes(StandardCharsets.UTF_8));
        data.writeStrongBinder(new Binder());
        // Transaction code 3, with an empty reply parcel and flags 0, which makes the call
        // synchronous.
        service.transact(3, data, Parcel.obtain(), 0);
        // Runs the work the transaction posted to the main looper before the capsule's button is
        // looked up.
        ShadowLooper.idleMainLooper();
        LogUtil.sFloatCapsule.capsule.getContainerView().findViewById(R.id.button_1).performClick();
        JSONObject event = reported(992281031);
        assertEquals(1, event.getInt("operate"));
        assertEquals(2, event.getInt("sinkDeviceType"));
    }

    /** DFX 950021304 carries what the writer set under srcAppName / errorType / errorCode. */
    @Test
    public void failedFileInfoSendCarriesAppNameAndError() throws Exception {
        FileSendNotify notify = new FileSendNotify();
        notify.fileName = "IMG_1.jpg";
        notify.fileSize = 2048;
        notify.srcAppName = "com.example.notes";
        // Node id node-3, error type 1 and error code 1405 are passed apart from the notify and
        // come back under upper-case keys.
        DataTransManager.getInstance().processSendFailed(notify, "node-3", 1, 1405);
        JSONObject event = reported(950021304);
        assertEquals("com.example.notes", event.getString("SRC_APP_NAME"));
        assertEquals(1, event.getInt("ERROR_TYPE"));
        assertEquals(1405, event.getInt("ERROR_CODE"));
        assertEquals(2048, event.getInt("FILE_SIZE"));
    }

    /** Turning the camera-share switch on reports UE 992281015 with status 1 (the writer's switch state). */
    @Test
    public void switchChangeCarriesItsState() throws Exception {
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,8");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), "super_device_agree_state", 1);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.hihonor.id"));
        // setup() takes the activity through create, start and resume; the idle then runs what
        // those steps posted.
        FragmentActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsActivity.SettingsHost host = (SettingsActivity.SettingsHost)
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(host);
        host.mPelneRexSwitch.performClick();
        JSONObject event = reported(992281015);
        assertEquals(1, event.getInt("status"));
        // The expected device type comes from Logger itself, so the check holds whatever code this
        // device reports.
        assertEquals(Logger.getDeviceTypeCode(), event.getString("deviceType"));
    }

    /** A peer's query reports isSupport (and isSwitchOn) 1 only when this device supports service share. */
    @Test
    public void queryReportSaysWhetherServiceShareIsSupported() throws Exception {
        ServiceQueryRequest query = new ServiceQueryRequest();
        query.srcNodeId = "node-4";
        query.srcAppName = "com.example.notes";
        // With capability level 7 alone the query reports 0 for both fields; 7,8 below turns
        // isSupport to 1.
        SystemPropertiesEx.set("msc.super_device.capability_level", "7");
        new ServiceShareReceiver(0, null).onModel(query);
        JSONObject unsupported = reported(992281020);
        assertEquals(0, unsupported.getInt("isSupport"));
        assertEquals(0, unsupported.getInt("isSwitchOn"));
        assertEquals("com.example.notes", unsupported.getString("srcAppName"));

        // Both reports share id 992281020, so the list is cleared or reported would return the
        // first one again.
        HiViewEx.clearReportedEvents();
        SystemPropertiesEx.set("msc.super_device.capability_level", "7,8");
        new ServiceShareReceiver(0, null).onModel(query);
        assertEquals(1, reported(992281020).getInt("isSupport"));
    }
}
