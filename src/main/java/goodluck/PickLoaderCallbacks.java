/*
 * Loads sets of phone numbers for the contact-picking fragment and applies them to its selection.
 * onCreateLoader picks the loader by id. handleResult destroys the finished loader, applies a
 * non-empty result or shows a no-matches toast, and always hides the progress.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import java.util.HashSet;

class PickLoaderCallbacks implements LoaderManager.LoaderCallbacks<HashSet<String>>{
	final FilteredContactsFragment fragment;
	PickLoaderCallbacks(final FilteredContactsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public Loader<HashSet<String>> onCreateLoader(final int id,final Bundle args) {
		AsyncTaskLoader<HashSet<String>> loader = null;
		// Ids 6, 2 and 4 read from a file path, a contact group or a phone type, and the last two
		// also take the adapter's current cursor; any other id yields null.
		switch(id){
		case 6:
			loader = new FileNumbersLoader(args.getString("FilePath"));
			break;
		case 2:
			loader = new MatchingContactsLoader(args.getLong("ContactGroupId"),this.fragment.adapter.getCursor());
			break;
		case 4:
			loader = new TypedNumbersLoader(PhoneNumberType.fromCode(args.getInt("PhoneTypeId")),args.getString("PhoneTypeLabel"),this.fragment.adapter.getCursor());
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(final Loader<HashSet<String>> loader,final HashSet<String> data) {
		handleResult(loader,data);
	}

	@Override
	public void onLoaderReset(Loader<HashSet<String>> loader) {
	}
	public void handleResult(final Loader<HashSet<String>> loader,final HashSet<String> result){
		// Destroyed on every delivery, so a later start with this id builds a fresh loader instead
		// of reusing this one.
		this.fragment.getLoaderManager().destroyLoader(loader.getId());
		switch(loader.getId()){
		case 6:
		case 2:
		case 4:
			if(result != null && !result.isEmpty())
				this.fragment.applyToSelection(result);
			else
				Toast.makeText(this.fragment.getActivity(), StringRes.noMatches,Toast.LENGTH_LONG).show();	
			break;
		}
		this.fragment.hideProgress();
	}
	public void noOp(){}
}
