/*
 * Turns an integer card type into a freshly built list card view, with one new object per call,
 * through a single shared factory. createCard forwards to createCardWithFlag with the flag false,
 * and createCardWithFlag chooses the class with one switch over fixed type numbers, passing the
 * context to every constructor. Type 0 and any number without a case both give an EmptyCardImpl,
 * so callers never get null. The flag reaches only the type 800 card, and two type pairs share a
 * class, differing only by a constructor argument.
 */
package com.galvivo;

import android.content.Context;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.AccountAddressCardImpl;
import com.galvivo.card.AccountAddressSelectedCardImpl;
import com.galvivo.card.AccountWithdrawCardImpl;
import com.galvivo.card.AdvBigPictureCardImpl;
import com.galvivo.card.ChannelItemCardImpl;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.card.CommentDetailReplyCardImpl;
import com.galvivo.card.DownloadAriaMovieCardImpl;
import com.galvivo.card.DownloadAriaOtherCardImpl;
import com.galvivo.card.DownloadMovieGroupCardImpl;
import com.galvivo.card.DownloadVideoCardImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.card.FavoriteMovieCardImpl;
import com.galvivo.card.FavoriteVideoCardImpl;
import com.galvivo.card.FeedCarouseImageCardImpl;
import com.galvivo.card.FeedGridCardImpl;
import com.galvivo.card.FeedIndexActorsCardImpl;
import com.galvivo.card.FeedIndexActorsItem2CardImpl;
import com.galvivo.card.FeedIndexActorsItemCardImpl;
import com.galvivo.card.FeedIndexClassesCardImpl;
import com.galvivo.card.FeedIndexClassesItem2CardImpl;
import com.galvivo.card.FeedIndexClassesItemCardImpl;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.card.FeedIndexDynamicItemViewCard0;
import com.galvivo.card.FeedIndexDynamicItemViewCard1;
import com.galvivo.card.FeedIndexDynamicItemViewCard2;
import com.galvivo.card.FeedIndexHitsCardImpl;
import com.galvivo.card.FeedIndexTopicsCardImpl;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.card.FeedSpotViewCardImpl;
import com.galvivo.card.FeedViewPagerCardImpl;
import com.galvivo.card.FeedbackItemCardImpl;
import com.galvivo.card.FindMovieItemCardImpl;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.card.FunctionEnterItemCardImpl;
import com.galvivo.card.InviteItemCardImpl;
import com.galvivo.card.InviteTitleCardImpl;
import com.galvivo.card.ListPlayerVideoCardImpl;
import com.galvivo.card.LiveRoomCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.card.MovieItemCardOfHorizonImpl;
import com.galvivo.card.MovieItemCardOfPortraitImpl;
import com.galvivo.card.PlanetMovie2CardImpl;
import com.galvivo.card.PlanetMovieCardImpl;
import com.galvivo.card.RecordMovieCardImpl;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.card.SearchMovieCardImpl;
import com.galvivo.card.SearchRecommendItemCardImpl;
import com.galvivo.card.SearchVideoCardImpl;
import com.galvivo.card.TaskCenterItemCardImpl;
import com.galvivo.card.TaskCenterTitleItemCardImpl;
import com.galvivo.card.ThunderMovieCardImpl;
import com.galvivo.card.ThunderUnkownCardImpl;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.card.WebHistoryCardImpl;
import com.galvivo.card.WebHotSearchCardImpl;
import com.galvivo.card.WebSearchHistoryCardImpl;

/**
 * Typed to CardItemData and AbsCardItemView, so every card it builds is handed back through the
 * AbsCardItemView base type.
 */
public class CardFactoryImpl implements ICardItemFactory<CardItemData, AbsCardItemView> {

    /**
     * Created lazily on the first getInstance call and then shared by every caller; the factory
     * holds no other state, so one object serves all lists.
     */
    private static CardFactoryImpl instance;

