/*
 * Splash screen that sets up the consent state before the game starts. onCreate makes the window
 * full screen and fades the splash image out over three seconds. It also points the
 * PreferenceHelper singleton at the private "zwsdk" preferences. If the asset root holds
 * zw_protocol.json, its two agreement texts go into AgreementTexts; otherwise isAgree is stored as
 * true. launchGameActivity reads the GAME_ACTIVITY meta-data of this activity's manifest entry,
 * starts that class by name and always finishes the splash.
 */
package com.game.protocol;

import protocol.sdk.common.AgreementTexts;
import protocol.sdk.common.PreferenceHelper;
import protocol.sdk.common.ResourceHelper;
import protocol.sdk.common.SplashAnimationListener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ZWSplashActivity extends Activity {

  public static final int DEFAULT_FLAGS;
  public ImageView vSplash;
  public Context context;
  public Animation alphaAnimation;

  public void launchGameActivity() {
    // Stays empty when the meta-data is missing; Class.forName("") then throws
    // ClassNotFoundException, which is caught, so no game activity starts.
    String activityName = "";
    try {
      ComponentName component = new ComponentName(context, ZWSplashActivity.class);
      // Without GET_META_DATA, info.metaData comes back null and the game class name would never
      // be read.
      ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
      Bundle bundle = info.metaData;
      if (bundle != null) {
        activityName = bundle.getString("GAME_ACTIVITY", "");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Class gameClass;
    try {
      gameClass = Class.forName(activityName);
      Intent intent = new Intent(ZWSplashActivity.this.context, gameClass);
      ZWSplashActivity.this.startActivity(intent);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    // Runs whether or not the launch succeeded, so the splash closes in both cases.
    this.finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // requestWindowFeature must come before setContentView, which is called further down, or
    // Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      // SHORT_EDGES lets the layout extend into a display cutout on the short edges.
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }

    context = this;
    setContentView(ResourceHelper.getResourceId(this, "layout", "zw_activity_game_splash"));
    vSplash = (ImageView) findViewById(ResourceHelper.getResourceId(context, "id", "iv_game_splash"));
    int resId = ResourceHelper.getResourceId(context, "drawable", "zw_game_splash");
    // A lookup result of 0 is treated as a missing drawable, which selects the default splash
    // image.
    if (resId == 0) {
      resId = ResourceHelper.getResourceId(context, "drawable", "zw_game_splash_default");
    }
    vSplash.setImageResource(resId);
    // Fades from opaque (1.0) to invisible (0.0) over 3000 ms; fillAfter keeps the image invisible
    // after the animation ends.
    alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    alphaAnimation.setDuration(3000L);
    alphaAnimation.setFillAfter(true);
    alphaAnimation.setAnimationListener(new SplashAnimationListener(this));
    vSplash.startAnimation(this.alphaAnimation);
    PreferenceHelper helper = PreferenceHelper.getInstance();
    // context was set to this above, so this branch always runs and the editor used later is
    // always assigned.
    if (this.context != null) {
      helper.preferences = this.context.getSharedPreferences("zwsdk", Context.MODE_PRIVATE);
      helper.editor = helper.preferences.edit();
    }

    AssetManager manager = context.getAssets();
    boolean exist = false;
    try {
      // list("") returns only the asset root, so a zw_protocol.json inside a subfolder is not
      // found.
      String[] lists = manager.list("");
      if (lists != null) {
        for (String fileName : lists) {
          if (fileName.equals("zw_protocol.json")) {
            exist = true;
            break;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    if (exist) {
      String jsonData = loadJSONFromAsset(context, "zw_protocol.json");
      JSONObject jsonObject = null;
      if (null != jsonData) {
        try {
          jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // If the file exists but fails to load or parse, both texts become "". If it parses but
      // lacks a key, getValue throws and onCreate fails.
      AgreementTexts.privacyAgreement = jsonObject != null ? getValue(jsonObject, "zw_privacy_agreement"): "";
      AgreementTexts.userAgreement = jsonObject != null ? getValue(jsonObject, "zw_user_agreement") : "";
    } else {
      // Without a protocol file the agreement is treated as accepted
      PreferenceHelper.getInstance().editor.putBoolean("isAgree", true).commit();
    }
  }

  private static String loadJSONFromAsset(Context context, String fileName) {
    String jsonString = null;
    try {
      InputStream is = context.getAssets().open(fileName);
      BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      String line;

      // readLine drops line terminators, so lines are joined with no separator. That is harmless
      // for JSON whitespace but would merge a string value that spans lines.
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }

      reader.close();
      jsonString = sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // null when opening or reading the asset failed.
    return jsonString;
  }

  private static String getValue(JSONObject obj, String key) {
    try {
      return obj.getString(key);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  static {
    DEFAULT_FLAGS = 0;
  }
}
