/*
 * Bottom input dialog for writing a comment (mode 0), a danmu (mode 1) or a reply to a comment
 * (mode 2). The static show and showForVideo methods send logged-out users to login; otherwise
 * they build the dialog, pass in the reply target, video, mode, callback and prefilled text, and
 * show it. Pressing send runs validateInput, which enforces a minimum send interval kept in shared
 * preferences as well as length limits. It then posts a comment or reply to the server, or hands a
 * danmu to the danmu provider, and any error appears as a toast. The window fills the screen, and
 * tapping the root layout dismisses it and hides the keyboard.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.danmu.model.DanmuNetConfig;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.net.data.DramaCommentBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentInputDialog extends Dialog implements View.OnClickListener {
    private CommomListener.Callback callback;
    private String content;
    private View contentView;
    private ViewHolder holder;
    /**
     * Minimum number of seconds between sends. It is read from CommentConfig in initView and
     * compared with the stored last send time in validateInput.
     */
    private int minInterval;
    /**
     * Currently selected danmu colour item. Its obj_data tag holds the colour string used when
     * sending.
     */
    private View selectedColorView;
    /**
     * Shared-preferences key holding the last send time in milliseconds, so the interval also
     * applies across separate dialog instances.
     */
    private String lastSendTimeKey = "send_last_time";
    private String inputText = "";
    private String movieName;
    /**
     * 0 = comment, 1 = danmu, 2 = reply. It is set by setMode and read while validating and
     * sending.
     */
    private int mode = 0;
    private DramaVideosBean videoBean;
    /**
     * Comment being replied to. setMode(2) needs it for the hint, and the mode 2 send needs it for
     * the target ids.
     */
    private DramaCommentBean replyBean;

    static class ViewHolder {
        EditText editText;
        LinearLayout inputLayout;
        LinearLayout llColors;
        RelativeLayout rootLayout;
        FrameLayout sendButton;
        TextView sendTextView;

        ViewHolder(View rootView) {
            this.editText = (EditText) rootView.findViewById(R.id.edit_content);
            this.sendTextView = (TextView) rootView.findViewById(R.id.tv_btn_send);
            this.sendButton = (FrameLayout) rootView.findViewById(R.id.fl_btn_send);
            this.llColors = (LinearLayout) rootView.findViewById(R.id.ll_colors);
            this.inputLayout = (LinearLayout) rootView.findViewById(R.id.comment_input_layout);
            this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_root);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CommentInputDialog(@NonNull Context context) {
        this(context, R.style.BottomInputStyle);
    }

    /**
     * initView runs inside the constructor, so the views exist before the setters called from show
     * touch holder.
     */
    public CommentInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Throws an exception with a user-facing message when the input may not be sent. onClick shows
     * that message as a toast and leaves the dialog open.
     */
    private void validateInput() throws Exception {
        long sendLastTime = DefaultSPTools.getInstance().getLong(this.lastSendTimeKey, 0L);
        // minInterval is in seconds while the stored time is in milliseconds. With minInterval 5
        // and a last send 3000 ms ago, 3000 < 5000, so the send is refused.
        if (System.currentTimeMillis() - sendLastTime < this.minInterval * 1000) {
            throw new Exception("您发送频率过快，请稍后再试！");
        }
        // The send time is recorded before the content checks, so an attempt rejected below
        // because of its length still restarts the interval.
        DefaultSPTools.getInstance().putLong(this.lastSendTimeKey, System.currentTimeMillis());
        this.content = this.holder.editText.getText().toString();
        if (TextUtils.isEmpty(this.content)) {
            throw new Exception("输入不能为空");
        }
        // Every mode needs at least two characters. The upper limit is 100 for comments and 20 for
        // danmu, and this method sets none for replies.
        if (this.content.length() < 2) {
            throw new Exception("不能小于两个字符");
        }
        if (this.mode == 0 && this.content.length() > 100) {
            throw new Exception("输入不能大于100个字符");
        }
        if (this.mode == 1 && this.content.length() > 20) {
            throw new Exception("输入不能大于20个字符");
        }
    }

    /**
     * Rebuilds the colour picker from the colour list in the "app.config.danmu" config. With no
     * config or an empty list, the row is left as the layout defines it.
     */
    private void loadDanmuColors() {
        DanmuNetConfig config = GlobalConfig.getInstance().getConfig("app.config.danmu", DanmuNetConfig.class, null);
        if (config != null) {
            ArrayList<String> colors = config.getColorList();
            if (colors != null && !colors.isEmpty()) {
                // 0 is View.VISIBLE.
                this.holder.llColors.setVisibility(0);
                this.holder.llColors.removeAllViews();
                int index = 0;
                for (String str : colors) {
                    View colorItem = LayoutInflater.from(getContext()).inflate(R.layout.item_danmu_text_color_view, this.holder.llColors, false);
                    View colorView = colorItem.findViewById(R.id.v_color);
                    // The colour string is stored on the item's tag so the send handler can read
                    // it back without a separate list.
                    colorItem.setTag(R.id.obj_data, str);
                    // The first colour starts selected, so a danmu has a colour even if the user
                    // picks none.
                    colorItem.setSelected(index == 0);
                    if (index == 0) {
                        this.selectedColorView = colorItem;
                    }
                    // An unparsable colour string is only logged; the item is still added, just
                    // without a background colour.
                    try {
                        colorView.setBackgroundColor(Color.parseColor(str));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    colorItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single selection: the previously selected item is cleared before the
                            // tapped one is marked and remembered.
                            if (CommentInputDialog.this.selectedColorView != null) {
                                CommentInputDialog.this.selectedColorView.setSelected(false);
                            }
                            v.setSelected(true);
                            CommentInputDialog.this.selectedColorView = v;
                        }
                    });
                    this.holder.llColors.addView(colorItem);
                    index++;
                }
            }
        }
    }

    private void initView() {
        CommentConfig commentConfig = CommentConfig.load();
        // A configured interval of 0 falls back to 5 seconds.
        this.minInterval = commentConfig.getDanmuInterval();
        if (this.minInterval == 0) {
            this.minInterval = 5;
        }
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.comment_input_dialog, null);
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and later the window no longer fits its content inside the system bars, so
            // the layout can extend under them.
            getWindow().setDecorFitsSystemWindows(false);
        }
        setContentView(this.contentView);
        // -1 is MATCH_PARENT for both width and height, so the window and its root layout cover
        // the whole screen and a tap outside the input reaches the root's click handler.
        getWindow().setLayout(-1, -1);
        this.holder = new ViewHolder(this.contentView);
        this.holder.rootLayout.setOnClickListener(this);
        this.holder.sendButton.setOnClickListener(this);
        // Focus and keyboard are requested 150 ms later because initView runs from the
        // constructor, before show() has put the window on screen.
        this.holder.editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentInputDialog.this.focusInput();
            }
        }, 150L);
    }

    private void focusInput() {
        this.holder.editText.requestFocus();
        CommonUtils.showKeyboard(this.holder.editText);
    }

    /**
     * Posts a comment to the server. replyCommentId 0 marks a top-level comment and a comment id
     * marks a reply, and the episode is sent as a string.
     */
    private void submitComment(int videoId, String title, int replyCommentId, long minute, String movieName, int episode) {
        Map<String, Object> params2 = new HashMap<>();
        params2.put("movieId", Integer.valueOf(videoId));
        params2.put("movieKey", title);
        params2.put("commentContent", this.content);
        params2.put("commentId", Integer.valueOf(replyCommentId));
        params2.put("movieTime", Long.valueOf(minute));
        params2.put("movieName", movieName);
        params2.put("movieEpisode", String.valueOf(episode));
        Log.d("CommentInputDialog", "movieTime=" + minute);
        Log.d("CommentInputDialog", "movieName=" + movieName);
        Log.d("CommentInputDialog", "movieEpisode=" + episode);
        Log.d("CommentInputDialog", "commentContent=" + this.content);
        BirdApiService.getDataApi().addMovieComment(NetHelper.createRequestBody(params2)).compose(RxTransformer.applySchedulers()).subscribe(new OnHttpStateListener<BaseResult<String>>() {
            @Override
            public boolean onFailure(Throwable e) {
                CommonToast.showToast(e.getMessage());
                return true;
            }

            @Override
            public void onSuccess(BaseResult<String> result) throws Throwable {
                // The comment task runs before the result code is checked, so it runs even when
                // the server rejects the comment.
                TaskHelper.getInstance().runTask(TaskHelper.TaskType.COMMENT);
                if (result.getCode() == 400) {
                    throw new Exception(result.getMessage());
                }
                // Any code other than 200 becomes an exception carrying the server's message; 400
                // is checked on its own but ends the same way.
                if (result.getCode() != 200) {
                    throw new Exception(result.getMessage());
                }
                CommonToast.showToast("发送成功！");
                // The callback receives result 0 and the sent text only after a 200 response.
                if (CommentInputDialog.this.callback != null) {
                    CommentInputDialog.this.callback.onResult(0, CommentInputDialog.this.content);
                }
            }
        });
    }

    private void setReplyBean(DramaCommentBean bean) {
        this.replyBean = bean;
    }

    private void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * Null or empty text leaves the field as it is; otherwise the text is filled in and the cursor
     * is placed after it.
     */
    private void setInputText(String inputText) {
        this.inputText = inputText;
        if (!TextUtils.isEmpty(this.inputText)) {
            this.holder.editText.setText(this.inputText);
            this.holder.editText.setSelection(this.inputText.length());
        }
    }

    /**
     * Mode 2 reads replyBean to build its hint, so setReplyBean must be called first. Mode 1 also
     * loads the colour picker, and any other value sets no hint.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            this.holder.editText.setHint("请输入评论~");
        }
        if (this.mode == 1) {
            this.holder.editText.setHint("请输入弹幕~");
            loadDanmuColors();
        }
        if (this.mode == 2) {
            this.holder.editText.setHint("回复：" + this.replyBean.getUser().getNickname());
        }
    }

    private void setVideoBean(DramaVideosBean videoBean) {
        this.videoBean = videoBean;
    }

    /**
     * Call order matters here: setReplyBean comes before setMode because mode 2 reads it. The
     * current video is taken from the context only when the context is a PlayDetailActvity;
     * otherwise videoBean stays null.
     */
    public static void show(Context context, int mode, DramaCommentBean replyBean, String inputText, String movieName, CommomListener.Callback callback) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.startLogin(context);
        } else {
            CommentInputDialog dialog = new CommentInputDialog(context);
            dialog.setReplyBean(replyBean);
            if (context instanceof PlayDetailActvity) {
                dialog.setVideoBean(((PlayDetailActvity) context).getCurrentVideoBean());
            }
            dialog.setMode(mode);
            dialog.setCallback(callback);
            dialog.setInputText(inputText);
            dialog.setMovieName(movieName);
            dialog.show();
        }
    }

    /**
     * Works like show, but takes the video directly and sets no reply target or prefilled text.
     */
    public static void showForVideo(Context context, int mode, DramaVideosBean videoBean, String movieName, CommomListener.Callback callback) {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            JumpCenter.startLogin(context);
            return;
        }
        CommentInputDialog dialog = new CommentInputDialog(context);
        dialog.setVideoBean(videoBean);
        dialog.setMode(mode);
        dialog.setCallback(callback);
        dialog.setMovieName(movieName);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away, while the edit text is still
        // attached.
        CommonUtils.hideKeyboard(this.holder.editText);
        super.dismiss();
    }

    public void setCallback(CommomListener.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_btn_send) {
            try {
                // A validation failure jumps straight to the catch block, so nothing is sent and
                // the dialog stays open.
                validateInput();
                if (this.mode == 0) {
                    // Comments are stamped with the playback time plus one, and use the current
                    // video's drama id, title and episode.
                    submitComment(this.videoBean.getDramaId(), this.videoBean.getTitle(), 0, this.videoBean.getCurTime() + 1, this.movieName, this.videoBean.getEpisode());
                } else if (this.mode == 1) {
                    IDanmuManagerProvider provider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
                    if (this.content.length() > 30) {
                        this.content = this.content.substring(0, 30) + "…";
                    }
                    // A danmu is passed to the provider only when the playback time is above 0.
                    if (this.videoBean.getCurTime() > 0) {
                        // White is used unless the selected colour item carries a string tag.
                        String color = "#ffffff";
                        if (this.selectedColorView != null) {
                            Object obj = this.selectedColorView.getTag(R.id.obj_data);
                            if (obj instanceof String) {
                                color = (String) obj;
                            }
                        }
                        provider.send(this.content, this.videoBean.getCurTime() + 1, color);
                    }
                } else if (this.mode == 2) {
                    // Replies use the replied comment's movie id, key and comment id, and the
                    // current playback time without the plus-one offset that comments get.
                    submitComment(this.replyBean.getMovieId(), this.replyBean.getMovieKey(), this.replyBean.getId(), this.videoBean.getCurTime(), this.movieName, this.videoBean.getEpisode());
                }
                // The dialog closes right after the request starts, not when the server answers;
                // the answer arrives later through toasts and the callback.
                dismiss();
            } catch (Exception e) {
                CommonToast.showToast(e.getMessage());
            }
        }
        // A tap on the full-screen root layout closes the dialog.
        if (v.getId() == R.id.layout_root) {
            dismiss();
        }
    }
}
