/*
 * Empty-state view for search results, inflated from its own layout, holding a message text view
 * and the keyword last passed in by FragmentSearchPager.search.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;

public class SearchEmptyLayout extends BaseLayout implements View.OnClickListener {
  private ViewHolder viewHolder;
  private String keyword;

  public SearchEmptyLayout(Context context) {
    super(context);
  }

  @Override
  protected void initViews(View v) {
    // The holder finds the message text view in the inflated layout.
    viewHolder = new ViewHolder(v);

  }

  @Override
  public void onClick(View v) {
  }

  public void setKeyword(String keyword) {
    // Stores the keyword only; nothing in this class writes it to the message view.
    this.keyword = keyword;
  }

  static class ViewHolder {
    TextView messageView;

    ViewHolder(View v) {
      messageView = v.findViewById(R.id.tv_empty_msg);
    }
  }

  public SearchEmptyLayout(Context context, AttributeSet attr) {
    super(context, attr);
  }

  public SearchEmptyLayout(Context context, AttributeSet attr, int defStyleAttr) {
    super(context, attr, defStyleAttr);
  }

  @Override
  public int getLayoutId() {
    return R.layout.search_empty_layout_impl;
  }
}
