/*
 * Hosts the live tab as a pager, with a recommended home page first and then one FragmentLivePager
 * for each room category cached by RoomCategoryHelper. Titles are drawn through PagerIndexHelper,
 * which calls back into this class. The current-page indicator is a bitmap centered between the
 * given start and scroll width. The view is padded for the status bar and bottom bar, and back
 * presses are not consumed here.
 */
package com.galvivo.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.event.TabEvent;
import com.galvivo.module.live.FragmentLiveHome;
import com.galvivo.module.live.FragmentLivePager;
import com.galvivo.module.live.LiveTitleView;
import com.galvivo.net.data.RespRoomCategory;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.RoomCategoryHelper;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

public class FragmentLiveHost extends PagerHostFragment<LiveTitleView> implements ITabFragment,
        PagerIndexHelper.OnCovertCallback {

    private PagerIndexHelper indexHelper;

    private Bitmap indicatorBitmap;
    private Paint indicatorPaint;

    @Override
    protected void loadPages() {
        List<IPagerFragment> fragments = new ArrayList<>();
        //推荐
        FragmentLiveHome homeFragment = new FragmentLiveHome();
        homeFragment.setPagerTag(new PagerTag("推荐",0));
        fragments.add(homeFragment);

        // Counts page positions. The home page holds 0, so category i gets i + 1; with two
        // categories they sit at 1 and 2, each tagged with its id as a string.
        int startGravity = 0;
        List<RespRoomCategory> roomItems = RoomCategoryHelper.getInstance().getCategories();
        // With no cached categories, only the home page is shown.
        if (roomItems != null) {
            for (int i = 0; i < roomItems.size(); i++) {
                startGravity++;
                IPagerFragment fragment1 = new FragmentLivePager();
                fragment1.setPagerTag(new PagerTag(roomItems.get(i).getName(),startGravity,String.valueOf(roomItems.get(i).getId())));
                fragments.add(fragment1);
            }
        }
        setFragments(fragments);
        // The helper is created after the pages are set; until then onDrawTitle draws nothing.
        indexHelper = new PagerIndexHelper();
    }

    @Override
    public void drawIndicator(Canvas canvas, int startX, int startY, int scrollWidth, int height) {
        // The paint is built once, on the first draw, and reused after that.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(getResources().getColor(R.color.colorRed));
            indicatorPaint.setStrokeWidth(4 * dpUnit);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Takes the midpoint of startX and scrollWidth: startX 100 and scrollWidth 300 give 200.
        // The bitmap is then placed 14 dp left of that point and 18 dp above startY.
        int cStart = startX + (scrollWidth - startX) / 2;
        // Nothing is drawn until onViewCreated has loaded the bitmap.
        if (indicatorBitmap != null) {
            canvas.drawBitmap(indicatorBitmap, cStart - dpUnit * 14, startY - dpUnit * 18, indicatorPaint);
        }
    }

    @Override
    public void onDrawTitle(PagerTitleScroller host, Canvas canvas, int index, float currentX, int scrollWidth) {
        if (indexHelper != null) {
            indexHelper.computePosition(host, canvas, index, currentX);
            indexHelper.draw(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorBitmap = BitmapUtils.getBitmap(R.drawable.xml_index_tab_indicator);
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getBottomBarHeight(getActivity()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_host;
    }

    @Override
    public void onTabEvent(TabEvent event) {

    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
