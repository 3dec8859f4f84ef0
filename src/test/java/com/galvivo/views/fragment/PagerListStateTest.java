/*
 * Drives a PagerListFragment subclass through its states inside a Robolectric activity, answering
 * its requests by hand instead of over the network. ListPage swaps the list helper's request
 * interface for a lambda that counts calls and keeps the callback in pending. Each test starts a
 * load or clicks retry, then feeds pending.onSuccess or onFailure and checks the StatefulLayout's
 * state and the visibility of its parts. The second test writes a comma string to MMKVTools
 * storage under a cache key before show, so the page's first list comes from that stored string
 * rather than from a request. Views are looked up only after show, which attaches the fragment and
 * idles the main looper.
 */
package com.galvivo.views.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.INetworkRequestCallback;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A pager's list page shows loading, error, empty and content states from its request's outcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerListStateTest {

    @Test
    public void listPageShowsLoadingErrorEmptyAndContentFromTheRequest() {
        ListPage page = show(new ListPage());
        StatefulLayout state = page.getView().findViewById(R.id.layout_state);
        View list = page.getView().findViewById(R.id.layout_refresh);
        // isAutoLoad returns false, so right after show nothing has been requested and the layout
        // still reports CONTENT.
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());

        // load calls showLoading before asking for page 1, so PROGRESS holds while the request
        // waits for an answer.
        page.load();
        assertEquals(AbsStatefulLayout.State.PROGRESS, state.getState());
        TextView message = page.getView().findViewById(R.id.state_message);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.state_progress).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("加载中…", message.getText().toString());

        // Failing the kept callback stands in for a network error: the progress view hides and the
        // retry button appears.
        page.pending.onFailure(new IOException("no network"));
        assertEquals(AbsStatefulLayout.State.ERROR, state.getState());
        assertEquals("加载失败", message.getText().toString());
        assertEquals(View.GONE, page.getView().findViewById(R.id.state_progress).getVisibility());
        View retry = page.getView().findViewById(R.id.state_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Retry sends a second request through the same lambda, which overwrites pending with the
        // new callback; requests is 2 because load ran once and retry once.
        retry.performClick();
        assertEquals(AbsStatefulLayout.State.PROGRESS, state.getState());
        assertEquals(2, page.requests);

        // An empty body parses to an empty list, which the page shows as EMPTY with retry hidden.
        page.pending.onSuccess("");
        assertEquals(AbsStatefulLayout.State.EMPTY, state.getState());
        assertEquals("暂无内容", message.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        page.load();
        // "a,b" splits into two items; the looper is idled so any list updates posted to the main
        // thread run before the checks.
        page.pending.onSuccess("a,b");
        shadowOf(getMainLooper()).idle();
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.state_panel).getVisibility());
        assertEquals(2, page.getDataList().size());
    }

    @Test
    public void keptFirstPageShowsBeforeTheNetworkAnswers() {
        // GlobalApp is initialised with the test application before the MMKVTools store is written
        // with the comma string that parseListData reads.
        GlobalApp.init(RuntimeEnvironment.getApplication());
        MMKVTools.getInstance().putString("page_cache_test_list", "a,b,c");
        ListPage page = new ListPage();
        // cacheKey must be set before show because the stored list is already present right after
        // attaching; requests staying 0 shows no network call was made.
        page.cacheKey = "page_cache_test_list";
        show(page);
        StatefulLayout state = page.getView().findViewById(R.id.layout_state);
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());
        assertEquals(3, page.getDataList().size());
        assertEquals(0, page.requests);

        // Without a kept page, or with caching off, the list stays empty until it loads.
        ListPage uncached = new ListPage();
        // A key with nothing stored under it yields no items.
        uncached.cacheKey = "page_cache_other";
        assertEquals(0, show(uncached).getDataList().size());
        ListPage noCache = new ListPage();
        noCache.cacheKey = "page_cache_test_list";
        // With caching off, the stored key is ignored even though it holds three items.
        noCache.cacheEnabled = false;
        assertEquals(0, show(noCache).getDataList().size());
    }

    /**
     * Hosts the page in a fresh FragmentActivity's content view; commitNow plus idling the main
     * looper creates the view and runs posted work, so getView is usable on return.
     */
    private static ListPage show(ListPage page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /**
     * A list page whose requests are answered by the test; the answer "a,b" holds two items.
     */
    public static class ListPage extends PagerListFragment {
        /**
         * Latest callback handed to the request lambda; each request overwrites it, so a test can
         * answer only the most recent one.
         */
        INetworkRequestCallback pending;
        /**
         * Counts requests made through the lambda.
         */
        int requests;
        /**
         * Returned by getCacheKey and isCacheEnabled; tests set both before show.
         */
        String cacheKey;
        boolean cacheEnabled = true;

        @Override
        public boolean isAutoLoad() {
            // false so attaching requests nothing; tests start every load themselves.
            return false;
        }

        @Override
        public void onListReady() {
            // Replaces the network call: url, headers and params are ignored, and the callback
            // waits until the test answers it.
            listHelper.setRequestInterface((url, headers, params, callback) -> {
                requests++;
                pending = callback;
            });
        }

        void load() {
            listHolder.stateLayout.showLoading();
            listHelper.loadPage(1, true);
        }

        @Override
        public String getCacheKey() {
            return cacheKey;
        }

        @Override
        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        @Override
        public ICardItemFactory<?, ?> getCardFactory() {
            // Every card type gets an EmptyCardImpl, since these tests check only item counts and
            // states.
            return new ICardItemFactory<CardItemData, AbsCardItemView>() {
                @Override
                public AbsCardItemView createCard(Context context, int cardType) {
                    return new EmptyCardImpl(context);
                }

                @Override
                public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean flag) {
                    return new EmptyCardImpl(context);
                }
            };
        }

        @Override
        public String getRequestUrl() {
            // Only passed to the replaced request interface, which ignores it.
            return "api/test/list";
        }

        @Override
        public List<CardItemData> parseListData(String data) {
            List<CardItemData> items = new ArrayList<>();
            // TextUtils.isEmpty covers both null and "", which give an empty list; otherwise each
            // comma piece becomes one CardItemData with first argument 0, so "a,b,c" gives three.
            if (!TextUtils.isEmpty(data)) {
                for (String item : data.split(",")) {
                    items.add(new CardItemData(0, item));
                }
            }
            return items;
        }
    }
}
