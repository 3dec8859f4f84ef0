/*
 * Shows one saved web favorite as a row with a name, the URL and an optional icon. bindData stores
 * the WebFavorite, and onClick reads that stored object. Tapping the close icon deletes the
 * favorite by its site URL and sends event 1 with no data. Tapping anywhere else on the card sends
 * event 0 with the favorite itself.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.utils.BirdImageLoader;

public class WebFavoriteCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private WebFavorite favorite;

    @Override
    protected int getLayoutId() {
        return R.layout.web_favorite_card_impl;
    }

    public WebFavoriteCardImpl(Context context) {
        super(context);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebFavoriteCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        // The close icon and the whole card share one listener; onClick tells them apart by view
        // id.
        viewHolder.closeView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Deletion is keyed on the site URL. The event carries null, so whoever receives event
            // 1 has to reload or drop the row itself.
            WebFavoriteService.removeFavorite(favorite.getSiteUrl());
            dispatchEventWithData(1, null);
        } else {
            // Any tap that is not on the close icon lands here, and the receiver gets the bound
            // WebFavorite.
            dispatchEventWithData(0, favorite);
        }
    }

    @Override
    public void bindData(CardItemData data) {
        // The card's data must be a WebFavorite; any other type throws ClassCastException.
        favorite = (WebFavorite) data.getData();
        viewHolder.nameView.setText(favorite.getSiteName());
        // A null or empty site name falls back to the URL; for example, name "" with URL "a.com"
        // shows "a.com" in both text views.
        if (TextUtils.isEmpty(favorite.getSiteName())) {
            viewHolder.nameView.setText(favorite.getSiteUrl());
        }
        viewHolder.extView.setText(favorite.getSiteUrl());
        // The icon is only loaded when its URL is non-empty, using tab_internet as the fallback
        // image. With no icon URL the image view is left as it was.
        if (!TextUtils.isEmpty(favorite.getSiteIcon())) {
            BirdImageLoader.loadImageWithFallback(viewHolder.iconView, favorite.getSiteIcon(), R.mipmap.tab_internet);
        }
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;
        ImageView closeView;

        ViewHolder(View root) {
            iconView = root.findViewById(R.id.iv_icon);
            nameView = root.findViewById(R.id.tv_name);
            extView = root.findViewById(R.id.tv_ext);
            contentLayout = root.findViewById(R.id.layout_content);
            closeView = root.findViewById(R.id.iv_close);
        }
    }
}
