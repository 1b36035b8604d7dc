/*
 * Shows one agreement text in a dialog built on BaseDialog, whose onCreate inflates the layout,
 * binds the text view and close button, and then sets the text from AgreementTexts. The type field
 * picks which text is shown.
 */
package protocol.sdk.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Shows one agreement text: type 1001 the privacy agreement, 1002 the user agreement. */
public class AgreementDialog extends BaseDialog {
  public static final int TYPE_PRIVACY = 1001;
  public static final int TYPE_USER = 1002;

  /**
   * Read only in setupText, which BaseDialog calls from onCreate when the dialog is first shown,
   * so type must be set before show(); any value other than TYPE_PRIVACY, including the default 0,
   * shows the user agreement.
   */
  public int type;
  public TextView contentView;

  public AgreementDialog(Context context) {
    super(context);
  }

  @Override
  public String getLayoutName() {
    return "zw_agreement_dialog";
  }

  @Override
  public void bindViews() {
    // Kept in a field because setupText, which runs right after this, writes the text into it.
    contentView = (TextView) rootView.findViewById(ResourceHelper.getResourceId(context, "id", "tv_agreement_content"));
    rootView.findViewById(ResourceHelper.getResourceId(context, "id", "btn_agreement_close"))
        .setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            dismiss();
          }
        });
  }

  @Override
  public void setupText() {
    // The static text is read when the dialog is created, so a later change to AgreementTexts does
    // not reach a dialog that already exists.
    contentView.setText(type == TYPE_PRIVACY ? AgreementTexts.privacyAgreement : AgreementTexts.userAgreement);
  }
}
