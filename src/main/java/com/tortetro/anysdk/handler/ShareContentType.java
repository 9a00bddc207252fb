/*
 * Kinds of content a share can carry: text, image or link.
 */
package com.tortetro.anysdk.handler;

enum ShareContentType {
    ShareContentTypeText,
    ShareContentTypeImage,
    ShareContentTypeLink
};
