package com.alremex.mytaman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.House;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J2, J3: from the launcher through the terms, the number, the SMS code, to a join request. */
@RunWith(AppTestRunner.class)
public class OnboardingTest {
    private Flow flow;

    @Before
    public void start() throws Exception {
        flow = new Flow();
    }

    @After
    public void stop() {
        flow.stop();
    }

    @Test
    public void joinAnExistingTaman() {
        Activity pending = flow.signUpAndRequestToJoin("123456789", "Siti Rahman");
        assertEquals(PendingTamanApprovalActivity.class, pending.getClass());
        assertEquals(pending.getString(R.string.lbl_taman_request_pending),
                ((TextView) pending.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void approvedRequestWelcomesThenMainScreen() throws Exception {
        Activity main = flow.signUpToMainScreen("123456789", "Siti Rahman");
        assertEquals(MainTabActivity.class, main.getClass());
    }
}
