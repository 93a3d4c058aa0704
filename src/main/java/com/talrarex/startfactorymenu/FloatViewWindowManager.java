/*
 * Lazily created singleton that owns one floating bar and adds it to, or removes it from, the
 * system window manager. show and dismiss both remove a bar that is attached and drop it, so the
 * next getFloatView call builds a fresh one from the latest stored context. show then adds that
 * new bar with bottom-end gravity and non-focusable window parameters. A context must be stored
 * through setContext or show before any call that builds the bar, because the bar is created from
 * mContext.
 */
package com.talrarex.startfactorymenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatViewWindowManager {
    private WindowManager mWindowManager;
    private FloatView mFloatView;
    private WindowManager.LayoutParams params;
    private Context mContext;
    /**
     * volatile lets the double-checked locking in instance() publish a fully built object to other
     * threads.
     */
    private static volatile FloatViewWindowManager instance;

    private FloatViewWindowManager() {
    }

    public static FloatViewWindowManager instance() {
        if (instance == null) {
            synchronized (FloatViewWindowManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new FloatViewWindowManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * When no bar is held this builds a new one, which is not attached, so the result is then
     * false.
     */
    public boolean isShown() {
        return getFloatView().isShown();
    }

    public void show(Context context) {
        mContext = context;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // Adding a view that is already attached fails, so the old bar is removed first and
        // dropped; the rebuilt bar uses the context just passed in.
        if (getFloatView().isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(getFloatView());
            mFloatView = null;
        }
        Log.d("zy", "show: ");
        mWindowManager.addView(getFloatView(), getParams());
    }

    public void dismiss(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // When the bar is not attached the window is left alone, though a bar is still built if
        // none was held.
        if (getFloatView().isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(getFloatView());
            mFloatView = null;
        }
        Log.d("zy", "dismiss: ");
    }

    private ViewGroup.LayoutParams getParams() {
        if (params == null) {
            params = new WindowManager.LayoutParams();
        }
        // With BOTTOM|END gravity these offsets place the window 50 pixels in from the bottom and
        // end edges.
        params.x = 50;
        params.y = 50;
        measureRect(getFloatView());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Log.d("zy", "width: " + params.width);
        Log.d("zy", "height: " + params.height);

        params.gravity = Gravity.BOTTOM|Gravity.END;
        //设置窗口类型
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        //设置像素格式
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the window beneath; NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return params;
    }

    private FloatView getFloatView() {
        if (mFloatView == null) {
            mFloatView = new FloatView(mContext);
        }
        return mFloatView;
    }

    private void measureRect(View view) {
        // UNSPECIFIED with size 0 lets the view take whatever size its content asks for in both
        // directions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public void startFactoryMenu() {
        // Uses the held bar, or builds one from mContext, so the bar need not be on screen.
        getFloatView().startFactoryMenu();

    }
}
