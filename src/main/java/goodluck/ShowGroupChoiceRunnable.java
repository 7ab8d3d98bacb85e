/*
 * Runnable that opens a long-valued choice dialog for the fragment held by the PairLoaderCallbacks
 * owner, tagged with request code 7.
 */
package goodluck;

/**
 * Shows the group choice with request code 7. onLongItemSelected answers it by loading that
 * group's numbers.
 */
class ShowGroupChoiceRunnable implements Runnable {
    final PairLoaderCallbacks owner;
    private final LongChoiceDialogFragment choice;

    ShowGroupChoiceRunnable(PairLoaderCallbacks owner, LongChoiceDialogFragment choice) {
        this.owner = owner;
        this.choice = choice;
    }

    @Override
    public void run() {
        // The code must stay 7 and differ from the phone type choice's 9, because the answer is
        // told apart by this code.
        choice.showForFragment(owner.owner, 7); // /TODO/ Hardcoded ID
    }
    
    public void doNothing() {}
}
