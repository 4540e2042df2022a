// Part of the stand-in for the Play Billing library (not served here; its obfuscated names kept): the billing client's builder.
package Z;

public final class f_2 {
    private B_2 listener;

    public f_2 c(B_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Enables pending purchases: the stand-in has nothing to switch. */
    public f_2 b() {
        return this;
    }

    public g_2 a() {
        return new g_2(listener);
    }
}
