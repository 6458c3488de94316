package com.solrolin.weixuebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.solrolin.framework.ServerSetting;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: runs the main looper while the app's background work goes on,
 * and builds each activity that a screen starts (Robolectric starts none by itself), taking the
 * screens through their lifecycle as a device does: the screen below is paused and stopped, and a
 * finished one stopped and destroyed once the one under it is back.
 */
public class Host {
	/** The screens built, the one in view last. */
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** A fresh backend stand-in on a free port, with the server setting pointing the app at it. */
	public static BackendServer serve() throws IOException {
		BackendServer server = BackendServer.start(0, null);
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
		return server;
	}

	/** Points the app at a port where nothing answers, as when the network is gone. */
	public static void offline() {
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
	}

	/** Points the app at a server whose every answer breaks off after its first byte; stop it when done. */
	public static HttpServer cutShort() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write(' ');
			ex.close();
		});
		server.start();
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** Runs the main looper until done says true, at most ms of real time; returns done's answer. */
	public static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// a screen of the app that is about to be built comes up before the one below
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				settle();
			}
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity a screen started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits up to ms for a screen to start an activity, and builds it up to resumed. */
	public static Activity follow(long ms) {
		final Intent[] intent = new Intent[1];
		until(() -> (intent[0] = nextStarted()) != null, ms);
		return intent[0] == null ? null : build(intent[0]);
	}

	/** Starts a screen of class c as the launcher or another app would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Class<T> c) {
		return (T) build(new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/** Builds the activity of intent on top: the screen in view is paused, the new one resumed, then the one below stopped. */
	@SuppressWarnings("unchecked")
	public static Activity build(Intent intent) {
		Class<? extends Activity> c;
		try {
			c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 24) {
			StrictMode.enableDeathOnFileUriExposure(); // as a device does for such a target
		}
		int top = top();
		ActivityController<? extends Activity> below = top < 0 ? null : screens.get(top);
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).setup();
		screens.add(screen);
		if (below != null) {
			below.stop();
		}
		settle();
		return screen.get();
	}

	/**
	 * Finished screens go: the one in view is paused, those below (already stopped) are destroyed,
	 * the highest one left comes back, then the one that was in view is stopped and destroyed.
	 */
	private static void settle() {
		int top = top();
		ActivityController<? extends Activity> gone = top >= 0 && screens.get(top).get().isFinishing()
				? screens.remove(top) : null;
		if (gone != null) {
			gone.pause();
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().isFinishing()) {
				screens.remove(i).destroy();
			}
		}
		if (gone != null) {
			if (!screens.isEmpty()) {
				screens.get(screens.size() - 1).restart().resume();
			}
			gone.stop().destroy();
		}
	}

	/** The index of the screen in view, -1 for none; screens of an earlier test, whose application is gone, are dropped. */
	private static int top() {
		screens.removeIf(s -> s.get().getApplication() != RuntimeEnvironment.getApplication());
		return screens.size() - 1;
	}

	/** The texts a person sees on the screen: each shown text, or its hint where it is empty. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
