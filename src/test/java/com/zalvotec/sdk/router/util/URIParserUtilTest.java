/*
 * Builds a link with a plain parameter and a Base64 "_info", rebuilds it with
 * URIParserUtil.rebuildInfoUrl, and checks that three readers each get back the original JSON or
 * its url field.
 */
package com.zalvotec.sdk.router.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.util.Base64;

import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A link rebuilt around its "_info" keeps that parameter in the Base64 form that every reader decodes. */
@RunWith(AppTestRunner.class)
public class URIParserUtilTest {

    @Test
    public void rebuiltLinkCarriesTheSameInfo() {
        // The JSON holds '&', '?', '#' and spaces, which would break the query if carried
        // unencoded.
        String json = "{\"url\":\"https://example.com/page?a=1&b=2#top\",\"title\":\"Tom & Jerry\"}";
        // NO_WRAP keeps the Base64 on one line, so no newline lands in the query.
        String link = URIProtocol.PROTOCOL_KEYWORD + URIProtocol.DEFAULT_HOST + "/gamestart/page?x=1&_info="
                + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);

        String rebuilt = URIParserUtil.rebuildInfoUrl(link);

        assertEquals(json, URIParserUtil.decodeInfoFromUrl(rebuilt));
        assertEquals(json, URIParserUtil.decodeInfoParam(Uri.parse(rebuilt)));
        assertEquals("https://example.com/page?a=1&b=2#top", URIParserUtil.getQueryMapSimple(Uri.parse(rebuilt)).get("url"));
    }
}
