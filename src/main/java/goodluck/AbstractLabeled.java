/*
 * Base class holding a text value, empty by default, that only subclasses can change, plus an
 * abstract readiness check.
 */
package goodluck;

public abstract class AbstractLabeled
{
    private String text = "";


    /**
     * Holds text
     */
    public final String getText() {
        return text;
    }

    protected final void setText(String text) {
        this.text = text;
    }

    public void noOp() {}

    public void noop() {}

    public abstract boolean isReady();

}
