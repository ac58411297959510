/*
 * A dialog with a title, a message, an optional image and one or two buttons, whose content can be
 * set before or after it is shown. Each setter stores its value and calls refreshView, which
 * copies the fields into the views only once onCreate has inflated them, and onCreate calls it
 * again so earlier settings take effect. Button clicks are forwarded to an OnClickBottomListener
 * looked up at click time; the buttons do not dismiss the dialog themselves, so the listener has
 * to.
 */
package com.dravotor.fire.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotor.fire.R;

public class PermissionsDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mMessageTv;
    private ImageView mImageIv;
    private Button mPositiveBn;
    private Button mNegtiveBn;

    private String mTitle;
    private String mMessage;
    /**
     * -1 means no image; any other value is treated as a drawable id and shown.
     */
    private int mImageResId = -1;
    /**
     * When true the negative button is hidden, leaving only the positive one.
     */
    private boolean mIsSingle = false;
    private OnClickBottomListener mOnClickBottomListener;

    public PermissionsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which is why it precedes the inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permissions);
        mTitleTv = findViewById(R.id.title);
        mMessageTv = findViewById(R.id.message);
        mImageIv = findViewById(R.id.image);
        mPositiveBn = findViewById(R.id.positive);
        mNegtiveBn = findViewById(R.id.negtive);
        // The listener field is read on each click, so one set after the dialog is shown still
        // takes effect; with none set a click does nothing.
        mPositiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickBottomListener != null) {
                    mOnClickBottomListener.onPositiveClick();
                }
            }
        });
        mNegtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickBottomListener != null) {
                    mOnClickBottomListener.onNegtiveClick();
                }
            }
        });
        // Applies values given through the setters before the dialog was created.
        refreshView();
    }

    // push the current fields into the views, once they exist
    private void refreshView() {
        // Views are null until onCreate, so setters called earlier only store their values here.
        if (mTitleTv == null) {
            return;
        }
        // A null or empty title hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(mTitle);
            mTitleTv.setVisibility(View.VISIBLE);
        }
        // An empty message leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageTv.setText(mMessage);
        }
        if (mImageResId != -1) {
            mImageIv.setImageResource(mImageResId);
            mImageIv.setVisibility(View.VISIBLE);
        } else {
            mImageIv.setVisibility(View.GONE);
        }
        mNegtiveBn.setVisibility(mIsSingle ? View.GONE : View.VISIBLE);
    }

    public PermissionsDialog setMessage(String message) {
        mMessage = message;
        refreshView();
        return this;
    }

    public PermissionsDialog setImageResId(int imageResId) {
        mImageResId = imageResId;
        refreshView();
        return this;
    }

    /**
     * An overload of Dialog.setTitle taking String; a CharSequence argument reaches the framework
     * method instead and bypasses the stored title.
     */
    public PermissionsDialog setTitle(String title) {
        mTitle = title;
        refreshView();
        return this;
    }

    public PermissionsDialog setSingle(boolean isSingle) {
        mIsSingle = isSingle;
        refreshView();
        return this;
    }

    /**
     * No refresh is needed, as the click handlers read this field each time.
     */
    public PermissionsDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        mOnClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
