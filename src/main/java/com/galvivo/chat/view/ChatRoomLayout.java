package com.galvivo.chat.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageDataExt;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.debug.DLog;

/**
 * The chat of a live room: the room's card (name, description, host icon, background, viewers),
 * the messages of the room and an input line that opens {@link ChatInputDialog}. It joins the
 * room's chat when it is given the room and leaves it in {@link #destroy()}.
 */
public class ChatRoomLayout extends BaseLayout implements IChatView, IMessageObserver, View.OnClickListener {

    /**
     * Looked up once in initViews; setConfig and the posted work of addMessage read it, so they
     * must not run before initViews.
     */
    static class ViewHolder {
        ImageView backgroundView;
        ImageView iconView;
        TextView nameView;
        TextView descriptionView;
        TextView countView;
        ScrollView scrollView;
        LinearLayout messagesLayout;
        View inputView;

        ViewHolder(View view) {
            backgroundView = view.findViewById(R.id.iv_bg);
            iconView = view.findViewById(R.id.iv_icon);
            nameView = view.findViewById(R.id.tv_name);
            descriptionView = view.findViewById(R.id.tv_desc);
            countView = view.findViewById(R.id.tv_count);
            scrollView = view.findViewById(R.id.scroll_view);
            messagesLayout = view.findViewById(R.id.layout_messages);
            inputView = view.findViewById(R.id.chat_input_view);
        }
    }

    private ViewHolder viewHolder;
    /**
     * Stays -1 until setHeight, so destroy leaves no room when none was joined. A click before
     * that opens the dialog with -1.
     */
    private int roomId = -1;

    public ChatRoomLayout(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_layout;
    }

    @Override
    protected void initViews(View contentView) {
        viewHolder = new ViewHolder(contentView);
        viewHolder.inputView.setOnClickListener(this);
    }

    @Override
    public View getChatView() {
        return this;
    }

    /**
     * Leaves the room's chat; its socket is closed.
     */
    @Override
    public void destroy() {
        if (roomId >= 0) {
            MessageHandler.getInstance().exitRoom(roomId);
        }
    }

    /**
     * The live screen passes its room id here: the view joins that room's chat.
     */
    @Override
    public void setHeight(int roomId) {
        // Stored before joining, so that destroy and the input dialog use the room that enterRoom
        // was given.
        this.roomId = roomId;
        MessageHandler.getInstance().enterRoom(roomId, this);
    }

    @Override
    public void setConfig(ChatViewConfiguration config) {
        viewHolder.nameView.setText(config.getName());
        viewHolder.descriptionView.setText(config.getDescription());
        BirdImageLoader.loadImage(viewHolder.iconView, config.getUserIcon());
        BirdImageLoader.loadImage(viewHolder.backgroundView, config.getBackgroundImage());
    }

    @Override
    public void onClick(View v) {
        // The dialog needs an Activity. With any other context, the click does nothing.
        if (v.getId() == R.id.chat_input_view && getContext() instanceof Activity) {
            ChatInputDialog.show((Activity) getContext(), roomId);
        }
    }

    /**
     * Adds a line "name: text" (the text alone for a message without sender) at the bottom.
     */
    private void addMessage(final MessageData data) {
        // post runs the work on the UI thread, so any observer callback may add a line.
        post(() -> {
            TextView line = new TextView(getContext());
            // A sendState of 1 takes the own-message colour; every other state takes the common
            // one.
            line.setTextColor(getResources().getColor(data.getSendState() == 1 ? R.color.chat_self_text : R.color.chat_text));
            String name = data.getUserData() != null ? data.getUserData().getUserName() : null;
            // Only type 1 with a sender name gets the "name: " prefix. E.g. "Ann: hi", else just
            // "hi".
            line.setText(name != null && data.getType() == 1 ? name + ": " + data.getMsg() : data.getMsg());
            viewHolder.messagesLayout.addView(line);
            // Posted again so the scroll runs after the new line is laid out; scrolling at once
            // stops above it.
            viewHolder.scrollView.post(() -> viewHolder.scrollView.fullScroll(View.FOCUS_DOWN));
        });
    }

    @Override
    public void onConnected() {
        DLog.d("chat connected, room " + roomId);
    }

    /** Messages of the others, and the room's welcome. */
    @Override
    public void onMessageReceived(MessageData message) {
        addMessage(message);
    }

    /** Notices of the room; their data carries the viewers count. */
    @Override
    public void onMessageSent(MessageData message) {
        final MessageDataExt ext = MessageDataExt.parse(message.getData());
        // When the data has no count, the counter keeps its text; the line is still added.
        if (ext != null) {
            post(() -> viewHolder.countView.setText(getResources().getString(R.string.live_viewer_count, ext.getCount())));
        }
        addMessage(message);
    }

    /** The user's own message, shown once it is sent. */
    @Override
    public void onMessageAdded(MessageData message) {
        addMessage(message);
    }

    @Override
    public void onMessageUpdated(MessageData message) {
        DLog.d("chat joined, room " + roomId);
    }

    @Override
    public void onError(MessageException ex) {
        // String.valueOf turns a null message into "null" for the log.
        DLog.e("ChatRoomLayout", String.valueOf(ex.getMessage()));
    }

    @Override
    public void onSendFailed(MessageData message, MessageException ex) {
        // ex may be null; an empty text is logged then.
        DLog.e("ChatRoomLayout", "join failed: " + (ex != null ? ex.getMessage() : ""));
    }
}
