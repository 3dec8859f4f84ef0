/*
 * A text button that runs a one-second countdown when clicked. While the countdown runs, the
 * button is disabled and shows the seconds left, and it becomes clickable again when the count
 * reaches zero. A java.util.Timer thread only posts an empty message each second. The Handler does
 * all counter and view updates, so the text is changed on the Handler's thread rather than on the
 * timer thread. An optional listener can stop a click from starting the countdown, and detaching
 * and reattaching the view stop and resume the ticks while the counter keeps its value.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginSendTextBtn extends TextView {
    /**
     * Seconds left in the countdown. The value 60 means idle, and any lower value means a
     * countdown is running or paused by detachment.
     */
    private int countdownSeconds = 60;

    private OnSendListener sendListener;
    private Timer timer;

    public LoginSendTextBtn(Context context) {
        super(context);
        init();
    }

    protected void init() {
        setEnabled(true);
        setText("获取验证码");

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the listener returns true, the click starts no countdown and the button keeps
                // its current text and state.
                if(sendListener != null && sendListener.shouldIntercept()) {
                    return;
                }

                timer = new Timer();
                // With a zero delay the first tick arrives at once, so right after the click the
                // button already shows 59 and is disabled.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(-1);
                    }
                }, 0, 1000);
            }
        });
    }

    /**
     * Each message is one tick: the counter is decremented, the button is disabled and the number
     * is shown. At zero the counter resets to 60, the timer is cancelled and the button is
     * re-enabled, so sixty ticks from 60 end the countdown.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownSeconds--;
            setEnabled(false);
            setText(String.valueOf(countdownSeconds));
            if(countdownSeconds == 0) {
                countdownSeconds = 60;
                timer.cancel();
                setText("重新获取");
                setEnabled(true);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown that was under way when the view left the window carries on from its count.
        if(countdownSeconds < 60) {
            timer = new Timer();
            // The first tick comes after a full second here, so the resumed countdown does not
            // lose a second on reattach.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownHandler.sendEmptyMessage(-1);
                }
            }, 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks when the view leaves the window; the text and enabled state are left as
        // they were until the view is attached again.
        if(timer != null) {
            timer.cancel();
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    public interface OnSendListener {
        boolean shouldIntercept();
    }


    public LoginSendTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginSendTextBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
