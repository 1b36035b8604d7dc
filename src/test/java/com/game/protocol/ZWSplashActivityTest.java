/*
 * Robolectric tests for ZWSplashActivity, which shows a splash image with a 3000 ms fade and then
 * the protocol dialog unless isAgree is already stored. Agreeing stores isAgree, starts
 * SDKsActivity and finishes; disagreeing finishes the task and exits; without zw_protocol.json the
 * activity counts as agreed and skips the dialog. The subclasses Quit and NoProtocol each change
 * one step, and the helpers find views by resource name and read the preference and the next
 * started activity.
 */
package com.game.protocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import protocol.sdk.common.AgreementDialog;
import protocol.sdk.common.AgreementTexts;
import protocol.sdk.common.PreferenceHelper;
import protocol.sdk.common.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class ZWSplashActivityTest {
  /** Stops the disagree button at finishAffinity, before its System.exit. */
  public static class Quit extends ZWSplashActivity {
    @Override public void finishAffinity() {
      super.finishAffinity();
      // The disagree test checks this message to know the call got as far as finishAffinity.
      throw new IllegalStateException("exit");
    }
  }

  /** Ships no zw_protocol.json. */
  public static class NoProtocol extends ZWSplashActivity {
    @Override public AssetManager getAssets() {
      // The system's assets hold none of the app's files, so opening zw_protocol.json fails.
      return Resources.getSystem().getAssets();
    }
  }

  private static <T extends ZWSplashActivity> T start(Class<T> c) {
    return Robolectric.buildActivity(c).setup().get(); // Robolectric runs the fade's frames here
  }

  private static ZWProtocolDialog dialog() {
    // Robolectric resets this between tests, so null means no dialog has been shown in the current
    // test.
    return (ZWProtocolDialog) ShadowDialog.getLatestDialog();
  }

  private static void click(android.app.Dialog d, String id) {
    d.findViewById(ResourceHelper.getResourceId(d.getContext(), "id", id)).performClick();
  }

  private static boolean agreed() {
    // A missing key reads as false, so a fresh install counts as not agreed.
    return PreferenceHelper.getInstance().preferences.getBoolean("isAgree", false);
  }

  private static String started(ZWSplashActivity a) {
    android.content.Intent i = shadowOf(a).getNextStartedActivity();
    // getNextStartedActivity takes the intent off the queue, so each call sees only activities
    // started since the previous call.
    return i == null ? null : i.getComponent().getClassName();
  }

  @Test
  public void launchShowsSplashFadesAndAsksForAgreement() {
    ZWSplashActivity a = start(ZWSplashActivity.class);
    assertNotNull(a.vSplash.getDrawable());
    assertEquals(3000, a.alphaAnimation.getDuration());
    assertTrue(a.alphaAnimation.hasEnded());
    // Back on the protocol dialog must neither dismiss it nor count as agreement.
    dialog().onBackPressed();
    assertTrue(dialog().isShowing());
    assertFalse(agreed());
    assertFalse(a.isFinishing());
  }

  @Test
  public void agreeStartsGameAndNextLaunchSkipsDialog() {
    ZWSplashActivity a = start(ZWSplashActivity.class);
    ZWProtocolDialog d = dialog();
    click(d, "btn_agree");
    assertTrue(agreed());
    assertEquals("com.raldeto.maiysdk.SDKsActivity", started(a));
    assertTrue(a.isFinishing());
    assertFalse(d.isShowing());

    ZWSplashActivity next = start(ZWSplashActivity.class);
    // No new dialog on the second launch: the agreement stored by the first is still in the shared
    // preferences.
    assertSame(d, ShadowDialog.getLatestDialog());
    assertEquals("com.raldeto.maiysdk.SDKsActivity", started(next));
    assertTrue(next.isFinishing());
  }

  @Test
  public void eachLinkOpensItsOwnAgreement() {
    start(ZWSplashActivity.class);
    ZWProtocolDialog d = dialog();
    Spanned text = (Spanned) d.permissionDescView.getText();
    ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
    String[] expected = {AgreementTexts.privacyAgreement, AgreementTexts.userAgreement};
    // One span per agreement, privacy first and then the user agreement, matching the order of
    // expected.
    assertEquals(2, links.length);
    assertNotEquals(expected[0], expected[1]);
    for (int i = 0; i < 2; i++) {
      links[i].onClick(d.permissionDescView);
      AgreementDialog shown = (AgreementDialog) ShadowDialog.getLatestDialog();
      // Types count from 1001 in link order: 1001 for privacy, 1002 for the user agreement.
      assertEquals(1001 + i, shown.type);
      String body = shown.contentView.getText().toString();
      assertEquals(expected[i], body);
      // The link's name is the start of the text it opens (from zw_protocol.json).
      String name = text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString();
      // Only the body's first four characters are looked for in the link text; name is shown as
      // the message if the check fails.
      assertTrue(name, name.contains(body.substring(0, 4)));
      click(shown, "btn_agreement_close");
      assertFalse(shown.isShowing());
    }
    // Closing an agreement leaves the protocol dialog up for the player to choose.
    assertTrue(d.isShowing());
  }

  @Test
  public void disagreeFinishesAffinityBeforeExit() {
    Quit q = start(Quit.class);
    assertEquals("exit", assertThrows(IllegalStateException.class, () -> click(dialog(), "btn_disagree")).getMessage());
    assertTrue(q.isFinishing());
    assertFalse(agreed());
    assertNull(started(q));
  }

  @Test
  public void withoutProtocolFileAgreedWithoutDialog() {
    NoProtocol a = start(NoProtocol.class);
    assertTrue(agreed());
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals("com.raldeto.maiysdk.SDKsActivity", started(a));
  }

  @Test
  public void unloadableGameActivityStartsNothingButFinishes() throws Exception {
    ZWSplashActivity a = start(ZWSplashActivity.class);
    PackageManager pm = a.getPackageManager();
    // GET_META_DATA is needed for metaData to be filled; the changed info is put back with
    // addOrUpdateActivity so the activity's next lookup sees it.
    ActivityInfo info = pm.getActivityInfo(new ComponentName(a, ZWSplashActivity.class), PackageManager.GET_META_DATA);
    info.metaData.putString("GAME_ACTIVITY", "com.example.NoSuchActivity");
    shadowOf(pm).addOrUpdateActivity(info);
    // Called directly, because setup left the dialog waiting and started nothing.
    a.launchGameActivity();
    assertNull(started(a));
    assertTrue(a.isFinishing());
    info.metaData.remove("GAME_ACTIVITY");
    // With the key gone there is no class name at all, and again nothing may be started.
    shadowOf(pm).addOrUpdateActivity(info);
    a.launchGameActivity();
    assertNull(started(a));
  }
}
