/*
 * A LinearLayout that slides its content child in and out by one full height and reports the end
 * of each slide to an optional listener. setVisible starts a TranslateAnimation and posts message
 * 1000 after the duration. SheetHandler then calls slideEnded, which clears busy, records shown
 * and sets GONE when hiding. Without animation, or without a content view, slideEnded runs at
 * once. shouldHide combines shown and busy so that callers can avoid starting a hide while a slide
 * is running.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import cn.welravia.android.sipipc.R;

/**
 * A sheet that slides its content in from the bottom. A tap on the handle (the area around the
 * content) slides it out again. Message 2000 starts the hide, message 1000 ends a slide.
 */
public class MyActionSheet extends LinearLayout {

    public interface ActionSheetListener {
        void onSheetShown(MyActionSheet sheet);

        void onSheetDismissed(MyActionSheet sheet);
    }

    boolean raiseOnTouch = true;
    /**
     * True from the start of an animated slide until slideEnded runs; shouldHide returns false in
     * between.
     */
    boolean busy;
    long touchTime;
    long hideAt;
    GestureDetector gestureDetector;
    /**
     * The handler is bound to the main looper, so slide ends and hides run on the UI thread
     * whichever thread sends the messages.
     */
    Handler handler = new SheetHandler(this);

    private final int duration;
    private final int handleId;
    private final int contentId;
    private View content;
    private boolean shown;
    private ActionSheetListener listener;

    public MyActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyActionSheet);
        // Defaults are 300 ms for the duration and 0 for a missing handle or content id.
        duration = a.getInteger(R.styleable.MyActionSheet_animationDuration, 300);
        handleId = a.getResourceId(R.styleable.MyActionSheet_handle, 0);
        contentId = a.getResourceId(R.styleable.MyActionSheet_content, 0);
        a.recycle();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With contentId 0, or an id that is not found, content stays null and setVisible never
        // animates.
        content = findViewById(contentId);
        View handle = findViewById(handleId);
        // Without a handle view, no touch or click listener is attached.
        if (handle != null) {
            handle.setOnTouchListener(new ActionSheetTouchListener(this));
            handle.setOnClickListener(new ActionSheetClickListener(this));
        }
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    boolean shouldHide() {
        return shown && !busy;
    }

    public void setVisible(boolean visible, boolean animate) {
        if (visible) {
            // When showing, the view becomes visible before the animation so that the slide can be
            // seen; when hiding, GONE waits for slideEnded.
            setVisibility(View.VISIBLE);
        }
        if (animate && content != null) {
            busy = true;
            // With RELATIVE_TO_SELF, 1 means one full content height below its place: showing
            // moves from 1 to 0, hiding from 0 to 1.
            TranslateAnimation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, visible ? 1 : 0,
                    TranslateAnimation.RELATIVE_TO_SELF, visible ? 0 : 1);
            slide.setDuration(duration);
            // fillAfter keeps the last frame, so hidden content stays shifted down until the next
            // show starts.
            slide.setFillAfter(true);
            content.startAnimation(slide);
            // arg1 carries the direction, 1 for showing and 0 for hiding; the message is timed to
            // the duration, not to the animation's own end callback.
            handler.sendMessageDelayed(handler.obtainMessage(1000, visible ? 1 : 0, 0), duration);
        } else {
            slideEnded(visible);
        }
    }

    final void slideEnded(boolean visible) {
        busy = false;
        // State is updated before the listener is called, so the listener already sees shown
        // matching visible.
        shown = visible;
        if (!visible) {
            setVisibility(View.GONE);
        }
        if (listener != null) {
            if (visible) {
                listener.onSheetShown(this);
            } else {
                listener.onSheetDismissed(this);
            }
        }
    }

    static class SheetHandler extends Handler {
        final MyActionSheet sheet;

        SheetHandler(MyActionSheet sheet) {
            super(Looper.getMainLooper());
            this.sheet = sheet;
        }

        @Override
        public void handleMessage(Message msg) {
            // setVisible does not check shown, so message 2000 starts an animated hide even when
            // the sheet is already hidden.
            if (msg.what == 2000) {
                sheet.setVisible(false, true);
            } else if (msg.what == 1000) {
                sheet.slideEnded(msg.arg1 == 1);
            }
        }
    }
}
