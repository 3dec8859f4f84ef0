package com.galvivo.module.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dzxk.android.R;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.RespDramaComment;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.CommentInputDialog;
import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment pager of the detail screen: the comments on the video playing, newest first, and
 * the bar below them that opens the comment input. The host's comment title shows how many the
 * first page holds.
 */
public class MovieCommentPager extends PagerListLayout {

    private MovieHostLayout hostLayout;
    private DramaBean drama;
    private DramaVideosBean video;
    /**
     * refresh sets this and the next request clears it, so the cache-busting parameter is sent
     * once.
     */
    private boolean refreshFlag;

    public MovieCommentPager(Context context) {
        super(context);
    }

    public MovieCommentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieCommentPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_pager;
    }

    public void setHostLayout(MovieHostLayout hostLayout) {
        this.hostLayout = hostLayout;
    }

    /**
     * The drama and the video whose comments to show; loads the first page.
     */
    public void setDrama(DramaBean drama, DramaVideosBean video) {
        this.drama = drama;
        this.video = video;
        // This loads page 1 even when the same drama was set before.
        listHelper.loadPage(1, true);
    }

    /**
     * Another video of the drama plays: its comments are loaded.
     */
    public void setVideo(DramaVideosBean video) {
        this.video = video;
        // Before setDrama there is nothing to load, because getRequestUrl reads the drama.
        if (drama != null) {
            listHelper.loadPage(1, true);
        }
    }

    /**
     * A comment was sent on the drama: the first page is fetched again, past the cache.
     */
    public void refresh(int dramaId) {
        // Comments sent on another drama are ignored.
        if (drama == null || drama.getId() != dramaId) {
            return;
        }
        refreshFlag = true;
        listHelper.loadPage(1, true);
    }

    /**
     * The input bar writes a comment on the video playing; once sent, the list shows it.
     */
    @Override
    public void onListReady() {
        findViewById(R.id.tv_comment_input).setOnClickListener(v -> writeComment());
    }

    private void writeComment() {
        if (drama != null) {
            CommentInputDialog.showForVideo(getContext(), 0, video, drama.getName(),
                    (code, result) -> refresh(drama.getId()));
        }
    }

    @Override
    public boolean isAutoLoad() {
        // Loading waits for setDrama, because getRequestUrl reads the drama.
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        // For example, drama 42 with a video titled "EP3" gives
        // ...desc=true&movieId=42&movieKey=EP3.
        String url = "/api/comment/getMovieCommentList.do?desc=true&movieId=" + drama.getId();
        if (video != null && video.getTitle() != null) {
            url += "&movieKey=" + video.getTitle();
        }
        return url;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (refreshFlag) {
            // The timestamp makes each refresh request different, so a cached first page is not
            // reused.
            params.put("refreshCache", "" + System.currentTimeMillis());
        }
        // The flag is cleared on every build, so only the first request after a refresh carries
        // the parameter.
        refreshFlag = false;
        return params;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Each comment becomes card type 28 of the card factory.
     */
    @Override
    public List<CardItemData> parseListData(String text) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDramaComment data = GsonHelper.getInstance().fromJson(text, RespDramaComment.class);
        if (data == null || data.getList() == null) {
            return dataList;
        }
        for (int i = 0; i < data.getList().size(); i++) {
            dataList.add(new CardItemData(28, data.getList().get(i)));
        }
        // Only the first page sets the host count; for example, 20 comments on page 1 show 20, and
        // later pages leave it as it is.
        if (hostLayout != null && listHelper.getCurrentPage() <= 1) {
            hostLayout.setSelectedIndex(dataList.size());
        }
        return dataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }
}
