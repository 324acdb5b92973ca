// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which only the Unity engine
// ships: the current activity and the messages that the plug-ins send to the game's objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent, as "gameObject.method(message)", in the order sent. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/** Unity would call method on gameObject; here each message is printed on a line and kept. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String linha = gameObject + "." + method + "(" + message + ")";
		System.out.println(linha);
		messages.add(linha);
	}
}
