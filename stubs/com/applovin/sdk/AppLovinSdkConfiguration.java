// Stand-in for AppLovin MAX (an ad service): the configuration an initialized SDK reports.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
