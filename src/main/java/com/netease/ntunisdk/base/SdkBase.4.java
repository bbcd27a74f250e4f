package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDK wrappers. Order checks, logout, continue and exit results reach the game
 * through listeners, on the UI thread or, when a *_CALLER_THREAD prop is 2, through runOnGLThread.
 * myCtx must be an Activity, because most methods cast it to Activity to reach the UI thread.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    private final static String TAG = "UniSDK Base";

	/**
	 * Shared by all instances and kept in 0..999, so the three-digit suffix of the consume
	 * request's privateparam repeats only after 1000 calls.
	 */
	private static int orderSeq = 0;

	private long lastCheckTime;

    String channelName;

	protected Context myCtx = null;

    OnLoginDoneListener loginDoneListener = null;
    OnOrderCheckListener orderListener = null;
	OnOrderCheckListener extraOrderListener = null; //其他SDK 支付结果
    OnLogoutDoneListener logoutListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnReceiveMsgListener receiveMsgListener =null;
    OnExitListener exitListener = null;
    QueryRankListener queryRankListener = null;

    OnControllerListener controllerListener = null;

    /**
     * Extra channel instances keyed by channel name. Pay-channel choice, CMCC channel choice and
     * the merged query-order parameters all read this map.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<>();

    /**
     * Fills only the order fields that are empty, and only from props that are non-empty, so
     * values set by the caller are never overwritten.
     */
    @Override
    public void ntCheckOrder(OrderInfo orderInfo) {

        if (TextUtils.isEmpty(orderInfo.getUserName())
        && !TextUtils.isEmpty(getPropStr("USERINFO_UID"))) {
            orderInfo.setUserName(getPropStr("USERINFO_UID"));
        }

        if (TextUtils.isEmpty(orderInfo.getServerId())
        && !TextUtils.isEmpty(getPropStr("USERINFO_HOSTID"))) {
            orderInfo.setServerId(getPropStr("USERINFO_HOSTID"));
        }

        if (TextUtils.isEmpty(orderInfo.getUid())
                && !TextUtils.isEmpty(getPropStr("UIN"))) {
            orderInfo.setUid(getPropStr("UIN"));
        }

        if (TextUtils.isEmpty(orderInfo.getAid())
                && !TextUtils.isEmpty(getPropStr("USERINFO_AID"))) {
            orderInfo.setAid(getPropStr("USERINFO_AID"));
        }

		postCheckOrderFromThread(orderInfo, true);
    }

    /**
     * Always hops to the UI thread first. If ORDER_CALLER_THREAD is 2, it hops again to the GL
     * thread. Otherwise nofityFromThread=true runs checkOrderDone directly on the UI thread, and
     * false queues it one more time through postCheckOrder.
     */
    private void postCheckOrderFromThread(final OrderInfo orderInfo, final boolean nofityFromThread) {
	    final long tid = Thread.currentThread().getId();
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				UniSdkUtils.d(TAG,"postCheckOrderFromThread mainId="+Thread.currentThread().getId()
				+", subId="+tid);
				if (getPropInt("ORDER_CALLER_THREAD",1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							UniSdkUtils.d(TAG,"gl Tid="+Thread.currentThread().getId());
							checkOrderDone(orderInfo);
						}
					});
				} else
                if (nofityFromThread) {
                    checkOrderDone(orderInfo);
                } else {
                    postCheckOrder(orderInfo);
                }
            }
        });
    }

	final void postCheckOrder(final OrderInfo orderInfo) {
		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkOrderDone(orderInfo);
			}
		});
	}

    static String getLoginChannel() {
		return SdkMgr.getInst().getChannel();
    }

	/**
     * 支付渠道选择接口
     * mPropMap : 渠道 -> 值
	 * sdkInstMap : sdk渠道 -> SdkBase
     */
    public String choosePayChannel(Map<String, String > mPropMap) {
        String defaultPayChannel = getChannel();
        String channel = defaultPayChannel;
        UniSdkUtils.i(TAG, "defaultChannel: " + channel);

        if (mPropMap == null || mPropMap.size() == 0) {
            UniSdkUtils.i(TAG, "sdkPids is null, use  defaultPayChannel: " + defaultPayChannel);
        } else if (sdkInstMap.isEmpty()) {
            UniSdkUtils.i(TAG, "sdkInstMap is empty, use  defaultPayChannel: " + defaultPayChannel);
        } else {
            // Counts telecom channels among the extra instances plus this instance's own channel.
            // A telecom pid can win on its own only when it is the single telecom channel present.
            int telecomInstCnt = 0;
            for (String key : sdkInstMap.keySet()) {
                telecomInstCnt += isTelecomChannel(key)?1:0;
            }

            telecomInstCnt += isTelecomChannel(getChannel())?1:0;
            UniSdkUtils.i(TAG, "telecomInstCnt: " + telecomInstCnt);
            boolean choosed = false;
            // The first pid in mPropMap's iteration order that has an instance wins, so the
            // caller's map ordering decides ties. If no pid qualifies, the default channel
            // getChannel() is returned.
            for (String pid : mPropMap.keySet()) {
                SdkBase sdkInst = sdkInstMap.get(pid);
                if (sdkInst != null) {
                    if (isTelecomChannel(pid)) {
                        // A telecom pid also qualifies if isValidTelecomChannel accepts it or its
                        // instance sets HAS_3N to 1. A non-telecom pid only needs an instance.
                        if (telecomInstCnt == 1
                                || isValidTelecomChannel(pid)
                                || sdkInst.getPropInt("HAS_3N", 0) == 1) {
                            channel = pid;
                            choosed = true;
                            break;
                        }
                    } else {
                        channel = pid;
                        choosed = true;
                        break;
                    }
                }
            }
            if (choosed) {
                UniSdkUtils.i(TAG, "choose payChannel: " + channel);
            } else {
                UniSdkUtils.i(TAG, "sdkInstMap dont match, use  defaultPayChannel: " + defaultPayChannel);
            }
        }


        return channel;
    }

    final String CCTYPE_CMCC = "CCTYPE_CMCC";
    final String CCTYPE_CTCC = "CCTYPE_CTCC";
    final String CCTYPE_CUCC = "CCTYPE_CUCC";
    final String CCTYPE_UNKNOW = "CCTYPE_UNKNOW";

    final String CHANNEL_CMCC = "mm_10086";
    final String CHANNEL_CUCC = "wo_app";
    final String CHANNEL_CTCC = "play_telecom";
    final String CHANNEL_UNKNOW = "CHANNEL_UNKNOW";


	/**
	 * 根据imsi确定移动网络类型和返回对应的联通/电信/移动渠道标识
	 */
	@Override
	public String getChannelByImsi() {
		String ccType = getCCTypeByImsi();
		if (ccType.equals(CCTYPE_CMCC)) return CHANNEL_CMCC;
		else
		if (ccType.equals(CCTYPE_CUCC)) return CHANNEL_CUCC;
		else
		if (ccType.equals(CCTYPE_CTCC)) return CHANNEL_CTCC;
		else
			return CHANNEL_UNKNOW;
	}

	/**
	 * 功能:
	 * 		根据imsi确定移动网络类型和返回对应的联通/电信/移动渠道标识, cmcc有高通和移动两个渠道标识
	 * 优先级:
	 * 		1.获取当前是否有mm_10086和g_10086实例
	 * 		2.获取当前是否是mm_10086和g_10086
	 * 		3.返回默认 mm_10086
	 */
	@Override
	public String getChannelByImsiEx (
	) {
		String ccType = getCCTypeByImsi();
		if (ccType.equals(CCTYPE_CMCC)) {
			// With CMCC pay enabled, this returns the channelName field as is. Otherwise mm_10086
			// is preferred over g_10086 when either is loaded or is this instance's channel, with
			// mm_10086 as the fallback.
			if (isCmccPayEnabled()) {
				return channelName;
			} else {
				if (sdkInstMap.containsKey(CHANNEL_CMCC)
						|| this.getChannel().equals(CHANNEL_CMCC)) {
					return CHANNEL_CMCC;
				} else
				if (sdkInstMap.containsKey("g_10086")
						|| this.getChannel().equals("g_10086")) {
					return "g_10086";
				} else
					return CHANNEL_CMCC;
			}
		} else
		if (ccType.equals(CCTYPE_CUCC)) {
			return CHANNEL_CUCC;
		} else
		if (ccType.equals(CCTYPE_CTCC)) {
			return CHANNEL_CTCC;
		} else
			return CHANNEL_UNKNOW;
    }

    @Override
    public String getCCTypeByImsi() {
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);

		// No readable IMSI means the carrier is unknown. Matching is by prefix of the MCC/MNC
		// digits only.
		if (imsi == null) return CCTYPE_UNKNOW;

		//中国移动
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
			return CCTYPE_CMCC;
			//中国联通
		else if ( imsi.startsWith("46001") || imsi.startsWith("460006"))
			return CCTYPE_CUCC;
			//中国电信
		else if (imsi.startsWith("46003") || imsi.startsWith("460005") || imsi.startsWith("460011"))
			return CCTYPE_CTCC;
		else
			return CCTYPE_UNKNOW;
    }


	/**
	 * Does nothing by default. Subclasses override it, and ntSetFloatBtnVisible always runs it on
	 * the UI thread.
	 */
	public void setFloatBtnVisible(boolean show) {
		return;
	}

    @Override
    public void ntSetFloatBtnVisible(final boolean bShow) {
        Activity activity = (Activity)myCtx;
        if (null == activity) {
        	UniSdkUtils.e(TAG,"ntSetFloatBtnVisible myCtx is null");
        } else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setFloatBtnVisible(bShow);
				}
			});
        }

    }

	/**
	 * Replays the locally recorded sdkmode-1 orders for the current role to the consume URL. It
	 * needs UNISDK_SERVER_KEY and USERINFO_UID, and returns quietly when nothing is stored.
	 */
	@Override
    public void ntVerifyOrder(
    ) {
		UniSdkUtils.i(TAG,"ntVerifyOrder");
    	String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
    	if (TextUtils.isEmpty(serverKey)) {
			UniSdkUtils.e(TAG,"ConstProp.UNISDK_SERVER_KEY is empty");
    		return;
    	}

		String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
		if (TextUtils.isEmpty(roleid)) {
			UniSdkUtils.e(TAG,"ConstProp.USERINFO_UID is empty");
			return;
		}
		//获取创建的订单
		String orders_created;
		{
			orders_created = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
			if (TextUtils.isEmpty(orders_created)) {
				UniSdkUtils.w(TAG,"ntVerifyOrder, ORDERS_CREATED is empty for roleid:"+roleid);
				return;
			}
			Map<String, Object> map_orders_created = new TreeMap<>();
			try {
				// The stored value is Base64 of a JSON map whose keys are "roleid,sn" items
				// written by checkOrderDone. An undecodable value aborts the whole replay.
				orders_created = new String(Base64.decode(orders_created,Base64.DEFAULT), "UTF-8");
				map_orders_created = StrUtil.jsonToMapSet(orders_created);
			} catch (Exception e) {
				UniSdkUtils.e(TAG,"ntVerifyOrder, jsonToMapSet error:"+e+", strJson="+orders_created);
				e.printStackTrace();
				return;
			}
			UniSdkUtils.d(TAG,"ntVerifyOrder, orders_created="+map_orders_created);

			//逐个获取订单的私密订单号，创建消耗订单
			Map<String, Object> map_list = new TreeMap<>();
			Set set = map_orders_created.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext(); ) {
				Map.Entry entry = (Map.Entry) iter.next();
				String sn = (String) entry.getKey();
				// The value under each item key is the AES-encrypted, Base64 response block from
				// step 4 of checkOrderDone. Items without one are left out of the request.
				String sn_key = getSharedPrefUniSDKServer().getString(sn, "");
				if (!TextUtils.isEmpty(sn_key)) map_list.put(sn, sn_key);
			}
			if (map_list.size() == 0) {
				UniSdkUtils.w(TAG,"ntVerifyOrder, no order to consume for roleid:"+roleid);
				return;
			}
			orders_created = StrUtil.mapToJson(map_list).toString();
		}

		//获取加密的订单
		String orders_encrypted;
		{
			// This is the RSA blob built in checkOrderDone, sent unchanged as "encrypted".
			orders_encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_"+roleid, "");
			if (TextUtils.isEmpty(orders_encrypted)) {
				UniSdkUtils.e(TAG,"ntVerifyOrder, ORDERS_ENCRYPTED is empty for roleid:"+roleid);
				return;
			}
		}

		//消耗掉订单
		{
			String shortUrl = SdkMgr.getInst().getPropStr("UNISDK_CONSUMEORDER_URL");
			if (TextUtils.isEmpty(shortUrl)) {
				UniSdkUtils.e(TAG,"ConstProp.UNISDK_CONSUMEORDER_URL is empty");
				return;
			}

			TreeMap<String, String> bodyPairs = new TreeMap<>();
			orderSeq++;
			if (orderSeq >= 1000) orderSeq = 0;
			// Millis plus the padded counter, for example 1234567890123_007 when orderSeq is 7.
			String transParam = System.currentTimeMillis() + "_" + String.format("%03d", orderSeq);
			bodyPairs.put("roleid", roleid);
			bodyPairs.put("orderinfo", orders_created);
			bodyPairs.put("encrypted", orders_encrypted);
			bodyPairs.put("privateparam", transParam);

			HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
			item.method = "POST";
			item.url = shortUrl;
			item.bSync = true;
			item.leftRetry = 0; //失败不重试
			item.setBody(bodyPairs);
			item.keyRSA = serverKey;
			item.transParam = transParam;
			item.callback = new HTTPQueue.OnHttpQueueListener() {
				public void httpDone(int http_code, String strResponse, String transParam, String url, int err) {
					UniSdkUtils.d(TAG, "consume order done, url=" + url + ", transParam=" + transParam + ", http_code=" + http_code + ",resp=" + strResponse);
				}
			};
			HTTPQueue.getInstance("PAY").addItem(item);
		}
	}

	/**
	 * Reports the pay result, optionally queries the order on the server, then notifies
	 * extraOrderListener and then orderListener. Listeners are notified even when the server query
	 * is skipped.
	 */
	public void checkOrderDone (
			final OrderInfo orderInfo
	) {
		lastCheckTime = System.currentTimeMillis();
		if (null == orderListener) {
			UniSdkUtils.e(TAG, "OnOrderCheckListener not set");
		} else {
			int status = orderInfo.getOrderStatus();
			// Statuses 1, 2 and 10 are uploaded as detect event 39 and also logged to JF. Every
			// other status goes out as event 9.
			if (2 == status
					|| 1 == status
					|| 10 == status) {
				this.uploadDetectData(getDetectData(39, status, orderInfo.getOrderErrReason()));
				saveLogToJFOnPay(orderInfo);
			} else {
				this.uploadDetectData(getDetectData(9, status, orderInfo.getOrderErrReason()));
			}

			// The labelled block lets each "break query" drop only the server request and still
			// fall through to the listener calls below.
			query:
			if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3")
					|| (orderInfo.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
				JfGas gas3 = new JfGas((SdkBase) SdkMgr.getInst());
				gas3.queryOrder(orderInfo);
			} else
			if (orderInfo.isWebPayment()
                    || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")) {

				if (null != orderInfo) {
					String sn = orderInfo.getOrderId();
					UniSdkUtils.i(TAG, "queryMpayResult, sn=" + sn);
					if (TextUtils.isEmpty(sn)) break query;

					String shortUrl = SdkMgr.getInst().getPropStr("UNISDK_QUERYORDER_URL");
					if (TextUtils.isEmpty(shortUrl)) {
						UniSdkUtils.e(TAG, "ConstProp.UNISDK_QUERYORDER_URL is empty");
						break query;
					}


					String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
					String pid = orderInfo.getProductId();
					String payChannel = SdkMgr.getInst().getPayChannelByPid(pid);

					TreeMap<String, String> bodyPairs = new TreeMap<>();
					String uid = SdkMgr.getInst().getPropStr("UIN");
					// A UIN of "0" counts as missing, and GAS3_UID is used instead.
					if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
						uid = getPropStr("GAS3_UID");
					}
					String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
					String qrCodeParams = orderInfo.getQrCodeParams();
					if (!TextUtils.isEmpty(qrCodeParams)) {
						UniSdkUtils.d(TAG, "qrCodeParams=" + qrCodeParams);

						// Valid QR params replace both uid and roleid, and a missing key yields an
						// empty string. Values already on orderInfo still take precedence below,
						// and empty fields on orderInfo are filled from these.
						try {
							JSONObject qrJson = new JSONObject(qrCodeParams);

							uid = qrJson.optString("UIN");
							roleid = qrJson.optString("USERINFO_UID");
						} catch (JSONException e) {
							e.printStackTrace();
							UniSdkUtils.d(TAG, "数据qrCodeParams json解析错误");
						}
					}

					if (TextUtils.isEmpty(orderInfo.getUid())) {
						orderInfo.setUid(uid);
					} else {
						uid = orderInfo.getUid();
					}

					if (TextUtils.isEmpty(orderInfo.getUserName())) {
						orderInfo.setUserName(roleid);
					} else {
						roleid = orderInfo.getUserName();
					}

					bodyPairs.put("uid", uid);

					//登录渠道
					bodyPairs.put("loginchannel", getLoginChannel());
					//支付渠道
					bodyPairs.put("paychannel", payChannel);
					//游戏平台
					bodyPairs.put("platform", SdkMgr.getInst().getPlatform());
					//游戏SN
					bodyPairs.put("sn", sn);
					//游戏角色id
					bodyPairs.put("roleid", roleid);
					//支付状态
					bodyPairs.put("state", "" + orderInfo.getOrderStatus());
					//时间戳
					long curSec = System.currentTimeMillis() / 1000;
					bodyPairs.put("timestamp", "" + curSec);

					// Receipt is the order etc string encoded with the platform default charset,
					// then Base64.
					if (payChannel.contains("google_play")) //google渠道下多传两个参数
					{
						String rst = Base64.encodeToString(orderInfo.getOrderEtc().getBytes(), Base64.DEFAULT);
						bodyPairs.put("receipt", rst);
						bodyPairs.put("sign", orderInfo.getSignature());
					}


					Map<String, String> jfQueryOrderMap = null;
					jfQueryOrderMap = this.getJfQueryOrderlMap(orderInfo);
					//合并各SDK实例的查单参数
					for (String sdkChannel : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(sdkChannel);
						Map<String, String> sdkQueryOrderMap = sdkInst.getJfQueryOrderlMap(orderInfo);
						if (null != jfQueryOrderMap) {
							if (null != sdkQueryOrderMap) {
								jfQueryOrderMap.putAll(sdkQueryOrderMap);
							}
						} else {
							jfQueryOrderMap = sdkQueryOrderMap;
						}
					}

					// These entries overwrite any same-named field already in bodyPairs, uid and
					// sn included.
					if (jfQueryOrderMap != null
							&& !jfQueryOrderMap.isEmpty()) {
						for (String key : jfQueryOrderMap.keySet()) {
							bodyPairs.put(key, jfQueryOrderMap.get(key));
						}
					}

					//以下安全参数可选
					int sdkmode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0);
					if (1 == sdkmode) {
						if (TextUtils.isEmpty(serverKey)) {
							UniSdkUtils.e(TAG, "ConstProp.UNISDK_SERVER_KEY is empty");
							break query;
						}

						bodyPairs.put("sdkmode", "" + sdkmode);

						//将订单号作为key,随机生成的AES KEY作为value，RSA加密后创建订单存储到sp中, 同时将转发给服务器
						String sdkkey = Crypto.genAESKey();
						bodyPairs.put("sdkkey", sdkkey);
						String item = roleid + "," + sn;

						//1. 增加新订单
						String orders_created = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
						Map<String, Object> map_orders_created = new TreeMap<>();
						try {
							String strJson = new String(Base64.decode(orders_created, Base64.DEFAULT), "UTF-8");
							map_orders_created = StrUtil.jsonToMapSet(strJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each order adds its "roleid,sn" item. The whole map is re-encoded as
						// Base64 JSON. If the old value does not decode, it starts over from just
						// this item.
						map_orders_created.put(item, "");
						orders_created = StrUtil.mapToJson(map_orders_created).toString();
						UniSdkUtils.d(TAG, "orders_created=" + orders_created);
						orders_created = android.util.Base64.encodeToString(orders_created.getBytes(), Base64.DEFAULT);

						//2. 基于新订单，加密后存储
						String orders_encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
						Map<String, Object> map_orders_encrypted = new TreeMap<>();
						// The previous RSA blob is nested under "encrypted" beside the new item
						// and its key, so every order wraps all earlier ones and the blob keeps
						// growing.
						if (!TextUtils.isEmpty(orders_encrypted)) map_orders_encrypted.put("encrypted", orders_encrypted);
						map_orders_encrypted.put(item, sdkkey);
						orders_encrypted = StrUtil.mapToJson(map_orders_encrypted).toString();
						try {
							// If either encryption fails, the query is abandoned before anything
							// is written to SharedPreferences and before any request is sent.
							orders_encrypted = Crypto.rsaEncrypt(orders_encrypted, serverKey);
						} catch (Exception e) {
							UniSdkUtils.e(TAG, "queryMpayResult rsaEncrypt error:" + e);
							e.printStackTrace();
							break query;
						}

						//3. 加密响应字段
						Map<String, Object> map_resps = new TreeMap<>();
						map_resps.put("roleid", roleid);
						map_resps.put("sn", sn);
						map_resps.put("timestamp", curSec);
						String strResps = StrUtil.mapToJson(map_resps).toString();
						try {
							strResps = Base64.encodeToString(Crypto.aesEncrypt(strResps.getBytes("UTF-8"), sdkkey), Base64.DEFAULT);
						} catch (Exception e) {
							e.printStackTrace();
							UniSdkUtils.e(TAG, "queryMpayResult, aesEncrypt error:" + e);
							break query;
						}

						//4. 将订单，加密后订单，响应字段固化SP
						SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
						editor.putString("OrdersCreated_" + roleid, orders_created);
						editor.putString("OrdersEncrypted_" + roleid, orders_encrypted);
						editor.putString(item, strResps);
						editor.commit();
					}


					// the per-order AES key stays out of the log
					Map<String, String> logPairs = new TreeMap<>(bodyPairs);
					logPairs.remove("sdkkey");
					UniSdkUtils.d(TAG, String.format("/queryorder url=%s, bodyPairs=%s", shortUrl, logPairs.toString()));

					HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
					item.method = "POST";
					item.url = shortUrl;
					item.bSync = true;
					// Up to 50 retries, unlike the consume request, which has none.
					item.leftRetry = 50;
					item.setBody(bodyPairs);
					item.keyRSA = serverKey;
					// On success, the callback marks the transParam it receives as done in
					// SharedPreferences and resets the check timer.
					item.transParam = "UNISDK_QUERYORDER_URL";
					item.callback = new HTTPQueue.OnHttpQueueListener() {
						public void httpDone(int http_code, String http_msg, String transParam, String url, int err) {

							UniSdkUtils.d(TAG + "query_order", String.format("query done, url=%s, event=%s, http_code=%d, http_msg=%s, transParam=%s, err=%s", url, ConstEvent.CHECK_ORDER_STATUS, http_code, http_msg, transParam, "" + err));

							if (0 != err) {
								orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
								orderInfo.setErrMsg("http http_code: " + http_code + ", err: " + err);
							} else {
								Map<String, String> info;
								try {
									info = StrUtil.jsonToMap(http_msg);
								} catch (Exception e) {
									UniSdkUtils.e(TAG, "queryOrder callBack json err: " + e.toString() + ", http_msg=" + http_msg);
									return;
								}

								int resultCode = -1;
								String resultMsg = "";
								{
									String code = info.get("code");
									if (!TextUtils.isEmpty(code)) {
										try {
											resultCode = Integer.valueOf(code);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								// Success requires code 0 and a response with no other fields. A
								// missing or non-numeric code stays -1 and falls into the generic
								// failure.
								if ((0 == resultCode) && (1 == info.size())) //成功
								{
									//update order state to DONE
									if (!TextUtils.isEmpty(transParam)) {
										SharedPreferences mapDone = getSharedPrefUniSDKServer();
										SharedPreferences.Editor editor = mapDone.edit();
										editor.putBoolean(transParam, true);
										editor.commit();

										//重置查单时间
										checkorder_status(false);
									}

									orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_SUCCESS);
									orderInfo.setErrMsg(resultMsg);
								} else {
									// A duplicate delivery (-11) is marked done. It leaves the
									// order status untouched and shows no toast.
									if (-11 == resultCode) {
										//update order state to DONE
										if (!TextUtils.isEmpty(transParam)) {
											SharedPreferences mapDone = getSharedPrefUniSDKServer();
											SharedPreferences.Editor editor = mapDone.edit();
											editor.putBoolean(transParam, true);
											editor.commit();

											//重置查单时间
											checkorder_status(false);
										}

										return; //订单已存在, 属于重复发货, 不需要处理
									} else if (-13 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("渠道临时错误");
									} else if (-15 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("无效的支付渠道");
									} else if (-2 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("无效的订单序列号");
									} else if (-28 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("订单查单已达80次，触犯渠道风控。");
									} else {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("渠道其他错误" + resultCode + ", " + resultMsg);
									}

								}
							}

							// The toast shows only when NOT_SHOW_QUERY_FIAL is non-zero and the
							// order is neither successful nor cancelled and has an id. A response
							// that is not JSON returns earlier and never reaches this.
							if ((0 != orderInfo.getOrderStatus())
                                    && (0 != getPropInt("NOT_SHOW_QUERY_FIAL",0))) { //不发货不提示
								((Activity) myCtx).runOnUiThread(new Runnable() {
									public void run() {

										if (OrderInfo.ORDER_STATE_SUCCESS != orderInfo.getOrderStatus()
												&& OrderInfo.ORDER_STATE_USERCANCEL != orderInfo.getOrderStatus()
												&& !TextUtils.isEmpty(orderInfo.getOrderId())
												) {
											UniSdkUtils.showToast(myCtx, "再次查询失败, 请联系客服核实订单和充值状态。");
										}
									}
								});
							}
						}
					};
					// Pending items are resent before the new query is queued.
					HTTPQueue.getInstance("PAY").checkResend();
					HTTPQueue.getInstance("PAY").addItem(item);
				}
			}

			// The extra listener is always notified before the main one, and each follows
			// ORDER_CALLER_THREAD on its own.
			if (null != extraOrderListener) {
				if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							UniSdkUtils.d(TAG,"gl Tid="+Thread.currentThread().getId());
							extraOrderListener.orderCheckDone(orderInfo);
						}
					});
				} else
					extraOrderListener.orderCheckDone(orderInfo);
			}

			if (getPropInt("ORDER_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						orderListener.orderCheckDone(orderInfo);
					}
				});
			} else
				orderListener.orderCheckDone(orderInfo);

		}

	}


    //设置调试模式
    @Override
    public void setDebugMode(boolean enable) {
    }

    @Override
    public void ntLogout() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }

    //logout接口内部处理完成
    public void logoutDone(final int err) {
        setPropStr("UNISDK_JF_GAS_TOKEN",""); //清除缓存的gastoken

        if (null != logoutListener) {
			if (getPropInt("LOGOUT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						logoutListener.logoutDone(err);
					}
				});
			} else
            logoutListener.logoutDone(err);
        } else {
			UniSdkUtils.e(TAG, "OnLogoutDoneListener not set");
        }
    }

    public void onReceivedNotificationDone() {
        UniSdkUtils.d(TAG, "onReceivedNotificationDone");
        if (null == receiveMsgListener) {
            UniSdkUtils.d(TAG, "receiveMsgListener null");
        } else {
			// Unlike continueDone, the non-GL path here posts to the UI thread instead of calling
			// the listener in place.
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						receiveMsgListener.onReceivedNotificationDone();
					}
				});
			} else
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveMsgListener.onReceivedNotificationDone();
                }
            });
        }
    }

    public void onEnterGameDone(final String orderId, final String userName) {
        UniSdkUtils.d(TAG, "onEnterGameDone");
        if (null == receiveMsgListener) {
            UniSdkUtils.e(TAG, "receiveMsgListener null");
        } else {
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						receiveMsgListener.onEnterGameDone(orderId, userName);
					}
				});
			} else
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveMsgListener.onEnterGameDone(orderId, userName);
                }
            });
        }
    }

    /**
     * 继续游戏接口内部处理完成 后回调
     */
    public void continueDone() {
        // The continue listener is called in place on the current thread unless
        // CONTINUE_CALLER_THREAD is 2.
        if (null == continueListener) {
            UniSdkUtils.e(TAG, "continueListener not set");
        } else {
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						continueListener.continueGame();
					}
				});
			} else
            continueListener.continueGame();
        }
    }

    /**
     * 退出接口内部处理完成 后回调
     */
    public void exitDone() {
        if (null == exitListener) {
            UniSdkUtils.e(TAG, "exitViewListener not set");
        } else {
			// The exit callbacks follow EXIT_CALLER_THREAD, and otherwise run in place on the
			// current thread.
			if (getPropInt("EXIT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						exitListener.exitApp();
					}
				});
			} else
            exitListener.exitApp();
        }
    }

    /**
     * 退出面板无法弹出后回调
     */
    public void openExitViewFailed() {
        if (null == exitListener) {
            UniSdkUtils.e(TAG, "exitViewListener not set");
        } else {
			if (getPropInt("EXIT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						exitListener.onOpenExitViewFailed();
					}
				});
			} else
            exitListener.onOpenExitViewFailed();
        }
    }
}
