/*
 * Inherits all behavior from BaseActivity and adds only fixed name strings and a default code of
 * zero.
 */
package my.tm.tmone;

import base.BaseActivity;

public final class MainActivity extends BaseActivity {

    /**
     * These names are per-instance fields, so reading them needs a MainActivity object, unlike the
     * static DEFAULT_CODE.
     */
    public final String vccComponentName = "my.tm.tmone/abmb_vcc";
    public final String startVccMethodName = "startVccApplication";
    public final String startPushMethodName = "startVccApplicationFromPushNotification";
    public final static int DEFAULT_CODE = 0;
}
