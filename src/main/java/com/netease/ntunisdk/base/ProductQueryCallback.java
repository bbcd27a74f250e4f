/*
 * Runs once the product list is available. It maps the order's product id onto a registered
 * product when needed, then logs a createOrder_queryProduct step for the order. Finally it asks
 * JfGas to create the order for the order's own channel.
 */
package com.netease.ntunisdk.base;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class ProductQueryCallback implements JfGas.QueryProductCallback {
    final OrderInfo orderInfo;
    final JfGas.CreateOrderCallback callback;
    final JfGas gas;
    ProductQueryCallback(JfGas jfGas, OrderInfo orderInfo, JfGas.CreateOrderCallback callback) {
        this.gas = jfGas;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    public final void callbackResult() {
        Hashtable<String, OrderInfo.ProductInfo> products = OrderInfo.getProductList();
        // The lookup runs only when the id is not itself registered and the list has entries;
        // otherwise the order keeps the id it was given.
        if(!OrderInfo.hasProduct(orderInfo.getProductId()) && products != null && !products.isEmpty()) {
            UniSdkUtils.d("UniSDK JfGas", "check reg product id");

            for(Iterator<String> iter = products.keySet().iterator(); iter.hasNext();) {
                String productId = iter.next();
                // A product matches when any value in its sdkPids map equals the order's id; for
                // example, order id p1 with product gold mapping {a: p1} is rewritten to gold. The
                // first match in table iteration order wins, and with no match the id is
                // unchanged.
                Map<String, String> sdkPids = products.get(productId).sdkPids;
                boolean hadValue = false;
                if(sdkPids != null && !sdkPids.isEmpty()) {
                    UniSdkUtils.d("UniSDK JfGas", "sdkPids length:" + sdkPids.size());
                    Iterator<String> channelIter = sdkPids.keySet().iterator();
                    do {
                        if(!channelIter.hasNext()) {
                            break;
                        }
                        String id = channelIter.next();
                        if(orderInfo.getProductId().equals(sdkPids.get(id))) {
                            hadValue = true;
                            break;
                        }
                    } while(true);
                }

                if(hadValue) {
                    UniSdkUtils.d("UniSDK JfGas", "check reg product id:" + productId);
                    orderInfo.setProductId(productId);
                    break;
                }
            }
        }

        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("step", "createOrder_queryProduct");
            extraJson.putOpt("channel", gas.sdkBase.getChannel());
        }
        catch (JSONException e) {
            UniSdkUtils.d("UniSDK JfGas", "extraJson:" + e.getMessage());
        }

        gas.sdkBase.saveClientLog(orderInfo, extraJson.toString());
        String orderChannel = orderInfo.getOrderChannel();
        gas.requestCreateOrder(orderInfo, callback, orderChannel);
    }
}
