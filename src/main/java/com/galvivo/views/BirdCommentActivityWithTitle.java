/*
 * Fragment host screen with a header bar. The layout supplies the back button, the title and the
 * content area. initViews runs the base setup before binding the header, and takes the title from
 * the intent extra named by titleExtraKey. Tapping back finishes the activity.
 */
package com.galvivo.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.CommonFragmentActivity;

public class BirdCommentActivityWithTitle extends CommonFragmentActivity implements View.OnClickListener {

    private String title = "";
    public static String titleExtraKey = "fragment_title_name";

    static class ViewHolder {
        RelativeLayout contentLayout;
        RelativeLayout titleLayout;
        ImageView backButton;
        TextView titleView;

        ViewHolder(Activity activity) {
            this.backButton = (ImageView) activity.findViewById(R.id.iv_back);
            this.titleLayout = (RelativeLayout) activity.findViewById(R.id.layout_title);
            this.titleView = (TextView) activity.findViewById(R.id.tv_title);
            this.contentLayout = (RelativeLayout) activity.findViewById(R.id.layout_content);
        }
    }

    private ViewHolder holder;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base initialisation runs first, before this class looks up its own header views.
        super.initViews(savedInstanceState);
        holder = new ViewHolder(this);
        holder.backButton.setOnClickListener(this);
        // When the extra is absent the title text defined by the layout is left unchanged.
        this.title = getIntent().getStringExtra(titleExtraKey);
        if (this.title != null) {
            holder.titleView.setText(this.title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bird_fragment_activity;
    }
}
