/*
 * Shows the privacy consent dialog at startup when consent was never stored as true, or when the
 * stored app version differs from the installed one. The dialog itself is built by Policy. Its
 * callbacks write the consent flag and the current version back through SPUtil, so agreeing once
 * per app version suppresses the dialog until the next version. Refusing stores false and finishes
 * the activity. Clicks on links inside the dialog text are routed to GameHelper, which opens the
 * privacy page or the user agreement.
 */
package com.dravotor.fire.utils;

import android.app.Activity;
import android.content.Context;

import com.google.extra.GameHelper;
import com.ybgreate.wdyy.udid.dstt.R;

public class AgreementUtil {
    private static String privacyUrl = "https://static.example/permission/privacy.html";
    /**
     * Contains the marker 《隐私政策》, which Policy turns into a clickable privacy link. It has no
     * 《用户协议》 marker, so no agreement link is created from this text.
     */
    public static String text = "   欢迎来到第四条腿，我们非常重视您的个人信息保护，我们将通过《隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，在您进入游戏前，请您阅读我们的隐私政策保护声明；如您同意，请点击“同意”开始接受我们的服务。\n如果您有任何问题、意见或投诉，请与我们联系。\n\n";
    private static boolean isCheckPrivacy;
    private static String DMM_PRIVACY = "dmm_privacy";
    private static String DMM_VERSION_CODE = "dmm_version_code";
    private static long currentVersionCode;
    private static long versionCode;

    /**
     * The defaults 0L and false mean a fresh install always shows the dialog. Example: consent
     * stored true with version 5, installed version 6 gives 5 != 6, so the dialog is shown again.
     */
    public static void checkPrivacy(Context context) {
        currentVersionCode = AppUtils.getAppVersionCode(context);
        versionCode = (long) SPUtil.get(context, DMM_VERSION_CODE, 0L);
        isCheckPrivacy = (boolean) SPUtil.get(context, DMM_PRIVACY, false);
        if (!isCheckPrivacy || versionCode != currentVersionCode) {
            showPrivacy(context);
        }
    }

    public static void OpenPrivacyPolicy() {
        GameHelper.getInstance().openDialogWebView(privacyUrl, "《隐私政策》", "");
    }

    public static void OpenUserAgreement() {
        GameHelper.getInstance().openUserAgreement();
    }

    /**
     * GameHelper is initialized here, before the dialog exists to forward link clicks to it.
     */
    private static void showPrivacy(final Context context) {
        GameHelper.getInstance().init(context);
        Policy.getInstance().showRuleDialog(context, "用户须知", text, R.color.link, new Policy.RuleListener() {

            @Override
            public void rule(boolean agree) {
                // The version is stored even on refusal, but the flag is false, so the dialog
                // returns on the next check. The context must be an Activity or the cast fails.
                if (!agree) {
                    SPUtil.put(context, DMM_VERSION_CODE, currentVersionCode);
                    SPUtil.put(context, DMM_PRIVACY, false);
                    ((Activity) context).finish();
                } else {
                    SPUtil.put(context, DMM_VERSION_CODE, currentVersionCode);
                    SPUtil.put(context, DMM_PRIVACY, true);
                }
            }

            @Override
            public void AgreementClick() {
                OpenUserAgreement();
            }

            @Override
            public void PrivacyClick() {
                OpenPrivacyPolicy();
            }
        });
    }
}
