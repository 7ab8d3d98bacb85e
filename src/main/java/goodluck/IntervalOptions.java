/*
 * Fixed option lists for interval pickers: minute counts with plain number labels, and millisecond
 * durations with formatted labels. Each label array is index-aligned with its value array and is
 * filled once at class load.
 */
package goodluck;

public final class IntervalOptions {
    /**
     * Holds 27 ascending minute options, from 0 to 500.
     */
    public static final Integer[] minuteValues = new Integer[] {
            // @formatter:off
            Integer.valueOf(0),
            Integer.valueOf(1),
            Integer.valueOf(2),
            Integer.valueOf(3),
            Integer.valueOf(5),
            Integer.valueOf(7),
            Integer.valueOf(10),
            Integer.valueOf(15),
            Integer.valueOf(20),
            Integer.valueOf(25),
            Integer.valueOf(30),
            Integer.valueOf(35),
            Integer.valueOf(40),
            Integer.valueOf(45),
            Integer.valueOf(50),
            Integer.valueOf(60),
            Integer.valueOf(70),
            Integer.valueOf(80),
            Integer.valueOf(90),
            Integer.valueOf(100),
            Integer.valueOf(125),
            Integer.valueOf(150),
            Integer.valueOf(175),
            Integer.valueOf(200),
            Integer.valueOf(300),
            Integer.valueOf(400),
            Integer.valueOf(500)
    // @formatter:on
    };

    public static final String[] minuteLabels = new String[minuteValues.length];

    /**
     * Holds 11 options, from 5 seconds (5000) to 15 minutes (900000).
     */
    public static final Long[] millisValues = new Long[] {
            // @formatter:off
            Long.valueOf(5000),
            Long.valueOf(10000),
            Long.valueOf(15000),
            Long.valueOf(30000),
            Long.valueOf(45000),
            Long.valueOf(60000),
            Long.valueOf(120000),
            Long.valueOf(180000),
            Long.valueOf(300000),
            Long.valueOf(600000),
            Long.valueOf(900000)
    // @formatter:on
    };

    public static final String[] millisLabels = new String[millisValues.length];

    static {
        // Each label is the bare number; for example, 125 becomes "125".
        for (int i = 0; i < minuteValues.length; ++i) {
            minuteLabels[i] = Integer.toString(minuteValues[i].intValue());
        }

        for (int i = 0; i < millisValues.length; ++i) {
            // This needs FlowApplication.getInstance() to be set, so the class must first be
            // touched after the application exists.
            millisLabels[i] = TimeFormatter.formatDuration(
                    FlowApplication.getInstance(), millisValues[i].longValue());
        }
    }

}
