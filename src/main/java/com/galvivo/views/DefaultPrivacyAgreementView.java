/*
 * Shows an agreement line whose text comes from a string resource, with its first and last
 * bracketed segments turned into colored links. initView inflates the layout, runs highlightLinks
 * over the text and sets LinkMovementMethod. Each ClickSpanner opens ActivitySimpleWeb with the
 * agreement or privacy URL, reading the field at tap time. So setAgreementUrl and setPrivacyUrl
 * only need to be called before the user taps.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.net.NetHelper;
import com.galvivo.utils.GlobalApp;

/**
 * 默认的协议布局
 */
public class DefaultPrivacyAgreementView extends RelativeLayout {
    static class ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            textView = view.findViewById(com.galvivo.base.R.id.p0);
        }
    }

    private ViewHolder viewHolder;
    private View rootView;

    private String agreementUrl;
    private String privacyUrl;

    public DefaultPrivacyAgreementView(Context context) {
        super(context);
        initView();
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(com.galvivo.base.R.layout.f, this);
        viewHolder = new ViewHolder(rootView);

        viewHolder.textView.setText(highlightLinks(getContext().getString(com.galvivo.base.R.string.z1)));
        // Without LinkMovementMethod the TextView would draw the spans but never pass taps to
        // ClickSpanner.onClick.
        viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence highlightLinks(CharSequence charSequence) {
        try {
            // Each span runs from '[' up to, but not including, ']'. For example, in "Read [A] and
            // [B]" the first pair covers indices 5 to 7 ("[A") and the last covers 13 to 15
            // ("[B"). With no brackets, indexOf returns -1, setSpan throws, and the catch returns
            // the text unstyled. With a single pair, the first and last indices match, so both
            // link types land on the same range.
            SpannableStringBuilder stringBuffer = new SpannableStringBuilder(charSequence);
            stringBuffer.setSpan(new ForegroundColorSpan(GlobalApp.getColor(com.galvivo.base.R.color.a)),
                    charSequence.toString().indexOf("["),
                    charSequence.toString().indexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            stringBuffer.setSpan(new ClickSpanner(1), charSequence.toString().indexOf("["),
                    charSequence.toString().indexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            stringBuffer.setSpan(new ForegroundColorSpan(GlobalApp.getColor(com.galvivo.base.R.color.a)),
                    charSequence.toString().lastIndexOf("["),
                    charSequence.toString().lastIndexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuffer.setSpan(new ClickSpanner(2),
                    charSequence.toString().lastIndexOf("["),
                    charSequence.toString().lastIndexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return stringBuffer;
        } catch (Exception e) {
            return charSequence;
        }
    }
    public class ClickSpanner extends ClickableSpan {
        /**
         * 1 selects the agreement URL and 2 the privacy URL; any other value makes onClick do
         * nothing.
         */
        int linkType;

        public ClickSpanner(int type) {
            this.linkType = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (this.linkType == 2) {
                // The target is the resolved URL plus a name query parameter taken from a string
                // resource. The URL field is read here, on tap, not when the span was built.
                ActivitySimpleWeb.start(getContext(), NetHelper.resolveUrl(privacyUrl) + "?name=" + GlobalApp.getContext().getString(com.galvivo.base.R.string.n1));
            } else if (this.linkType == 1) {
                ActivitySimpleWeb.start(getContext(), NetHelper.resolveUrl(agreementUrl) + "?name=" + GlobalApp.getContext().getString(com.galvivo.base.R.string.n1));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//去掉下划线
            // Uses the same color as the ForegroundColorSpan over this range, so the link color
            // does not depend on the TextView's default link color.
            ds.setColor(GlobalApp.getColor(com.galvivo.base.R.color.a));
        }
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }
}
