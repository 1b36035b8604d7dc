/*
 * Gives dialogs a common build order: the title is removed, the named layout is inflated as
 * content, and then the subclass binds its views and fills its text. Subclasses reach views
 * through rootView, which is set only once onCreate has run.
 */
package protocol.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog whose content is the layout named by getLayoutName(). The layout is inflated when the
 * dialog is first shown, then bindViews() and setupText() run in that order.
 */
public abstract class BaseDialog extends Dialog {
  /**
   * Kept apart from Dialog.getContext(), which may wrap the context in a theme; layouts and
   * resources are resolved with the context the caller passed in.
   */
  protected Context context;
  protected View rootView;

  public BaseDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, or Android throws because content has already been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    rootView = LayoutInflater.from(context)
        .inflate(ResourceHelper.getResourceId(context, "layout", getLayoutName()), null);
    setContentView(rootView);
    // bindViews runs before setupText, so setupText can rely on the views bound here.
    bindViews();
    setupText();
  }

  public abstract String getLayoutName();

  public abstract void bindViews();

  public abstract void setupText();
}
