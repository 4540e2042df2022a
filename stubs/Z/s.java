// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the consume listener.
package Z;

public interface s {
    void onConsumeResponse(q_2 billingResult, String purchaseToken);
}
