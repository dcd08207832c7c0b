/*
 * Robolectric tests of the About screen, the More Apps list fed by a local HTTP server, the rating
 * prompt the main page shows, and the crash report offered by mail. Each test drives activities
 * through AppTest's start, click and nextStarted helpers. The More Apps tests point the screen at
 * their server through the moreapps.url system property and clear it in finally, so later tests
 * don't inherit it.
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.memcache.booster.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class AboutTest extends AppTest {

	/**
	 * One day in milliseconds, used to age the first_launch time given to the rating prompt.
	 */
	private static final long DAY = 24L * 60L * 60L * 1000L;

	@Test
	public void aboutShowsNameAndVersionAndOpensMoreApps() {
		M_B_About_US about = start(M_B_About_US.class);

		// The header title comes from getInfoName, which HeaderInfo sets.
		assertEquals("About", text(about, R.id.txtinfoname));
		assertEquals("Memory Booster", text(about, R.id.txtAppName));
		assertEquals("1.0", text(about, R.id.txtVersion));
		click(about, R.id.llMoreApps);
		assertEquals(MoreAppsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Builds a JSON array of app entries: feed(2) gives [{"title":"App 1","description":"About
	 * 1"},{"title":"App 2","description":"About 2"}], and feed(0) gives [].
	 */
	private static String feed(int apps) {
		StringBuilder json = new StringBuilder("[");
		for (int i = 1; i <= apps; i++) {
			json.append(i > 1 ? "," : "").append("{\"title\":\"App ").append(i).append("\",\"description\":\"About ")
					.append(i).append("\"}");
		}
		return json.append("]").toString();
	}

	/**
	 * The list view is looked up once; the callable becomes true when the list has an adapter
	 * holding exactly that many entries, for waitFor to poll.
	 */
	private static Callable<Boolean> listed(MoreAppsActivity activity, final int apps) {
		final ListView list = (ListView) activity.findViewById(R.id.listViewMoreApps);
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == apps;
			}
		};
	}

	/**
	 * Contrast ratio of two colours from their relative luminance, (lighter + 0.05) / (darker +
	 * 0.05): white on black gives 1.05 / 0.05 = 21, and two equal colours give 1.
	 */
	private static double contrast(int a, int b) {
		double x = Color.luminance(a) + 0.05, y = Color.luminance(b) + 0.05;
		return Math.max(x, y) / Math.min(x, y);
	}

	@Test
	public void moreAppsListsTheFeedThenShowsTheKeptListFirst() throws Exception {
		// A one-element array, so the handler lambda reads whatever body the test puts in later.
		final String[] body = { feed(2) };
		final AtomicInteger requests = new AtomicInteger();
		// Holds back the answer to the second request until the test has seen the second screen
		// show the two apps it already had.
		final CountDownLatch answerSecond = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Only the second request waits; the first is answered at once.
				if (requests.incrementAndGet() == 2) {
					answerSecond.await();
				}
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the request is still answered.
				Thread.currentThread().interrupt();
			}
			byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.setProperty("moreapps.url", "http://localhost:" + server.getAddress().getPort() + "/moreapps.json");
		try {
			MoreAppsActivity first = start(MoreAppsActivity.class);
			waitFor(listed(first, 2));
			ListView list = (ListView) first.findViewById(R.id.listViewMoreApps);
			// Child 1 of a row is taken as the group holding the title and description texts, in
			// that order.
			ViewGroup texts = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1);
			assertEquals("App 2", ((TextView) texts.getChildAt(0)).getText().toString());
			assertEquals(first.getResources().getColor(R.color.white), ((TextView) texts.getChildAt(0)).getCurrentTextColor());
			assertEquals(first.getResources().getColor(R.color.textdarklredcolor),
					((TextView) texts.getChildAt(1)).getCurrentTextColor());
			// The colour behind the list is the solid background of the list's parent.
			int behind = ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor();
			for (int i = 0; i < 2; i++) {
				// Both texts must reach a contrast ratio of at least 4.5 against that background.
				assertTrue(contrast(((TextView) texts.getChildAt(i)).getCurrentTextColor(), behind) >= 4.5);
			}

			// The next feed has three apps. The second screen must first show the two apps from
			// the first load while its own request is held, and then three once the request is let
			// through.
			body[0] = feed(3);
			MoreAppsActivity second = start(MoreAppsActivity.class);
			waitFor(listed(second, 2));
			answerSecond.countDown();
			waitFor(listed(second, 3));
		} finally {
			server.stop(0);
			System.clearProperty("moreapps.url");
		}
	}

	@Test
	public void moreAppsWithoutFeedToasts() throws Exception {
		// Binding a socket and closing it gives a local port with nothing listening, so the feed
		// request can't connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("moreapps.url", "http://localhost:" + closed.getLocalPort() + "/moreapps.json");
		try {
			start(MoreAppsActivity.class);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "Can't get more apps!".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			System.clearProperty("moreapps.url");
		}
	}

	/**
	 * Seeds the rater's launch count and first launch time, starts the main page, and returns the
	 * dialog it showed, or null. The reset comes first so that a dialog from an earlier step is
	 * never returned.
	 */
	private AlertDialog launchWith(long launches, long firstLaunch) {
		ShadowAlertDialog.reset();
		app.getSharedPreferences("badabing_apprater", Context.MODE_PRIVATE).edit()
				.putLong("launches", launches).putLong("first_launch", firstLaunch).commit();
		start(M_B_Main_Page.class);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void ratePromptAppearsPastThresholdsAndItsButtonsWork() {
		long now = System.currentTimeMillis();
		// Fewer launches, or a younger first launch, each keep the prompt away; four launches four
		// days old bring it up below.
		assertNull(launchWith(3, now - 4 * DAY));
		assertNull(launchWith(4, now - 2 * DAY));

		// After the neutral button, the next start shows no prompt and leaves launches at 1, so
		// that button started the count over.
		press(launchWith(4, now - 4 * DAY), DialogInterface.BUTTON_NEUTRAL);
		SharedPreferences rater = app.getSharedPreferences("badabing_apprater", Context.MODE_PRIVATE);
		ShadowAlertDialog.reset();
		start(M_B_Main_Page.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, rater.getLong("launches", 0));

		// The positive button opens the store page for this package, and afterwards even nine
		// launches nine days old bring no prompt.
		press(launchWith(4, now - 4 * DAY), DialogInterface.BUTTON_POSITIVE);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + APP), store.getData());
		assertNull(launchWith(9, now - 9 * DAY));

		// Clearing the rater's preferences undoes the positive answer, so the negative button is
		// checked on its own; it too keeps nine launches at nine days from prompting.
		rater.edit().clear().commit();
		press(launchWith(4, now - 4 * DAY), DialogInterface.BUTTON_NEGATIVE);
		assertNull(launchWith(9, now - 9 * DAY));
	}

	@Test
	public void crashTraceIsOfferedByMailOnceAtNextStart() {
		start(M_B_Main_Page.class);
		// Calls the handler the app installed at start directly, as an uncaught exception would,
		// without throwing anything.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));

		// The next start offers the saved trace through a chooser that wraps a mail intent.
		start(M_B_Main_Page.class);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "error.reports@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Error report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));

		// A third start opens nothing, so the trace is offered only once.
		start(M_B_Main_Page.class);
		assertNull(nextStarted());
	}
}
