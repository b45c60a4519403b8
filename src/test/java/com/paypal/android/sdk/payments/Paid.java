package com.paypal.android.sdk.payments;

import android.content.Intent;

/** Tests only: the result PaymentActivity returns when the payment it was started with is approved. */
public class Paid {
    public static Intent result(Intent started) {
        PayPalPayment payment = started.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        return new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation("sandbox",
                payment, new ProofOfPayment("approved", "PAY-1", "2026-01-01T08:00:00Z", "sale", "TX-1")));
    }
}
