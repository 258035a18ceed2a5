package accountsdk.account.core;

/**
 * Stand-in for the account SDK (stubs/): the keys it hands out, one call for each key that is set.
 */
public abstract class AccountInfoCallback {
    public void callshowInfro(String value) {
    }

    public void jishuInfro(String value) {
    }

    public void zijieInfro(String ak, String sk) {
    }
}
