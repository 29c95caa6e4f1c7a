/*
 * Stands in for the app's REST server refusing a call: answered as HTTP 200 with
 * {"status": false, "error_message": [message]}, the message shown by the app (and matched by its ErrorProcessing).
 */
package com.alremex.mytaman.standin;

public final class ApiError extends RuntimeException {
    public ApiError(String message) {
        super(message);
    }
}
