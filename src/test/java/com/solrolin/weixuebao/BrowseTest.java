/*
 * Browsing tests for the square, the article lists and the personal centre, run under Robolectric.
 * Each test starts a BackendServer on its own port, using the default seed data extended with
 * extra lessons and articles, and points ServerSetting.PROPERTY at it. Constant's sign-in state
 * and the image loader's memory cache are cleared, so each test begins signed out with no cached
 * pictures. Tests sign in through the login screen when needed, drive grids and RecyclerViews, and
 * check row counts, texts, started intents, toasts and the "info" log lines written by sharing.
 * Paging checks count rows without the adapter's footer cell.
 */
package com.solrolin.weixuebao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrolin.framework.ServerSetting;
import com.solrolin.weixuebao.activity.ClassroomActivity;
import com.solrolin.weixuebao.activity.CreateClassroomActivity;
import com.solrolin.weixuebao.activity.LoginActivity;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.activity.MyAccountActivity;
import com.solrolin.weixuebao.activity.MyStoryActivity;
import com.solrolin.weixuebao.activity.NewsActivity;
import com.solrolin.weixuebao.adapter.HeaderBottomAdapter;
import com.solrolin.weixuebao.fragment.PersonCentreFragment;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Recommend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The square, the article lists and the personal centre, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * One server per test, stopped in tearDown.
	 */
	private BackendServer server;

	/** The seed data plus 11 lessons of 王老师 (13 in the square, 12 his) and 6 articles in fid 63 (8). */
	@Before
	public void setUp() throws IOException {
		// The default seed file is read as UTF-8 JSON before the extra rows are added.
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_DATA)),
				"UTF-8")).getAsJsonObject();
		// For example, i = 1 adds id 11, code "c1", name 课1 for user 1; Gson's lenient parser
		// accepts the unquoted keys and single quotes.
		for (int i = 1; i <= 11; i++)
			d.getAsJsonArray("lessons").add(JsonParser.parseString("{id:" + (10 + i) + ",code:'c" + i
					+ "',user:1,name:'课" + i + "',createTime:'2024-01-" + (10 + i) + "'}"));
		// Six articles in forum 63 with tids 1101 to 1106, pids 2101 to 2106 and datelines rising
		// by one.
		for (int i = 1; i <= 6; i++)
			d.getAsJsonArray("articles").add(JsonParser.parseString("{tid:" + (1100 + i) + ",pid:" + (2100 + i)
					+ ",fid:63,subject:'文" + i + "',dateline:" + (1700000000 + i) + "}"));
		// The changed data goes to a temp file removed when the JVM exits, so the seed file itself
		// is not modified.
		File file = File.createTempFile("browse", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), d.toString().getBytes("UTF-8"));
		// Port 0 is requested here; the port actually used is read back from server.port().
		server = BackendServer.start(0, file.getPath());
		System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.port());
		// Clearing the static session lets each test sign in on its own.
		Constant.account = null;
		Constant.sessionid = null;
		Constant.index = -3;
		// Lets loaded() see only pictures fetched during this test.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The square after a sign-in; a lesson opened and shared; header shortcuts; bottom bar. */
	@Test
	public void squareJob() {
		MainActivity main = signIn("13800000001", "123456");
		GridView grid = main.findViewById(R.id.gridView);
		// Waits until both seed lessons' titles appear anywhere on the screen.
		assertTrue(Host.until(() -> Host.texts(main).containsAll(asList("趣味数学", "古诗词赏析")), 8000));
		assertTrue(Host.until(() -> loaded("Uploads/math_cover.png"), 8000));
		tap(grid, 0); // the header's row: no lesson
		tap(grid, grid.getCount() - 1); // the loading cell
		// Neither the header row nor the loading cell starts a screen.
		assertNull(Host.nextStarted());
		// Lessons begin after two header cells, so position 2 + k is lesson k; position 3 is the
		// second.
		tap(grid, 3); // the second lesson
		Activity web = Host.follow(5000);
		// The web page's address ends with the lesson's code.
		assertTrue(url(web).endsWith("/v-kpoem01"));
		assertEquals("古诗词赏析", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		web.findViewById(R.id.right_share_ll).performClick();
		// The share popup offers several platforms; its qq_ll entry is used here.
		popup().findViewById(R.id.qq_ll).performClick();
		// Sharing reports through "info" log lines, which logged() searches.
		assertTrue(Host.until(() -> logged("share complete: QQ"), 8000));
		assertTrue(logged("share to QQ title=古诗词赏析"));

		int[] shortcuts = {R.id.classroom_ll, R.id.news_ll, R.id.my_story_ll};
		Class<?>[] screens = {ClassroomActivity.class, NewsActivity.class, MyStoryActivity.class};
		for (int i = 0; i < shortcuts.length; i++) {
			main.findViewById(shortcuts[i]).performClick();
			// Host.nextStarted is read once after each click, so the screens must come in this
			// order.
			assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
		}
		main.findViewById(R.id.add_iv).performClick();
		popup().findViewById(R.id.record_ll).performClick();
		assertEquals(CreateClassroomActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.center_rl).performClick();
		// The centre button swaps the main fragment instead of starting a screen.
		assertTrue(main.getOldFragment() instanceof PersonCentreFragment);
	}

	/** Square: 8 a page and the footer; the footer loads the short last page (no footer); header offset; refresh. */
	@Test
	public void squarePagingHeaderOffsetAndRefresh() throws Exception {
		MainActivity main = signIn("13800000001", "123456");
		GridView grid = main.findViewById(R.id.gridView);
		// Two header cells, a first page of eight lessons and the footer.
		assertTrue(Host.until(() -> grid.getCount() == 2 + 8 + 1, 8000));
		String online = System.getProperty(ServerSetting.PROPERTY);
		Host.offline(); // page 2 fails, and is the page the next load asks for
		// Showing the footer asks for the next page.
		grid.setSelection(grid.getCount() - 1);
		assertTrue(Host.until(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()), 8000));
		System.setProperty(ServerSetting.PROPERTY, online);
		// Scrolling away and back shows the footer again, which retries the failed page.
		grid.setSelection(0); // up and down again
		assertTrue(Host.until(() -> grid.getFirstVisiblePosition() == 0, 5000));
		grid.setSelection(grid.getCount() - 1);
		// 13 lessons: 8 on page one and 5 on the short page two, with no footer after the last
		// page.
		assertTrue(Host.until(() -> grid.getCount() == 2 + 13, 8000));
		Host.until(() -> false, 500);
		// After the short page, nothing more loads.
		assertEquals(2 + 13, grid.getCount()); // nothing more after the last page
		tap(grid, 14);
		Recommend last = Host.nextStarted().getParcelableExtra("recommend");
		// The last cell holds 课1, the first of the added lessons.
		assertEquals("课1", last.getScenename_varchar());

		grid.setSelection(0); // a pull starts at the top
		assertTrue(Host.until(() -> grid.getFirstVisiblePosition() == 0, 5000));
		pull(main.findViewById(R.id.swipe_container));
		// Refreshing drops back to the first page and brings the footer back.
		assertTrue(Host.until(() -> grid.getCount() == 2 + 8 + 1, 8000));
		tap(grid, 2);
		Recommend first = Host.nextStarted().getParcelableExtra("recommend");
		assertEquals("趣味数学", first.getScenename_varchar());
	}

	/** News (68) and stories (66): title, author, views, date, picture; a tap opens the article page. */
	@Test
	public void articlesJob() {
		Activity news = Host.start(NewsActivity.class);
		RecyclerView rv = news.findViewById(R.id.listView);
		assertTrue(Host.until(() -> Host.texts(news).containsAll(asList("教师节征文活动", "微学宝新版上线")), 8000));
		// Row 1 is the second article.
		View row = row(rv, 1);
		assertEquals("编辑部", text(row, R.id.author_tv));
		assertEquals("42", text(row, R.id.eye_tv));
		assertTrue(text(row, R.id.date_tv).matches("05-(19|20|21)"));
		assertTrue(Host.until(() -> loaded("forum/news_1.png"), 8000));
		row.findViewById(R.id.news_ll).performClick();
		// The article page's address ends with the row's pid and tid.
		assertTrue(url(Host.follow(5000)).endsWith("details_school&pid=2003&tid=1003"));

		Activity stories = Host.start(MyStoryActivity.class);
		RecyclerView srv = stories.findViewById(R.id.listView);
		assertTrue(Host.until(() -> Host.texts(stories).containsAll(asList("我的第一节微课", "和学生一起成长")), 8000));
		// The stories list opens its first row the same way.
		row(srv, 0).findViewById(R.id.news_ll).performClick();
		assertTrue(url(Host.follow(5000)).endsWith("details_school&pid=2006&tid=1006"));
	}

	/** Articles (63): 7 a page and the footer; the footer loads the short last page; refresh brings the footer back. */
	@Test
	public void articlePagingAndRefresh() throws Exception {
		Activity list = Host.start(ClassroomActivity.class);
		RecyclerView rv = list.findViewById(R.id.listView);
		// Forum 63 has eight articles, so the first page shows seven and then the footer.
		assertTrue(Host.until(() -> rows(rv) == 7 && footer(rv), 8000));
		Host.until(() -> false, 500);
		// The footer is out of view, so no second page loads yet.
		assertEquals(7, rows(rv)); // the footer is out of view: no second page yet
		// Two rounds show that after a refresh the footer loads its page again.
		for (int round = 0; round < 2; round++) {
			// Position 7 is the footer.
			rv.scrollToPosition(7);
			// The short last page adds one row and removes the footer.
			assertTrue(Host.until(() -> rows(rv) == 8 && !footer(rv), 8000));
			assertEquals("文6", text(row(rv, 2), R.id.title_tv));
			rv.scrollToPosition(0);
			pull((View) rv.getParent());
			assertTrue(Host.until(() -> rows(rv) == 7 && footer(rv), 8000));
		}
		Host.offline();
		pull((View) rv.getParent());
		// Refreshing offline empties the list, leaving only the footer view on screen.
		assertTrue(Host.until(() -> rv.getChildCount() == 1, 8000)); // the footer alone, as the list is empty
	}

	/** 王老师's centre: name, statistics, lessons; open; edit info -> 999 -> row; delete (cancelled once); settings. */
	@Test
	public void centreJob() {
		MainActivity main = signIn("13800000001", "123456");
		main.findViewById(R.id.center_rl).performClick();
		RecyclerView rv = main.findViewById(R.id.listView);
		View centre = main.getOldFragment().getView();
		// The first page of ten lessons, with the statistics already filled in.
		assertTrue(Host.until(() -> rows(rv) == 10 && !text(centre, R.id.gather_tv).isEmpty(), 8000));
		assertEquals("王老师", text(centre, R.id.name_tv));
		// The three statistics fields, in on-screen order.
		assertEquals(asList("2", "12", "12"), asList(text(centre, R.id.gather_tv), text(centre, R.id.total_tv),
				text(centre, R.id.show_tv)));
		assertEquals("古诗词赏析", text(row(rv, 0), R.id.title_tv));
		row(rv, 0).findViewById(R.id.preview_ll).performClick();
		Activity web = Host.follow(5000);
		// Previewing the first lesson opens the /v-1 page.
		assertTrue(url(web).endsWith("/v-1"));
		// Returns to the centre.
		web.findViewById(R.id.Left_ll).performClick();

		// The title action opens the publish screen for a result.
		menu(rv, 0, R.id.title_ll);
		Activity publish = Host.follow(8000);
		((EditText) publish.findViewById(R.id.title_et)).setText("唐诗三百首");
		publish.findViewById(R.id.publish_tv).performClick();
		assertTrue(Host.until(publish::isFinishing, 8000));
		// Hands the publish screen's result to the request the centre started, so the centre
		// applies it to the row.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertEquals("唐诗三百首", text(row(rv, 0), R.id.title_tv));

		menu(rv, 1, R.id.delete_ll);
		// Cancelling the confirm dialog keeps the lesson.
		dialog(main).getDialog().findViewById(R.id.remind_cance).performClick();
		FragmentManager fm = ((Fragment) main.getOldFragment()).getChildFragmentManager();
		// The confirm dialog, tag "1" in the centre's child fragments, must be gone before the row
		// is checked.
		assertTrue(Host.until(() -> fm.findFragmentByTag("1") == null, 5000));
		assertEquals("课11", text(row(rv, 1), R.id.title_tv));
		menu(rv, 1, R.id.delete_ll);
		dialog(main).getDialog().findViewById(R.id.remind_ok).performClick();
		// Confirming removes the row, leaving nine, and moves 课10 up.
		assertTrue(Host.until(() -> rows(rv) == 9, 8000));
		assertEquals("课10", text(row(rv, 1), R.id.title_tv));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.setting_ll).performClick();
		// The settings row starts the account screen.
		assertEquals(MyAccountActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	/** My lessons: 10 a page, footer -> short last page; refresh; menu: share to the 5 platforms, copy link, edit. */
	@Test
	public void myLessonsPagingRefreshAndMenu() throws Exception {
		MainActivity main = signIn("13800000001", "123456");
		main.findViewById(R.id.center_rl).performClick();
		RecyclerView rv = main.findViewById(R.id.listView);
		// Ten rows and a footer on the first page.
		assertTrue(Host.until(() -> rows(rv) == 10 && footer(rv), 8000));
		rv.scrollToPosition(10);
		// The second page has two rows and is the last, so the footer goes.
		assertTrue(Host.until(() -> rows(rv) == 12 && !footer(rv), 8000));
		rv.scrollToPosition(0);
		pull((View) rv.getParent());
		assertTrue(Host.until(() -> rows(rv) == 10 && footer(rv), 8000));

		int[] platforms = {R.id.wcg_ll, R.id.wc_ll, R.id.zore_ll, R.id.qq_ll, R.id.sina_ll};
		// Log names of the five platforms, in the same order as the ids above.
		String[] names = {"WechatMoments", "Wechat", "QZone", "QQ", "SinaWeibo"};
		for (int i = 0; i < platforms.length; i++) {
			menu(rv, 0, platforms[i]);
			// Each share logs its title and the lesson's link.
			String shared = "share to " + names[i] + " title=古诗词赏析 titleUrl=http://www.classroom-app.example/v-kpoem01";
			// Each platform's share line must appear before the next one is started.
			assertTrue(Host.until(() -> logged(shared), 8000));
		}
		assertTrue(Host.until(() -> ShadowLog.getLogsForTag("info").stream()
				.filter(l -> l.msg.startsWith("share complete")).count() == 5, 5000));
		menu(rv, 0, R.id.copy_ll);
		assertTrue(Host.until(() -> "复制链接成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the lesson's link.
		assertEquals("http://www.classroom-app.example/v-kpoem01", cm.getPrimaryClip().getItemAt(0).getText().toString());
		menu(rv, 1, R.id.edit_ll);
		Intent[] edit = new Intent[1];
		// The one-element array lets the lambda keep the intent it read.
		assertTrue(Host.until(() -> (edit[0] = Host.nextStarted()) != null, 8000));
		assertEquals(CreateClassroomActivity.class.getName(), edit[0].getComponent().getClassName());
		// Row 1 is 课11 and is sent to the editor as the "classroom" extra.
		assertEquals("课11", ((Classroom) edit[0].getParcelableExtra("classroom")).getName());
		// Editing sets Constant.index to the row position.
		assertEquals(1, Constant.index);

		// offline: the cover can't load, the link is copied all the same; a failed refresh shows the emptied list
		Host.offline();
		// Clears the earlier copy toast so the wait below sees a new one.
		ShadowToast.reset();
		menu(rv, 0, R.id.copy_ll);
		assertTrue(Host.until(() -> "复制链接成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
		pull((View) rv.getParent());
		// Scrolling while the refresh is still pending must not break the list.
		rv.scrollBy(0, 300); // a scroll before the answer
		assertTrue(Host.until(() -> rv.getChildCount() == 1, 8000));
	}

	/** MainActivity at Constant.index -1 opens the centre: 李老师's avatar; deleting her only lesson shows the empty text. */
	@Test
	public void centreAtIndexMinusOneAndEmptyText() {
		// Only signs in; the MainActivity it returns is not used.
		signIn("13800000002", "654321");
		// With index -1, MainActivity opens on the centre fragment.
		Constant.index = -1;
		MainActivity main = Host.start(MainActivity.class);
		assertTrue(main.getOldFragment() instanceof PersonCentreFragment);
		RecyclerView rv = main.findViewById(R.id.listView);
		View empty = main.findViewById(R.id.empty_tv);
		// This account has one lesson, so the empty text is hidden.
		assertTrue(Host.until(() -> rows(rv) == 1 && empty.getVisibility() == View.GONE, 8000));
		assertEquals("李老师", text(main.getOldFragment().getView(), R.id.name_tv));
		assertTrue(Host.until(() -> loaded("Uploads/avatar_li.png"), 8000));
		menu(rv, 0, R.id.delete_ll);
		dialog(main).getDialog().findViewById(R.id.remind_ok).performClick();
		assertTrue(Host.until(() -> rows(rv) == 0, 8000));
		// After the only lesson is deleted, the empty text shows.
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	/** Signs in through LoginActivity as the app does; returns the MainActivity it opens. */
	private static MainActivity signIn(String phone, String pw) {
		Activity login = Host.start(LoginActivity.class);
		((EditText) login.findViewById(R.id.phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.pw_et)).setText(pw);
		login.findViewById(R.id.login_tv).performClick();
		// The login screen opens MainActivity once sign-in succeeds.
		return (MainActivity) Host.follow(8000);
	}

	private static void tap(GridView grid, int position) {
		// Grid children are only the visible cells, so the child index is position minus the first
		// visible position.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
	}

	/** The refresh a pull gesture starts. */
	private static void pull(View swipe) throws Exception {
		// Reads SwipeRefreshLayout's private listener and calls onRefresh directly; this throws if
		// that field is not present.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
	}

	private static View row(RecyclerView rv, int position) {
		rv.scrollToPosition(position);
		// Scrolls the row into view and waits up to 5 s for it to be bound; if it never is, the
		// next line throws.
		Host.until(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A lesson row's menu, then one of its actions. */
	private static void menu(RecyclerView rv, int position, int action) {
		// The row's edit_ll opens its action popup.
		row(rv, position).findViewById(R.id.edit_ll).performClick();
		popup().findViewById(action).performClick();
	}

	private static DialogFragment dialog(MainActivity main) {
		FragmentManager fm = ((Fragment) main.getOldFragment()).getChildFragmentManager();
		// Waits up to 8 s for the dialog; if it never appears, the result is null.
		Host.until(() -> fm.findFragmentByTag("1") != null, 8000);
		return (DialogFragment) fm.findFragmentByTag("1");
	}

	private static int rows(RecyclerView rv) {
		RecyclerView.Adapter<?> a = rv.getAdapter();
		// The footer cell is not a row.
		return a.getItemCount() - (footer(rv) ? 1 : 0);
	}

	private static boolean footer(RecyclerView rv) {
		RecyclerView.Adapter<?> a = rv.getAdapter();
		int n = a.getItemCount();
		// An empty adapter has no footer.
		return n > 0 && a.getItemViewType(n - 1) == HeaderBottomAdapter.ITEM_TYPE_BOTTOM;
	}

	private static View popup() {
		// The app's latest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String url(Activity activity) {
		// The address last loaded into the screen's WebView.
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** Whether the image loader holds a picture whose address has that part. */
	private static boolean loaded(String part) {
		// Searches the image loader's memory-cache keys, which hold the picture addresses.
		return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.contains(part));
	}

	private static boolean logged(String part) {
		// Searches every "info" log line so far; lines are never cleared between calls.
		return ShadowLog.getLogsForTag("info").stream().anyMatch(l -> l.msg.contains(part));
	}
}
