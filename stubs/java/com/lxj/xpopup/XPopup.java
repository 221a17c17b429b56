// Stand-in for the XPopup library, which no registry serves: builds a centred modal list as a plain AlertDialog.
// Tapping a row dismisses it and reports the row; a tap outside or back dismisses it without a report.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.OnSelectListener;

public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /** Returns the popup unshown; call show() on it. */
        public AlertDialog asCenterList(CharSequence title, final String[] data, final OnSelectListener selectListener) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setItems(data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            if (selectListener != null) {
                                selectListener.onSelect(which, data[which]);
                            }
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
