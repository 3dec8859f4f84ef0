/*
 * Tracks a user's point-based membership by charging points per content kind from remote config,
 * applying a consume response to the cached user, and resolving level name, bonus and lock state
 * by matching the user's level against the configured level list. Logged-out users fall back to
 * points kept in shared preferences and to the level -1 entry for their bonus. The sign-in day is
 * kept as a millisecond timestamp in preferences, written by saveSignTime and read by
 * isSignedInToday.
 */
package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.RespConsumePoint;
import com.galvivo.net.data.UserConsumeModel;
import com.galvivo.net.data.UserLevelsModel;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.user.net.UserResp;
import com.galvivo.views.widgets.CommonToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BirdVipControl {

    /**
     * The nested annotation is retained only in source, so it does not exist at runtime;
     * getConsumePoints takes a plain int.
     */
    public static class ConsumeType {
        @Retention(RetentionPolicy.SOURCE)
        @interface PlayerType {}
    }

    /**
     * Success is reported only after the cached user has been updated and saved; failure gets the
     * throwable's message.
     */
    public interface OnConsumeListener {

        void onConsumeSuccess();

        void onConsumeFailed(String msg);

    }

    /**
     * The answer handler of a points consume call: updates the cached user points, then notifies
     * the listener.
     */
    static OnHttpStateListener<RespConsumePoint> createConsumeHandler(final OnConsumeListener listener) {
        return new OnHttpStateListener<RespConsumePoint>() {
            @Override
            public boolean onFailure(Throwable throwable) {
                // With no listener the failure is dropped entirely, including the toast; both
                // paths return false.
                if(listener == null)
                    return false;

                listener.onConsumeFailed(throwable.getMessage());
                CommonToast.show(throwable.getMessage());
                return false;
            }

            @Override
            public void onSuccess(RespConsumePoint consumePoint) throws Throwable {
                // A null listener returns before anything else, so the cached user is not updated
                // either.
                if(listener == null)
                    return;

                // A null response or any code other than 200 is raised as an Exception carrying a
                // message, not passed to onConsumeFailed here.
                if (consumePoint == null) {
                    throw new Exception("服务器出错!");
                }

                if (consumePoint.getCode() != 200) {
                    throw new Exception(consumePoint.getMessage());
                } else {
                    UserModel local = UserProvider.getInstance().getUserInfo();
                    UserResp.PointResultBean vip = local.getPointResult();
                    // A user without a point result gets a fresh one, saved with the user.
                    if (vip == null) {
                        vip = new UserResp.PointResultBean();
                        local.setPointResult(vip);
                    }

                    // Level and points from the response replace the cached values rather than
                    // adding to them.
                    vip.setLevel(consumePoint.getData().getLevel());
                    vip.setPoints(consumePoint.getData().getPoints());
                    // Saving makes the new values visible to getVipExp, getVipBonus,
                    // getVipLevelName and isVipLocked.
                    UserProvider.getInstance().saveUserInfo(local);

                    listener.onConsumeSuccess();
                }
            }
        };
    }

    // points charged for a consume type; unknown types cost 1
    public static int getConsumePoints(int playerType) {
        // Falls back to the built-in consume config when the remote key is absent.
        UserConsumeModel consumeModel = GlobalConfig.getInstance().getConfig("config.points.consume", UserConsumeModel.class, GCDefaultConst.getDefaultConsumeConfig());
        switch (playerType) {
            case 1:
                return consumeModel.getMoviePoints();
            case 2:
                return consumeModel.getAlbumPoints();
            case 3:
                return consumeModel.getAnimePoints();
            case 4:
                return consumeModel.getSignInPoints();
        }
        return 1;
    }

    /**
     * Records the sign time, then stores exp plus level bonus as local points; for example, logged
     * out with 10 stored points and a level -1 bonus of 5, it stores 15.
     */
    public static void saveVipState(){
        saveSignTime();
        DefaultSPTools.getInstance().putInt(SPConst.VIP_POINTS, BirdVipControl.getVipExp() + BirdVipControl.getVipBonus());
    }


    /**
     * The same fallback name is returned when logged out, when there is no point result, or when
     * no configured level matches.
     */
    public static String getVipLevelName(){
        if(!UserProvider.getInstance().isLogin())
            return "普通游客";

        UserResp userResp = UserProvider.getInstance().getUserInfo();
        if(userResp.getPointResult() == null)
            return "普通游客";

        List<UserLevelsModel> levelsModels = GlobalConfig.getInstance().getConfigList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getDefaultUserLevels());

        // The first configured level whose number matches wins.
        for(UserLevelsModel model : levelsModels){
            if(model.getLevel() == userResp.getPointResult().getLevel())
                return model.getName();
        }
        return "普通游客";
    }

    public static int getVipExp(){
        // Logged-out users read locally stored points, 0 if none were saved.
        if(!UserProvider.getInstance().isLogin())
            return DefaultSPTools.getInstance().getInt(SPConst.VIP_POINTS, 0);

        if(UserProvider.getInstance().getUserInfo().getPointResult() == null)
            return 0;

        // Server points are narrowed to int by the cast.
        return (int) UserProvider.getInstance().getUserInfo().getPointResult().getPoints();
    }

    public static int getVipBonus(){

        List<UserLevelsModel> levelsModels = GlobalConfig.getInstance().getConfigList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getDefaultUserLevels());
        if(!UserProvider.getInstance().isLogin()) {
            for (UserLevelsModel model : levelsModels) {
                // Level -1 is the entry used for logged-out users; without it the bonus is 0.
                if (model.getLevel() == -1)
                    return model.getBonusPoints();
            }
            return 0;
        }

        UserResp userResp = UserProvider.getInstance().getUserInfo();
        if(userResp.getPointResult() == null)
            return 0;

        for(UserLevelsModel model : levelsModels){
            if(model.getLevel() == userResp.getPointResult().getLevel())
                return model.getBonusPoints();
        }
        return 0;
    }

    /**
     * Every case that cannot resolve a configured level reports locked.
     */
    public static boolean isVipLocked(){
        if(!UserProvider.getInstance().isLogin()) {
            return true;
        }
        UserResp userResp = UserProvider.getInstance().getUserInfo();
        if(userResp.getPointResult() == null)
            return true;

        List<UserLevelsModel> levelsModels = GlobalConfig.getInstance().getConfigList("config.user.levels", UserLevelsModel.class, GCDefaultConst.getDefaultUserLevels());

        for(UserLevelsModel model : levelsModels){
            if(model.getLevel() == userResp.getPointResult().getLevel())
                return model.isLocked();
        }
        return true;
    }

    /**
     * Compares calendar days as yyyyMMdd strings in the default time zone; with nothing saved the
     * timestamp 0 formats to an epoch day, so this is false, and a sign at 23:50 yesterday against
     * now at 00:10 also gives false.
     */
    public static boolean isSignedInToday(){
        long lastSignDate = DefaultSPTools.getInstance().getLong(SPConst.LAST_SIGN_TIME, 0L);
        Date currentDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateString = format.format(currentDate);
        return format.format(new Date(lastSignDate)).equals(dateString);
    }

    //save the current sign in time
    public static void saveSignTime(){
        DefaultSPTools.getInstance().putLong(SPConst.LAST_SIGN_TIME, System.currentTimeMillis());
    }
}
