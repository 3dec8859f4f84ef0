package com.galvivo.module.web;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.views.DialogFavoriteAdd;

import java.util.List;

/**
 * The web home: the grid of the configured sites and, below it, the favourites with their add
 * button. Taps on a site or a favourite go to the OnItemClickListener set on it.
 */
public class WebHomeLayout extends BaseLayout implements AbsCardItemView.OnCardItemActionListener {

    /** The card type of a favourite row. */
    static final int CARD_FAVORITE = 25;
    /** How many favourites the home shows at most. */
    static final int MAX_FAVORITES = 100;

    private LinearLayout sitesLayout;
    private LinearLayout favoritesLayout;
    private WebGridCardImpl grid;
    private WebGridCardImpl.OnItemClickListener onItemClickListener;

    public WebHomeLayout(Context context) {
        super(context);
    }

    public WebHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_home_layout;
    }

    @Override
    protected void initViews(View contentView) {
        sitesLayout = findViewById(R.id.layout_sites);
        favoritesLayout = findViewById(R.id.layout_favorites);
        // The favourites are shown again on every dismiss of the add dialog, whether a favourite
        // was added or not.
        findViewById(R.id.tv_btn_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFavoriteAdd dialog = new DialogFavoriteAdd(getContext());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        refreshFavorites();
                    }
                });
                dialog.show();
            }
        });
        // The grid exists only from here on, so setOnItemClickListener must not be called before
        // initViews.
        refreshSites();
        refreshFavorites();
    }

    public void setOnItemClickListener(WebGridCardImpl.OnItemClickListener listener) {
        // The listener is kept so refreshSites can hand it to the new grid it makes.
        this.onItemClickListener = listener;
        grid.setOnItemClickListener(listener);
    }

    /**
     * Builds the site grid again from the config.
     */
    public void refreshSites() {
        sitesLayout.removeAllViews();
        // This replaces the old grid, so the kept listener is set again on the new one.
        grid = new WebGridCardImpl(getContext());
        grid.setOnItemClickListener(onItemClickListener);
        sitesLayout.addView(grid);
    }

    /**
     * Shows the favourites again from the database.
     */
    public void refreshFavorites() {
        // The rows are cleared first so that a refresh does not list the favourites twice. At most
        // MAX_FAVORITES (100) are read.
        favoritesLayout.removeAllViews();
        List<WebFavorite> favorites = WebFavoriteService.getFavorites(MAX_FAVORITES);
        for (WebFavorite favorite : favorites) {
            WebFavoriteCardImpl card = new WebFavoriteCardImpl(getContext());
            card.bindData(new CardItemData(CARD_FAVORITE, favorite));
            // The card's open and remove actions come back to onCardItemAction below.
            card.setOnCardItemActionListener(this);
            favoritesLayout.addView(card);
        }
    }

    /**
     * A favourite's card: op type 0 opens it, op type 1 (removed) shows the favourites again.
     */
    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
        if (action == 0) {
            // A tap made before a listener is set does nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onFavoriteClick((WebFavorite) data);
            }
        } else if (action == 1) {
            refreshFavorites();
        }
    }
}
