/*
 * Shows a consent dialog on top of BaseDialog, using the layout named by getLayoutName. bindViews
 * finds the description view and wires the two buttons. setupText then turns two ranges of the
 * description into bold, orange, underlined links that open an AgreementDialog. setupText
 * dereferences permissionDescView, which only bindViews assigns, so bindViews must run first.
 * Agreeing stores isAgree and starts the game through the splash activity. Declining closes the
 * task and ends the process.
 */
package com.game.protocol;

import protocol.sdk.common.AgreementDialog;
import protocol.sdk.common.BaseDialog;
import protocol.sdk.common.PreferenceHelper;
import protocol.sdk.common.ResourceHelper;
import protocol.sdk.common.SplashProtocolCallback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZWProtocolDialog extends BaseDialog {
  /**
   * Both button handlers cast this to SplashProtocolCallback to reach its activity, so any other
   * implementation throws ClassCastException on click.
   */
  public final ProtocolCallback callback;
  public TextView permissionDescView;

  public ZWProtocolDialog(
      Context context, ProtocolCallback callback) {
    super(context);
    this.callback = callback;
  }

  @Override
  public void setupText() {
    SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(
        context.getResources().getIdentifier("zw_permission_desc", "string", context.getPackageName())));
    // The ranges 65–71 and 72–78 are character offsets into the zw_permission_desc string. Editing
    // that text moves them, and an end past its length makes setSpan throw.
    ssb.setSpan(new ClickableSpan() {
      public void onClick(View widget) {
        AgreementDialog dialog = new AgreementDialog(context);
        // The two clickable spans differ only in the type value given to AgreementDialog: 1001
        // here and 1002 for the second range.
        dialog.type = 1001;
        dialog.show();
      }
    }, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ClickableSpan() {
      public void onClick(View widget) {
        AgreementDialog dialog = new AgreementDialog(context);
        dialog.type = 1002;
        dialog.show();
      }
    }, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Each range needs its own span object, because setting an already attached span object again
    // only moves it to the new range.
    UnderlineSpan ushigh1 = new UnderlineSpan() {
      public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#fe9500"));
      }
    };
    UnderlineSpan ushigh2 = new UnderlineSpan() {
      public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#fe9500"));
      }
    };
    ssb.setSpan(ushigh1, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(ushigh2, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new StyleSpan(Typeface.BOLD), 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new StyleSpan(Typeface.BOLD), 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    permissionDescView.setText(ssb);
  }

  @Override
  public void bindViews() {
    permissionDescView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(context, "id", "all_permission_desc"));
    // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
    permissionDescView.setMovementMethod(LinkMovementMethod.getInstance());
    // Colour 0 is fully transparent, so tapping a link leaves no highlight box behind.
    permissionDescView.setHighlightColor(0);

    ((Button) findViewById(ResourceHelper.getResourceId(context, "id", "btn_disagree"))).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        ((SplashProtocolCallback) callback).activity.finishAffinity();
        System.exit(0);
        dismiss();
      }
    });

    ((Button) findViewById(ResourceHelper.getResourceId(context, "id", "btn_agree"))).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // commit writes synchronously, so the flag is stored before the game activity starts. It
        // relies on the editor that ZWSplashActivity.onCreate assigns.
        PreferenceHelper.getInstance().editor.putBoolean("isAgree", true).commit();
        ((SplashProtocolCallback) callback).activity.launchGameActivity();
        dismiss();
      }
    });
  }

  @Override
  public String getLayoutName() {
    return "zw_protocol_desc";
  }

  public interface ProtocolCallback {
  }
}
