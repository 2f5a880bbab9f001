// Stand-in for the UC game SDK (sign-in and payment): plain dialogs log in and leave the game,
// and its billing part answers unpaid. Nothing is sent anywhere.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    private static final UCGameSDK SDK = new UCGameSDK();
    public UCOrientation orientation;
    public GameParamInfo gameParamInfo;
    private String sid;
    private Button floatButton;

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode, GameParamInfo gameParamInfo,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        this.gameParamInfo = gameParamInfo;
        listener.callback(0, "init ok");
    }

    public void login(Activity activity, final UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        ask(activity, "Log in to UC?", "Log in", "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sid = UUID.randomUUID().toString();
                    listener.callback(0, sid);
                } else {
                    listener.callback(-600, "login cancelled");
                }
            }
        });
    }

    public String getSid() {
        return sid;
    }

    public void submitExtendData(String type, JSONObject data) throws UCCallbackListenerNullException {
        Log.i(TAG, "submitExtendData " + type + " " + data);
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        Log.i(TAG, "pay amount=" + info.amount + " cp=" + info.transactionNumCP + " custom=" + info.customInfo
                + " notify=" + info.notifyUrl);
        listener.callback(-500, null);
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        destoryFloatButton(activity);
        floatButton = new Button(activity);
        floatButton.setText("UC");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        if (floatButton.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatButton,
                    new ViewGroup.LayoutParams(-2, -2));
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        floatButton.setX((float) (x * metrics.widthPixels));
        floatButton.setY((float) (y * metrics.heightPixels));
        floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void destoryFloatButton(Activity activity) {
        if (floatButton != null && floatButton.getParent() != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
        }
        floatButton = null;
    }

    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        ask(activity, "Leave the game?", "Leave", "Stay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.callback(which == DialogInterface.BUTTON_POSITIVE ? -702 : -703, null);
            }
        });
    }

    private static void ask(Activity activity, String message, String yes, String no,
            DialogInterface.OnClickListener answer) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(yes, answer).setNegativeButton(no, answer).show();
    }

    private static void check(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }
}
