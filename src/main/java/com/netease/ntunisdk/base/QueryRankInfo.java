package com.netease.ntunisdk.base;

/**
 * What ntQueryRank asks for.
 */
public class QueryRankInfo {
}
