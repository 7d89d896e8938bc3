/*
 * Lets a caller ask its host to show or hide a progress dialog.
 */
package com.landerio.sitaralotto.listner;

public interface ProgressListener {

    void showProgressDialog();
    void hideProgressDialog();
}
