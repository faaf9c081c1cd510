// Stand-in for the measurement consent state: granted or denied per consent type.
package measurement;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

public final class ConsentState {
    public final EnumMap<ConsentType, Boolean> consents = new EnumMap<>(ConsentType.class);

    /** Keeps the non-null entries; a null map gives an empty state. */
    public static ConsentState fromSettings(Map<ConsentType, Boolean> settings) {
        ConsentState state = new ConsentState();
        if (settings != null) {
            for (Map.Entry<ConsentType, Boolean> entry : settings.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    state.consents.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return state;
    }

    /** Compares only the given types. */
    public boolean differsFrom(ConsentState other, ConsentType[] types) {
        for (ConsentType type : types) {
            if (!Objects.equals(consents.get(type), other.consents.get(type))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return consents.toString();
    }
}
