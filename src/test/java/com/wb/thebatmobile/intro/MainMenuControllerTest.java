/*
 * Walks the main menu from a fresh launch: which link layers appear, the info popup's link
 * captions and closing it by tapping outside, the settings popup's login buttons, the preorder
 * link and the start button.
 */
package com.wb.thebatmobile.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuControllerTest {

	@Test
	public void mainMenuOpensPopupsLinksAndInstructions() throws Exception {
		Activity activity = Screen.start();
		// The game link layers are not built, while the buy and preorder captions are.
		assertNull(Screen.find(activity, "gamelink_rectbutton"));
		assertNull(Screen.find(activity, "gamelink_button_livetext"));
		assertNotNull(Screen.find(activity, "buy_button_livetext"));
		assertNotNull(Screen.find(activity, "preorder_button_livetext"));

		Screen.tap(activity, "info_button");
		// Each caption opens its link, and Screen.openedLink reports the link that was opened.
		Screen.tap(activity, "info_wb_url_livetext");
		assertEquals("http://www.example.org", Screen.openedLink(activity));
		Screen.tap(activity, "info_wb_email_livetext");
		assertEquals("http://info@example.org", Screen.openedLink(activity));
		// A tap near the corner falls outside the popup and closes it.
		Screen.tapAt(activity, 5, 5);
		assertNull(Screen.find(activity, "info_pu_segment"));

		Screen.tap(activity, "settings_button");
		Screen.tap(activity, "login1_button");
		Screen.tap(activity, "login2_button");
		assertNotNull(Screen.find(activity, "settings_pu_segment"));
		// The login buttons open no link and leave the popup open.
		assertNull(Screen.openedLink(activity));
		Screen.tapAt(activity, 5, 5);
		assertNull(Screen.find(activity, "settings_pu_segment"));

		Screen.tap(activity, "preorder_rectbutton");
		assertEquals("http://example.org/preorder", Screen.openedLink(activity));
		// Start leads to the instructions.
		Screen.tap(activity, "start_rectbutton");
		assertNotNull(Screen.find(activity, "instruction_segment"));
	}
}
