/*
 * Displays one drama as a tappable poster card in a list, with a cover thumbnail, a name and a
 * subtitle built from the drama. The layout comes from a style helper unless a subclass overrides
 * getLayoutId. bindData stores the drama: a click opens it in the play detail screen, and a long
 * press shows it in a quick-info dialog. An optional category bean in the data's extra decides how
 * the cover is aligned.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.views.DialogQuickShowMovieInfo;
import com.galvivo.views.MovieImageView;

public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener, View.OnLongClickListener {

    static class ViewHolder {
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;

        ViewHolder(View v) {
            thumbView = (MovieImageView) v.findViewById(R.id.iv_thumb);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            infoView = (TextView) v.findViewById(R.id.tv_info);
        }
    }


    public ViewHolder holder;

    public MovieItemCardImpl(Context context) {
        this(context, false);
    }

    /**
     * Passes the orientation flag to the base class; the one-argument constructor passes false.
     */
    public MovieItemCardImpl(Context context, boolean isHorizon) {
        super(context, isHorizon);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Picks the style variant of the base layout for the base class's layoutStyle.
        return LayoutStyleUtils.getStyledLayout(R.layout.vips_movie_card_impl, layoutStyle);
    }

    @Override
    protected void initView(View v) {
        holder = new ViewHolder(v);
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    /**
     * Opens the detail screen with the last bound drama, which is null if bindData has not run or
     * returned early.
     */
    @Override
    public void onClick(View v) {

        PlayDetailActvity.startWithDrama(getContext(), drama);
    }

    @Override
    public boolean onLongClick(View v) {
        DialogQuickShowMovieInfo.showQuick(v.getContext(), drama);
        // Returning true consumes the long press, so the click does not also fire.
        return true;
    }

    /**
     * Not cleared on rebind. If new data has no category bean in its extra, the previous one stays
     * and still drives thumbnail binding and alignment.
     */
    private ConfigCateList.CateBean cateBean;

    private DramaBean drama;

    @Override
    public void bindData(CardItemData data) {
        // Null data or a null payload leaves the card showing whatever it showed before.
        if (data == null || data.getData() == null) {
            return;
        }

        Object bean = data.getExtra();
        if (bean instanceof ConfigCateList.CateBean) {
            cateBean = (ConfigCateList.CateBean) bean;
        }

        drama = (DramaBean) data.getData();

        if (drama.getCoverImage() != null) {
            BirdImageLoader.loadCoverImage(holder.thumbView, drama.getCoverImage().getThumbnailPath());
        }
        holder.infoView.setText(BirdFormatUtils.buildDramaSubtitle(drama));
        holder.nameView.setText(drama.getName());

        holder.thumbView.bindData(drama, cateBean);

        movieId = drama.getId();
        // The cover alignment values 上 and 下 map to start and end fitting; any other value,
        // including null, centre-crops. With no category bean the scale type is left untouched.
        if (cateBean != null) {
            String decode = cateBean.getCoverAlignment();
            if ("上".equals(decode)) {
                holder.thumbView.setScaleType(ImageView.ScaleType.FIT_START);
            } else if ("下".equals(decode)) {
                holder.thumbView.setScaleType(ImageView.ScaleType.FIT_END);
            } else {
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Stays -1 until the first bind that gets past the null check.
     */
    private int movieId = -1;
}
