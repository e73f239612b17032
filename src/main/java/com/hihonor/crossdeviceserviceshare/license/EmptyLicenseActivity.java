package com.hihonor.crossdeviceserviceshare.license;

import android.app.Activity;

/**
 * 该页面无实际功能，用于满足license鉴权。
 */
public class EmptyLicenseActivity extends Activity {
}
