package com.alremex.mytaman.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The device binding: every call sends digest_hash = SHA-512(salt + installation id + contact number). */
public class DigestHashTest {
    @Test
    public void digestHashIsSha512OfSaltInstallationIdAndContactNumber() {
        // printf '%s' '<SALT>3f2a9c1e-installation60123456789' | sha512sum
        assertEquals("ac826580936a222a437d756d43c3edac16478d78ba98640eef9969938e66916b"
                        + "b04173e740a963d0444b97d464f71c1cfd4479915c289e7b8673b5c136614976",
                Util.StringUtils.getDigestHash("3f2a9c1e-installation", "60123456789", "UTF-8"));
    }
}
