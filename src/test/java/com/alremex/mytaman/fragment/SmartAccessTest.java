package com.alremex.mytaman.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.alremex.mytaman.AppTestRunner;
import com.alremex.mytaman.Flow;
import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.MainTabActivity;
import com.alremex.mytaman.standin.SmartAccessApi;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrelix.modulekit.MTModule;
import com.melrelix.modulekit.MTModuleManager;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Menu "Smart Access" shows the user's smart code as a QR for 60 s, then a new one on a tap; with the taman's
 * Bluetooth door access, the door kit's scan finds the taman's door (data.json "smart_access": Taman Melati's
 * MTDOOR-MELATI-1) and opens it; an expired code and a door not in reach are told.
 */
@RunWith(AppTestRunner.class)
public class SmartAccessTest {
    private static final String MELATI_DOOR_GUID = "6f1c2a90-3b7e-4d2a-9c41-5e8b7d0a1f01";
    private static final String MELATI_DOOR_KEY = "9A3F5C7E1B2D4F60";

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
    public void qrCodeCountsDownAndIsRegenerated() throws Exception {
        long melati = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(melati, "enable_smart_door_access", true);
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450049", "Nurul Huda");
        long userId = flow.data().findUserId("60", "123450049");
        openSmartAccess(main);

        String first = awaitQr(main, null);
        assertEquals(SmartAccessApi.of(flow.data()).qrLinkOf(userId, flow.server.url()), first);
        assertEquals("Show this QR code at the scanner.", text(main, R.id.txvHintQRCode));
        assertEquals(View.GONE, main.findViewById(R.id.btnOpenDoor).getVisibility());
        assertEquals("This QR will expire in: 1:00", text(main, R.id.txvCountdown));
        later(30_000);
        assertEquals("This QR will expire in: 0:30", text(main, R.id.txvCountdown));
        assertEquals(View.GONE, main.findViewById(R.id.layoutTimeout).getVisibility());
        later(30_000);
        assertEquals("This QR will expire in: 0:00", text(main, R.id.txvCountdown));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutTimeout).getVisibility());

        Flow.tap(main, R.id.layoutTimeout);
        String second = awaitQr(main, first);
        assertEquals(SmartAccessApi.of(flow.data()).qrLinkOf(userId, flow.server.url()), second);
        assertEquals(View.GONE, main.findViewById(R.id.layoutTimeout).getVisibility());
        // a full minute again (the loading spinner's frames move the clock while the new QR comes: it may read 0:59)
        assertTrue(text(main, R.id.txvCountdown).matches("This QR will expire in: (1:00|0:59)"));
    }

    @Test
    public void bluetoothScanFindsTheTamansDoorAndOpensIt() throws Exception {
        enableBluetoothDoors();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MTModuleManager.NEARBY.add(new MTModule("A4:C1:38:0A:2C:01", "MTDOOR-SEROJA-1", "0b7d4e21-8a6c-4f3e-b2d9-71c5e3a90c02", "47E2A9D03C6B5F18"));
        MTModuleManager.NEARBY.add(new MTModule("A4:C1:38:0A:1B:01", "MTDOOR-MELATI-1", MELATI_DOOR_GUID, MELATI_DOOR_KEY));
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450050", "Nurul Huda");
        openSmartAccess(main);
        awaitQrImage(main);
        assertEquals("Show this QR code at the scanner, or tap to open the door.", text(main, R.id.txvHintQRCode));

        later(1000); // the scan finds the doors in reach
        assertEquals("Door Opened!", ((TextView) TrusteeTest.dialogView(R.id.title)).getText().toString());
        assertEquals("Melati Main Gate opened.", TrusteeTest.dialogMessage());
        TrusteeTest.awaitEquals(MenuFragment.class, () -> main.getCurrentFragment().getClass());
    }

    /** the code ran out while Bluetooth was off; a door of another taman only: not found after the scan's 5 s */
    @Test
    public void expiredCodeAndNoDoorInReachAreTold() throws Exception {
        enableBluetoothDoors();
        SmartAccessApi.of(flow.data()).setCodeValiditySeconds(1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MTModuleManager.NEARBY.add(new MTModule("A4:C1:38:0A:1B:01", "MTDOOR-MELATI-1", MELATI_DOOR_GUID, MELATI_DOOR_KEY));
        MainTabActivity main = (MainTabActivity) flow.signUpToMainScreen("123450051", "Nurul Huda");
        openSmartAccess(main);
        awaitQrImage(main);
        awaitShown(main, "Bluetooth not on.");
        assertTrue(main.findViewById(R.id.btnOpenDoor).isEnabled());

        Thread.sleep(1100); // the code's second ends while the user turns Bluetooth on
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Flow.tap(main, R.id.btnOpenDoor);
        later(1000);
        assertEquals(SmartAccessDashboardFragment.class, main.getCurrentFragment().getClass());
        later(5000);
        awaitShown(main, "This QR code has already expired, please use a new one");
        TrusteeTest.awaitEquals(MenuFragment.class, () -> main.getCurrentFragment().getClass());

        SmartAccessApi.of(flow.data()).setCodeValiditySeconds(60);
        MTModuleManager.NEARBY.clear();
        MTModuleManager.NEARBY.add(new MTModule("A4:C1:38:0A:2C:01", "MTDOOR-SEROJA-1", "0b7d4e21-8a6c-4f3e-b2d9-71c5e3a90c02", "47E2A9D03C6B5F18"));
        openSmartAccess(main);
        awaitQrImage(main);
        later(5000);
        awaitShown(main, "Cannot find selected device.");
        TrusteeTest.awaitEquals(MenuFragment.class, () -> main.getCurrentFragment().getClass());
    }

    /** Taman Melati gets smart door access with its Bluetooth door (before the user signs up) */
    private void enableBluetoothDoors() {
        long melati = flow.data().findTamanId("Taman Melati");
        flow.data().setTamanField(melati, "enable_smart_door_access", true);
        flow.data().setTamanField(melati, "enable_smart_door_ble_access", true);
    }

    private static void openSmartAccess(MainTabActivity main) {
        Flow.tap(main, R.id.tabViewMenu);
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof MenuFragment
                && main.findViewById(R.id.llMenuSmartHome).getVisibility() == View.VISIBLE);
        Flow.settle();
        Flow.tap(main, R.id.llMenuSmartHome);
        Flow.awaitTrue(() -> main.getCurrentFragment() instanceof SmartAccessDashboardFragment);
    }

    /** waits for the QR's picture (read in the first test only: Robolectric's resources, which the app's QR task
     *  reads on its own thread, are not made for two threads, and the door's dialogs use them meanwhile) */
    private static void awaitQrImage(MainTabActivity main) {
        Flow.awaitTrue(() -> {
            ImageView image = main.getCurrentFragment().getView().findViewById(R.id.imvQRCode);
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
        });
    }

    /** waits for a QR other than the one before, and reads it */
    private static String awaitQr(MainTabActivity main, String before) {
        return Flow.await(() -> {
            ImageView image = main.getCurrentFragment().getView().findViewById(R.id.imvQRCode);
            if (!(image.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) image.getDrawable()).getBitmap() == null) {
                return null;
            }
            String read = read(((BitmapDrawable) image.getDrawable()).getBitmap());
            return read.equals(before) ? null : read;
        });
    }

    private static String read(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code in the picture", e);
        }
    }

    /** time passes on the phone's clock */
    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Flow.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** waits for a text on the screen (a snackbar's) */
    private static void awaitShown(Activity activity, String text) {
        Flow.awaitTrue(() -> contains(activity.getWindow().getDecorView(), text));
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
