/*
 * The callback TitleBar runs with the back view before it closes its screen.
 */
package common.app.main.core.view.listener;

import android.view.View;

public interface BackClickListener {
    void onClick(View view);
}
