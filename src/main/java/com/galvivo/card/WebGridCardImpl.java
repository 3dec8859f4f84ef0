/*
 * Builds a grid of website shortcut cells once, inside initView. The list comes from the
 * "config.web.home" config, with the built-in default websites used as the default. Only entries
 * of type 1 get a cell. Each ItemViewHolder inflates its own cell, binds the name, URL and icon,
 * and on tap plays a scale animation, then calls the card's OnItemClickListener.onWebsiteClick.
 * bindData is empty, so the grid only changes when initView runs again.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.db.WebFavorite;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.views.widgets.CustomGridView;

import java.util.List;

public class WebGridCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * This callback is how the host learns which entry was tapped; it is set through
     * setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onWebsiteClick(WebsiteInfo website);
        void onFavoriteClick(WebFavorite favorite);
    }

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.web_grid_card_impl;
    }

    public WebGridCardImpl(Context context) {
        super(context);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebGridCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        // GlobalConfig returns the list stored under this key, or the default websites passed as
        // the third argument; a null result is still checked below.
        List<WebsiteInfo> websiteInfos = GlobalConfig.getInstance().getConfigList("config.web.home", WebsiteInfo.class, GCDefaultConst.getDefaultWebsites());
        // Clearing first means running initView again rebuilds the grid instead of adding the
        // cells a second time.
        viewHolder.gridLayout.removeAllViews();
        if (websiteInfos != null) {
            for (int i = 0; i < websiteInfos.size(); i++) {
                // Entries with any other type are skipped; for example, 5 entries with 3 of type 1
                // give 3 cells.
                if (websiteInfos.get(i).getType() == 1) {
                    ItemViewHolder holder = new ItemViewHolder(getContext());
                    holder.bind(websiteInfos.get(i));
                    viewHolder.gridLayout.addView(holder.itemView);
                }
            }
        }
    }

    @Override public void onClick(View v) {
        // The tapped view's tag must be an Integer. A null tag fails when unboxed, and a tag of
        // another type throws ClassCastException.
        PlayDetailActvity.startPlayer(getContext(), (Integer) v.getTag());
    }

    @Override
    public void bindData(CardItemData data) {
    }

    /**
     * A non-static inner class, so a cell's click handler can reach the card's
     * onItemClickListener.
     */
    class ItemViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;
        ImageView closeView;
        WebsiteInfo website;

        private View itemView;

        ItemViewHolder(Context context) {
            // Inflated with a null parent, so the layout_ attributes of the root element in the
            // item layout are not applied; the grid's addView gives the cell its layout params
            // instead.
            itemView = LayoutInflater.from(context).inflate(R.layout.web_grid_card_item, null);

            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            extView = itemView.findViewById(R.id.tv_ext);
            contentLayout = itemView.findViewById(R.id.layout_content);
            closeView = itemView.findViewById(R.id.iv_close);

            // The whole cell is the tap target; the close icon gets no listener here.
            itemView.setOnClickListener(this);
        }

        public void bind(WebsiteInfo website) {
            // The website is kept so the click handler can pass the same object to the listener.
            this.website = website;

            nameView.setText(website.getName());
            extView.setText(website.getUrl());
            if (!TextUtils.isEmpty(website.getIcon())){
                BirdImageLoader.loadImageWithFallback(iconView, website.getIcon(), R.mipmap.tab_internet);
            } else {
                // no icon: tint the placeholder with a color derived from the url
                iconView.setColorFilter(WebUrlTools.getColorForUrl(website.getUrl()));
            }
        }

        @Override public void onClick(View v) {
            // The listener is called only after the scale animation ends, and it is checked for
            // null at that moment. If no listener is set, a tap just plays the animation.
            AnimUtils.scaleIn(v, new AnimUtils.AnimListener() {
                @Override
                public void onEnd(View view) {
                    super.onEnd(view);

                    if (onItemClickListener != null) {
                        onItemClickListener.onWebsiteClick(website);
                    }
                }
            });
        }
    }

    static class ViewHolder {
        CustomGridView gridLayout;

        ViewHolder(View root) {
            gridLayout = root.findViewById(R.id.grid_layout);
        }
    }

    /**
     * A public field, so it can also be set directly; setOnItemClickListener just assigns it.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
