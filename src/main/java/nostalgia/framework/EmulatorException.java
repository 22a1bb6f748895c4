package nostalgia.framework;

import android.content.Context;

/**
 * A refusal of the emulator, told by a string resource that formats one value.
 */
public class EmulatorException extends RuntimeException {
    private final int stringResId;
    private final String value;

    public EmulatorException(int stringResId, String value) {
        // The plain value is the message for callers that have no Context.
        super(value);
        this.stringResId = stringResId;
        this.value = value;
    }

    /**
     * The resource must take one format argument, which value fills.
     */
    public String getMessage(Context context) {
        return context.getString(stringResId, value);
    }
}
