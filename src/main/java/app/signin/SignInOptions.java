/*
 * Api options for the sign-in API with nine final fields, each of them false or null whatever the
 * constructor receives. As a result every instance holds the same values. equals treats any two
 * SignInOptions as equal, and hashCode hashes a fixed array, so the two agree.
 */
package app.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class SignInOptions implements Api.ApiOptions {
    /**
     * The constructor is private, so instances can only be created inside this class; this
     * constant is the one created here.
     */
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null);

    private final boolean firstFlag;
    private final boolean secondFlag;
    private final String firstText;
    private final boolean thirdFlag;
    private final boolean fourthFlag;
    private final String secondText;
    private final String thirdText;
    private final Long firstNumber;
    private final Long secondNumber;

    private SignInOptions(boolean firstFlag, boolean secondFlag, String firstText, boolean thirdFlag, String secondText,
            String thirdText, boolean fourthFlag, Long firstNumber, Long secondNumber) {
        // The arguments are ignored; every field takes its default value
        this.firstFlag = false;
        this.secondFlag = false;
        this.firstText = null;
        this.thirdFlag = false;
        this.fourthFlag = false;
        this.secondText = null;
        this.thirdText = null;
        this.firstNumber = null;
        this.secondNumber = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SignInOptions)) {
            return false;
        }
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null)
                && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The slots follow the field declaration order: Boolean.FALSE for the four flags and null
        // for the three strings and two numbers. Every instance therefore hashes to the same
        // value.
        Object[] values = new Object[9];
        Boolean falseValue = Boolean.FALSE;
        values[0] = falseValue;
        values[1] = falseValue;
        values[2] = null;
        values[3] = falseValue;
        values[4] = falseValue;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return Objects.hashCode(values);
    }
}
