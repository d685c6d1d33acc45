/*
 * Callbacks a host gives the mobile login dialog to receive login data, key events and close
 * clicks.
 */
package com.lanbero.user.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.HashMap;

public interface MobileInterface
{
    void onMobileLogin(HashMap<String, Object> data);

    boolean onKeyPress(DialogInterface mdialog, int keyCode, KeyEvent event);

    void onCloseClick();
}
