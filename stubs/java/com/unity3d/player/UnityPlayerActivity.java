// Stand-in for the star-map engine's screen (com.unity3d.player.UnityPlayerActivity): the engine is not
// rebuilt, this shows a screen titled 星图.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("星图");
        view.setGravity(Gravity.CENTER);
        setContentView(view);
    }
}
