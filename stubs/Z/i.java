// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the connection's listener.
package Z;

public interface i {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(q_2 billingResult);
}
