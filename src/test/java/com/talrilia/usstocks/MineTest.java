/*
 * Drives the app's "my" tab and the screens behind it through Robolectric, checking each screen's
 * text and its effect on the in-process server state reached through the inherited server field.
 * Most tests start the app, sign in, open the tab through openMyInfo or openSettings, click
 * through to a screen, then either wait on a condition or toast or assert on server objects such
 * as the signed-in user held in me[0]. The ask helper posts actions straight to the server's HTTP
 * endpoint so letters, comments and exchanges exist before the screen loads them. Each test picks
 * its own mobile number so the accounts it creates stay apart.
 */
package com.talrilia.usstocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.FragmentGame;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.AboutUsActivity;
import com.talrilia.usstocks.Mine.ApplyForcertification;
import com.talrilia.usstocks.Mine.BoundPhoneNumberActivity;
import com.talrilia.usstocks.Mine.ChangePasswordActivity;
import com.talrilia.usstocks.Mine.ChangePhoneNumberActivity;
import com.talrilia.usstocks.Mine.FeedBackActivity;
import com.talrilia.usstocks.Mine.FragmentMyInfo;
import com.talrilia.usstocks.Mine.MyTaskActivity;
import com.talrilia.usstocks.Mine.ProfileSettingsActivity;
import com.talrilia.usstocks.Mine.SetUpActivity;
import com.talrilia.usstocks.USStocksChartsEntity.MyAccountItem;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.talrilia.usstocks.Vo.GameDateItem;
import com.talrilia.usstocks.Find.FindAttentionActivity;
import com.talrilia.usstocks.Find.FindFansActivity;
import com.talrilia.usstocks.Find.FindOptionalActivity;
import com.talrilia.usstocks.Find.FindPrivateActivity;
import com.talrilia.usstocks.Mine.MineHomepageActivity;
import com.talrilia.usstocks.Mine.MyGame;
import com.talrilia.usstocks.Mine.MyMessagesActivity;
import com.talrilia.usstocks.Mine.MyPropsActivity;
import com.talrilia.usstocks.Mine.SeeDetailedPositions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Finds;
import stubserver.Trading;

public class MineTest extends ScreenTestBase {

