/*
 * Robolectric tests that drive the sign-in, registration and password-reset screens by typing into
 * fields and clicking buttons. They then check the toasts shown, the token that ConfigOptions
 * stores, the accounts held by the shared server, and which screen starts next. The helpers chain
 * together: openLogin reaches the login screen through the "my" tab, logIn fills in and submits
 * that screen, and assertMyInfoShows follows the main screen it starts on to the my-info fragment.
 * The QQ identity set through UMShareAPI is static state that outlives a test, so it is reset
 * after each one.
 */
package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrilia.usstocks.Login.ForgotPwassWord;
import com.talrilia.usstocks.Login.InfoRegiestActivity;
import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Login.PageUserProtocol;
import com.talrilia.usstocks.Login.RegisterActivity;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.FragmentMyInfo;
import com.talrilia.usstocks.Util.ConfigOptions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;

public class LoginTest extends ScreenTestBase {

	@After
	public void forgetIdentities() {
		// Runs after every test, failed ones included, so the identity that logInThroughQQ sets
		// cannot reach a later test such as the cancelled Weibo sign-in.
		UMShareAPI.setIdentity(SHARE_MEDIA.QQ, null);
	}

	/** From the start, the "my" tab while signed out opens the login screen. */
	private static LoginActivity openLogin() {
		// The app starts signed out, so clicking the tab opens the login screen instead of my
		// info. The cast fails if any other screen starts.
		USStocksPageMain main = startApp();
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		return (LoginActivity) next(main, "the login screen");
	}

	/**
	 * setText still fires the field's text listeners. The register and forgot-password tests rely
	 * on this to start the phone check.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		// performClick calls the click listener even on a disabled view. The assert keeps a test
		// from pressing a button that a user could not press.
		assertTrue(activity.findViewById(id).isEnabled());
		activity.findViewById(id).performClick();
	}

	private static void waitForToast(String text) {
		// Used where the toast follows a server answer and appears later. Toasts from local field
		// checks are already shown when the click returns, so they are read directly with
		// latestToast.
		waitFor("the toast " + text, () -> text.equals(latestToast()));
	}

	/** The main screen that a sign-in opened: its "my" tab shows my info with my name. */
	private static void assertMyInfoShows(Activity from, String name) {
		// The cast fails unless the sign-in or registration started the main screen from the given
		// activity.
		USStocksPageMain main = (USStocksPageMain) next(from, "the main screen");
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		// The fragment change is applied later, so the test waits for FragmentMyInfo in the
		// content container before it looks up the name view.
		waitFor("my info", () -> main.getSupportFragmentManager().findFragmentById(R.id.page_main_content) instanceof FragmentMyInfo);
		TextView shown = (TextView) main.findViewById(R.id.textView_name);
		// The name arrives from the server, so the text is polled. An account with no name set is
		// expected to show its mobile number, as in forgotPasswordSetsANewOne.
		waitFor("my name", () -> name.equals(shown.getText().toString()));
	}

	private static void logIn(LoginActivity login, String mobile, String password) {
		type(login, R.id.name, mobile);
		type(login, R.id.password, password);
		// The fields are checked on each click, so one LoginActivity can take several attempts
		// within a test.
		click(login, R.id.login_in);
	}

	@Test
	public void logInWithPhoneAndPassword() {
		Accounts.User user = server.accounts.add("13800000401", "secret401");
		user.name = "Lin";
		LoginActivity login = openLogin();
		logIn(login, "13800000401", "secret401");
		// Checked straight after the click, while the login request is still under way: it must go
		// over HTTPS with the user.login task.
		assertTrue(requestsUnderWay().stream().anyMatch(u -> u.startsWith("https://") && u.contains("task=user.login")));
		waitForToast("登录成功");
		// The saved token must be exactly the one the server gave this account.
		assertEquals(user.token, ConfigOptions.getInstance().getToken(login));
		assertMyInfoShows(login, "Lin");
	}

