/*
 * Validates the recipient address of a MessageComposerFragment's task. When the composer is the
 * current page, the editor text is first copied into the task address. An empty address fails with
 * a fixed error. Otherwise the channel's sender, if there is one, checks the address and any
 * failure shows the sender's error cause. Without a sender the address passes.
 */
package goodluck;

import com.brivobex.jmsc.ui.views.RichEditText;

final class InputValidator extends AbstractLabeled {
    final MessageComposerFragment owner;

    InputValidator(MessageComposerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void noop() {
    }

    @Override
    public boolean isReady() {
        if (owner.isCurrentPage()) {
            // Only the visible page's editor is copied, so a hidden composer is validated against
            // the address already stored.
            owner.getTask().setAddress(owner.editor.getTextPlus());
        }
        final String address = owner.getTask().getAddress();
        if (address.length() == 0) {
            setText(owner.getString(StringRes.error_no_address));
        }
        else {
            SmsSender sender = SmsSender.getSender(owner.getTask().getChannel(), null);
            if (sender != null) {
                // The sender is told whether the address still contains field placeholders.
                SendError err = sender.buildResult(address, RichEditText.hasFields(address, InfoField.BY_NAME));
                if (!err.isSuccess()) {
                    setText(err.getErrorCause());
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
