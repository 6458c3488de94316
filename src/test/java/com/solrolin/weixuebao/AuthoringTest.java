/*
 * Lesson-authoring tests run under Robolectric against the BackendServer returned by Host.serve.
 * Each test drives the real screens through clicks, popup choices and simulated camera or album
 * results. It then reads the server's state back with the get, json, lessons, pages, img and music
 * helpers instead of trusting what the screen shows. setUp writes five coloured PNGs and publishes
 * them through a fake media provider, feeds the recorder a steady tone, and hooks media-player
 * creation. Because Constant and Bimp hold static state shared across tests, setUp clears them and
 * signs in again before every test.
 */
package com.solrolin.weixuebao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.framework.ServerSetting;
import com.solrolin.weixuebao.activity.CreateClassroomActivity;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.activity.PicActivity;
import com.solrolin.weixuebao.activity.PublishActivity;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Bimp;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.AudioRecorder2Mp3Util;
import com.solrolin.weixuebao.util.ParseUitl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Creating a lesson and editing one, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AuthoringTest {

	/** The media store the album screens read: pictures 1..4 in "Camera", 5 in "Download". */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded; it keeps no state of its own.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores selection, arguments and sort order and fills whatever columns were asked for
		 * with four fixed values, so the caller must request exactly four columns in the order id,
		 * path, album id, album name; MatrixCursor.addRow throws when the counts differ.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			// Thumbnail queries get an empty cursor.
			if (!uri.getPath().contains("thumbnails")) {
				for (int i = 1; i <= 5; i++) {
					// For example, i = 3 gives the row "3", …/DCIM/p3.png, "b1", "Camera", and i =
					// 5 gives album "b2", "Download", so the first album holds pictures 1 to 4 and
					// the other holds only picture 5.
					c.addRow(new Object[] {"" + i, picture(i).getPath(), i < 5 ? "b1" : "b2", i < 5 ? "Camera" : "Download"});
				}
			}
			return c;
		}

		/**
		 * Read-only provider: insert, delete and update change nothing.
		 */
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The single place that builds picture paths: setUp writes to it, the provider reports it, and
	 * the assertions compare against it, so all three stay in step.
	 */
	static File picture(int i) {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".png");
	}

	/**
	 * Colour of picture i; for example, i = 3 gives rgb(180, 105, 90), the value the page-2
	 * preview check expects.
	 */
	static int colour(int i) {
		return Color.rgb(60 * i, 255 - 50 * i, 90);
	}

	/**
	 * Started fresh in setUp and stopped in tearDown.
	 */
	private BackendServer server;
	/**
	 * Filled by the create listener in the order players are made; assertPlays looks only at the
	 * most recent one.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = Host.serve();
		Robolectric.setupContentProvider(Media.class, "media");
		for (int i = 1; i <= 5; i++) {
			// DCIM may not exist yet on the emulated external storage.
			picture(i).getParentFile().mkdirs();
			// PNG is lossless and ignores the quality value, so each pixel keeps colour(i) exactly
			// and the preview test can compare a single pixel.
			Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(colour(i));
			try (FileOutputStream out = new FileOutputStream(picture(i))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// a voice: a 440 Hz tone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Running sample counter across reads, so consecutive buffers continue one unbroken
			// wave.
			long n;

			@Override
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				for (int i = 0; i < len; i++) {
					// Sample n of a 440 Hz sine at 16000 samples a second with amplitude 8000; n =
					// 0 gives 0, and the peak stays near 8000, which the MP3 test needs to stay
					// above 6000 after encoding.
					buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
				}
				// Always fills the whole request, so the recorder never sees a short read or an
				// error code.
				return len;
			}
		});
		// Every data source reports a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// Picks left in these static lists by an earlier test would change page counts and picker
		// state.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.paths.clear();
		Constant.index = -2;
		// Parse type 1 yields an Account result; the unchecked cast relies on that pairing.
		Result<Account, ?, ?> r = (Result<Account, ?, ?>) new ParseUitl().ParseObject(1,
				get("/index.php?c=user&a=login&username=13800000001&password=123456"));
		// get appends Constant.sessionid to every request, so the account and session must be
		// stored before any helper call.
		Constant.account = r.getResult();
		Constant.sessionid = r.getSessionid();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** "+" -> new lesson; two album pictures make pages 1 and 2; page 2 gets a new background and a voice; publish. */
	@Test
	public void createLesson() throws Exception {
		// The "+" button opens a popup; record_ll in it starts the editor.
		Activity main = Host.start(MainActivity.class);
		main.findViewById(R.id.add_iv).performClick();
		popup(R.id.record_ll);
		CreateClassroomActivity create = (CreateClassroomActivity) Host.follow(5000);
		// Opening the editor makes a new lesson on the server, so the user's list grows to two;
		// index 0 is read as the new one.
		assertTrue(Host.until(() -> lessons().size() == 2, 8000));
		String id = lessons().get(0).getAsJsonObject().get("id").getAsString();
		// recording before choosing a page
		create.findViewById(R.id.button).performClick();
		// The record button before any page exists only shows a toast.
		assertEquals("请选择录音图片", ShadowToast.getTextOfLatestToast());

		// Album positions 0 and 2 are pictures 1 and 3, so page 1 is p1 and page 2 is p3.
		pick(create, 0, 2);
		// Waits for the second page's picture as well as the count, since pages can be saved
		// before their image is set.
		assertTrue(Host.until(() -> pages(id).size() == 2 && !img(id, 1).isEmpty(), 10000));
		AdapterView<?> grid = create.findViewById(R.id.grid);
		// Two pages plus the trailing "+" cell.
		assertEquals(3, grid.getAdapter().getCount());

		// page 2: new background from the album, then a voice
		tap(grid, 1);
		// Grid position 1 is labelled as page 2.
		assertEquals("第2页", ((TextView) create.findViewById(R.id.page_tv)).getText().toString());
		assertEquals(View.VISIBLE, create.findViewById(R.id.editBg_tv).getVisibility());
		ImageView preview = create.findViewById(R.id.preview_iv);
		// Page 2 was built from picture 3, so its preview pixel is colour(3).
		assertEquals(colour(3), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
		// Keep the old source so the wait below can detect the replacement.
		String old = img(id, 1);
		background(create);
		assertTrue(Host.until(() -> !img(id, 1).equals(old), 10000));
		// Image lookups are 0-based (img index 1) while music lookups use the 1-based page num
		// (music num 2); both refer to the same page here.
		record(create);
		assertTrue(Host.until(() -> !music(id, 2).isEmpty(), 10000));
		assertEquals("", music(id, 1));

		// a page with audio plays it
		tap(grid, 0);
		// Leaving page 2 and coming back makes the selection play its audio again.
		tap(grid, 1);
		// The expected source is the name the server stored, read back through music.
		assertPlays(music(id, 2));

		// publish with a title, an intro and a cover from the camera
		create.findViewById(R.id.right_ll).performClick();
		// The editor's right button opens the publish screen.
		PublishActivity publish = (PublishActivity) Host.follow(5000);
		((EditText) publish.findViewById(R.id.title_et)).setText("春天的诗");
		((EditText) publish.findViewById(R.id.intro_et)).setText("两首小诗");
		// Waits inside cover until the upload's loading dialog closes, so publishing does not
		// start mid-upload.
		cover(publish);
		publish.findViewById(R.id.publish_tv).performClick();
		assertTrue(Host.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
		// A successful publish starts MainActivity.
		assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		// Index 0 of the list is the lesson created by this test.
		JsonObject lesson = lessons().get(0).getAsJsonObject();
		assertEquals("春天的诗", lesson.get("name").getAsString());
		assertEquals("两首小诗", lesson.get("description").getAsString());
		assertTrue(lesson.get("cover").getAsString().endsWith(".jpeg"));
	}

	/**
	 * Lesson 1 (3 pages, audio on 2 and 3) loads; page 1 gets a new background and a voice, a cover, then
	 * another background; a page is added; saved as edits.
	 */
	@Test
	public void editLesson() throws Exception {
		get("/index.php?c=scene&a=appsavepage&sceneid=1&num=2&music=a.mp3");
		get("/index.php?c=scene&a=appsavepage&sceneid=1&num=3&imgSrc=poem_1.png&music=b.mp3");
		// Parse type 4 yields the user's lessons as Classroom objects; after the two saves above,
		// the first of them has three pages with audio on pages 2 and 3.
		Result<?, ?, List<Classroom>> r = (Result<?, ?, List<Classroom>>) new ParseUitl().ParseObject(4,
				get("/index.php?c=scene&a=my"));
		// Constant.index holds the list row of the lesson being edited (BrowseTest sees it set to
		// 1 when row 1 is edited).
		Constant.index = 0;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClassroomActivity.class)
				.putExtra("classroom", r.getList().get(0));
		// Built from an explicit intent because the editor must receive the Classroom extra.
		CreateClassroomActivity create = (CreateClassroomActivity) Host.build(intent);
		AdapterView<?> grid = create.findViewById(R.id.grid);
		// Three loaded pages plus the "+" cell.
		assertTrue(Host.until(() -> grid.getAdapter().getCount() == 4, 8000));
		int[] shown = new int[3];
		for (int i = 0; i < 3; i++) {
			// A fresh, unattached view for each position is enough to read its play icon state.
			shown[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.play_iv).getVisibility();
		}
		// Only the pages whose music is set show the play icon.
		assertArrayEquals(new int[] {View.GONE, View.VISIBLE, View.VISIBLE}, shown);
		tap(grid, 2);
		assertPlays("b.mp3");

		// Select page 1, which has no audio, so the following background and voice go to it.
		tap(grid, 0);
		background(create);
		// The uploaded background is stored under a .jpeg name whatever the picked file was.
		assertTrue(Host.until(() -> img("1", 0).endsWith(".jpeg"), 10000));
		record(create);
		assertTrue(Host.until(() -> !music("1", 1).isEmpty(), 10000));
		// Adding audio to page 1 must leave the page count and the other pages' audio unchanged.
		assertEquals(3, pages("1").size());
		assertEquals("a.mp3", music("1", 2));
		assertEquals("b.mp3", music("1", 3));

		create.findViewById(R.id.right_ll).performClick();
		PublishActivity publish = (PublishActivity) Host.follow(5000);
		// Host.cutShort points the app at a broken server, so the real address is saved here and
		// restored below.
		String online = System.getProperty(ServerSetting.PROPERTY);
		HttpServer cut = Host.cutShort(); // the cover's answer breaks off: the upload fails and the screen goes on
		cover(publish);
		// Stop the broken server only after cover has seen the dialog close.
		cut.stop(0);
		System.setProperty(ServerSetting.PROPERTY, online);
		// The publish screen's back control; waiting for onDestroy confirms the editor is in front
		// again.
		publish.findViewById(R.id.Left_ll).performClick();
		assertTrue(Host.until(publish::isDestroyed, 5000));
		String old = img("1", 0);
		background(create);
		// The editor still uploads normally after a publish screen whose upload failed.
		assertTrue(Host.until(() -> !img("1", 0).equals(old), 10000));
		// Album position 1 is picture 2, which becomes a fourth page.
		pick(create, 1);
		assertTrue(Host.until(() -> pages("1").size() == 4 && !img("1", 3).isEmpty(), 10000));

		// a background the server refuses (expired session), then a voice that can't be sent: the editor stays usable
		String session = Constant.sessionid;
		// The server rejects this session, so the next upload fails with a toast.
		Constant.sessionid = "expired";
		// Clears earlier toasts so that any toast seen next comes from this step.
		ShadowToast.reset();
		background(create);
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
		// Fragment tag "1" is the loading dialog; it must close even when the upload fails.
		assertTrue(Host.until(() -> create.getSupportFragmentManager().findFragmentByTag("1") == null, 2000));
		// Restore the session before the offline step so only the network failure is tested.
		Constant.sessionid = session;
		Host.offline();
		record(create);
		assertTrue(Host.until(() -> "上传超时".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(Host.until(() -> create.getSupportFragmentManager().findFragmentByTag("1") == null, 2000));
		// Host.offline changed the server address, so it is put back here.
		System.setProperty(ServerSetting.PROPERTY, online);

		create.findViewById(R.id.right_ll).performClick();
		PublishActivity publish2 = (PublishActivity) Host.follow(5000);
		// the camera answers a publish screen made anew, whose chooser never opened
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// Request code CAMERA with a bitmap under "data", as a camera returns a thumbnail.
		answerAnew(publish2, ImageChooseUtil.CAMERA, new Intent().putExtra("data", photo));
		// Not asserted: the dialog can open and close before the first check.
		Host.until(() -> publish2.getSupportFragmentManager().findFragmentByTag("1") != null, 5000);
		assertTrue(Host.until(() -> publish2.getSupportFragmentManager().findFragmentByTag("1") == null, 10000));
		publish2.findViewById(R.id.publish_tv).performClick();
		assertTrue(Host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
		// Only the cover was set, so the title stays as it was.
		assertEquals("古诗词赏析", lessons().get(0).getAsJsonObject().get("name").getAsString());
		assertTrue(lessons().get(0).getAsJsonObject().get("cover").getAsString().endsWith(".jpeg"));
	}

	/** Fifteen pages leave no "+" cell, so the last cell is a page; a picture the editor never asked for goes nowhere. */
	@Test
	public void fullLessonAndUnaskedResult() {
		// Adds pages 3 to 15; with the existing pages the lesson then has 15, the most the grid
		// allows.
		for (int num = 3; num <= 15; num++) {
			get("/index.php?c=scene&a=appsavepage&sceneid=1&num=" + num + "&imgSrc=poem_1.png");
		}
		Result<?, ?, List<Classroom>> r = (Result<?, ?, List<Classroom>>) new ParseUitl().ParseObject(4,
				get("/index.php?c=scene&a=my"));
		CreateClassroomActivity create = (CreateClassroomActivity) Host.build(new Intent(RuntimeEnvironment
				.getApplication(), CreateClassroomActivity.class).putExtra("classroom", r.getList().get(0)));
		AdapterView<?> grid = create.findViewById(R.id.grid);
		// Fifteen cells and no "+": at this count the last cell is a page.
		assertTrue(Host.until(() -> grid.getAdapter().getCount() == 15, 8000));
		tap(grid, 14);
		assertEquals("第15页", ((TextView) create.findViewById(R.id.page_tv)).getText().toString());
		// Tapping the last cell selected page 15 and started no picker.
		assertEquals(null, Host.nextStarted());
		// as after the editor was made anew: the album answers, though no chooser opened here
		answerAnew(create, ImageChooseUtil.ALBUM, new Intent().setData(Uri.fromFile(picture(1))));
		// A condition that never holds, used as a fixed wait of 800 ms.
		Host.until(() -> false, 800);
		// No loading dialog appeared: the unrequested album result was not uploaded.
		assertEquals(null, create.getSupportFragmentManager().findFragmentByTag("1"));
	}

	/** Page numbering: the first pictures fill the page 8 made (no extra page), later ones follow on; Bimp.max counts down. */
	@Test
	public void pagesAreNumberedInOrder() {
		CreateClassroomActivity create = Host.start(CreateClassroomActivity.class);
		assertTrue(Host.until(() -> lessons().size() == 2, 8000));
		String id = lessons().get(0).getAsJsonObject().get("id").getAsString();
		// Two pictures give two pages, because the first fills the empty page the new lesson
		// starts with.
		pick(create, 0, 1);
		assertTrue(Host.until(() -> pages(id).size() == 2, 10000));
		// Bimp.max is 15 minus the page count: 15 − 2 = 13.
		assertEquals(13, Bimp.max);
		pick(create, 3);
		assertTrue(Host.until(() -> pages(id).size() == 3, 10000));
		// One more page: 15 − 3 = 12.
		assertEquals(12, Bimp.max);
		// Three pages plus "+".
		assertEquals(4, ((AdapterView<?>) create.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals(3, lessons().get(0).getAsJsonObject().get("pageCount").getAsInt());
		// Putting the three sources in a set proves each page got its own picture.
		assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(img(id, 0), img(id, 1), img(id, 2))).size());
	}

	/** Picking limits: Bimp.max in all, Bimp.optional_max a pick; a tap again deselects; done hands the picks on. */
	@Test
	public void pickingLimits() {
		// At most three pictures in one pick and two in total; the total limit is hit first.
		Bimp.optional_max = 3;
		Bimp.max = 2;
		PicActivity pic = Host.start(PicActivity.class);
		// Grid position 0 on the album list opens the first album.
		tap(pic.findViewById(R.id.gridview), 0);
		// getOldFragment returns the fragment now showing the photos.
		View photos = pic.getOldFragment().getView();
		AdapterView<?> grid = photos.findViewById(R.id.gridview);
		TextView done = photos.findViewById(R.id.bt);
		click(grid, 0);
		click(grid, 1);
		// A third picture exceeds Bimp.max = 2, so it is refused with a toast and the count stays
		// at two.
		click(grid, 2);
		Host.until(() -> true, 0);
		assertEquals("您最多选择2张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(2)", done.getText().toString());
		// With the total limit raised, only the per-pick limit of three applies.
		Bimp.max = 15;
		click(grid, 2);
		// Positions 0, 1 and 2 are selected, so position 3 is the fourth and is refused.
		click(grid, 3);
		Host.until(() -> true, 0);
		assertEquals("每次最多选择3张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(3)", done.getText().toString());
		// Tapping a selected picture again removes it, leaving positions 1 and 2.
		click(grid, 0);
		assertEquals("完成(2)", done.getText().toString());
		done.performClick();
		// Done copies the remaining picks, in grid order, into Bimp and finishes the picker: p2,
		// then p3.
		assertEquals(2, Bimp.bmp.size());
		assertEquals(java.util.Arrays.asList(picture(2).getPath(), picture(3).getPath()), Bimp.drr);
		assertTrue(pic.isFinishing());
	}

	/** The recorder: "/sdcard/" paths land on the external storage; the raw file converts to a decodable 16 kHz MP3; cleanFile 1 and 2. */
	@Test
	public void recordingMakesADecodableMp3() throws Exception {
		// The first argument is null; the test only checks files and return values.
		AudioRecorder2Mp3Util util = new AudioRecorder2Mp3Util(null, "/sdcard/v.raw", "/sdcard/v.mp3");
		File raw = new File(Environment.getExternalStorageDirectory(), "v.raw");
		File mp3 = new File(Environment.getExternalStorageDirectory(), "v.mp3");
		assertTrue(util.startRecording());
		// A second start while already recording returns false.
		assertFalse(util.startRecording());
		// 32000 bytes is 16000 16-bit samples, one second of audio at 16 kHz.
		Host.until(() -> raw.length() >= 32000, 5000);
		assertTrue(util.stopRecordingAndConvertFile());
		util.close();
		assertTrue(raw.length() >= 32000);
		byte[] head = new byte[3];
		try (java.io.InputStream in = new java.io.FileInputStream(mp3)) {
			// Three bytes are enough for the checked header fields.
			assertEquals(3, in.read(head));
		}
		// frame sync, MPEG-2 layer III, 32 kbit/s, 16 kHz
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xF3, 0x48}, new byte[] {head[0], head[1], (byte) (head[2] & 0xFC)});
		// Decodes the file with an independent decoder to prove it is playable.
		LameDecoder decoder = new LameDecoder(mp3.getPath());
		ByteBuffer buffer = ByteBuffer.allocate(1152 * 4);
		decoder.decode(buffer, true); // the rest of the encoder's and decoder's delay
		for (int frame = 0; frame < 20; frame++) {
			// Zero the buffer before each frame, so a frame that writes nothing fails the peak
			// check instead of passing on old samples.
			java.util.Arrays.fill(buffer.array(), (byte) 0);
			decoder.decode(buffer, true);
			int peak = 0;
			for (int i = 0; i < 576; i++) {
				// Looks at the first 576 16-bit little-endian samples of the frame.
				peak = Math.max(peak, Math.abs(buffer.order(ByteOrder.LITTLE_ENDIAN).getShort(i * 2)));
			}
			// A 20-frame run with peaks above 6000 shows the 8000-amplitude tone survived
			// encoding.
			assertTrue("frame " + frame + " peak " + peak, peak > 6000);
		}
		decoder.close();
		// cleanFile(1) removes only the raw file and cleanFile(2) removes only the MP3.
		assertTrue(util.cleanFile(1));
		assertFalse(raw.exists());
		assertTrue(mp3.exists());
		assertTrue(util.cleanFile(2));
		assertFalse(mp3.exists());
	}

	// ---------------------------------------------------------------- helpers

	/** "+" cell -> albums -> the first album -> these pictures -> done -> back to the editor. */
	private void pick(CreateClassroomActivity create, int... pictures) {
		AdapterView<?> grid = create.findViewById(R.id.grid);
		// Assumes the last cell is "+", which holds only while the lesson has fewer than 15 pages.
		tap(grid, grid.getAdapter().getCount() - 1);
		PicActivity pic = (PicActivity) Host.follow(5000);
		tap(pic.findViewById(R.id.gridview), 0);
		View photos = pic.getOldFragment().getView();
		for (int i : pictures) {
			// click rather than tap: picking is handled by each cell's own click listener, not by
			// the grid's item listener.
			click((AdapterView<?>) photos.findViewById(R.id.gridview), i);
		}
		photos.findViewById(R.id.bt).performClick();
		// Pressing done must finish the picker before the editor receives the picks.
		assertTrue(pic.isFinishing());
		Host.until(() -> true, 0);
	}

	/** cover -> camera -> a red photo; the upload is done when its loading dialog has gone */
	private void cover(PublishActivity publish) {
		publish.findViewById(R.id.preview).performClick();
		// Chooses the camera entry in the latest popup.
		popup(R.id.camera_tv);
		Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		answer(publish, new Intent().putExtra("data", photo));
		// Not asserted: a quick upload can show and close the dialog before the first check.
		Host.until(() -> publish.getSupportFragmentManager().findFragmentByTag("1") != null, 5000);
		assertTrue(Host.until(() -> publish.getSupportFragmentManager().findFragmentByTag("1") == null, 10000));
	}

	/** edit background -> album -> the picture in the other album */
	private void background(Activity create) {
		create.findViewById(R.id.editBg_tv).performClick();
		// Chooses the album entry in the latest popup.
		popup(R.id.album_tv);
		// the album answers the screen that started it: this one (Robolectric keeps no starter)
		assertSame(create, ReflectionHelpers.getField(ImageChooseUtil.getInstance(), "activity"));
		// Media id 5 is picture 5, the only picture in the second album.
		Uri uri = Uri.parse("content://media/external/images/media/5");
		// Lets the content resolver open that URI by reading p5.png from disk.
		shadowOf(create.getContentResolver()).registerInputStreamSupplier(uri, () -> open(picture(5)));
		answer(create, new Intent().setData(uri));
	}

	/** records about a second and uploads it */
	private void record(Activity create) {
		// The first press starts recording; about 1.2 s later the second press stops it.
		create.findViewById(R.id.button).performClick();
		Host.until(() -> false, 1200);
		create.findViewById(R.id.button).performClick();
		View hire = create.findViewById(R.id.hire);
		// The hire view appears once recording has stopped; clicking it sends the voice.
		assertTrue(Host.until(() -> hire.getVisibility() == View.VISIBLE, 5000));
		hire.performClick();
	}

	/**
	 * Checks the most recently created player, which must be started with the server's address
	 * plus /Uploads/ and the file name.
	 */
	private void assertPlays(String name) {
		assertTrue(Host.until(() -> !players.isEmpty()
				&& players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED, 5000));
		assertEquals(DataSource.toDataSource(System.getProperty(ServerSetting.PROPERTY) + "/Uploads/" + name),
				players.get(players.size() - 1).getDataSource());
	}

	private static void click(AdapterView<?> grid, int position) {
		// Runs a fresh cell view's own click listener without attaching it to the grid.
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	private void tap(AdapterView<?> grid, int position) {
		// Goes through the AdapterView's item click listener, then waits with a condition that
		// already holds.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Host.until(() -> true, 0);
	}

	private void popup(int id) {
		// Always uses the app's latest popup, so it must be called right after the click that
		// opened it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	/** The camera or the album answers the request the screen made. */
	private void answer(Activity activity, Intent data) {
		// Takes the pending start-for-result request so that the result carries the request code
		// the screen used.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
	}

	/** The system hands a result to a screen that has not asked for one, as after the screen is made anew. */
	private static void answerAnew(Activity activity, int request, Intent data) {
		// Calls onActivityResult directly through reflection, with no matching start request
		// recorded.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class,
				request), ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				ReflectionHelpers.ClassParameter.from(Intent.class, data));
	}

	private static java.io.InputStream open(File file) {
		try {
			// Wraps the checked exception so this can serve as an input-stream supplier lambda.
			return new java.io.FileInputStream(file);
		} catch (java.io.FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static String get(String path) {
		try {
			// Appends "&sessionid=", so every path passed in must already have a query string; the
			// current Constant.sessionid is sent each time.
			String url = System.getProperty(ServerSetting.PROPERTY) + path + "&sessionid=" + Constant.sessionid;
			// Blocking call on the test thread; any failure becomes a RuntimeException.
			return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JsonObject json(String path) {
		// Parses everything after the first character of the answer as a JSON object.
		return JsonParser.parseString(get(path).substring(1)).getAsJsonObject();
	}

	private static JsonArray lessons() {
		// The user's lessons; the tests read index 0 as the newest.
		return json("/index.php?c=scene&a=my").getAsJsonArray("list");
	}

	/** The lesson's pages as the server holds them (7): num -> picture, music. */
	private static JsonObject album(String id) {
		return json("/index.php?c=scene&a=getalbum&sceneid=" + id).getAsJsonObject("list");
	}

	/**
	 * Page order is array order, 0-based.
	 */
	private static JsonArray pages(String id) {
		return album(id).getAsJsonArray("imgSrc");
	}

	private static String img(String id, int index) {
		JsonArray a = pages(id);
		// A page not yet saved gives "", so wait conditions can poll before it exists.
		return a.size() > index ? a.get(index).getAsJsonObject().get("src").getAsString() : "";
	}

	/**
	 * Matches the 1-based page num as a string; a page with no music gives "".
	 */
	private static String music(String id, int num) {
		for (com.google.gson.JsonElement m : album(id).getAsJsonArray("music")) {
			if (m.getAsJsonObject().get("num").getAsString().equals("" + num)) {
				return m.getAsJsonObject().get("url").getAsString();
			}
		}
		return "";
	}
}