	@Test
	public void logInChecksItsFieldsAndAWrongPasswordIsRefused() {
		server.accounts.add("13800000402", "secret402");
		LoginActivity login = openLogin();
		// With both fields empty, the phone check fails first. The next three attempts fail in
		// turn on 7 digits where 11 are needed, an empty password, and a 5-character password
		// where 6 to 16 are needed.
		click(login, R.id.login_in);
		assertEquals("请输入手机号", latestToast());
		logIn(login, "1380000", "secret402");
		assertEquals("手机号不能少于11位", latestToast());
		logIn(login, "13800000402", "");
		assertEquals("请输入密码", latestToast());
		logIn(login, "13800000402", "12345");
		assertEquals("密码不能少于6位或者大于16位", latestToast());

		// A well-formed but wrong password does reach the server. Being refused must start no
		// screen and leave the saved token empty.
		logIn(login, "13800000402", "wrong402");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", ConfigOptions.getInstance().getToken(login));
	}

	@Test
	public void logInThroughQQ() {
		// Sets the account data the share library returns for QQ. The gender value 女 is expected
		// to be stored on the server account as 2.
		Map<String, String> identity = new HashMap<String, String>();
		identity.put("uid", "qq-403");
		identity.put("screen_name", "小林");
		identity.put("profile_image_url", "");
		identity.put("gender", "女");
		UMShareAPI.setIdentity(SHARE_MEDIA.QQ, identity);
		LoginActivity login = openLogin();
		click(login, R.id.qq);
		waitForToast("登录成功");
		// The account is looked up by the token the app saved. This proves the app signed in as
		// that account.
		Accounts.User user = server.accounts.byToken(ConfigOptions.getInstance().getToken(login));
		assertEquals(2, user.gender);
		assertMyInfoShows(login, "小林");
	}

	@Test
	public void aThirdPartySignInWithoutIdentityIsCancelled() {
		LoginActivity login = openLogin();
		// No Weibo identity has been set, so the authorization ends with the cancelled toast and
		// no screen starts.
		click(login, R.id.weibo);
		waitForToast("取消授权");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerWithAnSmsCodeAfterReadingTheAgreement() throws Exception {
		LoginActivity login = openLogin();
		click(login, R.id.sign_up);
		RegisterActivity register = (RegisterActivity) next(login, "the register screen");
		click(register, R.id.content);
		PageUserProtocol protocol = (PageUserProtocol) next(register, "the agreement");
		// The WebView's last loaded URL is fetched over the network to confirm that the page
		// really contains the agreement.
		String agreement = shadowOf((android.webkit.WebView) protocol.findViewById(R.id.page_register_protocol)).getLastLoadedUrl();
		try (java.io.InputStream page = new java.net.URL(agreement).openStream()) {
			assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("用户协议"));
		}

		type(register, R.id.number, "13800000404");
		// The button stays disabled until the typed phone passes the check that runs when its text
		// changes.
		waitFor("the phone check", () -> register.findViewById(R.id.change_password).isEnabled());
		click(register, R.id.change_password);
		InfoRegiestActivity info = (InfoRegiestActivity) next(register, "the code screen");
		waitForToast("验证码已发送到你手机");
		// The code is read from the server's record for this number, so the test does not depend
		// on how the code is generated.
		type(info, R.id.yanzhen_content, server.accounts.smsCode("13800000404"));
		type(info, R.id.number_name, "Wang");
		type(info, R.id.password, "secret404");
		type(info, R.id.password2, "secret404");
		click(info, R.id.login_in);
		waitForToast("注册成功");
		// The password must be stored on the new server account, not just accepted by the screen.
		assertEquals("secret404", server.accounts.byMobile("13800000404").password);
		assertMyInfoShows(info, "Wang");
	}

