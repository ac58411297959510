/*
 * Entry screen that holds the app until runtime permissions are settled, then hands off to
 * MainActivity. onCreate sets up ads, reads the app version, registers for network changes and
 * calls initPermissions. That method either requests the five permissions in permissionsStr or, if
 * all are already granted, goes on through initMain to gotoMain. Request results are merged into
 * mPermissions: a first denial shows a dialog that retries or opens the app settings page, while
 * any later result proceeds to MainActivity. Network callbacks re-run the permission flow while
 * mInited is false, and a static handler can show interaction ads on a 2-second cycle.
 */
package com.dravotor.fire.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.dravotor.fire.Network.NetStateReceiver;
import com.dravotor.fire.Network.NetType;
import com.dravotor.fire.Network.Network;
import com.dravotor.fire.R;
import com.dravotor.fire.ad.AdManager;
import com.dravotor.fire.requestdata.RequestAdConfig;
import com.dravotor.fire.responedata.ResponseBaseData;
import com.dravotor.fire.utils.Encryptor;
import com.dravotor.fire.utils.HttpUtils;
import com.dravotor.fire.utils.IHttpCallBack;
import com.dravotor.fire.utils.StoreInfo;
import com.dravotor.fire.utils.Utils;
import com.dravotor.fire.views.PermissionsDialog;
import com.dravotor.lib_ads.AdsManager;
import com.umeng.analytics.MobclickAgent;
import com.vincentb.RollyLegs.MainActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends Activity implements IHttpCallBack {
    /**
     * Shared by the full permission request and the single phone-state request from getIMEI, so
     * both results arrive in the same branch of onRequestPermissionsResult.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;
    private static final String[] permissionsStr = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,};
    /**
     * Result per permission, indexed like permissionsStr: 0 is granted, -1 denied, and -2 denied
     * with no rationale to show (marked in onRequestPermissionsResult).
     */
    private int[] mPermissions;
    /**
     * Counts permission results handled before MainActivity was reached; once it is above zero, a
     * denial no longer holds up startup.
     */
    private int mPermissionsCount;
    private String mIMEI;
    /**
     * Set by initMain; once it is true, later permission results are ignored.
     */
    private boolean mIsInitMain;
    /**
     * Set only when the ad config response is handled; while it is false, a network reconnect
     * re-runs initPermissions.
     */
    private boolean mInited = false;
    /**
     * Set when the user is sent to the system settings page, so onResume checks permissions again
     * on return.
     */
    private boolean mIsCheckPermissions;
    /**
     * Used as the fallback if the package lookup in onCreate fails.
     */
    private String mVersion = "1.0.0";
    private String mServerAddress = "";

    /**
     * Number of times mRunnable has run since the last StopHandle.
     */
    private static int ncount = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that initialises
     * this class.
     */
    static Handler mHandler = new Handler();

    /**
     * Removes every pending post of mRunnable, which ends the repeating chain, and resets the run
     * counter.
     */
    public static void StopHandle() {
        mHandler.removeCallbacks(mRunnable);
        ncount = 0;
        Utils.i("停止任务");
    }

    /**
     * Schedules the first run after 2000 ms; a second call without StopHandle in between starts a
     * second chain running alongside the first.
     */
    public static void StartHandle() {
        mHandler.postDelayed(mRunnable, 2000);//每2秒执行一次runnable.
        Utils.i("开始任务");
    }

    static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            AdManager.ShowInteractionAd();
            ncount++;
            Utils.i("handle ncount=" + String.valueOf(ncount));
            // Reposting itself at the end makes this a loop that shows an interaction ad every 2
            // seconds until StopHandle removes it.
            mHandler.postDelayed(this, 2000);//每2秒执行一次runnable.
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher relaunches an app that is already running, this activity would be
        // stacked on the existing task; finishing here returns the user to the screens already
        // open.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_launch);

        AdManager.Init(this);
        mIsInitMain = false;

        // Every entry starts at zero, which equals PERMISSION_GRANTED, until a request result
        // overwrites it.
        mPermissions = new int[permissionsStr.length];
        mPermissionsCount = 0;
        ImageView imageView = findViewById(R.id.launchimageView);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.app_logo);
        } else {
            Utils.i("imageView==null");
        }
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mInited = false;
        mIsCheckPermissions = false;
        // File.delete removes a directory only if it is empty, so a Downloads directory that still
        // holds files is left in place.
        File dirRoot = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dirRoot != null && dirRoot.exists()) {
            dirRoot.delete();
        }

        // Paired with unregister in onDestroy; this activity's @Network-annotated methods are the
        // handlers for the changes.
        NetStateReceiver.register(this, this);
        initPermissions();
    }

    public static void logtest(String name, String data) {
        Utils.i(name + data);
        Utils.i(name + "==" + data);
    }

    private void initMain() {

        // Runs only on the first launch: if the phone-state permission is missing, getIMEI asks
        // for it again. The launch info is then stored so later launches skip this block.
        if (StoreInfo.GetIsFirstLaunch(LaunchActivity.this)) {
            if (Utils.CheckSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                mIMEI = getIMEI(this, false);
            } else {
                mIMEI = getIMEI(this, true);
            }
            StoreInfo.SetLauchInfo(LaunchActivity.this);
        }
        // Set before gotoMain so that any permission result still on its way is ignored.
        mIsInitMain = true;

        gotoMain();
    }

    /**
     * 获取imei
     *
     * @param context
     * @param bRequest 没有权限是否申请权限
     * @return
     */
    public String getIMEI(Context context, boolean bRequest) {
        String imeiCode = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            // Requests the permission only when it is missing and bRequest is true; the result
            // comes back in onRequestPermissionsResult under OPEN_SET_REQUEST_CODE.
            if (Utils.CheckSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && bRequest) {
                ActivityCompat.requestPermissions(LaunchActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, OPEN_SET_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imeiCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == OPEN_SET_REQUEST_CODE) {
            boolean bHavPermission = true;
            if (grantResults.length > 0) {
                // Copies each returned result into the slot with the matching permission name, so
                // results line up with permissionsStr even when fewer permissions were requested.
                for (int i = 0; i < permissions.length; i++) {
                    for (int j = 0; j < permissionsStr.length; j++) {
                        if (TextUtils.equals(permissions[i], permissionsStr[j])) {
                            mPermissions[j] = grantResults[i];
                        }
                    }
                }

                // This pass indexes permissionsStr by the position in grantResults, which lines up
                // when all five were requested in order, or for the single phone-state request at
                // index 0. A denial for which the system will not show a rationale, such as after
                // the user chose not to be asked again, is marked -2.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsStr[i]))
                            mPermissions[i] = -2;
                        bHavPermission = false;
                    }
                }
            } else {
                // An empty result array, which the platform returns when the request is cancelled,
                // counts as denied.
                bHavPermission = false;
            }

            if (!mIsInitMain) {
                if (bHavPermission) {//所有权限都同意
                    //跳转到MainActivity
                    initMain();
                } else {
                    // Only the first denied result holds up startup. Example: the user denies on
                    // the first request, the count is 0, so a dialog is shown and the count
                    // becomes 1. Whatever the retry returns, this branch then starts MainActivity.
                    if (mPermissionsCount > 0) {
                        initMain();
                    } else {
                        boolean bHavPermissionForever = false;
                        // A plain -1 entry means the system can still prompt, so the dialog
                        // requests again in the app; if every denial is -2, the dialog sends the
                        // user to the system settings instead.
                        for (int i = 0; i < mPermissions.length; i++) {
                            if (mPermissions[i] == PackageManager.PERMISSION_DENIED) {
                                bHavPermissionForever = true;
                                break;
                            }
                        }
                        if (bHavPermissionForever) {
                            PermissionsDialog dialog = new PermissionsDialog(LaunchActivity.this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。")
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            initPermissions();
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            //引导用户前往设置开启权限。
                            PermissionsDialog dialog = new PermissionsDialog(LaunchActivity.this);
                            dialog.setMessage("需要您提供以下权限：设备信息、存储信息、位置信息。")
                                    .setImageResId(R.drawable.img_shouquanshezhi)
                                    .setTitle("授权设置")
                                    .setSingle(true)
                                    .setOnClickBottomListener(new PermissionsDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            // Makes onResume call initPermissions again when the
                                            // user comes back from settings.
                                            mIsCheckPermissions = true;
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
                mPermissionsCount++;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetStateReceiver.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.i("MobclickAgent.onResume");
        MobclickAgent.onResume(this);
        // Checks again after the user returns from the settings page opened by the permission
        // dialog.
        if (mIsCheckPermissions) {
            mIsCheckPermissions = false;
            initPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.i("MobclickAgent.onPause");
        MobclickAgent.onPause(this);
    }

    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void initPermissions() {
        // If even one permission is missing, all five are requested together, and the answer comes
        // back through onRequestPermissionsResult.
        if (lacksPermission()) {
            Utils.i("获取权限");
            //请求权限
            ActivityCompat.requestPermissions(this, permissionsStr, OPEN_SET_REQUEST_CODE);
        } else {
            //已经拥有权限
            Utils.i("已经拥有权限");
            initMain();
        }
    }

    /**
     * Returns true at the first permission in permissionsStr that is not granted, and false only
     * when all five are granted.
     */
    public boolean lacksPermission() {
        for (String strper : permissionsStr) {
            if (Utils.CheckSelfPermission(getApplicationContext(), strper) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取广告类型和广告Id
     */
    private void get_ad_config() {
        // The JSON body is encrypted with a key derived from the current timestamp, and the same
        // timestamp is sent as ts. The signature is computed after edata is added, so it covers
        // the encrypted payload as well.
        try {
            RequestAdConfig rc = new RequestAdConfig();
            rc.app_ver = mVersion;
            rc.os = "android";
            rc.channel = Utils.getChannelId(this);
            String strTime = String.valueOf(new Date().getTime());
            Map<String, String> params = new HashMap<String, String>();
            params.put("api", "cfg.ad_config");
            params.put("ts", strTime);
            params.put("version", "1.0.0");
            params.put("appVer", mVersion);
            String data = JSON.toJSONString(rc);
            // The MD5 string must be at least 32 characters long: its first 16 characters form one
            // key part and the next 16 the other.
            String key = Encryptor.md5(strTime);
            String keyStart = key.substring(0, 16);
            String keyEnd = key.substring(16, 32);
            String enData = Encryptor.encrypt(keyStart, keyEnd, data);
            params.put("edata", enData);
            params.put("signature", Encryptor.sign(params));
            // The command tag passed here comes back as curCmd in OnHttpRespose.
            HttpUtils pRequest = new HttpUtils(this, this, "get_ad_config");
            pRequest.sendPostMessage(mServerAddress, params, "utf-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void OnHttpRespose(String curCmd, int nCode, String data) {
        // Only HTTP 200 with a body code of 0 is acted on; any other status or code leaves the
        // activity unchanged.
        if (nCode == HttpURLConnection.HTTP_OK) {
            ResponseBaseData baseData = JSON.parseObject(data, ResponseBaseData.class);
            if (baseData == null) {
                Utils.e("网络失败");
                return;
            }
            if (baseData.code == 0) {
                String json_data = baseData.data;
                // When the e flag is set, the payload is decrypted with a key built the same way
                // as in get_ad_config, but from the server's time field rather than the request
                // timestamp.
                if (baseData.e) {
                    String key = Encryptor.md5(String.valueOf(baseData.time));
                    String keyStart = key.substring(0, 16);
                    String keyEnd = key.substring(16, 32);
                    json_data = Encryptor.decrypt(keyStart, keyEnd, baseData.data);
                }
                if (TextUtils.equals(curCmd, "get_ad_config")) {
                    final String temp_json_data = json_data;
                    // runOnUiThread runs the block at once if this is already the UI thread and
                    // queues it there otherwise; the config is stored before MainActivity is
                    // started.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StoreInfo.SetAdInfo(getApplicationContext(), temp_json_data);
                            mInited = true;
                            gotoMain();
                        }
                    });
                }
            }
        }
    }

    private void startInstallPermissionSettingActivity() {
    }

    //加载开屏
    private void showSplash() {
        String tagActivityName = LaunchActivity.class.getName();
        AdsManager.GetInstance().showSplash(LaunchActivity.this, tagActivityName, R.drawable.kaipinglogo);
    }

    private void gotoMain() {
        Utils.i("LaunchActivity gotoMain");
        // Finishing right after the start keeps this screen out of the back stack; the
        // application's lifecycle callbacks see this start as the nCount==1 case and show the
        // splash.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only logs which connection type was reported.
     */
    @Network(netType = NetType.AUTO)
    public void onNetChanged(NetType type) {
        switch (type) {
            case WIFI:
                Utils.i("AUTO监控：WIFI CONNECT");
                break;
            case MOBILE:
                Utils.i("AUTO监控：MOBILE CONNECT");
                break;
            case AUTO:
                Utils.i("AUTO监控：AUTO CONNECT");
                break;
            case NONE:
                Utils.i("AUTO监控：NONE CONNECT");
                break;
        }
    }

    @Network(netType = NetType.WIFI)
    public void onWifiChanged(NetType type) {
        switch (type) {
            case WIFI:
                // A Wi-Fi connection before the ad config has been handled restarts the permission
                // flow, which can lead on to initMain and gotoMain.
                if (!mInited) {
                    initPermissions();
                }
                Utils.i("wifi监控：WIFI CONNECT");
                break;
            case NONE:
                // Losing the network shows a long toast in the centre of the screen.
                Toast toast = Toast.makeText(getApplicationContext(), "网络异常，请检查网络", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Utils.i("wifi监控：NONE CONNECT");
                break;
        }
    }

    @Network(netType = NetType.MOBILE)
    public void onMobileChanged(NetType type) {
        switch (type) {
            case MOBILE:
                // Works like the Wi-Fi handler, but for mobile data; the no-network toast here
                // keeps its default position.
                if (!mInited) {
                    initPermissions();
                }
                Utils.i("Mobile监控：MOBILE CONNECT");
                break;
            case NONE:
                Toast toast = Toast.makeText(getApplicationContext(), "网络异常，请检查网络", Toast.LENGTH_LONG);
                toast.show();
                Utils.i("Mobile监控：NONE CONNECT");
                break;
        }
    }
}
