package com.alremex.mytaman.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.alremex.mytaman.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher, with the real Application, sends a fresh install to the terms; accepting leads on. */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTermsAndAcceptingOpensContactNumberEntry() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());

        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, next).setup().get();
        Flow.press(terms.findViewById(R.id.btnAccept));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(terms).getNextStartedActivity();
        assertEquals(ContactNumberEntryActivity.class.getName(), next.getComponent().getClassName());
    }
}
