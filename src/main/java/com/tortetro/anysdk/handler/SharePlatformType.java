/*
 * Share targets; NxTools matches their ordinal positions against int arguments.
 */
package com.tortetro.anysdk.handler;

enum SharePlatformType {
    SharePlatformTypeUnkown,
    SharePlatformTypeLine,
    SharePlatformTypeFacebook,
    SharePlatformTypeWhatsApp,
    SharePlatformTypeInstagram
};
