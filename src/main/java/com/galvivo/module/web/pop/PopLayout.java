package com.galvivo.module.web.pop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.views.download.DialogDownloadDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel at the browser's side (bottom right, over the page) that lists the videos found on the page shown, one row each;
 * a row's download button opens the download detector for that video. Hidden while there are
 * none.
 */
public class PopLayout extends FrameLayout {

    /**
     * The urls of the rows in order, one per row. Its size is the count in the title.
     */
    private final List<String> shownUrls = new ArrayList<>();
    private TextView titleView;
    private LinearLayout itemsLayout;

    public PopLayout(Context context) {
        super(context);
        init();
    }

    public PopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.web_pop_layout, this);
        titleView = findViewById(R.id.tv_pop_title);
        itemsLayout = findViewById(R.id.layout_pop_items);
        // The panel stays hidden until the first video is shown.
        setVisibility(GONE);
    }

    /**
     * Adds the video of urlModel (once) and shows the panel.
     *
     * @param clickUrl the page the video was found on
     */
    public void show(final UrlModel urlModel, String clickUrl) {
        // A url already listed only brings the panel up again with the same count.
        if (!shownUrls.contains(urlModel.getUrl())) {
            shownUrls.add(urlModel.getUrl());
            // The row is inflated unattached so that it takes itemsLayout's layout params, then
            // added below.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.web_pop_item, itemsLayout, false);
            ((TextView) item.findViewById(R.id.tv_name)).setText(urlModel.getUrl());
            item.findViewById(R.id.tv_btn_download).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDetector(urlModel);
                }
            });
            itemsLayout.addView(item);
        }
        // The title carries the number of rows, so with 3 videos it is formatted with 3.
        titleView.setText(getResources().getString(R.string.web_pop_title, shownUrls.size()));
        setVisibility(VISIBLE);
    }

    /**
     * Adds a video address the page links to, found on the page shown now.
     */
    public void addVideoUrl(String url) {
        WebUrlHandler handler = WebUrlHandler.getInstance();
        // The type may be -1 here. The title and url are those of the page at the time of the
        // call.
        show(new UrlModel(url, WebUrlTools.parseVideoType(url), handler.getPageTitle()), handler.getPageUrl());
    }

    /**
     * Hides the panel and forgets its videos.
     */
    public void dismiss() {
        // After a dismiss the count starts again from the first video shown.
        shownUrls.clear();
        itemsLayout.removeAllViews();
        setVisibility(GONE);
    }

    /**
     * The download detector for one video: the page's title names it.
     */
    void startDetector(UrlModel urlModel) {
        DramaBean drama = new DramaBean();
        // The video's url names the download when the page had no title.
        drama.setName(TextUtils.isEmpty(urlModel.getPageTitle()) ? urlModel.getUrl() : urlModel.getPageTitle());
        DramaVideosBean video = new DramaVideosBean();
        video.setPath(urlModel.getUrl());
        DialogDownloadDetector dialog = new DialogDownloadDetector(getContext());
        dialog.show();
        dialog.startDetect(drama, video, urlModel.getUrl(), null);
    }
}
