// Stand-in for Unity's native game activity (com.unity3d.player.UnityPlayerNativeActivity): no
// engine runs here; it becomes UnityPlayer.currentActivity when it is created.
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
