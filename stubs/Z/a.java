// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the acknowledge parameters' builder.
package Z;

public final class a {
    private final b_2 params = new b_2();

    public a b(String purchaseToken) {
        params.g(purchaseToken);
        return this;
    }

    public b_2 a() {
        return params;
    }
}
