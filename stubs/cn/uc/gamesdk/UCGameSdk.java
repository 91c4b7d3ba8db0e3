// Stand-in for the channel game SDK (init, login, pay, exit), which can't be had here. Its answers
// go as events, on the main looper, to each registered receiver's methods marked with
// @Subscribe(event = N). Pay answers unpaid (event 8) unless a test calls setPaid(true).
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {

    private static final int INIT_SUCC = 1, INIT_FAILED = 2, LOGIN_SUCC = 4, LOGIN_FAILED = 5,
            PAY_SUCC = 7, PAY_FAILED = 8, EXIT_SUCC = 15, EXIT_CANCELED = 16;

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk SDK = new UCGameSdk();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private volatile boolean initialised;
    private volatile boolean paid;
    private volatile String loginFailure;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Log.i(TAG, "initSdk " + params);
        initialised = params != null && params.get("gameParams") != null;
        if (initialised) {
            send(INIT_SUCC, null);
        } else {
            send(INIT_FAILED, "gameParams is missing");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit(activity);
        String failure = loginFailure;
        loginFailure = null;
        if (failure != null) {
            send(LOGIN_FAILED, failure);
        } else {
            send(LOGIN_SUCC, UUID.randomUUID().toString());
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit(activity);
        Log.i(TAG, "pay " + params);
        Object orderId = params.get("cp_order_id");
        Object amount = params.get("order_amount");
        if (orderId == null || amount == null || TextUtils.isEmpty(orderId.toString())
                || TextUtils.isEmpty(amount.toString())) {
            throw new IllegalArgumentException("cp_order_id and order_amount are required");
        }
        if (paid) {
            Bundle order = new Bundle();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                order.putString(param.getKey(), String.valueOf(param.getValue()));
            }
            send(PAY_SUCC, order);
        } else {
            send(PAY_FAILED, orderId.toString());
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(EXIT_SUCC, "exit confirmed");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        send(EXIT_CANCELED, "exit cancelled");
                    }
                })
                .show();
    }

    /** For tests: whether the next payments go through. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests: the next login fails with this message. */
    public void failNextLogin(String message) {
        loginFailure = message;
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void requireInit(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialised) {
            throw new AliNotInitException();
        }
    }

    private void send(final int event, final Object data) {
        main.post(new Runnable() {
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            Log.i(TAG, "event " + event + " -> " + method.getName() + "(" + data + ")");
                            deliver(receiver, method, data);
                        }
                    }
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, Method method, Object data) {
        method.setAccessible(true);
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(receiver);
            } else {
                method.invoke(receiver, data);
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