    public static CardFactoryImpl getInstance() {
        // The outer null check skips locking once the factory exists, so only the first callers
        // enter the synchronized block.
        if (instance == null) {
            synchronized (CardFactoryImpl.class) {
                // Checked again under the lock, so two threads that both saw null before entering
                // do not each build a factory.
                if (instance == null) {
                    instance = new CardFactoryImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsCardItemView createCard(Context context, int cardType) {
        // A plain create means flag false, so a type 800 card built this way gets false; every
        // other type ignores the flag anyway.
        return createCardWithFlag(context, cardType, false);
    }

    /**
     * 创建一个卡片
     * @param flag 仅传给MovieItemCardImpl的标识
     */
    @Override
    public AbsCardItemView createCardWithFlag(Context context, int cardType, boolean flag) {
        // Assigned in every branch, default included, so the returned card is never null; each
        // call builds a new instance and nothing is cached here.
        AbsCardItemView card;
        // Case order carries no meaning because Java matches by value, so the numbers may be
        // listed out of sequence (50 to 52 appear before 1). Adding a type means one new case with
        // an unused number; a repeated case label would not compile.
        switch (cardType) {
            // Type 0 builds the same EmptyCardImpl as the default branch, so an explicit 0 and an
            // unknown type look the same to the caller.
            case 0:
                card = new EmptyCardImpl(context);
                break;
            case 50:
                card = new AccountAddressCardImpl(context);
                break;
            case 51:
                card = new AccountAddressSelectedCardImpl(context);
                break;
            case 52:
                card = new AccountWithdrawCardImpl(context);
                break;
            case 1:
                card = new FeedViewPagerCardImpl(context);
                break;
            case 2:
                card = new FeedCarouseImageCardImpl(context);
                break;
            case 3:
                card = new FeedGridCardImpl(context);
                break;
            case 4:
                card = new FeedSearchLayoutCardImpl(context);
                break;
            case 5:
                card = new AdvBigPictureCardImpl(context);
                break;
            case 6:
                card = new FeedSpotViewCardImpl(context);
                break;
            case 7:
                card = new PlanetMovieCardImpl(context);
                break;
            // 700 sits outside the run of small numbers, like 800 to 802, and builds a separate
            // class from the type 7 card.
            case 700:
                card = new PlanetMovie2CardImpl(context);
                break;
            // No case handles 8, 18, 19 or 22, so those types, like any other unlisted number,
            // fall through to default and yield an empty card.
            case 9:
                card = new SearchMovieCardImpl(context);
                break;
            case 10:
                card = new SearchVideoCardImpl(context);
                break;
            case 11:
                card = new FavoriteMovieCardImpl(context);
                break;
            case 12:
                card = new FavoriteVideoCardImpl(context);
                break;
            case 13:
                card = new RecordMovieCardImpl(context);
                break;
            case 14:
                card = new RecordVideoCardImpl(context);
                break;
            case 15:
                card = new InviteTitleCardImpl(context);
                break;
            case 16:
                card = new InviteItemCardImpl(context);
                break;
            case 17:
                card = new ChannelItemCardImpl(context);
                break;
            case 24:
                card = new WebHistoryCardImpl(context);
                break;
            case 25:
                card = new WebFavoriteCardImpl(context);
                break;
            case 26:
                card = new WebSearchHistoryCardImpl(context);
                break;
            case 27:
                card = new WebHotSearchCardImpl(context);
                break;
            case 28:
                card = new CommentCardImpl(context);
                break;
            case 29:
                card = new CommentDetailReplyCardImpl(context);
                break;
            case 30:
                card=new ListPlayerVideoCardImpl(context);
                break;
            case 31:
                card = new FeedIndexActorsCardImpl(context);
                break;
            case 32:
                card = new FeedIndexDynamicCardImpl(context);
                break;
            case 33:
                card = new FeedIndexHitsCardImpl(context);
                break;
            case 34:
                card = new FeedIndexClassesCardImpl(context);
                break;

            case 35:
                card = new FeedIndexActorsItemCardImpl(context);
                break;
            case 36:
                card = new FeedIndexClassesItemCardImpl(context);
                break;
            case 37:
                card = new FeedIndexActorsItem2CardImpl(context);
                break;
            case 38:
                card = new FeedIndexClassesItem2CardImpl(context);
                break;

            // Types 39, 40 and 41 each map to their own item view class rather than one class with
            // a parameter.
            case 39:
                card = new FeedIndexDynamicItemViewCard0(context);
                break;
            case 40:
                card = new FeedIndexDynamicItemViewCard1(context);
                break;
            case 41:
                card = new FeedIndexDynamicItemViewCard2(context);
                break;
            case 42:
                card = new FeedIndexTopicsCardImpl(context);
                break;
            case 43:
                card = new FindMovieItemCardImpl(context);
                break;
            case 44:
                card = new FeedbackItemCardImpl(context);
                break;
            case 20:
                card = new SearchRecommendItemCardImpl(context);
                break;
            case 21:
                card = new ThunderMovieCardImpl(context);
                break;
            case 23:
                card = new ThunderUnkownCardImpl(context);
                break;
            case 45:
                card = new LiveRoomCardImpl(context);
                break;
            case 46:
                card = new TaskCenterItemCardImpl(context);
                break;
            case 47:
                card = new TaskCenterTitleItemCardImpl(context);
                break;
            case 48:
                card = new FollowDramaCardImpl(context);
                break;
            case 49:
                card = new FunctionEnterItemCardImpl(context);
                break;
            case 53:
                // Type 53 uses the one-argument DownloadAriaMovieCardImpl constructor; type 58
                // below builds the same class with true as a second argument.
                card = new DownloadAriaMovieCardImpl(context);
                break;
            case 56:
                card = new DownloadVideoCardImpl(context);
                break;
            case 54:
                card = new DownloadAriaOtherCardImpl(context);
                break;
            case 55:
            case 57:
                // Types 55 and 57 share EpisodeSelectorCardImpl, and cardType == 57 picks the
                // argument: 55 builds it with false and 57 with true. Example: createCard(ctx, 57)
                // yields new EpisodeSelectorCardImpl(ctx, true).
                card = new EpisodeSelectorCardImpl(context, cardType == 57);
                break;
            case 800:
                // Only this case reads flag: createCardWithFlag(ctx, 800, true) builds
                // MovieItemCardImpl(ctx, true), while createCard(ctx, 800) passes false.
                card = new MovieItemCardImpl(context, flag);
                break;
            case 59:
                card = new DownloadMovieGroupCardImpl(context);
                break;
            case 58:
                // Same class as type 53, built with true as the extra argument.
                card = new DownloadAriaMovieCardImpl(context, true);
                break;
            case 801:
                card=new MovieItemCardOfPortraitImpl(context);//电影列表-竖版展示
                break;
            case 802:
                card=new MovieItemCardOfHorizonImpl(context);//电影列表-横版展示
                break;
            default:
                // Any type with no case, negative numbers included, falls back to an empty card
                // instead of throwing, so an unknown type coming from data still yields a view.
                card = new EmptyCardImpl(context);
                break;
        }
        return card;
    }
}
