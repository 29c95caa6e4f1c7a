/*
 * Stands in for the app's REST server telling who calls: the app sends no token, only
 * digest_hash = lowercase hex SHA-512(SALT + installationId + contactNumber) (Util.StringUtils.getDigestHash in
 * src/main/java/com/alremex/mytaman/util/Util.java). The server recomputes it for every user from the installation
 * and number that verify_number / create_account_after_verify recorded.
 */
package com.alremex.mytaman.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Identity {

    /** the app's Util.SALT */
    static final String SALT = "<SALT>";

    /** User-not-found texts, as the app's R.string.err_user_does_not_exist / err_device_changed match them. */
    static final String USER_DOES_NOT_EXIST = "User does not exist";
    static final String DEVICE_CHANGED = "Device changed, please verify your number again";

    private Identity() {
    }

    /** What the app sends as digest_hash for this installation and contact number. */
    public static String digestHash(String installationId, String contactNumber) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] digest = md.digest((SALT + installationId + contactNumber).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user whose digest_hash the call carries. A digest of an installation the user has left (they verified
     * on another one since) is refused as "Device changed"; any other unknown digest as "User does not exist".
     */
    static Store.User caller(Store store, Request request) {
        Store.User user = callerOrNull(store, request);
        if (user != null) {
            return user;
        }
        String digest = request.text("digest_hash");
        for (Store.User u : store.users()) {
            for (String old : u.oldInstallationIds) {
                if (digest.equalsIgnoreCase(digestHash(old, u.contactNumber))) {
                    throw new ApiError(DEVICE_CHANGED);
                }
            }
        }
        throw new ApiError(USER_DOES_NOT_EXIST);
    }

    /** The user whose digest_hash the call carries, or null. */
    static Store.User callerOrNull(Store store, Request request) {
        String digest = request.text("digest_hash");
        if (digest.isEmpty()) {
            return null;
        }
        for (Store.User u : store.users()) {
            if (u.installationId != null && digest.equalsIgnoreCase(digestHash(u.installationId, u.contactNumber))) {
                return u;
            }
        }
        return null;
    }
}
