/*
 * A dialog at the bottom of the screen with a text field and a send button for the chat of one
 * room. send trims the text, checks that it is non-empty and that the user provider reports a
 * signed-in user, then builds a text message for roomId with MessageParser and hands it to
 * MessageHandler. Only after that does it clear the field and close the dialog.
 */
package com.galvivo.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dzxk.android.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;

/**
 * The input line of a live room's chat: the text typed is sent to the room; empty text is not
 * sent, and a user who is not signed in is asked to sign in first.
 */
public class ChatInputDialog extends Dialog implements View.OnClickListener {

    /**
     * The room every message from this dialog goes to, fixed when the dialog is built.
     */
    private final int roomId;
    private final EditText editText;

    /**
     * Opens the input for the chat of room roomId.
     */
    public static ChatInputDialog show(Activity activity, int roomId) {
        // The dialog is shown at once; the returned instance lets the caller dismiss it later.
        ChatInputDialog dialog = new ChatInputDialog(activity, roomId);
        dialog.show();
        return dialog;
    }

    public ChatInputDialog(Activity activity, int roomId) {
        super(activity);
        this.roomId = roomId;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.chat_input_dialog, null);
        setContentView(contentView);
        // The window spans the full screen width, takes its content's height and sits at the
        // bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        editText = contentView.findViewById(R.id.edit_content);
        contentView.findViewById(R.id.tv_btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_send) {
            send();
        }
    }

    private void send() {
        // Trimming makes text of only spaces count as empty.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.chat_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The empty check runs first, so empty text gets the empty-input notice even for a user
        // who is not signed in; a missing user provider counts as not signed in.
        IUserProvider userProvider = ComponentManager.getInstance().getProvider(IUserProvider.class);
        if (userProvider == null || !userProvider.isLogin()) {
            Toast.makeText(getContext(), R.string.chat_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        MessageHandler.getInstance().sendMessage(new MessageParser().createTextMessage(roomId, content));
        // The field is cleared and the dialog closed only after a send; when either check fails,
        // the dialog stays open and keeps the typed text.
        editText.setText("");
        dismiss();
    }
}
