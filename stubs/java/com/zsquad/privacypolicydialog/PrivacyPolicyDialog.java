// Stand-in for the PrivacyPolicyDialog library, which no registry serves: a non-cancelable AlertDialog with an
// icon, a title, the brand name, a message, a link that opens the policy URL in a browser and a Continue button
// that runs only the caller's listener (the caller closes the dialog itself).
package com.zsquad.privacypolicydialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyPolicyDialog extends AlertDialog {
    private final TextView mBrandView;
    private final TextView mMessageView;
    private final TextView mLinkView;
    private String mUrl;
    private View.OnClickListener mContinueListener;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        int pad = Math.round(20 * context.getResources().getDisplayMetrics().density);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad / 2, pad, 0);
        mBrandView = new TextView(context);
        mBrandView.setTypeface(Typeface.DEFAULT_BOLD);
        mMessageView = new TextView(context);
        mMessageView.setPadding(0, pad / 2, 0, pad / 2);
        mLinkView = new TextView(context);
        mLinkView.setTextColor(0xFF1A73E8);
        mLinkView.setPaintFlags(mLinkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mLinkView.setVisibility(View.GONE);
        mLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                } catch (ActivityNotFoundException ignored) {
                    // no browser installed
                }
            }
        });
        body.addView(mBrandView);
        body.addView(mMessageView);
        body.addView(mLinkView);
        setView(body);
        // The real click handler is set in _show(), so that the button does not dismiss the dialog by itself.
        setButton(BUTTON_POSITIVE, "Continue", (DialogInterface.OnClickListener) null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PrivacyPolicyDialog _setTitle(String title) {
        setTitle(title);
        return this;
    }

    public PrivacyPolicyDialog _setBrandName(int stringRes) {
        mBrandView.setText(stringRes);
        return this;
    }

    public PrivacyPolicyDialog _setMessage(int stringRes) {
        mMessageView.setText(stringRes);
        return this;
    }

    public PrivacyPolicyDialog _setURL(String url) {
        mUrl = url;
        mLinkView.setText(url);
        mLinkView.setVisibility(url == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrivacyPolicyDialog _setIcon(int drawableRes) {
        setIcon(drawableRes);
        return this;
    }

    public PrivacyPolicyDialog _btnContinueOnClickListener(View.OnClickListener listener) {
        mContinueListener = listener;
        return this;
    }

    public void _show() {
        show();
        getButton(BUTTON_POSITIVE).setOnClickListener(mContinueListener);
    }

    public void _close() {
        dismiss();
    }
}
