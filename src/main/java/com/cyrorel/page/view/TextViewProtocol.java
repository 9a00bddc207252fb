/*
 * Builds a clickable agreement notice in a TextView: a plain lead-in followed by one or two
 * coloured link spans. Clicking a span opens a web page, passing a title and a configured address
 * through the page manager. Which extra link appears depends on the cached billing version and,
 * for one version, on the game id. The text is cleared first, so calling setProtocol again
 * rebuilds the notice instead of appending to it, and the movement method set at the end is what
 * lets the spans respond to taps.
 */
package com.cyrorel.page.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;
import com.cyrorel.util.TextViewSpan;
import com.cyrorel.utils.ResUtil;

public class TextViewProtocol {

    public static final void setProtocol(final IPageManager manager, TextView textView) {
        textView.setText("");
        textView.append(Res.getString("register_protocol_text1"));
        textView.append(" ");
        TextViewSpan protocolSpan = new TextViewSpan(Res.getString("register_protocol_text2"));
        protocolSpan.setColor(0xFF048FFB);
        protocolSpan.setOnClick(new TextViewSpan.OnClick() {
            @Override
            public void onTextViewSpanClick() {
                Bundle bundle = new Bundle();
                bundle.putString("title", Res.getString("register_protocol_text2"));
                // The address key goes through getString below, which adds the cyrorel_ prefix,
                // while the title is read through Res with no prefix.
                bundle.putString("url", TextViewProtocol.getString("config_register_protocol"));
                manager.forward(WebViewPage.class, bundle);
            }
        });

        textView.append(protocolSpan.getSpan());

        // The first three listed versions add a second lead-in and a second link to the second
        // agreement address. The last listed version adds a link only for game id 38. Any other
        // version keeps just the first link.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                textView.append(" ");
                textView.append(Res.getString("register_protocol_text3"));
                textView.append(" ");
                TextViewSpan protocolSpan2 = new TextViewSpan(Res.getString("register_protocol_text4"));
                protocolSpan2.setColor(0xFF048FFB);
                protocolSpan2.setOnClick(new TextViewSpan.OnClick() {
                    @Override
                    public void onTextViewSpanClick() {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", Res.getString("register_protocol_text4"));
                        bundle.putString("url", TextViewProtocol.getString("config_register_protocol2"));
                        manager.forward(WebViewPage.class, bundle);
                    }
                });
                textView.append(protocolSpan2.getSpan());
                break;
            case GOOGLE_JAPAN:
                // Integer.valueOf throws NumberFormatException when the cached gameId is null or
                // not numeric; otherwise the unboxed value is compared by number.
                if (Integer.valueOf(DataCache.getInstance().gameId) == 38) {
                    textView.append(" ");
                    // Here the third string is itself the link text instead of a lead-in, and it
                    // opens the second agreement address.
                    TextViewSpan protocolSpan22 = new TextViewSpan(Res.getString("register_protocol_text3"));
                    protocolSpan22.setColor(0xFF048FFB);
                    protocolSpan22.setOnClick(new TextViewSpan.OnClick() {
                        @Override
                        public void onTextViewSpanClick() {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", Res.getString("register_protocol_text3"));
                            bundle.putString("url", TextViewProtocol.getString("config_register_protocol2"));
                            manager.forward(WebViewPage.class, bundle);
                        }
                    });
                    textView.append(protocolSpan22.getSpan());
                }
                break;
            default:
                break;
        }

        // Without LinkMovementMethod the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Prepends cyrorel_ before the lookup through ResUtil, so config_register_protocol becomes
     * cyrorel_config_register_protocol.
     */
    private static String getString(String key) {
        return ResUtil.getString("cyrorel_" + key);
    }

}
