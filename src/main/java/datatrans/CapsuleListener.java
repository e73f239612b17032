package datatrans;

import com.hihonor.android.app.ActivityManagerEx;

import common.types.Logger;

/**
 * App-switch observer for the camera and lens packages: keeps the package now in front as the
 * focus package that isSysServiceInForeground compares against.
 */
public final class CapsuleListener implements ActivityManagerEx.AppSwitchObserver {
    public final DataTransManager manager;

    public CapsuleListener(DataTransManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAppSwitch(String fromPkg, String toPkg) {
        Logger.info("DataTransManager", "onAppSwitch: " + fromPkg + " -> " + toPkg);
        // A null target package is stored as an empty string, so this observer never puts null in
        // the focus package.
        manager.focusPkgName.set(toPkg == null ? "" : toPkg);
    }
}
