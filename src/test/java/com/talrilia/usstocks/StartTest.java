package com.talrilia.usstocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.talrilia.usstocks.Login.LoginActivity;
import com.talrilia.usstocks.Main.FragmentGame;
import com.talrilia.usstocks.Main.FragmentMarket;
import com.talrilia.usstocks.Main.FragmentSearch;
import com.talrilia.usstocks.Main.USStocksPageMain;
import com.talrilia.usstocks.Mine.FragmentMyInfo;

import org.junit.Test;

public class StartTest extends ScreenTestBase {

	/**
	 * The fragment now in the main screen's content area, which the waits poll until the tab
	 * switch lands.
	 */
	private static Fragment shown(USStocksPageMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.page_main_content);
	}

	@Test
	public void splashLeadsToMarketTabAndEachTabOpens() {
		USStocksPageMain main = startApp();
		waitFor("the market tab", () -> shown(main) instanceof FragmentMarket);

		((RadioButton) main.findViewById(R.id.ap_main_radio_game)).performClick();
		waitFor("the game tab", () -> shown(main) instanceof FragmentGame);

		((RadioButton) main.findViewById(R.id.ap_main_radio_search)).performClick();
		waitFor("the find tab", () -> shown(main) instanceof FragmentSearch);

		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		// With no saved token the my tab starts the login screen instead, so the find tab stays
		// shown.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(main) instanceof FragmentSearch);
	}

	@Test
	public void myTabShowsMyInfoWhenATokenIsSaved() {
		USStocksPageMain main = startApp();
		// The token is saved before the click, so the my tab finds it.
		signIn(main, "13800000001", "secret1");
		((RadioButton) main.findViewById(R.id.ap_main_radio_my)).performClick();
		waitFor("my info", () -> shown(main) instanceof FragmentMyInfo);
	}
}
