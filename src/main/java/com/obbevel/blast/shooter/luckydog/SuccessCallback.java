/*
 * Receives the currency string from saveCash, or an empty string when the user's cash could not be
 * read.
 */
package com.obbevel.blast.shooter.luckydog;

public interface SuccessCallback {
    void onSuccess(String currency);
}