	@Test
	public void registerRefusesATakenPhoneAndAWrongCode() {
		server.accounts.add("13800000405", "secret405");
		LoginActivity login = openLogin();
		click(login, R.id.sign_up);
		RegisterActivity register = (RegisterActivity) next(login, "the register screen");
		type(register, R.id.number, "13800000405");
		// A phone that is already taken produces this toast and leaves the next-step button
		// disabled.
		waitForToast("当前手机号码已注册！");
		assertFalse(register.findViewById(R.id.change_password).isEnabled());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoRegiestActivity.class);
		// The code screen is opened directly, with the number in its "phone" extra. It asks for a
		// code as soon as it opens, as the toast shows.
		InfoRegiestActivity info = (InfoRegiestActivity) open(intent.putExtra("phone", "13800000406"));
		waitForToast("验证码已发送到你手机");
		click(info, R.id.login_in);
		assertEquals("请输入验证码", latestToast());
		// The "x" prefix makes the code wrong whatever the real code is.
		type(info, R.id.yanzhen_content, "x" + server.accounts.smsCode("13800000406"));
		type(info, R.id.number_name, "Zhao");
		type(info, R.id.password, "secret406");
		type(info, R.id.password2, "secret407");
		click(info, R.id.login_in);
		// The passwords do not match, so the screen refuses locally before anything is sent.
		assertEquals("密码输入不一致！", latestToast());
		type(info, R.id.password2, "secret406");
		click(info, R.id.login_in);
		waitForToast("注册失败");
		// The server turned down the wrong code, so no account exists for the number.
		assertNull(server.accounts.byMobile("13800000406"));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		server.accounts.add("13800000407", "oldpass407");
		LoginActivity login = openLogin();
		click(login, R.id.forgot_password);
		ForgotPwassWord forgot = (ForgotPwassWord) next(login, "the forgot-password screen");
		type(forgot, R.id.number, "13800000407");
		waitFor("the phone check", () -> forgot.findViewById(R.id.change_password).isEnabled());
		click(forgot, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		type(forgot, R.id.yanzhen_content, server.accounts.smsCode("13800000407"));
		type(forgot, R.id.new_password, "newpass407");
		type(forgot, R.id.new_password2, "newpass407");
		// Checks the layout: the second password field ends above the reset button, so that button
		// is not covered.
		assertTrue(forgot.findViewById(R.id.new_password2).getBottom() <= forgot.findViewById(R.id.change_password).getTop());
		click(forgot, R.id.change_password);
		waitForToast("密码已重置");
		// The reset screen finishes itself, which returns to the login screen that is reused
		// below.
		assertTrue(forgot.isFinishing());

		// The old password must now be refused and the new one accepted.
		logIn(login, "13800000407", "oldpass407");
		waitForToast("用户名或密码错误");
		logIn(login, "13800000407", "newpass407");
		waitForToast("登录成功");
		assertMyInfoShows(login, "13800000407");
	}

	@Test
	public void forgotPasswordRefusesAnUnknownPhoneAndAWrongCode() {
		server.accounts.add("13800000408", "oldpass408");
		// Opened directly, with no extras, rather than through the login screen.
		ForgotPwassWord forgot = (ForgotPwassWord) open(new Intent(RuntimeEnvironment.getApplication(), ForgotPwassWord.class));
		type(forgot, R.id.number, "12800000408");
		// This number fails the local format check, so the toast is already shown without a server
		// call.
		assertEquals("请输入正确的手机号码", latestToast());
		type(forgot, R.id.number, "13800000409");
		waitForToast("当前手机号码没有注册！");
		assertFalse(((Button) forgot.findViewById(R.id.change_password)).isEnabled());

		type(forgot, R.id.number, "13800000408");
		waitFor("the phone check", () -> forgot.findViewById(R.id.change_password).isEnabled());
		click(forgot, R.id.get_verification_code);
		waitForToast("验证码已发送到你手机");
		type(forgot, R.id.yanzhen_content, "x" + server.accounts.smsCode("13800000408"));
		type(forgot, R.id.new_password, "newpass408");
		type(forgot, R.id.new_password2, "newpass409");
		click(forgot, R.id.change_password);
		// The mismatch is caught locally before the wrong code is sent.
		assertEquals("两次密码输入不一致", latestToast());
		type(forgot, R.id.new_password2, "newpass408");
		click(forgot, R.id.change_password);
		waitForToast("验证码错误");
		assertFalse(forgot.isFinishing());
		// Being refused must keep the screen open and leave the stored password unchanged.
		assertEquals("oldpass408", server.accounts.byMobile("13800000408").password);
	}
}
