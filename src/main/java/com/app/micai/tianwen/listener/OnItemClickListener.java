/*
 * Callback for a tap on a list item, given the tapped view and the item's position.
 */
package com.app.micai.tianwen.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
