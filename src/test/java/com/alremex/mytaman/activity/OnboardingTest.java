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
        Activity screen = flow.launch();
        Flow.tap(screen, R.id.btnAccept);
        screen = flow.next(screen);
        assertEquals(ContactNumberEntryActivity.class, screen.getClass());
        Flow.type(screen, R.id.edit_country_code, "60");
        Flow.type(screen, R.id.edit_contact_number, "123456789");
        Flow.tap(screen, R.id.send_number_button);
        screen = flow.next(screen);
        assertEquals(PasscodeEntryActivity.class, screen.getClass());
        Flow.type(screen, R.id.edit_passcode_text, flow.data().lastVerificationCode("60", "123456789"));
        Flow.tap(screen, R.id.send_number_button);
        screen = flow.next(screen);
        assertEquals(CreateOrSearchTamanActivity.class, screen.getClass());
        Flow.tap(screen, R.id.btnSearchTaman);
        screen = flow.next(screen);
        assertEquals(SearchTamanActivity.class, screen.getClass());
        ListView tamans = screen.findViewById(R.id.listTaman);
        Flow.awaitTrue(() -> tamans.getAdapter() != null && tamans.getAdapter().getCount() > 0);
        shadowOf(tamans).performItemClick(0);
        Flow.tapDialog(R.id.positiveButton);
        Activity profile = flow.next(screen);
        assertEquals(ProfileActivity.class, profile.getClass());
        Flow.type(profile, R.id.etName, "Siti Rahman");
        Flow.type(profile, R.id.etEmail, "siti@mail.example");
        Flow.tap(profile, R.id.etAddress);
        Activity houses = flow.next(profile);
        ListView houseList = houses.findViewById(R.id.listHouses);
        Flow.awaitTrue(() -> houseList.getAdapter() != null && houseList.getAdapter().getCount() > 2);
        String picked = ((House) houseList.getItemAtPosition(2)).address;
        shadowOf(houseList).performItemClick(2);
        flow.back(houses, profile);
        assertEquals(picked, ((TextView) profile.findViewById(R.id.etAddress)).getText().toString());
        Flow.tap(profile, R.id.btnDone);
        screen = flow.next(profile);
        assertEquals(PendingTamanApprovalActivity.class, screen.getClass());
    }
}
