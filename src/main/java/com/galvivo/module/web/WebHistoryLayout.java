package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListLayout;
import com.galvivo.card.WebHistoryCardImpl;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.utils.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the visited pages, from the WebHistory table in the order of their visit time.
 * A card's remove button deletes its page and the list loads again; a tap on a card goes to the
 * OnCardEventListener (op type 0 with the {@link WebHistory}).
 */
public class WebHistoryLayout extends BaseListLayout {

    /** The card type of a history row. */
    static final int CARD_HISTORY = 24;
    /** How many pages the list shows at most. */
    static final int MAX_COUNT = 200;

    public WebHistoryLayout(Context context) {
        super(context);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_history_layout;
    }

    @Override
    public void onListReady() {
        reload();
    }

    /**
     * Reads the history again and shows it.
     */
    @Override
    public void reload() {
        // The rows go through JSON because the list helper takes local data as a string, and
        // parseListData turns it back. At most MAX_COUNT (200) pages are read.
        listHelper.loadLocalData(GsonHelper.getInstance().toJson(WebHistoryService.getHistory(MAX_COUNT)), true);
    }

    @Override
    public List<CardItemData> parseListData(String data) {
        List<CardItemData> items = new ArrayList<>();
        List<WebHistory> list = GsonHelper.getInstance().fromJsonList(data, WebHistory.class);
        for (WebHistory history : list) {
            // Every row has the same card type, and the factory below makes a WebHistoryCardImpl
            // whatever type it is given.
            items.add(new CardItemData(CARD_HISTORY, history));
        }
        return items;
    }

    /**
     * Op type 1 (a page removed) loads the list again; the others go to the listener.
     */
    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
        // Op type 1 comes after the card deleted its page, so the table is read again and the row
        // goes away.
        if (action == 1) {
            reload();
            return;
        }
        super.onCardItemAction(action, data, view);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return new ICardItemFactory<CardItemData, AbsCardItemView>() {
            @Override
            public AbsCardItemView createCard(Context context, int cardType) {
                return new WebHistoryCardImpl(context);
            }

            @Override
            public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean flag) {
                return new WebHistoryCardImpl(context);
            }
        };
    }

    @Override
    public String getRequestUrl() {
        // There is no URL because the list is local only (REQUEST_LOCAL), which is also why
        // refresh and load-more are off.
        return null;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }
}
