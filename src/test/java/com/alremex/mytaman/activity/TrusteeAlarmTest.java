package com.alremex.mytaman.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.google.firebase.messaging.RemoteMessage;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A trusted neighbour raises an alarm: its TRUSTEE_ALARM push opens the alarm screen with who raised it, ringing until dismissed. */
@RunWith(AppTestRunner.class)
public class TrusteeAlarmTest {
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
    public void neighboursAlarmRingsUntilDismissed() throws Exception {
        Activity main = flow.signUpToMainScreen("123450010", "Siti Rahman");
        long siti = flow.data().findUserId("60", "123450010");
        // Aminah asks Siti to be her trusted neighbour, Siti accepts (her Inbox), Aminah raises her alarm
        String created = flow.callAsCommittee("/create_trustee_user", "trustee_id", String.valueOf(siti));
        String id = created.replaceAll("(?s).*\"trustee_user\":\\{\"id\":(\\d+).*", "$1");
        flow.callAs(MyApplication.getApplication().getInstallationId(), "123450010", "/update_trustee_user", "trustee_user_id", id, "status", "Accepted");
        flow.callAsCommittee("/alarm_on");

        java.util.List<Map<String, String>> pushes = flow.data().pushesTo(siti);
        Map<String, String> push = pushes.get(pushes.size() - 1);
        assertEquals("TRUSTEE_ALARM", push.get("type"));
        Robolectric.setupService(MyFirebaseListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("mytaman@fcm.googleapis.com").setData(push).build());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrusteeAlarmActivity.class.getName(), intent.getComponent().getClassName());
        Activity alarm = flow.show(TrusteeAlarmActivity.class, intent);

        Dialog dialog = Flow.await(ShadowDialog::getLatestDialog);
        assertEquals("SOS Alarm", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString()
                .startsWith("Aminah Yusof (1, Jalan Melati 1) has raised an alarm!"));
        Field f = BaseActivity.class.getDeclaredField("mp");
        f.setAccessible(true);
        MediaPlayer ringtone = (MediaPlayer) f.get(null);
        assertTrue(ringtone.isPlaying());
        assertTrue(ringtone.isLooping());

        Flow.press(dialog.findViewById(R.id.neutralButton));
        assertFalse(ringtone.isPlaying());
        assertEquals(MainTabActivity.class.getName(), shadowOf(alarm).getNextStartedActivity().getComponent().getClassName());
    }
}
