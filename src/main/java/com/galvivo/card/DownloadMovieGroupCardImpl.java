/*
 * Shows every downloaded episode of one drama as a single group row: its cover, its name and how
 * many episodes are cached. bindData stores the CardItemData, taking its extra as the DramaBean
 * and its count for the cached total. A tap on a bound row with a drama opens ActivityDownloadAria
 * for that drama, where its individual files are listed. The row has no edit mode and no download
 * control of its own.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.download.aria.ActivityDownloadAria;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.MovieImageView;

public class DownloadMovieGroupCardImpl extends AbsCardItemView implements View.OnClickListener {
    private ViewHolder holder;

    static class ViewHolder {
        View rootView;
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            thumbView = (MovieImageView) rootView.findViewById(R.id.iv_thumb);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            infoView = (TextView) rootView.findViewById(R.id.tv_info);
        }
    }

    private CardItemData itemData;
    private DramaBean drama;
    /**
     * Cast from data.data during bind but not read anywhere else in this class.
     */
    private DownloadEntity downloadEntity;

    public DownloadMovieGroupCardImpl(Context context) {
        super(context);
    }

    public DownloadMovieGroupCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMovieGroupCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_download_movie_group_item;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (itemData == null) {
            return;
        }
       // Only the drama is passed to the detail screen; the screen finds that drama's files
       // itself.
       if (drama!=null){
           //点击电影查看已下载文件详情列表
           ActivityDownloadAria.Companion.start(v.getContext(),drama);
           return;
       }
    }

    @Override
    public void bindData(CardItemData data) {
        itemData = data;
        drama = (DramaBean) data.extra;
        downloadEntity = (DownloadEntity) data.data;

        // A drama with no videos leaves the name and count views untouched.
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            return;
        }
        DramaVideosBean vb = drama.getVideos().get(0);
        // Type 1 dramas, or a null first entry, show the name only, and the count line is cleared.
        if (vb == null || drama.getType() == 1) {
            holder.nameView.setText(drama.getName());
            holder.infoView.setText("");
        } else {
            // In compat mode the name text is not set during the bind; it is filled only when the
            // name view itself is tapped.
            if (DeviceCompatHelper.getInstance().isCompatMode()) {
                holder.nameView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.nameView.setText(drama.getName());
                    }
                });
            } else {
                holder.nameView.setText(String.format("%s", drama.getName()));
                // data.count holds the number of cached episodes, so a count of 3 reads "已缓存3集".
                holder.infoView.setText(String.format("已缓存%s集", data.count));
            }
        }

        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadImageWithPlaceholders(holder.thumbView, drama.getCoverImage().getThumbnailPath(), (int) getResources().getDimension(R.dimen.movie_image_radius), R.drawable.default_cover_bg);
        }

    }
}
