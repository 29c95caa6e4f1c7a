/*
 * Checks that parseEmergencyContactList keeps one slot per array element. A complete contact is
 * parsed with its number and taman id. One lacking contact_number becomes null in its place rather
 * than being dropped, so the list still has two entries.
 */
package com.alremex.mytaman.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alremex.mytaman.model.EmergencyContact;
import java.util.ArrayList;
import org.json.JSONArray;
import org.junit.Test;

public class EmergencyContactJSONTest {
    @Test
    public void contactMissingARequiredKeyParsesAsNull() throws Exception {
        JSONArray list = new JSONArray("[{\"id\":\"1\",\"taman_id\":\"7\",\"name\":\"Police\",\"contact_number\":\"999\"},"
                + "{\"id\":\"2\",\"taman_id\":\"7\",\"name\":\"Fire\"}]");
        ArrayList<EmergencyContact> contacts = EmergencyContactJSON.parseEmergencyContactList(list);
        assertEquals(2, contacts.size());
        assertEquals("999", contacts.get(0).contactNumber);
        assertEquals("7", contacts.get(0).tammanId);
        assertNull(contacts.get(1));
    }
}
