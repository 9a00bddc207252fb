/*
 * Mutable holder with public fields and no logic for host strings and the Apollo HTTP log level,
 * which defaults to BASIC.
 */
package com.cyrorel.data;

import com.cyrorel.apollo.ApolloHttpLogInterceptor;

public class HostParams {
    public String hostHome;
    public String hostAbroad;
    public String hostAbroadApollo;
    public String hostAbroadLog;
    public String hostAbroadWeb;
    public String hostCashierAbroadWeb;
    public String hostRole;
    public String hostFeedback;
    public ApolloHttpLogInterceptor.Level hostAbroadApolloLogLevel = ApolloHttpLogInterceptor.Level.BASIC;
}
