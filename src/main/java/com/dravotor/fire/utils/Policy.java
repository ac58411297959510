/*
 * Builds a modal consent dialog from a layout. It turns the first 《用户协议》 and the first 《隐私政策》 in
 * the given text into colored clickable spans, and forwards those clicks to a RuleListener. The OK
 * and Cancel buttons dismiss the dialog, then report agree or refuse through rule.
 */
package com.dravotor.fire.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ybgreate.wdyy.udid.dstt.R;

public class Policy {
    public interface PolicyClick {
        void policyCancelClick(int position);
    }

    /**
     * rule receives the button choice; AgreementClick and PrivacyClick fire when the matching link
     * span in the text is tapped.
     */
    public interface RuleListener {
        void rule(boolean agree);

        void AgreementClick();

        void PrivacyClick();
    }

    private volatile static Policy instance = null;

    private Policy() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads. The lock is taken only while the field is still null.
     */
    public static Policy getInstance() {
        if (instance == null) {
            synchronized (Policy.class) {
                if (instance == null) {
                    instance = new Policy();
                }
            }

        }
        return instance;
    }

    public void showRuleDialog(final Context context, String title, final String text, int color, final RuleListener ruleListener) {
        final Dialog dialog = new Dialog(context, R.style.POLICY_DIALOG);
        // With both cancel options off, the dialog can close only through the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_rule);
        dialog.show();
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        TextView tvTitle = dialog.findViewById(com.dravotor.fire.R.id.tv_title);
        TextView tvText = dialog.findViewById(R.id.tv_text);
        tvTitle.setText(title);
        // indexOf finds only the first occurrence and returns -1 when the marker is absent. In
        // that case no span is added for it.
        int indexAgreement = text.indexOf("《用户协议》");
        int indexPrivacy = text.indexOf("《隐私政策》");
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        if (indexAgreement != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ruleListener != null) {
                        ruleListener.AgreementClick();
                    }
                }
            };
            // The span length 6 covers the whole marker, brackets included: 《, four characters, 》.
            builder.setSpan(clickableSpan, indexAgreement, indexAgreement + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvText.setText(builder);
            // color is a resource id resolved through getResources, not an ARGB value. The setText
            // on the next lines applies the builder again so the color span shows.
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), indexAgreement, indexAgreement + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);
        }
        if (indexPrivacy != -1) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ruleListener != null) {
                        ruleListener.PrivacyClick();
                    }
                }
            };
            builder.setSpan(clickableSpan, indexPrivacy, indexPrivacy + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvText.setText(builder);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), indexPrivacy, indexPrivacy + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvText.setMovementMethod(LinkMovementMethod.getInstance());
            tvText.setText(builder);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that finishes
                // the activity does so with the dialog already closed.
                dialog.dismiss();
                if (ruleListener != null) {
                    ruleListener.rule(true);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ruleListener != null) {
                    ruleListener.rule(false);
                }
            }
        });
    }
}
