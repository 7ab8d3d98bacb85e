package goodluck;

/**
 * Search activity whose action bar shows no up button.
 */
public abstract class RootSearchActivity extends BaseSearchActivity {

}
