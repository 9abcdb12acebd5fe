package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared part of the ad SDK stand-ins (not a real ad SDK): their answers reach the main thread
 * after a short latency, and their ads are plain views.
 */
public final class AdViews {
    public static final long LATENCY_MS = 100;
    public static final long SHOW_MS = 3000;

    public interface Video {
        void started();

        void clicked();

        void completed();

        void closed(boolean completed);
    }

    public static boolean blank(String slotId) {
        return slotId == null || slotId.trim().isEmpty();
    }

    public static void later(Runnable answer, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ms);
    }

    public static void answer(Runnable answer) {
        later(answer, LATENCY_MS);
    }

    /** Runs onShow when the view first reaches a window. */
    public static void onShow(View view, final Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A plain block that stands for an ad: onShow when it is shown, onClick when clicked. */
    public static TextView adView(Context ctx, String label, Runnable onShow, final Runnable onClick) {
        TextView view = new TextView(ctx);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setMinimumWidth(300);
        view.setMinimumHeight(150);
        view.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(v -> onClick.run());
        onShow(view, onShow);
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Plays a video ad over the activity: it completes after SHOW_MS; its Close button closes it. */
    public static void playVideo(Activity activity, final Video video) {
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.BLACK);
        layer.addView(adView(activity, "Video ad", video::started, video::clicked),
                new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        layer.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        final boolean[] completed = {false};
        later(() -> {
            if (layer.getParent() != null) {
                completed[0] = true;
                video.completed();
            }
        }, SHOW_MS);
        close.setOnClickListener(v -> {
            remove(layer);
            video.closed(completed[0]);
        });
        activity.addContentView(layer, new ViewGroup.LayoutParams(-1, -1));
    }
}
