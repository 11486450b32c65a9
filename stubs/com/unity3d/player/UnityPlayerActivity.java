// Stand-in for the Unity engine's UnityPlayerActivity, which is not rebuilt here: a plain activity
// that makes itself the current activity, as the engine does, and shows no game.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
