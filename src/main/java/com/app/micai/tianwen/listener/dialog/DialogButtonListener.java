/*
 * Callback for a dialog button press, passing the pressed view.
 */
package com.app.micai.tianwen.listener.dialog;

import android.view.View;

public interface DialogButtonListener {
    void onClick(View v);
}
