package log;

/**
 * Values of the "source" log field for entering a classroom: where the click came from.
 */
public abstract class LogSource {

    /**
     * The lesson time table.
     */
    public static final String SOURCE = "from_time_table";

    /**
     * The main page's course list.
     */
    public static final String DEFAULT_SOURCE = "from_main_page";
}
