package com.landerio.sitaralotto.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.landerio.sitaralotto.listner.ProgressListener;

/**
 * One progress dialog per screen: showing it while it shows does nothing, and so does hiding it
 * while it is hidden.
 */
public class ProgressBarHelper implements ProgressListener {

    private final ProgressDialog progressDialog;

    /**
     * isCancelable decides whether the back key can close the dialog while a call is still
     * running.
     */
    public ProgressBarHelper(Context context, boolean isCancelable) {
        // A dialog needs a window, so the context must be a screen, not the application.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(isCancelable);
    }

    @Override
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
