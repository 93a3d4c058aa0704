/*
 * Floating bar view whose single button launches a device factory menu. The launch path is chosen
 * from the customer model system property: the first model group starts an activity through
 * StartAppUtils, and the second starts a service with a command extra. A toast is shown when the
 * target package is absent or the model matches neither group. Touches are claimed only when their
 * point falls inside the button's visible rectangle.
 */
package com.talrarex.startfactorymenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

public class FloatView extends FrameLayout{
    private Context mContext;
    /**
     * Static, so every instance shares one value; in this code it is only read for the click log.
     */
    private static int rotate = 1;
    public FloatView( @NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        Log.d("zy", "initView: ");
        // Passing this as the root attaches the inflated layout as children of this frame, which
        // lets findViewById below find the button.
        LayoutInflater.from(mContext).inflate(R.layout.floatbar,this);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.btRotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("zy", "onClick: "+rotate);
                startFactoryMenu();
            }
        });
    }

    /**
     * Models are matched by substring, so a value containing a listed code anywhere is accepted.
     * The first group is tested first, so a value holding codes from both groups takes the
     * activity path. A missing property yields the empty default, matches neither group and ends
     * in the unrecognised-scheme toast.
     */
    public void startFactoryMenu() {
        String customer = SystemPropertiesUtils.get("ro.product.customer.model","");
        if(customer.contains("M648")||customer.contains("M658")||customer.contains("M358")){
            if(StartAppUtils.isAppInstalled(mContext,StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU)){
                StartAppUtils.startAppByClassName(mContext,StartAppUtils.PACKAGE_NAME_MSTAR_FACTORY_MENU,StartAppUtils.ACTIVITY_NAME_MSTAR_FACTORY_MENU);
            }else{
                Toast.makeText(mContext, "抱歉，未找到工厂菜单", Toast.LENGTH_SHORT).show();
            }
        }else {
            if(customer.contains("H811")||customer.contains("H560")||customer.contains("H351")){
                if(StartAppUtils.isAppInstalled(mContext,StartAppUtils.PACKAGE_NAME_HISI_FACTORY_MENU)){
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The service is addressed by explicit package and class, and the command
                    // string travels as an extra under its own key.
                    intent.setComponent(new ComponentName(StartAppUtils.PACKAGE_NAME_HISI_FACTORY_MENU, StartAppUtils.SERVICE_NAME_HISI_FACTORY_MENU));
                    intent.putExtra("com.talrarex.factory.menu.commmand", "com.talrarex.factory.menu.commmand.factory_menu");
                    mContext.startService(intent);
                }else{
                    Toast.makeText(mContext, "抱歉，未找到工厂菜单", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(mContext, "抱歉，未能识别此方案", Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Only consume touches that land on the button
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated toward zero before the test, e.g. 12.9 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        findViewById(R.id.btRotate).getGlobalVisibleRect(rect);
        // Rect.contains includes the left and top edges but excludes the right and bottom ones, so
        // a touch at exactly rect.right is not claimed.
        if(rect.contains(x,y)){
            Log.d("zy", "onTouchEvent: true");
            return true;
        }
        Log.d("zy", "onTouchEvent: false");
        return false;
    }
}
