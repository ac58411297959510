// Stand-in for the helper SDK's game helper: keeps a context and opens a web page in a
// dialog (an AlertDialog holding a WebView, with a 确定 button that closes it).
package com.google.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

public class GameHelper {
    private static final String AGREEMENT_URL = "https://static.example/permission/agreement.html";

    private static GameHelper sInstance;

    private Context mContext;

    public static synchronized GameHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GameHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void openDialogWebView(String url, String title, String extra) {
        WebView webView = new WebView(mContext);
        webView.loadUrl(url);
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void openUserAgreement() {
        openDialogWebView(AGREEMENT_URL, "《用户协议》", "");
    }
}
