/*
 * Holds the licensing public key text and the offer-duration preference keys as static values.
 */
package app.prefs;

import java.util.Arrays;
import java.util.List;

public abstract class LicenseConfig {

    /**
     * getDurationKeyList wraps this array, so the list and the array share their elements.
     */
    public static final String[] offerDurationKeys = {"live_lock42duration", "live_lock50off_duration"};

    public static String getPublicKey() {
        // The number from getDefaultFlag is written as decimal text between the two fixed parts.
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA" + String.valueOf(getDefaultFlag())
                + "S5g6CQh8Iv2QwPP/i83ZnqP0Kj9Cu+/SlSrSpp1u38MYE8zCjzcaK2QtHtTkeuqIPoEt9bznRFswvgaBf0ml6/X3OU8wbq7+qPGQHjWM6u8dnWVlfecOCN4+ArusRO4YvqRn7Wk/+S69yHY9oRdjhJzT8wCRBPiKzU8RaCaSYNjRRqSn4E0jnkU/qmY4KDly0VAhmIK7ISOnBCw2cDcJjv4LbKoybnyOzyvAoPt8ir9FpBGcYuTnA5fBZ1AhPqJc/iA3fPbSSI+/Num2aQ72FVBHQZ5Tmx6WWVXIrNSwV0pvV6Zo4wqCql/iUVn5BOZaszrMWE6hq8J6ok7ag1nlQIDAQAB";
    }
    public static List getDurationKeyList() {
        // The list is fixed-size: add or remove throws UnsupportedOperationException, while set
        // writes through to the array.
        return Arrays.asList(offerDurationKeys);
    }

    // inserted into the public key string
    public static int getDefaultFlag() {
        return 0;
    }
}
