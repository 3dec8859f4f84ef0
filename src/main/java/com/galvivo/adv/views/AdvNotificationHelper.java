/*
 * Shows ad items as system notifications. init stores the context, attaches a new presenter to
 * this object, gets the NotificationManager and asks the presenter for ad data. The presenter then
 * calls onShowAdvItem for an item, which builds and posts the notification on a pool thread and
 * reports the show. Every posted id is kept so that setVisible(false) can cancel them together.
 * init must run before any callback, because context, manager and presenter are only set there.
 */
package com.galvivo.adv.views;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.R;
import com.galvivo.adv.contract.IAdvBaseContract;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvNotificationPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.NotificationUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvNotificationHelper implements IAdvBaseContract.IView {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdvNotificationHelper instance;
    private Context context;
    private AdvNotificationPresenter presenter;
    private NotificationManager notificationManager;
    /**
     * Ids are added on each show and never removed, so a hide cancels every notification this
     * helper has posted. The set keeps one entry for a repeated index.
     */
    private Set<Integer> notificationIds = new HashSet<>();

    public static AdvNotificationHelper getInstance() {
        if (instance == null) {
            synchronized (AdvNotificationHelper.class) {
                if (instance == null) {
                    instance = new AdvNotificationHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        presenter = new AdvNotificationPresenter();
        presenter.attachView(this.context, this);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        presenter.loadAdvData();
    }

    @Override
    public void onShowAdvItem(final int indexView, final AdvItemModel item) {
        // The index is offset by 9000: index 0 gives id 9000 and index 3 gives 9003. Showing the
        // same index again replaces the earlier notification.
        final int notificationId = indexView + 9000;
        notificationIds.add(notificationId);
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final NotificationCompat.Builder builder = NotificationUtils.createBuilder(context, "notification_tips_category");
                builder.setContentTitle(item.getAdTitle())
                        .setContentText(item.getAdContent())
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.adv_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.adv_ic_notification))
                        .setContentIntent(buildContentIntent(item));

                //扩展视图模式
                if (item.getAdStyle() == 1) {
                    // Style 1 uses the custom layout for both the collapsed and the expanded view.
                    // It is built inside the pool task because it loads a bitmap.
                    RemoteViews remoteViews = buildRemoteViews(item);
                    builder.setContent(remoteViews).setCustomBigContentView(remoteViews);
                }

                // The show is reported only after notify has been called.
                notificationManager.notify(notificationId, builder.build());
                AdStatisticHelper.getInstance().reportShow(item);
            }
        });
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {

    }

    @Override
    public int getAdvPosition() {
        // This helper always reports position 0 to the presenter.
        return 0;
    }

    @Override
    public void setVisible(boolean visible) {
        // Only hiding has an effect. Passing true posts nothing, since notifications come only
        // through onShowAdvItem.
        if (!visible) {
            for (int id : notificationIds) {
                notificationManager.cancel(id);
            }
        }
    }

    private RemoteViews buildRemoteViews(AdvItemModel item) {
        // Returns null when the ad picture yields no bitmap, so the caller gets no custom layout.
        Bitmap bitmap = AdvImageLoader.loadBitmap(context, item.getAdPic());
        if (bitmap == null) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.adv_notification_view);
        remoteViews.setImageViewBitmap(R.id.adv_iv_image, bitmap);
        remoteViews.setTextViewText(R.id.adv_tv_title, item.getAdTitle());
        remoteViews.setTextViewText(R.id.adv_tv_content, item.getAdContent());
        return remoteViews;
    }

    private PendingIntent buildContentIntent(AdvItemModel item) {
        String jumpUrl = item.getAdUrl();

        // Type 1 sends the tap to the download page and passes the ad URL as an unencoded query
        // value. Page P and ad URL U give P?downloadUrl=U.
        if (item.getAdType() == 1) {
            jumpUrl = AdvManager.getInstance().getDownloadPageUrl() + "?downloadUrl=" + item.getAdUrl();
        }
        Uri uri = Uri.parse(jumpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("adItemData", item);
        // Every item uses request code 9000. Intents with the same URI therefore share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with those of the latest
        // item.
        return PendingIntent.getActivity(context, 9000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
