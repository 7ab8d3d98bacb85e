/*
 * Lists the selectable color themes, each pairing a stored key with a theme resource and an accent
 * color. It also exposes parallel arrays of keys and colors for pickers.
 */
package goodluck;

public enum ColorTheme {
    // @formatter:off
    BLUE   ("blue", ThemeNames.blue, Colors.sky),
    GREEN  ("green", ThemeNames.green, Colors.lime),
    ORANGE ("orange", ThemeNames.orange, Colors.amber),
    PURPLE ("purple", ThemeNames.purple, Colors.violet),
    RED    ("red", ThemeNames.red, Colors.coral);
    // @formatter:on

    public static final ColorTheme defaultTheme = BLUE;
    public static final ColorTheme[] values;
    public static final String[] names;
    public static final int[] colors;

    /**
     * The persisted string form; for example, "green" maps back to GREEN through fromKey.
     */
    public final String key;
    public final int themeRes;
    public final int color;

    /**
     * Matches a theme by key and returns BLUE for any unknown key. key must not be null, because
     * key.equals is called on it.
     */
    public static final ColorTheme fromKey(final String key) {
        for (final ColorTheme theme : values()) {
            if (key.equals(theme.key)) {
                return theme;
            }
        }

        return defaultTheme;
    }

    private ColorTheme(final String key, final int themeRes, final int color) {
        this.key = key;
        this.themeRes = themeRes;
        this.color = color;
    }

    static {
        // Filled in declaration order, so names[i] and colors[i] describe the same theme as
        // values[i].
        values = new ColorTheme[] {
                // @formatter:off
                BLUE,
                GREEN,
                ORANGE,
                PURPLE,
                RED
        // @formatter:on
        };

        final int count = values.length;
        names = new String[count];
        colors = new int[count];
        for (int i = 0; i < count; ++i) {
            names[i] = values[i].key;
            colors[i] = values[i].color;
        }
    }
}
