/*
 * Feeds JSON strings to PushContentJsonParser.parse and checks the PushContent it returns: the key
 * "t" as type, "pE" as push event, "unifyJump", and the object under "a" as data.
 */
package com.zalvotec.sdk.router.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalvotec.who.AppTestRunner;

/** A push's content is parsed before it is routed. */
@RunWith(AppTestRunner.class)
public class PushContentJsonParserTest {

    @Test
    public void parsesTypeEventJumpAndData() throws Exception {
        PushContent c = PushContentJsonParser.parse(
                "{\"t\":\"chat\",\"pE\":3,\"unifyJump\":\"/main/enter\",\"pushId\":\"p1\",\"a\":{\"uid\":7}}");
        assertEquals("chat", c.getType());
        assertEquals(3, c.getPushEvent());
        assertEquals("/main/enter", c.getUnifyJump());
        assertEquals(7, c.getData().getInt("uid"));
    }

    @Test
    public void malformedOrWronglyTypedContentGivesNull() {
        assertNull(PushContentJsonParser.parse("not json"));
        // A non-numeric pE fails the whole parse and gives null, not a default event.
        assertNull(PushContentJsonParser.parse("{\"pE\":\"x\"}"));
        assertNull(PushContentJsonParser.parse(""));
        // An empty object still parses, with the type defaulting to the empty string.
        assertEquals("", PushContentJsonParser.parse("{}").getType());
    }
}