	/** From the start, signed in, the "my" tab with my info shown. */
	private USStocksPageMain openMyInfo(Accounts.User[] me, String mobile, String name) {
		USStocksPageMain main = startApp();
		me[0] = signIn(main, mobile, "secret" + mobile.substring(8));
		// The name is set on the server's user after sign-in, and the wait below only passes once
		// the tab has fetched and shown it.
		me[0].name = name;
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		// Clicking the radio button swaps the content fragment, so the code waits for
		// FragmentMyInfo to occupy page_main_content before reading its views.
		waitFor("my info", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)
				instanceof FragmentMyInfo);
		waitFor("my name", () -> name.equals(text(main, R.id.textView_name)));
		return main;
	}

	/**
	 * Uses the fixed name "Set"; callers only need the settings screen, reached from the shezhi
	 * button on my info.
	 */
	private SetUpActivity openSettings(Accounts.User[] me, String mobile) {
		USStocksPageMain main = openMyInfo(me, mobile, "Set");
		main.findViewById(R.id.shezhi).performClick();
		return (SetUpActivity) next(main, "the settings");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void waitForToast(String text) {
		waitFor("the toast " + text, () -> text.equals(latestToast()));
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Encodes a blank 40 by 30 RGB image as PNG bytes, which serves as the album picture for the
	 * avatar upload and as the disk cache entry.
	 */
	private static byte[] picture() throws Exception {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void myInfoShowsNameFollowsAndReturns() {
		Accounts.User fan = server.accounts.add("13800001002", "secret002");
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = startApp();
		me[0] = signIn(main, "13800001001", "secret001");
		me[0].name = "Lin";
		// Each user follows the other, so both counters below read 1. The ids shown are
		// textView_fshi for the following count and textView_guanzhu for the fan count.
		server.mine.following(fan.uid).add(me[0].uid);
		server.mine.following(me[0].uid).add(fan.uid);
		// Raising cash by 5% of the start cash makes both total and monthly return read 5.00%.
		server.trading.account(me[0]).cash += Trading.START_CASH * 0.05;
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		// The null check is needed because the fragment's views may not exist yet when the first
		// check runs.
		waitFor("my name", () -> main.findViewById(R.id.textView_name) != null && "Lin".equals(text(main, R.id.textView_name)));
		assertEquals("关注  1", text(main, R.id.textView_fshi));
		assertEquals("粉丝  1", text(main, R.id.textView_guanzhu));
		assertEquals("总收益率   5.00%", text(main, R.id.textView2));
		assertEquals("月收益   5.00%", text(main, R.id.textView3));
		// Checks that the monthly return line is laid out with a height and that its bottom edge
		// lies at or above the top of the tab bar in window coordinates, so it is not hidden
		// behind the tabs.
		View month = main.findViewById(R.id.textView3);
		int[] at = new int[2], bar = new int[2];
		month.getLocationInWindow(at);
		main.findViewById(R.id.tab_group).getLocationInWindow(bar);
		assertTrue(month.getHeight() > 0 && at[1] + month.getHeight() <= bar[1]);
	}

	@Test
	public void profileSetsGenderAndAvatarAndShowsCertification() throws Exception {
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001003", "Lin");
		click(main, R.id.circleImageView1);
		ProfileSettingsActivity profile = (ProfileSettingsActivity) next(main, "the profile");
		waitFor("my name", () -> "Lin".equals(text(profile, R.id.textView1)));
		// A fresh account shows the unset gender, its mobile and the uncertified state, in that
		// order.
		assertEquals(Arrays.asList("未设置", "13800001003", "未认证"), Arrays.asList(text(profile, R.id.text_sex),
				text(profile, R.id.text_number), text(profile, R.id.text_renzhen)));

		click(profile, R.id.relat_sex);
		// Choosing the gril option in the gender dialog sets the server's gender to 2 and the
		// label shown to 女.
		latestDialog().findViewById(R.id.gril).performClick();
		waitForToast("修改成功");
		assertEquals("女", text(profile, R.id.text_sex));
		assertEquals(2, me[0].gender);

		click(profile, R.id.update_image);
		latestDialog().findViewById(R.id.Choose_from_the_album).performClick();
		// The album choice is expected to start a GET_CONTENT picker for result. The test
		// registers the PNG bytes under a content URI and returns that URI as the picked data.
		ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(picture()));
		shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		waitForToast("上传头像成功");
		// The server stores an avatar URL that begins with its own base address, the avatar path
		// and the user's uid.
		assertTrue(me[0].avatar.startsWith(server.base() + "/avatar?uid=" + me[0].uid));

		click(profile, R.id.relat_renzhen);
		assertTrue(next(profile, "the certification") instanceof ApplyForcertification);
	}

	@Test
	public void changeTheBoundPhoneWithCodes() {
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001004", "Lin");
		click(main, R.id.circleImageView1);
		ProfileSettingsActivity profile = (ProfileSettingsActivity) next(main, "the profile");
		waitFor("my phone", () -> "13800001004".equals(text(profile, R.id.text_number)));
		click(profile, R.id.relat_number);
		ChangePhoneNumberActivity change = (ChangePhoneNumberActivity) next(profile, "the phone change");
		assertEquals("13800001004", text(change, R.id.number));
		// Requests an SMS code for the current number; smsCode reads back the code the server
		// issued for that number, so the test can type it.
		click(change, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		type(change, R.id.yanzhen_content, server.accounts.smsCode("13800001004"));
		click(change, R.id.change_password);
		waitForToast("更换成功");

		// A successful change is expected to lead straight to the bind screen for the new number,
		// and binding there moves the account's mobile and finishes the screen.
		BoundPhoneNumberActivity bind = (BoundPhoneNumberActivity) next(change, "the new phone");
		type(bind, R.id.number, "13800001005");
		click(bind, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		type(bind, R.id.yanzhen_content, server.accounts.smsCode("13800001005"));
		click(bind, R.id.change_password);
		waitForToast("绑定成功");
		assertEquals("13800001005", me[0].mobile);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void bindingChecksThePhoneAndTheCode() {
		server.accounts.add("13800001007", "secret007");
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001006");
		// Starts the bind screen directly rather than through a button, so only its own validation
		// is under test.
		BoundPhoneNumberActivity bind = (BoundPhoneNumberActivity) open(new Intent(setUp, BoundPhoneNumberActivity.class));
		click(bind, R.id.get_verification_code);
		// Validation toasts are asserted at once, without waiting, since these checks run before
		// any request is sent.
		assertEquals("手机号不能为空", latestToast());
		// Seven digits trips the 11-digit minimum.
		type(bind, R.id.number, "1380000");
		click(bind, R.id.change_password);
		assertEquals("手机号不能少于11位", latestToast());
		type(bind, R.id.number, "13800001008");
		click(bind, R.id.change_password);
		assertEquals("验证码不能为空", latestToast());
		click(bind, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		// Prefixing "x" makes the code wrong on purpose, so the server refuses the binding.
		type(bind, R.id.yanzhen_content, "x" + server.accounts.smsCode("13800001008"));
		click(bind, R.id.change_password);
		waitForToast("绑定失败");

		// 13800001007 was registered at the start of the test, so binding it fails even with its
		// correct code, and the user's mobile stays 13800001006.
		type(bind, R.id.number, "13800001007");
		click(bind, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		type(bind, R.id.yanzhen_content, server.accounts.smsCode("13800001007"));
		click(bind, R.id.change_password);
		waitForToast("绑定失败");
		assertEquals("13800001006", me[0].mobile);
		assertFalse(bind.isFinishing());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001009");
		click(setUp, R.id.update_password);
		ChangePasswordActivity change = (ChangePasswordActivity) next(setUp, "the password change");
		type(change, R.id.number, "secret009");
		type(change, R.id.new_number, "newpass009");
		type(change, R.id.new_number_over, "newpass009");
		// Old password, new password and confirmation all match, so the server's password changes
		// and the screen finishes.
		click(change, R.id.submint);
		waitForToast("修改密码成功");
		assertTrue(change.isFinishing());

		// The submint button on settings logs out and opens login, where the old password must now
		// fail and the new one succeed. The stored token must then equal the one the server
		// issued.
		click(setUp, R.id.submint);
		LoginActivity login = (LoginActivity) next(setUp, "the login");
		type(login, R.id.name, "13800001009");
		type(login, R.id.password, "secret009");
		click(login, R.id.login_in);
		waitForToast("用户名或密码错误");
		type(login, R.id.password, "newpass009");
		click(login, R.id.login_in);
		waitForToast("登录成功");
		assertEquals(me[0].token, ConfigOptions.getInstance().getToken(login));
	}

	@Test
	public void changePasswordChecksItsFieldsAndTheOldPassword() {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001010");
		click(setUp, R.id.update_password);
		ChangePasswordActivity change = (ChangePasswordActivity) next(setUp, "the password change");
		// Each row holds old, new and confirm text followed by the expected toast. The rows step
		// through the checks in the order the screen applies them: empty old, empty new, length
		// outside 6 to 16 ("short" is 5), empty confirm, and mismatch.
		String[][] cases = { { "", "", "", "原密码不能为空" }, { "secret010", "", "", "请输入新密码" },
				{ "secret010", "short", "", "密码不能少于6位或者大于16位" }, { "secret010", "newpass010", "", "请确认新密码" },
				{ "secret010", "newpass010", "newpass011", "密码输入不一致" } };
		for (String[] c : cases) {
			type(change, R.id.number, c[0]);
			type(change, R.id.new_number, c[1]);
			type(change, R.id.new_number_over, c[2]);
			click(change, R.id.submint);
			assertEquals(c[3], latestToast());
		}
		// The new-password field still holds "newpass010" from the last case, so only the old and
		// confirm fields are retyped. This gets past the local checks and leaves the server to
		// reject the wrong old password.
		type(change, R.id.number, "wrong010");
		type(change, R.id.new_number_over, "newpass010");
		click(change, R.id.submint);
		waitForToast("请输入正确的旧密码");
		assertFalse(change.isFinishing());
		// A refused change leaves the password unchanged and the screen open.
		assertEquals("secret010", me[0].password);
	}

	@Test
	public void logOutRemovesTheTokenAndMyTabAsksForLogin() {
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001011", "Out");
		click(main, R.id.shezhi);
		SetUpActivity setUp = (SetUpActivity) next(main, "the settings");
		click(setUp, R.id.submint);
		// Logout must clear the task stack, so the login screen starts with NEW_TASK and
		// CLEAR_TASK together and the settings screen finishes.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(setUp).peekNextStartedActivity().getFlags());
		assertTrue(next(setUp, "the login") instanceof LoginActivity);
		assertTrue(setUp.isFinishing());
		// After logout the stored token reads as the empty string.
		assertEquals("", ConfigOptions.getInstance().getToken(main));

		((RadioButton) main.findViewById(R.id.ap_main_radio_game)).performClick();
		waitFor("the game tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)
				instanceof FragmentGame);
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		assertTrue(next(main, "the login again") instanceof LoginActivity);
	}

	@Test
	public void clearCacheEmptiesTheImageCaches() throws Exception {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001017");
		com.nostra13.universalimageloader.core.ImageLoader images = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Puts a 2 by 2 bitmap in the memory cache and a PNG file in the disk cache of the shared
		// ImageLoader, so clearing can be seen to empty both.
		images.getMemoryCache().put("cached", android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
		assertTrue(images.getDiskCache().save("http://cached/", new ByteArrayInputStream(picture()), null));
		click(setUp, R.id.clear_cache);
		waitForToast("缓存已清除");
		assertTrue(images.getMemoryCache().keys().isEmpty());
		assertFalse(images.getDiskCache().get("http://cached/").exists());
	}

	@Test
	public void checkForUpdatesDownloadsTheNewPackageInParts() throws Exception {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001012");
		assertEquals("当前版本1.0", text(setUp, R.id.current_version));
		// Publishing the same version as the current "1.0" makes the check report that no update
		// exists.
		server.mine.publish("1.0", new byte[0]);
		click(setUp, R.id.Check_for_updates);
		waitForToast("当前版本已经是最新的");

		// Random bytes from seed 12 make a 20000-byte package whose content is checked byte for
		// byte after download.
		byte[] apk = new byte[20000];
		new java.util.Random(12).nextBytes(apk);
		server.mine.publish("1.1", apk);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File target = new File(Environment.getExternalStorageDirectory(), "hxus.apk");
		// The device reads the package as this app's, signed with the app's key.
		Signature key = new Signature("0a0b0c");
		shadowOf(setUp.getPackageManager()).getInternalMutablePackageInfo(setUp.getPackageName()).signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = setUp.getPackageName();
		archive.signatures = new Signature[] { key };
		shadowOf(setUp.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);

		// An earlier, broken download left the first part: only the rest is asked for.
		java.nio.file.Files.write(new File(setUp.getCacheDir(), "hxus.apk.temp0").toPath(), Arrays.copyOf(apk, 7000));
		acceptUpdate(setUp);
		Intent[] install = new Intent[1];
		// The started activity is captured inside the wait so the same intent can be checked
		// afterwards. It must be a VIEW of the target file with the package archive MIME type.
		waitFor("the install", () -> (install[0] = shadowOf(setUp).getNextStartedActivity()) != null);
		assertEquals("下载完成！", latestToast());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(Uri.fromFile(target), install[0].getData());
		assertArrayEquals(apk, java.nio.file.Files.readAllBytes(target.toPath()));
		assertTrue(setUp.isFinishing());
	}

	/**
	 * Clicks the update check, waits for the AlertDialog offering a new version, and presses its
	 * positive button to start the download.
	 */
	private static void acceptUpdate(SetUpActivity setUp) {
		click(setUp, R.id.Check_for_updates);
		waitFor("the update offer", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing()
				&& shadowOf((AlertDialog) latestDialog()).getMessage().toString().equals("有新的版本，是否更新"));
		((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anUpdateNeedsTheCardAndAPackageSignedLikeTheApp() {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001017");
		// With the card removed the download is refused first. Once mounted, no archive info is
		// registered for this 3000-byte package, so it is rejected, no file remains and no install
		// starts.
		server.mine.publish("1.2", new byte[3000]);
		// The external storage state is global in Robolectric, so each test sets it before relying
		// on it.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		acceptUpdate(setUp);
		waitForToast("没有检查到你的内存卡");

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		acceptUpdate(setUp);
		waitForToast("安装包无效");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "hxus.apk").exists());
		assertEquals(null, shadowOf(setUp).getNextStartedActivity());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001013");
		click(setUp, R.id.Feedback);
		FeedBackActivity feedback = (FeedBackActivity) next(setUp, "the feedback");
		// The login_out button on this screen submits the feedback; an empty text is refused
		// locally with a toast.
		click(feedback, R.id.login_out);
		assertEquals("请先输入您的宝贵意见噢，谢谢", latestToast());
		type(feedback, R.id.edtext, "行情刷新再快一点");
		// Eight characters are typed, so the expected counter 292 equals 300 minus 8.
		assertEquals("292字", text(feedback, R.id.text_number));
		click(feedback, R.id.login_out);
		waitForToast("提交成功，感谢您的宝贵意见");
		assertTrue(feedback.isFinishing());
		// The server must have stored a suggestion with this user's uid and exactly the typed
		// text.
		assertTrue(server.mine.suggestions.stream().anyMatch(s -> s.uid == me[0].uid && s.content.equals("行情刷新再快一点")));
	}

	@Test
	public void aboutUsShowsTheServersPage() {
		Accounts.User[] me = new Accounts.User[1];
		SetUpActivity setUp = openSettings(me, "13800001014");
		click(setUp, R.id.about_us);
		AboutUsActivity about = (AboutUsActivity) next(setUp, "about us");
		// Only the end of the loaded URL is compared, so the check holds whatever base address the
		// server runs on.
		assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.advertising_content)).getLastLoadedUrl()
				.endsWith("/usstocks-aboutus"));
	}

	/** The row of the task list that shows this task's name, as the list shows it. */
	private static View taskRow(ListView list, String name) {
		// getView with a null convertView builds a fresh row on each call. Callers re-query the
		// row after a click to see its updated state, and the loop throws AssertionError if no row
		// contains the name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError("no task " + name);
	}

	@Test
	public void tasksShowTheirStatesAndADoneOneIsRewarded() {
		Accounts.User other = server.accounts.add("13800001016", "secret016");
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001015", "Task");
		// The follow is added after my info has loaded, so the task list fetched next sees the
		// follow task as done and claimable.
		server.mine.following(me[0].uid).add(other.uid);
		click(main, R.id.renwu);
		MyTaskActivity tasks = (MyTaskActivity) next(main, "my tasks");
		ListView list = (ListView) tasks.findViewById(R.id.mystocks_xlistview_two);
		// At least 15 rows are awaited before reading, since taskRow scans whatever the adapter
		// holds.
		waitFor("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 15);
		assertEquals("我的金币  0", text(tasks, R.id.textView1));
		List<String> follow = texts(taskRow(list, "关注高手"));
		// The row texts are category, name, description, reward and button label; the button label
		// sits at index 4.
		assertEquals(Arrays.asList("成长任务", "关注高手", "关注一位用户", "+10", "立即领取"), follow);
		assertEquals("立即完成", texts(taskRow(list, "完善个人资料")).get(4));
		List<String> share = texts(taskRow(list, "分享给好友"));
		assertEquals("立即领取", share.get(share.size() - 1));
		// The share task's button is expected to start no activity.
		taskRow(list, "分享给好友").findViewById(R.id.button1).performClick();
		assertEquals(null, shadowOf(tasks).getNextStartedActivity());

		taskRow(list, "关注高手").findViewById(R.id.button1).performClick();
		// Claiming the follow task adds its +10 reward to the gold shown and to the server's gold,
		// and its button becomes claimed.
		waitFor("the reward", () -> "我的金币  10".equals(text(tasks, R.id.textView1)));
		assertEquals(10, me[0].gold);
		assertEquals("已领取", texts(taskRow(list, "关注高手")).get(4));

		// An unfinished task's button opens the screen where it can be done, here the profile
		// settings.
		taskRow(list, "完善个人资料").findViewById(R.id.button1).performClick();
		assertEquals(ProfileSettingsActivity.class.getName(),
				shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
	}

	/** Sends an action to the stand-in as the app would, with name and value pairs. */
	private String ask(String action, Object... pairs) {
		// Builds a GET URL with action as the first query value, then appends each name and value
		// pair. Only values are URL-encoded, through String.valueOf so ints become decimals. An
		// odd number of pairs fails at pairs[i + 1].
		StringBuilder url = new StringBuilder(server.base() + "/?_usstocks=ajax&action=" + action);
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				url.append('&').append(pairs[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
			}
			try (java.io.InputStream in = new java.net.URL(url.toString()).openStream()) {
				return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			// A network failure becomes an AssertionError so the calling test fails instead of
			// having to declare IOException.
			throw new AssertionError(e);
		}
	}

	/**
	 * From the start, signed in: the game tab, a running game with the player in it, and the
	 * player's picture in its ranking, which opens the player's homepage.
	 */
	private MineHomepageActivity homepageFromAGame(Accounts.User player, String myMobile, Accounts.User[] me) {
		// The game is timed in seconds: it started a day (86400 s) ago and ends 30 days (2592000
		// s) from now, so it counts as running. Its name carries my mobile so each caller finds
		// its own game.
		long now = System.currentTimeMillis() / 1000;
		server.games.addOfficial("主页赛" + myMobile, 1, 30, now - 86400, now + 30 * 86400, "说明", "").players.add(player.uid);
		USStocksPageMain main = startApp();
		me[0] = signIn(main, myMobile, "secret" + myMobile.substring(8));
		((RadioButton) main.findViewById(R.id.ap_main_radio_game)).performClick();
		FragmentGame[] game = new FragmentGame[1];
		waitFor("the game tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content) instanceof FragmentGame
				&& (game[0] = (FragmentGame) main.getSupportFragmentManager().findFragmentById(R.id.page_main_content)).getView() != null);
		// Page 0 of the tab's view pager is found by the tag that FragmentPagerAdapter gives its
		// fragments, "android:switcher:" plus the pager id plus the position.
		ListView games = (ListView) game[0].getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.contacts_viewpage + ":0").getView().findViewById(R.id.etf_xlistview);
		// The single-element arrays let the lambdas write results that the code after the wait
		// reads.
		int[] row = { -1 };
		waitFor("the game in the list", () -> {
			for (int i = 0; games.getAdapter() != null && i < games.getAdapter().getCount(); i++) {
				Object item = games.getItemAtPosition(i);
				if (item instanceof GameDateItem && ((GameDateItem) item).getDesignation().equals("主页赛" + myMobile)) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		games.performItemClick(games.getAdapter().getView(row[0], null, games), row[0], 0);
		Activity running = next(main, "the running game");
		ListView ranks = (ListView) running.findViewById(R.id.m_xListView);
		waitFor("the ranking", () -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 1);
		// Position 1 is used because the ranking is awaited to hold more than one row. Clicking
		// that row's picture opens the player's homepage.
		ranks.getAdapter().getView(1, null, ranks).findViewById(R.id.imageView_to).performClick();
		return (MineHomepageActivity) next(running, "the homepage");
	}

	@Test
	public void aPlayersHomepageShowsHisAccountCurveAndCommentsAndIsFollowed() {
		Accounts.User wu = server.accounts.add("13800001021", "secret021");
		wu.name = "Wu";
		// Taking 2% of the start cash gives a total return of -2.00%. The expected 980000.00 total
		// then implies a start cash of 1000000, with no stock held, since the market value reads
		// 0.00.
		server.trading.account(wu).cash -= Trading.START_CASH * 0.02;
		// Adds one entry to Wu's watch list, which the homepage shows as 自选  1.
		server.market.add(wu, server.quotes.all().get(0), "1");
		Accounts.User li = server.accounts.add("13800001022", "secret022");
		li.name = "Li";
		int aapl = server.quotes.byCode("AAPL").id;
		ask("savecomment", "token", server.accounts.signIn(li), "sid", aapl, "message", "苹果要涨");
		// The id of the last entry in page 0 of AAPL's comments is taken as Li's comment, and Wu's
		// reply below points to it as its parent.
		int first = server.details.comments(aapl, 0).get(server.details.comments(aapl, 0).size() - 1).id;
		String wuToken = server.accounts.signIn(wu);
		ask("savecomment", "token", wuToken, "sid", aapl, "message", "看好苹果");
		ask("savecomment", "token", wuToken, "parent", first, "message", "同意");
		Accounts.User[] me = new Accounts.User[1];
		MineHomepageActivity home = homepageFromAGame(wu, "13800001020", me);
		waitFor("his name", () -> "Wu".equals(text(home, R.id.textView_name)));
		assertEquals(Arrays.asList("关注  0", "粉丝  0", "自选  1"), Arrays.asList(text(home, R.id.textView_fshi),
				text(home, R.id.textView_guanzhu), text(home, R.id.textView_xixuang)));
		assertEquals(Arrays.asList("总  权  益:980000.00", "可用资产:980000.00", "股票市值:0.00", "融劵市值:0.00", "总盈利率：-2.00%"),
				Arrays.asList(text(home, R.id.Total_assets), text(home, R.id.Available_assets), text(home, R.id.Stock_market),
						text(home, R.id.Securities_lending_market_capitalization), text(home, R.id.textView_yinglin)));
		waitForToast("获取数据成功!");
		// The curve view keeps its points in a private MyAccountList field, read by reflection. A
		// single point carries the -0.02 total and daily rate.
		List<MyAccountItem> curve = org.robolectric.util.ReflectionHelpers.getField(home.findViewById(R.id.my_accountview), "MyAccountList");
		assertEquals(1, curve.size());
		assertEquals(-0.02, curve.get(0).getTotal_rate_return(), 1e-9);
		assertEquals(-0.02, curve.get(0).getUpdownrate(), 1e-9);

		ListView comments = (ListView) home.findViewById(R.id.etf_xlistview);
		waitFor("his comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		// The newest entry, Wu's reply, is expected first. Its texts at indexes 0, 1 and 3 are
		// Wu's name, the reply and Li's quoted comment with the stock name between # marks.
		List<String> reply = texts(comments.getAdapter().getView(0, null, comments));
		assertEquals(Arrays.asList("Wu", "同意", "Li评论#" + server.quotes.byCode("AAPL").name + "#苹果要涨"),
				Arrays.asList(reply.get(0), reply.get(1), reply.get(3)));
		List<String> comment = texts(comments.getAdapter().getView(1, null, comments));
		assertEquals(Arrays.asList("Wu", "#" + server.quotes.byCode("AAPL").name + "#看好苹果"), comment.subList(0, 2));
		assertEquals(3, comment.size());

		assertEquals("关注", text(home, R.id.button_attention));
		// Following toggles: one click adds Wu to my following list on the server, a second
		// removes him, and the button label follows each change.
		click(home, R.id.button_attention);
		waitFor("following", () -> "已关注".equals(text(home, R.id.button_attention)));
		assertTrue(server.mine.following(me[0].uid).contains(wu.uid));
		click(home, R.id.button_attention);
		waitFor("not following", () -> "关注".equals(text(home, R.id.button_attention)));
		assertFalse(server.mine.following(me[0].uid).contains(wu.uid));

		// Each link is paired with the activity it must start. From index 3 on, the link must also
		// pass Wu's uid as a string extra.
		int[][] links = { { R.id.textView_fshi }, { R.id.textView_guanzhu }, { R.id.textView_xixuang }, { R.id.button_private_letter },
				{ R.id.see_detailed_positions }, { R.id.view_game_details } };
		Class<?>[] opened = { FindAttentionActivity.class, FindFansActivity.class, FindOptionalActivity.class,
				FindPrivateActivity.class, SeeDetailedPositions.class, MyGame.class };
		for (int i = 0; i < links.length; i++) {
			click(home, links[i][0]);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			if (i >= 3) {
				assertEquals(String.valueOf(wu.uid), intent.getStringExtra("uid"));
			}
		}
	}

	@Test
	public void inviteFriendsSharesToMomentsAndIsCounted() {
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001030", "Share");
		click(main, R.id.yaoqing);
		// The invite popup is found through the application's shadow, since it is not a dialog or
		// an activity.
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		android.widget.GridView grid = (android.widget.GridView) popup.getContentView().findViewById(R.id.share_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("朋友圈"), texts(grid.getAdapter().getView(1, null, grid)));
		// Item 1 of the five share targets is the moments target. Picking it closes the popup and,
		// once the share succeeds, the server counts one share for the user.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertFalse(popup.isShowing());
		waitForToast("WEIXIN_CIRCLE 分享成功啦");
		waitFor("the counted share", () -> server.details.shares(me[0]) == 1);
	}

	/** The fragment of page 0 (private letters) or 1 (reviews) of my messages. */
	private static View messagesPage(MyMessagesActivity messages, int page) {
		// The array holds the found fragment so the lambda can set it and the method can return
		// its view after the wait.
		android.support.v4.app.Fragment[] f = new android.support.v4.app.Fragment[1];
		waitFor("page " + page, () -> (f[0] = messages.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.contacts_viewpage + ":" + page)) != null && f[0].getView() != null);
		return f[0].getView();
	}

	@Test
	public void myMessagesListLettersAndMyCommentsAndOpenAConversation() {
		Accounts.User li = server.accounts.add("13800001041", "secret041");
		li.name = "Li";
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001040", "Msg");
		String liToken = server.accounts.signIn(li);
		// Li sends a letter with parent 0, then a second that names the first as parent, so both
		// belong to one conversation.
		ask("savemessage", "token", liToken, "touid", me[0].uid, "parent", 0, "message", "你好");
		int first = server.finds.letters(li).get(server.finds.letters(li).size() - 1).id;
		ask("savemessage", "token", liToken, "touid", me[0].uid, "parent", first, "message", "在吗");
		ask("savecomment", "token", me[0].token, "sid", server.quotes.byCode("MSFT").id, "message", "微软稳健");
		click(main, R.id.xiaoxi);
		MyMessagesActivity messages = (MyMessagesActivity) next(main, "my messages");
		assertEquals(Arrays.asList("私信", "点评"), Arrays.asList(text(messages, R.id.market_tv_mystocks), text(messages, R.id.market_tv_usstocks)));

		ListView letters = (ListView) messagesPage(messages, 0).findViewById(R.id.etf_xlistview);
		waitFor("the letters", () -> letters.getAdapter() != null && letters.getAdapter().getCount() > 1);
		// The adapter is wrapped with a header, so the total count exceeds the single conversation
		// row, and data row 1 shows Li with the latest letter.
		assertEquals(1, ((android.widget.HeaderViewListAdapter) letters.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(Arrays.asList("Li", "在吗"), texts(letters.getAdapter().getView(1, null, letters)).subList(0, 2));
		click(messages, R.id.market_tv_usstocks);
		ListView reviews = (ListView) messagesPage(messages, 1).findViewById(R.id.m_xListView);
		waitFor("my comments", () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() > 1);
		assertEquals(Arrays.asList("Msg", "#" + server.quotes.byCode("MSFT").name + "#微软稳健"),
				texts(reviews.getAdapter().getView(1, null, reviews)).subList(0, 2));

		// Opening the conversation lists both of Li's letters, and the reply sent from here must
		// be stored from me to Li with the first letter as parent.
		letters.performItemClick(letters.getAdapter().getView(1, null, letters), 1, 1);
		FindPrivateActivity talk = (FindPrivateActivity) next(messages, "the conversation");
		assertEquals("Li", text(talk, R.id.af_market_tv_title));
		ListView said = (ListView) talk.findViewById(R.id.etf_xlistview);
		waitFor("the conversation", () -> said.getAdapter() != null && said.getAdapter().getCount() == 2);
		assertEquals("在吗", texts(said.getAdapter().getView(1, null, said)).get(0));
		type(talk, R.id.editText1, "在, 涨了5%+1");
		click(talk, R.id.send);
		waitFor("my answer", () -> said.getAdapter().getCount() == 3);
		Finds.Letter answer = server.finds.letters(li).get(server.finds.letters(li).size() - 1);
		assertEquals(Arrays.asList(me[0].uid, li.uid, first), Arrays.asList(answer.uid, answer.touid, answer.parent));
		View mine = said.getAdapter().getView(2, null, said);
		// In my own rows the right-hand picture is shown and the left-hand one hidden. The text
		// with "%" and "+" must come back unchanged after the round trip.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, "在, 涨了5%+1"), Arrays.asList(mine.findViewById(R.id.imageView3).getVisibility(),
				mine.findViewById(R.id.imageView1).getVisibility(), ((TextView) mine.findViewById(R.id.textView2)).getText().toString()));

		// Clicking the other user's picture opens his homepage with flag 0; clicking my own passes
		// my uid with flag 1.
		said.getAdapter().getView(0, null, said).findViewById(R.id.imageView1).performClick();
		Intent homepage = shadowOf(talk).getNextStartedActivity();
		assertEquals(MineHomepageActivity.class.getName(), homepage.getComponent().getClassName());
		assertEquals(Arrays.asList(li.uid, 0), Arrays.asList(homepage.getIntExtra("uid", 0), homepage.getIntExtra("flag", 0)));
		mine.findViewById(R.id.imageView3).performClick();
		homepage = shadowOf(talk).getNextStartedActivity();
		assertEquals(Arrays.asList(me[0].uid, 1), Arrays.asList(homepage.getIntExtra("uid", 0), homepage.getIntExtra("flag", 0)));
	}

	@Test
	public void aPropFromTheMallIsListedAndUsed() {
		Accounts.User[] me = new Accounts.User[1];
		USStocksPageMain main = openMyInfo(me, "13800001042", "Prop");
		// 300 gold is granted before the exchange so it can be paid. The 1000 taken from cash
		// afterwards lets the test see the reset card restore the start cash.
		me[0].gold = 300;
		ask("exchange", "token", me[0].token, "goods_id", server.finds.goodsNamed("重置卡").id);
		server.trading.account(me[0]).cash -= 1000;
		click(main, R.id.daoju);
		MyPropsActivity props = (MyPropsActivity) next(main, "my props");
		ListView list = (ListView) props.findViewById(R.id.myprops_listview);
		waitFor("my props", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The description carries the count left, here one card.
		assertEquals(Arrays.asList("重置卡", "把模拟账户重置为初始资金（剩余1张）", "使用"), texts(row));

		row.findViewById(R.id.daoju_item_mid_use).performClick();
		Dialog confirm = latestDialog();
		assertEquals("您确定使用重置卡吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// The confirm dialog's button layout has the confirm button as its second child, at index
		// 1.
		android.widget.LinearLayout buttons = (android.widget.LinearLayout) confirm.findViewById(R.id.buttonLayout);
		assertEquals("确定", ((TextView) buttons.getChildAt(1)).getText().toString());
		buttons.getChildAt(1).performClick();
		waitForToast("恭喜您，道具使用成功！");
		waitFor("the emptied list", () -> list.getAdapter().getCount() == 0);
		assertTrue(server.finds.props(me[0]).isEmpty());
		// Using the card empties the list and the server's props, and restores cash to exactly the
		// start cash.
		assertEquals(Trading.START_CASH, server.trading.account(me[0]).cash, 0);
	}
}
