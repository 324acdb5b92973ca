package com.TorleLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.TorleLio.UnityGooglePlayGamesPlugin.UnityPlayerNativeActivityOverride;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's part, and no more: starts the game's activity under Robolectric, hands the store's
 * billing service (the stand-in) to the billing bind intent, then reads a calls file and invokes
 * each static method by name, as Unity's AndroidJavaClass.CallStatic does. One call a line,
 * "Package.Class.Method arg ..." under com.TorleLio (the last argument takes the rest of the
 * line); "activity Package.Class" starts that activity instead; "#" starts a comment. Prints every
 * UnitySendMessage and the Android log. Run by: mvn test -Dtest=UnityExample -Dchamadas=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	static final Intent BILLING_BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		iniciar(UnityPlayerNativeActivityOverride.class);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("chamadas", "src/test/java/com/TorleLio/chamadas.txt")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			if (line.startsWith("activity "))
				iniciar(Class.forName("com.TorleLio." + line.substring(9).trim()).asSubclass(Activity.class));
			else
				chamar(line);
		}
	}

	/** Starts the activity, which Unity's player makes the current one, with the store's billing service at hand. */
	static ActivityController<? extends Activity> iniciar(Class<? extends Activity> activityClass) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass).setup();
		Activity activity = controller.get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING_BIND,
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingServiceStandIn(activity));
		return controller;
	}

	/** Invokes one call line, as Unity does, then lets the game run (see esperar). */
	static void chamar(String line) throws Exception {
		invocar(line);
		esperar();
	}

	/** Invokes the static method that a call line names with its arguments, private ones too. */
	static void invocar(String line) throws Exception {
		String[] parts = line.split("\\s+", 2);
		int dot = parts[0].lastIndexOf('.');
		Class<?> plugin = Class.forName("com.TorleLio." + parts[0].substring(0, dot));
		Method method = null;
		for (Method candidate : plugin.getDeclaredMethods())
			if (candidate.getName().equals(parts[0].substring(dot + 1)))
				method = candidate;
		Class<?>[] types = method.getParameterTypes();
		String[] words = types.length == 0 ? new String[0] : parts[1].split("\\s+", types.length);
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++)
			args[i] = types[i] == int.class ? Integer.valueOf(words[i])
					: types[i] == boolean.class ? (Object) Boolean.valueOf(words[i]) : words[i];
		method.setAccessible(true);
		method.invoke(null, args);
	}

	/**
	 * Runs the main thread and the background tasks until all is done, answering each screen opened
	 * for result as its owner would (a screen of a class here runs and gives its own answer; another
	 * app's, such as Play Games', is closed by the player) and closing a shown ad, as a player would.
	 */
	static void esperar() throws Exception {
		for (boolean again = true; again; ) {
			again = false;
			CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			latch.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity game = shadowOf(UnityPlayer.currentActivity);
			for (ShadowActivity.IntentForResult screen; (screen = game.getNextStartedActivityForResult()) != null; again = true) {
				System.out.println("screen for result " + screen.requestCode + ": " + screen.intent);
				ComponentName owner = screen.intent.getComponent();
				if (owner == null) {
					game.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
					continue;
				}
				Activity answered = Robolectric.buildActivity(Class.forName(owner.getClassName()).asSubclass(Activity.class),
						screen.intent).setup().get();
				game.receiveResult(screen.intent, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
			}
			Dialog ad = ShadowDialog.getLatestDialog();
			if (ad != null && ad.isShowing()) {
				System.out.println("ad shown, closed by the player");
				ad.dismiss();
				again = true;
			}
		}
	}
}
