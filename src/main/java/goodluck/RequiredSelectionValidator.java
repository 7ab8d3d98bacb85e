/*
 * Blocks readiness of a FilteredContactsFragment's task while no tag is selected and the channel
 * uses a contact source. A channel whose method is NONE is always ready.
 */
package goodluck;

final class RequiredSelectionValidator extends AbstractLabeled {
    final FilteredContactsFragment owner;

    RequiredSelectionValidator(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void noop() {
    }

    @Override
    public boolean isReady() {
        if (!owner.getTask().hasTags() && (owner.getTask().getChannel().phoneType != ContactMethod.NONE)) {
            setText(owner.getString(StringRes.error_no_selection));
            return false;
        }
        return true;
    }
}
