/*
 * Confirm and cancel callbacks, each given the clicked view.
 */
package lib.app.core.common.listener;

import android.view.View;

public interface DialogListener {
    void onCancel(View view);

    void onConfirm(View view);
}
