/*
 * A pager page whose content comes entirely from the movie_comment_view layout named in
 * getLayoutId. It binds no child views itself, because initViews does nothing.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.views.view_pager.PagerLayout;

public class MovieCommentView extends PagerLayout {
    public MovieCommentView(Context context) {
        super(context);
    }

    public MovieCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.movie_comment_view;
    }
}
