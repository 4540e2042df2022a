// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): a call's result. Its codes are
// Play's: 0 OK, 1 USER_CANCELED, 7 ITEM_ALREADY_OWNED, 8 ITEM_NOT_OWNED and so on.
package Z;

public final class q_2 {
    private final int responseCode;

    public q_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
