/*
 * Runnable that opens a long-valued choice dialog for the fragment held by the PairLoaderCallbacks
 * owner, tagged with request code 9.
 */
package goodluck;

/**
 * Shows the phone type choice with request code 9. onLongItemSelected answers it by loading
 * numbers of that type.
 */
class ShowPhoneTypeChoiceRunnable implements Runnable {
    final PairLoaderCallbacks owner;
    private final LongChoiceDialogFragment choice;

    ShowPhoneTypeChoiceRunnable(PairLoaderCallbacks owner, LongChoiceDialogFragment choice) {
        this.owner = owner;
        this.choice = choice;
    }

    @Override
    public void run() {
        // The code must stay 9 and differ from the group choice's 7, because the answer is told
        // apart by this code.
        choice.showForFragment(owner.owner, 9); // /TODO/ Hardcoded ID
    }
    
    public void doNothing() {}
}
