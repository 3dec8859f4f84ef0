/*
 * Shows the hot search words from global config as tappable tags; tapping one posts a SearchEvent
 * with that word on the default EventBus. bindData ignores its argument and rereads the
 * "config.search.words" entry on every call, which is why initView can call it with null to draw
 * the tags at once. When the config or its word list is missing, the card hides itself.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.SearchEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.views.widgets.FlowLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHotWordsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Config read by the latest bindData; null when the entry is absent.
     */
    private ConfigSearchWord searchWords;

    public SearchHotWordsCardImpl(Context context) {
        super(context);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotWordsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_hotwords_card_impl;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        bindData(null);
    }

    @Override
    public void bindData(CardItemData data) {
        String[] words = null;
        searchWords = GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
        if (searchWords == null || searchWords.getWords() == null) {
            setVisibility(GONE);
            return;
        }
        // Words are joined with commas and then split again, so an entry that holds commas becomes
        // several tags: ["a", "b,c"] gives "a,b,c," and three tags, because split drops the
        // trailing empty piece.
        StringBuilder wordsString = new StringBuilder();
        List<String> names = searchWords.getWords();
        if (names != null) {
            for (int i=0; i < names.size(); ++i) {
                wordsString.append(names.get(i)).append(",");
            }
        }
        words = wordsString.toString().split(",");
        if (words == null || words.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Old tags are removed before the rebuild, so repeated binds do not pile up duplicates.
        viewHolder.tagsLayout.removeAllViews();
        for (int i=0; i < words.length; ++i) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.bindKeyword(words[i]);
            viewHolder.tagsLayout.addView(holder.itemView);
        }
    }

    public class ItemViewHolder implements OnClickListener {
        private TextView nameView;
        private View itemView;
        private String keyword;

        public ItemViewHolder() {
            // Each tag inflates its own item view without a parent and handles its own click.
            this.itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_tags_card_item, null);
            this.nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bindKeyword(String key) {
            this.keyword = key;
            nameView.setText(key);
        }

        @Override
        public void onClick(View v) {
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }
    }

    static class ViewHolder {
        FlowLayout tagsLayout;

        ViewHolder(View rootView) {
            tagsLayout = rootView.findViewById(R.id.flow_view);
        }
    }
}
