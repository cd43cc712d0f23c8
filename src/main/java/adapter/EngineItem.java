/*
 * An immutable label and icon-resource pair that SearchEngineAdapter renders as one picker row.
 */
package adapter;

/**
 * A row of the engine picker.
 */
public final class EngineItem {
    final String label;
    final int iconRes;

    public EngineItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }
}
