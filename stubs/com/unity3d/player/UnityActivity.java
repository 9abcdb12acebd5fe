package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Unity engine's activity (not Unity): a plain activity that shows one plain
 * view where the game would run.
 */
public class UnityActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TextView view = new TextView(this);
        view.setText("Unity player stand-in");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x22, 0x44, 0x66));
        view.setTextColor(Color.WHITE);
        setContentView(view);
    }
}
