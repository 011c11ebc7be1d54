/*
 * Checks the JSON message classes in both directions: requests write only the fields that are set,
 * responses read JSON into their getters, and bad input fails with the declared exceptions.
 */
package app.auth.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMessagesTest {
    @Test
    public void requestsWriteTheirFieldsAndResponsesReadThem() throws Exception {
        assertEquals("{\"idToken\":\"abc\"}", new IdTokenRequest("abc").toJsonString());
        JSONObject reset = new JSONObject(new ResetPasswordRequest("code", null, "tenant").toJsonString());
        assertEquals("code", reset.getString("oobCode"));
        assertEquals("tenant", reset.getString("tenantId"));
        // A null newPassword is left out of the JSON rather than written as null.
        assertEquals(false, reset.has("newPassword"));

        IdTokenResponse response = (IdTokenResponse) new IdTokenResponse().parseFromJson("{\"idToken\":\"id\"}");
        assertEquals("id", response.getIdToken());
        // A field missing from the JSON reads back as null.
        assertNull(response.getRefreshToken());
    }

    @Test
    public void badJsonGivesJsonParseException() {
        assertThrows(JsonParseException.class, () -> new IdTokenResponse().parseFromJson("not json"));
        // Null input is reported as JsonParseException, the same as malformed text.
        assertThrows(JsonParseException.class, () -> new IdTokenResponse().parseFromJson(null));
        // An empty required code is refused when the request is constructed, before any JSON is
        // built.
        assertThrows(IllegalArgumentException.class, () -> new ResetPasswordRequest("", null, null));
    }
}
