/*
 * A view holding privacy-policy and user-agreement links that starts hidden, so its owner has to
 * make it visible. Every constructor inflates the layout into the view itself and listens for
 * clicks on both text links. A click reads the current ConfigPolicyAgreement, resolves the chosen
 * path to a full address, appends a name query parameter carrying the app label and opens it with
 * JumpCenter.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.JumpCenter;

public class PrivacyAgreementView extends RelativeLayout implements View.OnClickListener {

  private View rootView;
  private ViewHolder viewHolder;

  public PrivacyAgreementView(Context context) {
    super(context);
    initView();
  }

  public PrivacyAgreementView(Context context,
      AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PrivacyAgreementView(Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // Inflating with this view as the parent attaches the layout directly, so rootView is this
    // view itself.
    rootView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_agreement_view, this);
    viewHolder = new ViewHolder(rootView);
    viewHolder.privacyText.setOnClickListener(this);
    viewHolder.agreementText.setOnClickListener(this);
    this.setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    // The config is loaded on each click rather than kept, so a changed policy config takes effect
    // at the next tap. For a resolved address p, the opened URL is p?name= followed by the app
    // label.
    ConfigPolicyAgreement configPolicyAgreement = ConfigPolicyAgreement.load();
    if (v.getId() == R.id.tv_privacy) {
      JumpCenter.openUrl(getContext(),
          NetHelper.resolveUrl(configPolicyAgreement.getPrivacy()) + "?name=" + GlobalApp.getApplication().getString(R.string.app_label));
    }
    if (v.getId() == R.id.tv_agreement) {
      JumpCenter.openUrl(getContext(),
          NetHelper.resolveUrl(configPolicyAgreement.getAgreement()) + "?name=" + GlobalApp.getApplication().getString(R.string.app_label));
    }
  }

  /**
   * view holder
   */
  static class ViewHolder {

    TextView privacyText;
    TextView agreementText;

    ViewHolder(View v) {
      privacyText = v.findViewById(R.id.tv_privacy);
      agreementText = v.findViewById(R.id.tv_agreement);
    }
  }
}
