/*
 * Builds show_user-style user JSON and checks which RegistrationState the launch flow derives from
 * it. Before each derivation, stateFor sets the class-level current taman to Taman Melati with id
 * 1 and clears the taman-creation flag. user() splices a taman id, an approval value and an
 * optional last_taman_request into the JSON.
 */
package com.alremex.mytaman.model;

import static org.junit.Assert.assertEquals;

import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.model.VerificationAndRegistration.RegistrationState;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The state the launch flow derives from a show_user answer, for a user who asked to join Taman Melati (id 1). */
@RunWith(AppTestRunner.class)
public class RegistrationStateTest {

    private static RegistrationState stateFor(String user) throws Exception {
        Taman taman = new Taman();
        taman.id = "1";
        taman.name = "Taman Melati";
        // This state is class-level and is set on every call, so one case's taman or flag cannot
        // carry into the next.
        VerificationAndRegistration.Taman.setTamanCreationProcessFlag(false);
        VerificationAndRegistration.Taman.set(taman);
        return VerificationAndRegistration.getRegistrationStatusFromUserSON(new JSONObject(user), null);
    }

    /**
     * approval is spliced in raw, so callers pass JSON text such as "null" or an object. A null
     * requestStatus leaves out last_taman_request entirely.
     */
    private static String user(String tamanId, String approval, String requestStatus) {
        return "{\"id\":2,\"name\":\"Siti\",\"country_code\":\"60\",\"contact_number\":\"123456789\",\"email\":\"\","
                + "\"address\":\"2, Jalan Melati 1\",\"taman_id\":\"" + tamanId + "\",\"taman_approval_status\":" + approval
                + (requestStatus == null ? "" : ",\"last_taman_request\":{\"id\":1,\"status\":\"" + requestStatus
                + "\",\"taman_id\":\"1\",\"taman\":\"Taman Melati\"}") + "}";
    }

    @Test
    public void approvedPendingRejectedAndNoRequest() throws Exception {
        assertEquals(RegistrationState.WELCOME, stateFor(user("1", "{\"approved\":true,\"taman\":\"Taman Melati\"}", "Approved")));
        // With an empty taman_id and a null approval, only last_taman_request's status decides the
        // state: Pending waits for approval, Rejected goes back to updating the user, and no
        // request at all leads to the taman-selection path.
        assertEquals(RegistrationState.WAIT_TAMAN_JOINING_APPROVAL, stateFor(user("", "null", "Pending")));
        assertEquals(RegistrationState.UPDATE_USER, stateFor(user("", "null", "Rejected")));
        assertEquals(RegistrationState.UPDATE_USER_SELECT_TAMAN_UPDATE_USER, stateFor(user("", "null", null)));
    }
}
