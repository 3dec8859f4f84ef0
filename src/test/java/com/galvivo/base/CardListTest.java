/*
 * The tests run a stub list screen whose request hook answers at once from an in-memory list of
 * page texts, so no server is involved. `show` stores the page texts and page size on the activity
 * before `setup()`, and page 1 has already been requested by the time it returns. Each test then
 * acts on the RecyclerView and idles the main looper. It checks the requests the hook recorded and
 * the state of `listHelper`.
 */
package com.galvivo.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A list screen shows the cards its factory makes for the item types, hands a card's click to the
 * screen, and loads its pages one after another as it is scrolled to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardListTest {

    @Test
    public void cardsComeFromTheFactoryByTypeAndTheirClicksReachTheScreen() {
        // "1:a,0:b,1:c" parses to three items of types 1, 0 and 1. The factory makes a LabelCard
        // for type 1 and an EmptyCardImpl for any other type, so the first child shows "a" and the
        // second is an empty card.
        ListScreen screen = show(Arrays.asList("1:a,0:b,1:c"), 3);
        RecyclerView list = screen.findViewById(R.id.K);

        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof LabelCard);
        assertTrue(list.getChildAt(1) instanceof EmptyCardImpl);
        assertEquals("a", ((LabelCard) list.getChildAt(0)).label.getText().toString());
        // Once a non-empty first page has arrived, the stateful layout has moved to its content
        // state.
        StatefulLayout state = screen.findViewById(R.id.G);
        assertEquals(AbsStatefulLayout.State.CONTENT, state.getState());

        LabelCard card = (LabelCard) list.getChildAt(0);
        // The tap runs LabelCard.onClick, which dispatches action 7 with the bound label. The
        // screen's onCardItemAction records the action, the data and the card view itself.
        card.performClick();
        assertEquals(7, screen.action);
        assertEquals("a", screen.actionData);
        assertSame(card, screen.actionView);
    }

    @Test
    public void nextPageLoadsAtTheEndUntilAPageComesBackShort() {
        // Page 2 fails once; the list keeps page 1 and asks for page 2 again on the next scroll.
        ListScreen screen = show(Arrays.asList("1:a,1:b,1:c", null, "1:d,1:e,1:f", "1:g"), 3);
        RecyclerView list = screen.findViewById(R.id.K);
        assertEquals(Arrays.asList("1"), screen.requestedPages());
        // The page size passed to `show` reaches the request parameters as "pagesize".
        assertEquals("3", screen.requests.get(0).get("pagesize"));

        scrollToEnd(list);
        assertEquals(Arrays.asList("1", "2"), screen.requestedPages());
        assertEquals(3, screen.listHelper.getDataList().size());
        // A failed load keeps the three items already shown and reports the failed page number
        // through onLoadError.
        assertEquals(2, screen.errorPage);

        scrollToEnd(list);
        assertEquals(Arrays.asList("1", "2", "2"), screen.requestedPages());
        assertEquals(6, screen.listHelper.getDataList().size());

        scrollToEnd(list);
        assertEquals(Arrays.asList("1", "2", "2", "3"), screen.requestedPages());
        assertEquals(7, screen.listHelper.getDataList().size());

        // Page 3 held fewer items than a page: nothing more is asked for.
        scrollToEnd(list);
        // The fourth scroll sends no request: the current page stays at 3 and no refresh is in
        // progress.
        assertEquals(4, screen.requests.size());
        assertEquals(3, screen.listHelper.getCurrentPage());
        assertFalse(screen.listHelper.isRefreshing());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Jumping to the top first turns the later jump to the last position into a real move,
        // even when the list already sits at its end. Idling after each jump lets layout and the
        // synchronous page answers run.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The fields are set on the not-yet-created activity because the request hook reads them as
     * soon as page 1 is loaded.
     */
    private static ListScreen show(List<String> pages, int pageSize) {
        ActivityController<ListScreen> controller = Robolectric.buildActivity(ListScreen.class);
        controller.get().pages = pages;
        controller.get().pageSize = pageSize;
        controller.setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * A list screen whose pages are answered at once from the given texts ("type:label,..."); a
     * null text fails the request.
     */
    public static class ListScreen extends BaseListActivity {
        List<String> pages;
        int pageSize;
        final List<Map<String, String>> requests = new ArrayList<>();
        int action = -1;
        Object actionData;
        AbsCardItemView actionView;
        int errorPage;

        @Override
        public void onListReady() {
            // Every request's parameter map is recorded, and the callback is answered
            // synchronously on the calling thread.
            listHelper.setRequestInterface((url, headers, params, callback) -> {
                requests.add(params);
                int page = Integer.parseInt(params.get("page"));
                // A page number past the end of the list answers "", which parseListData turns
                // into an empty page.
                String answer = page <= pages.size() ? pages.get(page - 1) : "";
                if (answer == null) {
                    // Fails once, then answers with the next text.
                    pages = new ArrayList<>(pages);
                    pages.remove(page - 1);
                    callback.onFailure(new IllegalStateException("no answer"));
                } else {
                    callback.onSuccess(answer);
                }
            });
            listHelper.loadPage(1, true);
        }

        List<String> requestedPages() {
            List<String> result = new ArrayList<>();
            for (Map<String, String> params : requests) {
                result.add(params.get("page"));
            }
            return result;
        }

        @Override
        public ICardItemFactory<?, ?> getCardFactory() {
            return new ICardItemFactory<CardItemData, AbsCardItemView>() {
                @Override
                public AbsCardItemView createCard(Context context, int cardType) {
                    return createCardWithFlag(context, cardType, false);
                }

                @Override
                public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean flag) {
                    // Only type 1 gets a LabelCard, and the flag is not used. Every other type, 0
                    // included, gets an EmptyCardImpl.
                    return cardType == 1 ? new LabelCard(context) : new EmptyCardImpl(context);
                }
            };
        }

        @Override
        public String getRequestUrl() {
            return "api/test/list";
        }

        @Override
        public List<CardItemData> parseListData(String data) {
            List<CardItemData> items = new ArrayList<>();
            // Each non-empty comma-separated piece is split at ':' into a card type and a label.
            // An empty answer splits into one empty piece, which is skipped, giving no items.
            for (String item : data.split(",")) {
                if (!item.isEmpty()) {
                    String[] parts = item.split(":");
                    items.add(new CardItemData(Integer.parseInt(parts[0]), parts[1]));
                }
            }
            return items;
        }

        @Override
        public int getPageSize() {
            return pageSize;
        }

        @Override
        public void onLoadError(int page, Throwable error) {
            errorPage = page;
        }

        @Override
        public void onCardItemAction(int action, Object data, AbsCardItemView view) {
            this.action = action;
            this.actionData = data;
            this.actionView = view;
        }
    }

    /**
     * A tall card showing its item's label; a tap reports action 7 with the label.
     */
    public static class LabelCard extends AbsCardItemView implements View.OnClickListener {
        TextView label;
        private Object data;

        public LabelCard(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return -1;
        }

        @Override
        protected void initView(View view) {
            label = new TextView(getContext());
            addView(label);
            // The 400-pixel minimum height makes each card tall, so the items do not all fit in
            // view and scrolling to the last one moves the list.
            setMinimumHeight(400);
            // The whole card is the click target, so performClick on the card itself triggers
            // onClick.
            setOnClickListener(this);
        }

        @Override
        public void bindData(CardItemData item) {
            data = item.getData();
            label.setText(String.valueOf(data));
        }

        @Override
        public void onClick(View v) {
            // The event with action 7 and the bound label travels up to the hosting screen's
            // onCardItemAction, as the first test checks.
            dispatchEventWithData(7, data);
        }
    }
}
