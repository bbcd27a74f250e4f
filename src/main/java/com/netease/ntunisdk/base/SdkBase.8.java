package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.json.JSONObject;

/**
 * Base for channel SDK adapters. Most public nt* entry points post an overridable hook to the UI
 * thread of myCtx, and the hook does nothing here until a subclass overrides it. The *Done and
 * *Finished methods deliver results to listeners on the thread picked by the stored caller-thread
 * mode. Every UI hop casts myCtx to Activity, so myCtx must be a non-null Activity before those
 * entry points are called.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
    String strValue;
    protected Context myCtx = null;
    OnStartupListener startupListener = null;
    OnOrderCheckListener orderListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnShowViewListener showViewListener = null;
    OnConnectListener connectListener = null;
    OnExtendFuncListener extendFuncListener = null;
    private GLSurfaceView glSurfaceView = null;
    private BlockingQueue<Runnable> glTaskQueue = new LinkedBlockingQueue<>();
    private boolean glReady = false;
    Map<String, String> propMap = new HashMap<>();
    private Map<String, String> extraPropMap = new HashMap<>();
    /**
     * Child SDK instances, keyed by name. The listener setters forward into these, so a result
     * raised by any child reaches the same listener as this instance.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Login-side child instances. They get the same listener forwarding as sdkInstMap, but
     * ntHasPlatform never consults them.
     */
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    //互动服务回调
    QueryFriendListener queryFriendListener = null;
    OnQuerySkuDetailsListener querySkuDetailsListener = null;
    OnControllerListener controllerListener = null;
    OnCodeScannerListener codeScannerListener = null;
    OnQRCodeListener qrCodeListener = null;
    OnVerifyListener verifyListener = null;


    /**
     * Forwards to every child before storing locally, so each child also records the listener and
     * the mode in its own properties. Mode 2 routes delivery through runOnGLThread. Any other
     * value is treated like the default of 1.
     */
    @Override
    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setQuerySkuDetailsListener(listener, mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setQuerySkuDetailsListener(listener,mode);
        }
        querySkuDetailsListener = listener;
        setPropInt("QUERYSKUDETAILS_CALLER_THREAD",mode);
    }

    /**
     * Without a listener, the result is dropped after logging. In mode 2 the callback is queued
     * for the GL thread. Otherwise it runs synchronously on whatever thread called this method,
     * not on the UI thread.
     */
    protected void querySkuDetailsDone(List<SkuDetailsInfo> list) {
        if (querySkuDetailsListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
            return;
        }

        int mode = getPropInt("ORDER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    querySkuDetailsListener.querySkuDetailsFinished(list);
                }
            });
        } else {
            querySkuDetailsListener.querySkuDetailsFinished(list);
        }
    }

    /**
     * Guest sessions are turned away before the thread hop, so querySkuDetails is never reached
     * for them.
     */
    @Override
    public void ntQuerySkuDetails(final String strItemIds, final List<String> userIdList) {
        if (rejectIfGuestLogined("ntQuerySkuDetails")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                querySkuDetails(strItemIds, userIdList);
            }
        });
    }

    /**
     * Subclass hook. It runs on the UI thread when reached through ntQuerySkuDetails.
     */
    public void querySkuDetails(String strItemIds, List<String> userIdList) {
    };

    /**
     * Same forwarding as the other listener setters. The stored mode governs all six controller
     * callbacks below.
     */
    @Override
    public void setControllerListener(OnControllerListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setControllerListener(listener, mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setControllerListener(listener,mode);
        }
        controllerListener = listener;
        setPropInt("CONTROLLER_CALLER_THREAD",mode);
    }

    /**
     * Controller events never run on the calling thread. Mode 2 queues them for the GL thread, and
     * any other mode posts them to the UI thread. The parameters are final so the Runnable can
     * capture them.
     */
    public void onKeyDown(final int keyCode, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyDown(keyCode,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyDown(keyCode,padEvent);
                }
            });
        }
    }

    /**
     * Same dispatch rules as onKeyDown.
     */
    public void onKeyUp(final int keyCode, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyUp(keyCode,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyUp(keyCode,padEvent);
                }
            });
        }
    }

    /**
     * Same dispatch rules as onKeyDown. The pressure value is passed through unchanged.
     */
    public void onKeyPressure(final int keyCode, final float pressure, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyPressure(keyCode,pressure,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyPressure(keyCode,pressure,padEvent);
                }
            });
        }
    }

    /**
     * Same dispatch rules as onKeyDown. fx and fy are passed through unscaled.
     */
    public void onLeftStick(final float fx, final float fy, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onLeftStick(fx,fy,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onLeftStick(fx,fy,padEvent);
                }
            });
        }
    }

    /**
     * Same dispatch rules as onKeyDown. fx and fy are passed through unscaled.
     */
    public void onRightStick(final float fx, final float fy, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onRightStick(fx,fy,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onRightStick(fx,fy,padEvent);
                }
            });
        }
    }

    /**
     * Same dispatch rules as onKeyDown, but with no key code.
     */
    public void onStateEvent(final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onStateEvent(padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onStateEvent(padEvent);
                }
            });
        }
    }

    /**
     * Start and stop go through the UI thread even though the hooks are empty here, so overrides
     * may touch views.
     */
    @Override
    public void ntCCStartService() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccStartService();
            }
        });
    }

    public void ccStartService() {};

    @Override
    public void ntCCStopService() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccStopService();
            }
        });
    }

    public void ccStopService() {};

    @Override
    public int getCCPerformance() {
        // Returns -1 until something stores CC_PERFORMANCE.
        return getPropInt("CC_PERFORMANCE",-1);
    }

    @Override
    public int getCCWindowState() {
        // Returns 0 until something stores CC_WINDOW_STATE.
        return getPropInt("CC_WINDOW_STATE",0);
    }

    protected void showWeb(String url) {};

    @Override
    public void ntShowWeb(final String url) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWeb(url);
            }
        });
    }

    protected void collectEvent(String strKey) {};

    @Override
    public void ntCollectEvent(final String strKey) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                collectEvent(strKey);
            }
        });
    }

    protected void showBoard(String lbid, String uid, String token) {};

    @Override
    public void ntShowBoard(final String lbid, final String uid, final String token) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBoard(lbid, uid, token);
            }
        });
    }

    /**
     * 泛美上报接口
     */
    @Override
    public int DRPF(String strJson) {
        // Return codes are 0 when accepted, 1 for a bad project, 2 for a bad source, 3 for a bad
        // type, and 5 when the text is not a JSON object.
        UniSdkUtils.i("UniSDK Base", "DRPF");
        UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
        // Any parse failure leaves json null and yields 5. Null and malformed text are both caught
        // here.
        JSONObject json = null;
        try {
            json = new JSONObject(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json == null) {
            return 5;
        }
        // Fields are checked in the order project, source, type, and only the first failure is
        // reported. An object lacking all three returns 1. An object with project and source but
        // an empty type returns 3. A key that is present with an empty value fails the same way as
        // a missing key.
        String project = null;
        boolean projectError = false;
        try {
            project = json.getString("project");
            if (TextUtils.isEmpty(project)) {
                projectError = true ;
            }
        } catch (Exception e) {
            projectError = true;
        }
        if (projectError) {
            return 1;
        }
        String source = null;
        boolean sourceError = false;
        try {
            source = json.getString("source");
            if (TextUtils.isEmpty(source)) {
                sourceError = true;
            }
        } catch (Exception e) {
            sourceError = true;
        }
        if (sourceError) {
            return 2;
        }
        String type = null;
        boolean typeError = false;
        try {
            type = json.getString("type");
            if (TextUtils.isEmpty(type)) {
                typeError = true;
            }
        } catch (Exception e) {
            typeError = true;
        }
        if (typeError) {
            return 3;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        return 0;
    }

    protected void showRewardView(List<String> filters) {
        return;
    };

    /**
     * The guest check comes before the thread hop. The filters list is passed by reference, so
     * later changes by the caller are visible to the hook.
     */
    @Override
    public void ntShowRewardView(final List<String> filters) {
        if (rejectIfGuestLogined("ntShowRewardView")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardView(filters);
            }
        });
    }

    protected void inviteFriendList(String msg,String url) {
        return;
    };

    /**
     * Refused for guest sessions, like the other friend calls.
     */
    @Override
    public void ntInviteFriendList(final String msg,final String url) {
        if (rejectIfGuestLogined("ntInviteFriendList")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inviteFriendList(msg,url);
            }
        });
    }

    /**
     * Without a queryFriendListener, the list is dropped after logging. In mode 2 delivery is
     * queued for the GL thread. Otherwise it is posted to the UI thread, never called inline.
     */
    public void inviteFriendListFinished(final List<String> userIdList){
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
            return;
        }

        int mode = getPropInt("FRIEND_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviteFriendListFinished(userIdList);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviteFriendListFinished(userIdList);
                }
            });
        }
    }

    protected void queryInviterList() {
        return;
    };

    @Override
    public void ntQueryInviterList() {
        if (rejectIfGuestLogined("ntQueryInviterList")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryInviterList();
            }
        });
    }

    /**
     * Same dispatch as inviteFriendListFinished.
     */
    public void inviterListFinished(final List<AccountInfo> inviterList){
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
            return;
        }

        int mode = getPropInt("FRIEND_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviterListFinished(inviterList);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviterListFinished(inviterList);
                }
            });
        }
    };

    protected void deleteInviters(List<String> userIdList) {
        return;
    };

    /**
     * Refused for guest sessions before any work is posted.
     */
    @Override
    public void ntDeleteInviters(final List<String> userIdList) {
        if (rejectIfGuestLogined("ntDeleteInviters")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteInviters(userIdList);
            }
        });
    }

    protected void sendPushNotification(String msg,List<String> userIdList) {
        return;
    };

    /**
     * The notification entry points carry no guest check, unlike the friend and reward calls.
     */
    @Override
    public void ntSendPushNotification(final String msg,final List<String> userIdList) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendPushNotification(msg,userIdList);
            }
        });
    }

    protected void sendLocalNotification(String msg) {
        return;
    };

    @Override
    public void ntSendLocalNotification(final String msg) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLocalNotification(msg);
            }
        });
    }

    protected void cancelLocalNotification(int notificationId) {
        return;
    };

    /**
     * The id is handed to the hook unchanged.
     */
    @Override
    public void ntCancelLocalNotification(final int notificationId) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLocalNotification(notificationId);
            }
        });
    }

    protected void getUsePushNotification() {
        return;
    };

    @Override
    public void ntGetUsePushNotification() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUsePushNotification();
            }
        });
    }

    protected void setUsePushNotification(boolean enable) {
        return;
    };

    @Override
    public void ntSetUsePushNotification(final boolean enable) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUsePushNotification(enable);
            }
        });
    }

    /**
     * Without a listener, the result is dropped after logging. In mode 2 it is queued for the GL
     * thread. Otherwise orderConsumeDone runs synchronously on the calling thread, unlike the
     * controller and friend callbacks, which hop to the UI thread.
     */
    public void consumeOrderDone(final OrderInfo orderInfo) {
        if (orderListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
            return;
        }
        int mode = getPropInt("ORDER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    orderListener.orderConsumeDone(orderInfo);
                }
            });
        } else {
            orderListener.orderConsumeDone(orderInfo);
        }
    }

    protected void connectToChannel() {
        return;
    };

    /**
     * The channel connection calls run their hooks directly on the caller's thread, with no
     * UI-thread hop.
     */
    @Override
    public void ntConnectToChannel() {
        connectToChannel();
    }

    public void disConnectFromChannel() {
        return;
    };

    @Override
    public void ntDisConnectFromChannel() {
        disConnectFromChannel();
    }

    /**
     * By default this reports no connection.
     */
    protected boolean hasChannelConnected() {
        return false;
    };

    @Override
    public boolean ntHasChannelConnected() {
        return hasChannelConnected();
    }

    /**
     * By default this returns null until a subclass supplies an ID.
     */
    protected String getChannelID() {
        return null;
    };

    @Override
    public String ntGetChannelID() {
        return getChannelID();
    }

    /**
     * The option value is passed through unchecked.
     */
    protected void selectChannelOption(int option) {
        return;
    }

    @Override
    public void ntSelectChannelOption(int option) {
        selectChannelOption(option);
    }

    /**
     * The zone string is passed through unchecked.
     */
    protected void setZone(String zone) {
        return;
    }

    @Override
    public void ntSetZone(String zone) {
        setZone(zone);
    }

    @Override
    public void ntShowConversation() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConversation();
            }
        });
    }

    public void showConversation() {
    };

    @Override
    public void ntShowFAQs() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFAQs();
            }
        });
    }

    public void showFAQs() {
    };

    /**
     * The identifier is handed to the hook on the UI thread, and nothing is stored here.
     */
    @Override
    public void ntSetUserIdentifier(final String userIdentifier) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserIdentifier(userIdentifier);
            }
        });
    }

    public void setUserIdentifier(String userIdentifier) {
    };

    /**
     * Leaderboard, achievement, event and quest calls are refused for guest sessions before
     * anything is posted.
     */
    @Override
    public void ntDisplayLeaderboard(final String scoreTableId) {
        if (rejectIfGuestLogined("ntDisplayLeaderboard")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayLeaderboard(scoreTableId);
            }
        });
    }

    public void displayLeaderboard(String scoreTableId) {
    };

    @Override
    public void ntDisplayAchievement() {
        if (rejectIfGuestLogined("ntDisplayAchievement")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayAchievement();
            }
        });
    }

    public void displayAchievement() {
    };

    /**
     * percent is passed through without range checking.
     */
    @Override
    public void ntUpdateAchievement(final String identifier, final int percent) {
        if (rejectIfGuestLogined("ntUpdateAchievement")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAchievement(identifier, percent);
            }
        });
    }

    public void updateAchievement(String identifier, int percent) {
    };

    /**
     * num is passed through without range checking.
     */
    @Override
    public void ntUpdateEvent(final String identifier, final int num) {
        if (rejectIfGuestLogined("ntUpdateEvent")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateEvent(identifier, num);
            }
        });
    }

    public void updateEvent(String identifier, int num) {
    };

    /**
     * The array is passed by reference, so changes the caller makes before the UI thread runs are
     * visible to displayQuests.
     */
    @Override
    public void ntDisplayQuests(final int[] identifiers) {
        if (rejectIfGuestLogined("ntDisplayQuests")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayQuests(identifiers);
            }
        });
    }

    public void displayQuests(int[] identifiers) {
    };

    @Override
    public void ntvGenericFunctionCall(String jsonparam) {
    };

    /* for QRcode start */
    public void presentQRCodeScanner() {
        return;
    }

    public void presentQRCodeScanner(String title, int width) {
        return;
    }

    /**
     * Both scanner overloads refuse guest sessions. Which hook runs depends only on the overload
     * called.
     */
    @Override
    public void ntPresentQRCodeScanner() {
        if (rejectIfGuestLogined("ntPresentQRCodeScanner")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presentQRCodeScanner();
            }
        });
    }

    /**
     * title and width reach the hook unchanged.
     */
    @Override
    public void ntPresentQRCodeScanner(final String title, final int width) {
        if (rejectIfGuestLogined("ntPresentQRCodeScanner")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presentQRCodeScanner(title,width);
            }
        });
    }

    /**
     * Same forwarding pattern as the other listener setters.
     */
    @Override
    public void setCodeScannerListener(OnCodeScannerListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setCodeScannerListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setCodeScannerListener(listener,mode);
        }
        codeScannerListener = listener;
        setPropInt("CODESCANNER_CALLER_THREAD",mode);
    }

    /**
     * Same forwarding pattern as the other listener setters.
     */
    @Override
    public void setQRCodeListener(OnQRCodeListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setQRCodeListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setQRCodeListener(listener,mode);
        }
        qrCodeListener = listener;
        setPropInt("QRCODE_CALLER_THREAD",mode);
    }

    /**
     * Without a listener, the result is dropped after logging. In mode 2 it is queued for the GL
     * thread. Otherwise it is posted to the UI thread.
     */
    protected void codeScannerDone(final int retCode, final String message) {
        if (codeScannerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
            return;
        }
        int mode = getPropInt("CODESCANNER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    codeScannerListener.codeScannerDone(retCode,message);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    codeScannerListener.codeScannerDone(retCode,message);
                }
            });
        }
    }

    /**
     * Without a listener, the result is dropped after logging. In mode 2 it is queued for the GL
     * thread. Otherwise it is posted to the UI thread.
     */
    protected void createQRCodeDone(final String message) {
        if (qrCodeListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
            return;
        }
        int mode = getPropInt("CODESCANNER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeListener.createQRCodeDone(message);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeListener.createQRCodeDone(message);
                }
            });
        }
    }
    /* for QRcode end */

    @Override
    public boolean isCCRecording() {
        return false;
    }

    @Override
    public boolean isCCRecordMic() {
        return false;
    }

    /**
     * forceUpdate is captured and handed to getNotice on the UI thread.
     */
    @Override
    public void ntGetNotice(final boolean forceUpdate) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNotice(forceUpdate);
            }
        });
    }

    protected void getNotice(boolean forceUpdate) {
        return;
    }

    /**
     * Notice text goes to startupListener. In mode 2 it is queued for the GL thread. Otherwise it
     * is delivered synchronously on the current thread.
     */
    public void getNoticeMsgDone(final String msg) {
        if (startupListener == null) {
            UniSdkUtils.e("UniSDK Base", "startupListener not set");
            return;
        }
        int mode = getPropInt("CONTINUE_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    startupListener.getNoticeMsgDone(msg);
                }
            });
        } else {
            startupListener.getNoticeMsgDone(msg);
        }
    }

    @Override
    public void ntTrackCustomEvent(final String label, final String eventData) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackCustomEvent(label, eventData);
            }
        });
    }

    protected void trackCustomEvent(String label,  String eventData) {
    }

    @Override
    public void ntFlushCustomEvents() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flushCustomEvents();
            }
        });
    }

    protected void flushCustomEvents() {
    }

    @Override
    public void ntSendProfile(final String data, final boolean sendDirectly) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendProfile(data, sendDirectly);
            }
        });
    }

    protected void sendProfile(String data, boolean sendDirectly) {
    }

    @Override
    public void ntGetAnnouncementInfo() {
        // This is the only entry point here that tolerates a null myCtx. It returns silently, and
        // the others require myCtx to be set.
        if (myCtx == null)
            return;
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAnnouncementInfo();
            }
        });
    }

    public void getAnnouncementInfo() {
    }

    public void updateApi(String infoType, String data) {
    }

    @Override
    public void ntUpdateApi(final String infoType,final String data) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateApi(infoType,data);
            }
        });
    }

    public boolean hasPlatform(String strPlatform) {
        return false;
    }

    @Override
    public boolean ntHasPlatform(final String strPlatform) {
        // Returns true as soon as any child in sdkInstMap reports the platform. Only if none does
        // is this instance's own hasPlatform asked. With an empty map, the answer is this
        // instance's alone.
        boolean hasPlatform = false;
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            hasPlatform = sdkBase.hasPlatform(strPlatform);
            if (hasPlatform) {
                return true;
            }
        }
        return hasPlatform(strPlatform);
    }

    public void callbackSuccess(String callbackID) {
    }

    public void callbackFail(String callbackID) {
    }

    @Override
    public void ntCallbackSuccess(final String callbackID) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(callbackID);
            }
        });
    }

    @Override
    public void ntCallbackFail(final String callbackID) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackFail(callbackID);
            }
        });
    }

    /**
     * Web views are handled by the ConfigChangeHandler singleton on the caller's thread, not by a
     * subclass hook.
     */
    @Override
    public void ntOpenWebView(final String strUrl) {
        UniSdkUtils.d("UniSDK Base", "ntOpenWebView:" + strUrl);
        ConfigChangeHandler.getInstance().openWebView(myCtx, strUrl);
    }

    @Override
    public void ntCloseWebView() {
        UniSdkUtils.d("UniSDK Base", "ntCloseWebView");
        ConfigChangeHandler.getInstance().closeWebView();
    }

    /**
     * setWebViewListener is called through the class, so one listener is held for every SdkBase
     * instance. It is not forwarded to children, and the mode is stored only on this instance.
     */
    @Override
    public void setWebViewListener(OnWebViewListener listener, int callerThread) {
        ConfigChangeHandler.getInstance();
        ConfigChangeHandler.setWebViewListener(listener);
        setPropInt("WEBVIEW_CALLER_THREAD", callerThread);
    }

    public void verifyMobile(int authType) {
        return;
    };

    /**
     * Refused for guest sessions. authType is passed through unchecked.
     */
    @Override
    public void ntVerifyMobile(final int authType) {
        if (rejectIfGuestLogined("ntVerifyMobile")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyMobile(authType);
            }
        });
    }

    /**
     * Same forwarding pattern as the other listener setters.
     */
    @Override
    public void setVerifyListener(OnVerifyListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setVerifyListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setVerifyListener(listener,mode);
        }
        verifyListener = listener;
        setPropInt("VERIFY_CALLER_THREAD",mode);
    }

    /**
     * Without a listener, the result is dropped after logging. In mode 2 it is queued for the GL
     * thread. Otherwise it is posted to the UI thread.
     */
    public void verifyDone(final boolean success,final int errorCode,final String errorMessage){
        if (verifyListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnVerifyListener not set");
            return;
        }
        int mode = getPropInt("VERIFY_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    verifyListener.verifyFinished(success,errorCode,errorMessage);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verifyListener.verifyFinished(success,errorCode,errorMessage);
                }
            });
        }
    }

    /**
     * closeFlash is always reached on the UI thread.
     */
    @Override
    public void ntCloseFlash() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeFlash();
            }
        });
    }

    /**
     * Exact, case-sensitive match against a fixed list. Null returns false because the list holds
     * no null entry.
     */
    public boolean isTelecomChannel(String channelName){
        List<String> telcomList = Arrays.asList(
                                        "play_telecom",
                                        "play",
                                        "mm_10086",
                                        "g_10086",
                                        "wo_app");
        if (telcomList.contains(channelName)) {
            return true;
        }
        return false;
    }

    /**
     * True only when channelName is in the telecom list and equals the channel from
     * getChannelByImsi. g_10086 also accepts an IMSI channel of mm_10086, but the reverse does not
     * hold. For example, channel "mm_10086" with IMSI channel "g_10086" gives false. A null
     * channelName returns false before equals is reached.
     */
    public boolean isValidTelecomChannel(String channelName) {
        boolean validFlag = false;
        if (isTelecomChannel(channelName)) {
            // This is looked up only for telecom channels, so other names never trigger the IMSI
            // query.
            String imsiChannel = getChannelByImsi();
            // A null imsiChannel simply makes this comparison false.
            if (channelName.equals(imsiChannel)) {
                validFlag = true;
            } else if ("g_10086".equals(channelName)) {/* g_10086 也接受 mm_10086 的 IMSI 渠道 */
                if ("mm_10086".equals(imsiChannel)) {
                    validFlag = true;
                }
            }
        }
        return validFlag;
    }

    public void queryCmccPaytype() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}
