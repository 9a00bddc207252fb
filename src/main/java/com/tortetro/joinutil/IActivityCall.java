package com.tortetro.joinutil;

/**
 * Marks an activity that forwards its lifecycle to the SDK through SnailAnySDKActivityWrapper.
 */
public interface IActivityCall {
}
