/*
 * Processes the server reply to a create-order request, and every reply is first saved to the
 * order's client log. A 200 code either hands the raw text to a caller-supplied callback, or fills
 * the order from the response and reports it through onOrderCreated. Any other outcome marks the
 * order, sets a failure reason and passes it to checkOrderDone.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.HTTPCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderHttpCallback implements HTTPCallback {
	final OrderInfo orderInfo;
	final JfGas.CreateOrderCallback callback;
	final JfGas gas;
	CreateOrderHttpCallback(JfGas gas, OrderInfo orderInfo, JfGas.CreateOrderCallback callback) {
		this.gas = gas;
		this.orderInfo = orderInfo;
		this.callback = callback;
	}

	public final boolean processResult(String result, String transParam) {
		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("step", "createOrder_res");
			extraJson.putOpt("res", result);
		} catch (JSONException e) {
			UniSdkUtils.d("UniSDK JfGas", "extraJson:" + e.getMessage());
		}
		// Logged before any parsing, so even an empty or malformed reply leaves a createOrder_res
		// entry.
		gas.sdkBase.saveClientLog(orderInfo, extraJson.toString());

		UniSdkUtils.d("UniSDK JfGas", "/createorder result=" + result);
		if (TextUtils.isEmpty(result)) {
			UniSdkUtils.e("UniSDK JfGas", "/createorder no response");
			orderInfo.setOrderStatus(3);
			orderInfo.setOrderErrReason("create order fail");
			gas.sdkBase.checkOrderDone(orderInfo);

		} else {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.optInt("code");
				int subCode = json.optInt("subcode");
				String statusStr = json.optString("status");

				// The server code, subcode and status are stored on the order for every parsed
				// reply, success or not.
				orderInfo.setJfCode(code);
				orderInfo.setJfSubCode(subCode);
				orderInfo.setJfMessage(statusStr);
				if (200 == code) {
					// With a callback, the order fields are not filled and onOrderCreated is not
					// called; the callback gets the raw reply text.
					if (callback != null) {
						UniSdkUtils.d("UniSDK JfGas", "create order callbackResult");
						callback.callbackResult(result);
					} else {
						String sn = json.optString("sn");
						orderInfo.setOrderId(sn);

						Object data = json.get("data");
						if (data != null && data instanceof JSONObject) {
							JSONObject dataJson = (JSONObject) data;
							String etcStr = dataJson.optString("etc");
							String sdkOrderId = dataJson.optString("sdkOrderId");
							String signatureValue = dataJson.optString("signature");

							if (!TextUtils.isEmpty(etcStr)) {
								orderInfo.setOrderEtc(etcStr);
							}

							if (!TextUtils.isEmpty(sdkOrderId)) {
								orderInfo.setSdkOrderId(sdkOrderId);
							}

							if (!TextUtils.isEmpty(signatureValue)) {
								orderInfo.setSignature(signatureValue);
							}
						}

						UniSdkUtils.i("UniSDK JfGas", "/createorder success");
						gas.sdkBase.onOrderCreated(orderInfo);
					}
					// Returning here keeps a success from reaching the failure steps below.
					return false;

				} else {
					// Code 430 with subcode 0 stores 430 as the order status, and 460 with subcode
					// 3 leaves the status as it was; both show the server status text. Every other
					// code sets status 3.
					if (430 == code && 0 == subCode) {
						orderInfo.setOrderStatus(430);

						gas.showStatus(statusStr);
					} else if (460 == code && 3 == subCode) {
						gas.showStatus(statusStr);
					} else {
						orderInfo.setOrderStatus(3);
					}
				}

			} catch (JSONException e) {
				UniSdkUtils.e("UniSDK JfGas", "/createorder fail:" + e.getMessage());
				orderInfo.setOrderStatus(3);
			}

			UniSdkUtils.e("UniSDK JfGas", "/createorder fail");
			orderInfo.setOrderErrReason("create order fail");
			gas.sdkBase.checkOrderDone(orderInfo);
		}
		return false;
	}
}
