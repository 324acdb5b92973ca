// Stand-in for Unity's game activity (com.unity3d.player.UnityPlayerActivity): no engine runs
// here; like Unity's player, it becomes UnityPlayer.currentActivity when it is created.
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
