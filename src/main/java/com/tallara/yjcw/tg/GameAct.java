/*
 * Unity game activity shown without a title bar.
 */
package com.tallara.yjcw.tg;

import android.os.Bundle;
import android.view.Window;

import com.pdragon.common.UserApp;
import com.unity3d.player.UnityActivity;

public class GameAct extends UnityActivity {
    @Override
    public void onCreate(Bundle bundle) {
        // Android requires window features to be requested before content is added, so this runs
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(bundle);

        UserApp.curApp().isRestored();
    }
}
