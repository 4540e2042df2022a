// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the acknowledge listener.
package Z;

public interface c_2 {
    void onAcknowledgePurchaseResponse(q_2 billingResult);
}
