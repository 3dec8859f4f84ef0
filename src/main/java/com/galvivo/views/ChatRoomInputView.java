/*
 * Custom layout that only supplies the chat_room_input_view layout resource to its BaseLayout
 * base. initViews binds nothing, so the view has no behaviour of its own beyond that layout.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;

public class ChatRoomInputView extends BaseLayout {

    public ChatRoomInputView(Context context) {
        super(context);
    }

    public ChatRoomInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_input_view;
    }
}
