/*
 * Builds a vertical stack of topic sections from the "config.index.topics.tabs" config list once,
 * when the view is initialized. initView reads the list and copies each section's style and
 * max-lines values onto its topic entries. It then hands each section to its own
 * DynamicCardHostView, sized by createLayoutParams. bindData does nothing, so the content comes
 * only from the config read at init time, and the card hides itself when that list is null.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.views.dynamic_card.DynamicCardHostView;

import java.util.List;

public class FeedIndexDynamicTabCardImpl extends AbsCardItemView {

    private List<ConfigIndexTopics> topics;

    private LinearLayout contentLayout;


    public FeedIndexDynamicTabCardImpl(Context context) {
        super(context);
    }

    /**
     * Height is derived from the screen width and the section's topic style. Styles 0 to 2 give a
     * per-row height multiplied by getMaxLines, styles 3 to 6 give a fixed height, and any other
     * style keeps the full width. The width division is integer division before the float
     * multiply. For example, width 1080, style 1 and 2 lines gives 1080 / 2 = 540, then 540 * 1.45
     * = 783, then 783 * 2 = 1566 px. Width 1000 with style 0 gives 1000 / 3 = 333, then 333 * 2.03
     * = 675.99, which is cast to 675.
     */
    private LinearLayout.LayoutParams createLayoutParams(ConfigIndexTopics topic) {

        int layoutWidth = ScreenUtils.getScreenWidth();

        // unknown styles keep the screen width as height
        float height = layoutWidth;

        switch (topic.getTopicStyle()) {
            case 0:
                height = layoutWidth / 3 * 2.03f;
                height = height * topic.getMaxLines();
                break;
            case 1:
                height = layoutWidth / 2 * 1.45f;
                height = height * topic.getMaxLines();
                break;
            case 2:
                height = layoutWidth / 2 * 1.05f;
                height = height * topic.getMaxLines();
                break;
            case 3:
                height = layoutWidth / 3 * 2.48f;
                break;
            case 4:
                height = layoutWidth / 2 * 1.2f;
                break;
            case 5:
                height = layoutWidth / 3 * 3.5f;
                break;
            case 6:
                height = layoutWidth / 2 * 1.5f;
                break;
            default:
                break;

        }

        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
    }

    @Override
    public void bindData(CardItemData data) {

    }

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicTabCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void initView(View root) {
        contentLayout = root.findViewById(R.id.layout_content);

        // The null default means a missing config leaves topics null, which hides the card below.
        // An empty list keeps the card visible but adds no sections.
        topics = GlobalConfig.getInstance().getConfigList("config.index.topics.tabs", ConfigIndexTopics.class, null);

        if (topics != null) {
            // Clears earlier children so that running initView again does not stack duplicate
            // sections.
            contentLayout.removeAllViews();
            for (int i = 0; i < topics.size(); i++) {
                DynamicCardHostView view = new DynamicCardHostView(getContext());
                // Each entry gets its section's style and max lines before bindTopics is called,
                // so the entries already carry them when the host view binds the section.
                if (topics.get(i).getTopicList() != null) {
                    for (int j = 0; j < topics.get(i).getTopicList().size(); j++) {
                        topics.get(i).getTopicList().get(j).setStyle(topics.get(i).getTopicStyle());
                        topics.get(i).getTopicList().get(j).setMaxLines(topics.get(i).getMaxLines());
                    }
                }
                view.bindTopics(topics.get(i));
                // The height passed here depends on the same style and max-lines values that were
                // just copied onto the entries.
                contentLayout.addView(view, createLayoutParams(topics.get(i)));
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }
}
