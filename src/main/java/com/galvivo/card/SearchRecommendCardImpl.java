/*
 * Fetches up to six recommended dramas once, when the view is initialised, and lays them out as
 * fixed-width item cards in a horizontal scroller. The request is built from the id list in
 * ConfigIndexSearchRecommend. When ResponseDecodeManager reports that queries are encrypted, the
 * parameters are collapsed into one encrypted query value. The card stays hidden in compat mode,
 * without config, on an unsuccessful response or with no list, and becomes visible only after a
 * successful decode. bindData does nothing, so this request is the card's only source of content.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.ConfigIndexSearchRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.ScreenUtils;

import java.util.HashMap;

import org.reactivestreams.Subscription;

public class SearchRecommendCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    public SearchRecommendCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        viewHolder.moreView.setOnClickListener(this);

        // In compat mode the card is hidden and no request is made.
        if (DeviceCompatHelper.getInstance().isCompatMode()) {
            setVisibility(GONE);
            return;
        }
        // Hidden until onSuccess has items to show.
        setVisibility(GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.scrollerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 140 or 230 dp units depending on the compact layout flag; width fills the
        // parent.
        layoutParams.height = GCDefaultConst.isCompactLayout() ? dp * 140: dp * 230;
        viewHolder.scrollerView.setLayoutParams(layoutParams);
        ConfigIndexSearchRecommend config = ConfigIndexSearchRecommend.load();
        // Without config there is nothing to request, and the card stays hidden.
        if (config == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "6");
        params.put("vodIds", config.getList());
        if (ResponseDecodeManager.INSTANCE.isQueryEncrypted()) {
           HashMap<String, String> nparams = new HashMap<>();
            StringBuilder queryString = new StringBuilder();
            int count = 0;
            // Joins the pairs as key=value with & between them and none after the last, so three
            // keys give "k1=v1&k2=v2&k3=v3"; the key order follows HashMap iteration.
            for (String key : params.keySet()) {
                queryString.append(key).append("=").append(params.get(key));
                if (count++ < params.keySet().size() -1) {
                    queryString.append("&");
                }
            }
            Log.d("ResponseDecodeManager", "query=" + queryString);
            // The encrypted string replaces all plain parameters as the single query value.
            nparams.put("query", ResponseDecodeManager.INSTANCE.encrypt(queryString.toString()));
           params = nparams;
        }
        BaseApiService.getInstance().get("api/ex/v3/security/drama/list", PageCacheConfigManager.getCacheHeaders(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {

                    @Override
                    public boolean onFailure(Throwable e) {
                        super.onFailure(e);
                        return true;
                    }

                    @Override
                    public void onSuccess(String body) throws Throwable {
                        BaseResp resp = new BaseResp(body);
                        // An unsuccessful code is handed to ResponseDecodeManager, and the card
                        // stays hidden.
                        if (!resp.isSuccess()) {
                            ResponseDecodeManager.INSTANCE.handleErrorCode(resp.getCode());
                            return;
                        }
                        RespDrama.DataBean dataBean = resp.getDecodedData(RespDrama.DataBean.class, true);
                        // With no decoded data or no list, the card stays hidden.
                        if (dataBean == null || dataBean.getList() == null) {
                            return;
                        }
                        setVisibility(VISIBLE);
                        // Earlier items are removed first, so a repeated callback does not
                        // duplicate cards.
                        viewHolder.contentLayout.removeAllViews();
                        for (DramaBean bean : dataBean.getList()) {
                            // Each width is a fraction of the screen width, so about 2.4 or 2.8
                            // cards fit at once: a 1080 px screen gives 450 px in compact layout
                            // and 385 px otherwise.
                            int itemWidth = (int) (ScreenUtils.getScreenWidth() / (GCDefaultConst.isCompactLayout() ? 2.4f : 2.8));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            SearchRecommendItemCardImpl cardItem = new SearchRecommendItemCardImpl(getContext());
                            cardItem.bindData(new CardItemData(20, bean));
                            viewHolder.contentLayout.addView(cardItem, params);
                        }
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                    }
                });
    }

    @Override
    public void bindData(CardItemData data) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_more:

                break;
        }
    }


    static class ViewHolder {
        TextView titleView;
        TextView moreView;
        LinearLayout contentLayout;
        HorizontalScrollView scrollerView;

        ViewHolder(View rootView) {
            this.titleView = rootView.findViewById(R.id.tv_title);
            this.moreView = rootView.findViewById(R.id.tv_more);
            this.contentLayout = rootView.findViewById(R.id.layout_content);
            this.scrollerView = rootView.findViewById(R.id.layout_scroller);
        }
    }
}
