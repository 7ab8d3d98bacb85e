/*
 * Shows the contact numbers available to a task's channel and lets the user mark them as the
 * task's tags, which form the selection. restartLoaders drives the list through cursor loaders 0
 * and 1 via CursorLoaderCallbacks. Group and phone-type counts come from loaders 3 and 5 via
 * PairLoaderCallbacks, and number picks from loaders 2, 4 and 6 via PickLoaderCallbacks. Dialog
 * results come back through onDialogButton with codes 6, 10 and 11, and through onLongItemSelected
 * with codes 7 and 9. The helper classes share the package-visible fields filter,
 * additionalNumbers, lastContextMenuItem, adapter and flipper. onCreateView must build the adapter
 * before refreshViews or any loader callback uses it.
 */
package goodluck;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.TreeSet;

public final class FilteredContactsFragment extends BaseTaskEditFragment 
implements AdapterView.OnItemClickListener, AlertDialogCallback, LongChoiceListener {
    /**
     * Holds numbers typed in by hand, kept as the user entered them. It feeds both cursor loaders
     * and survives recreation through the saved state.
     */
    final TreeSet<String> additionalNumbers = new TreeSet<String>();
    /**
     * Holds the contact method seen at the last refresh. It starts as null, so the first refresh
     * with a non-null method rebuilds the adapter.
     */
    private ContactMethod lastSourceType = null;
    FilterType filter = FilterType.ALL;
    private MenuItem addMenuItem;
    TaskAdapter adapter;
    /**
     * Holds the raw id of the last handled context action, or -1 for none. Later callbacks compare
     * it to tell add actions from remove actions.
     */
    int lastContextMenuItem = -1;
    ViewFlipper flipper;
    private final PairLoaderCallbacks actionLoaderCallbacks = new PairLoaderCallbacks(this);
    private final CursorLoaderCallbacks cursorLoaderCallbacks = new CursorLoaderCallbacks(this);
    private final PickLoaderCallbacks groupLoaderCallbacks = new PickLoaderCallbacks(this);
    private ListView listView;
    private MenuItem selectMenuItem;
    private TextView countText;
    /**
     * Registered as a note on the task in onCreate and removed in onDestroy.
     */
    private final RequiredSelectionValidator toolbarHelper = new RequiredSelectionValidator(this);
    

    /**
     * Adds or removes the given numbers as tags depending on lastContextMenuItem. The first three
     * cases are the add ids that onContextItemSelected pairs with the three remove ids below. Any
     * other value changes no tags but still refreshes the views.
     */
    void applyToSelection(Collection<String> selection) {
        // menu items are compared by their resolved resource ids
        switch (ResourceIdMap.getMappedId(lastContextMenuItem)) {
        case 288358402:
        case 288358403:
        case 288358404:
            getTask().addTags(selection);
            break;
        case 288358406:
        case 288358407:
        case 288358408:
            getTask().removeTags(selection);
            break;
        }
        refreshViews();
    }
    
    /**
     * The old adapter is released first. A new adapter is created only once listView exists, so
     * before onCreateView the adapter stays null.
     */
    private final void rebuildAdapter() {
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
        if (listView != null) {
            this.adapter = TaskAdapter.create(getActivity(), getTask());
            listView.setAdapter(this.adapter);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Request 8 is the file chooser opened from the context menu. The chosen file's path goes
        // to pick loader 6 under "FilePath".
        case 8: // TODO: FIXME: Hardcoded ID
            if (data != null) {
                showProgress(StringRes.loading_numbers);
                Bundle info = new Bundle();
                info.putString("FilePath", data.getData().getPath());
                getLoaderManager().restartLoader(6, info, groupLoaderCallbacks).forceLoad(); // /TODO/ - Hardcoded ID
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDialogButton(AlertDialogFragment parent, int requestCode, int which) {
        switch (requestCode) {
        // Validity and duplication are checked on the normalized number, which also becomes the
        // tag. The raw text is what additionalNumbers keeps.
        case 6: {
            String addr = parent.getInputText();
            if (PhoneNumbers.isValidPhoneNumber(addr)) {
                String normalized = PhoneNumbers.normalizePhoneNumber(addr);
                if (!getTask().hasTag(normalized)) {
                    additionalNumbers.add(addr);
                    getTask().addTag(normalized);
                    restartLoaders();
                }
                else 
                    Toast.makeText(getActivity(), StringRes.number_already_added, Toast.LENGTH_LONG).show();
            }
            else 
                Toast.makeText(getActivity(), StringRes.invalid_phone_number, Toast.LENGTH_LONG).show();
            break;
        }
        // Code 11 is the overwrite confirmation. Any button other than positive ends the export
        // here.
        case 11:
            if (which != DialogInterface.BUTTON_POSITIVE) {
                hideProgress();
                break;
            }
            // confirmed overwrite continues with the export
        case 10: {
            // When coming from the confirmation, the path is read back from the dialog tag and the
            // existence check is skipped, so the user is not asked twice. For example, if
            // "out.txt" exists, dialog 11 opens, and a positive answer reaches the export with ask
            // set to true.
            final boolean ask = requestCode == 11;
            String path = ask ? parent.getTag("FilePath") : parent.getInputText();
            // An empty file name does nothing.
            if (!TextUtils.isEmpty(path)) {
                File dst = BaseApplication.getInstance().getFile(path);
                if (!ask && dst.exists()) {
                    AlertDialogFragment f = new AlertDialogFragment();
                    f.setMessageRes(StringRes.file_exists);
                    f.setPositiveButtonRes(StringRes.overwrite);
                    f.setNegativeButtonRes(StringRes.cancel);
                    f.putTag("FilePath", path);
                    f.showForFragment(this, 11);
                }
                else
                    runTask(new ExportNumbersTask(this, path, adapter.getCursor(), adapter.getColumnIndex(), getTask()), new Void[0]);
            }
            break;
        }
        default:
            super.onDialogButton(parent, requestCode, which);
            break;
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is recorded before dispatch because loaders started here read it later.
        // Unhandled items restore the previous value and return false, letting other handlers see
        // the item.
        int prevAction = lastContextMenuItem;
        lastContextMenuItem = item.getItemId();
        switch (ResourceIdMap.getMappedId(item.getItemId())) {
        case 288358401:
            // Adds every row currently in the adapter, so only rows matching the current filter
            // and search are affected.
            for (int i = 0; i < adapter.getCount(); ++i)
                getTask().addTag(adapter.getColumnText(i));
            break;
        case 288358402:
        // Add and remove share one loader. PairLoaderCallbacks tells them apart through
        // lastContextMenuItem.
        case 288358406: {
            showProgress(StringRes.loading_groups);
            getLoaderManager().restartLoader(3, null, actionLoaderCallbacks).forceLoad();
            break;
        }
        case 288358403:
        case 288358407: {
            showProgress(StringRes.loading_phone_types);
            getLoaderManager().restartLoader(5, null, actionLoaderCallbacks).forceLoad();
            break;
        }
        case 288358404:
        case 288358408: {
            PackageUtils.openFileChooser(this, MimeType.TEXT, 8, StringRes.choose_file);
            break;
        }
        case 288358405:
            getTask().clearTags();
            break;
        case 288358409: {
            AlertDialogFragment dlg = new AlertDialogFragment();
            dlg.setMessageRes(StringRes.export_file_name);
            dlg.setInput("", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            dlg.showForFragment(this, 10);
            break;
        }
        case 288358410:
            // Flips the tag state of each visible row: selected rows become unselected, and the
            // rest become selected.
            for (int i = 0; i < adapter.getCount(); ++i)
                getTask().toggleTag(adapter.getColumnText(i));
            break;
        default:
            lastContextMenuItem = prevAction;
            return false;
        }
        refreshViews();
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTask().addNote(toolbarHelper);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getActivity().getMenuInflater(); 
        inflater.inflate(Menus.contacts_context, menu);
        // With no tags, removal and clearing are hidden and the toggle entry is retitled as
        // select.
        if (getTask().tagCount() == 0) {
            menu.findItem(Ids.remove_submenu).setVisible(false);
            menu.findItem(Ids.clear_selection).setVisible(false);
            menu.findItem(Ids.toggle_visible).setTitle(StringRes.select);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(Menus.contacts_options, menu);
        // These items are kept for updateMenuState and may be null until this method runs.
        addMenuItem = menu.findItem(Ids.add_number);
        selectMenuItem = menu.findItem(Ids.select);
        updateMenuState();
        getTaskActivity().setQueryListener(new SearchQueryListener(this));
    }

    /**
     * State restore mirrors the keys written in onSaveInstanceState.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("AdditionalNumbers")) {
                Serializable items = savedInstanceState.getSerializable("AdditionalNumbers");
                // The field is final, so the saved set is handed to
                // ReflectionUtils.swapFieldsIfSameClass rather than assigned. Only a TreeSet is
                // accepted.
                if (items instanceof TreeSet) 
                    ReflectionUtils.swapFieldsIfSameClass(additionalNumbers, items);
            }
            if (savedInstanceState.containsKey("FilterType"))
                filter = FilterType.values()[savedInstanceState.getInt("FilterType")];
            lastContextMenuItem = savedInstanceState.getInt("LastContextMenuItem", lastContextMenuItem);
        }
        View rootView = inflater.inflate(Layouts.filtered_contacts, container, false);
        flipper = (ViewFlipper) rootView.findViewById(Ids.flipper);
        Button filterAll = (Button) rootView.findViewById(Ids.filter_all);
        Button filterSelected = (Button) rootView.findViewById(Ids.filter_selected);
        Button filterNotSelected = (Button) rootView.findViewById(Ids.filter_not_selected);
        countText = (TextView) rootView.findViewById(Ids.count_text);
        listView = (ListView) rootView.findViewById(Ids.list);
        Button prefs = (Button) rootView.findViewById(Ids.settings);
        // Must run after listView is assigned, or no adapter is created.
        rebuildAdapter();
        filterAll.setOnClickListener(new FilterAllClickListener(this));
        filterSelected.setOnClickListener(new FilterSelectedClickListener(this));
        filterNotSelected.setOnClickListener(new FilterNotSelectedClickListener(this));
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        prefs.setOnClickListener(new OpenSettingsClickListener(this));
        setHasOptionsMenu(true);
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        getTask().removeNote(toolbarHelper);
        hideProgress();
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        adapter.release();
        adapter = null;
        super.onDestroyView();
    }
    
    @Override
    public void onRefresh() {
        getTaskActivity().collapseSearch();
        ViewUtils.hideKeyboard(listView);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getTask().toggleTag(adapter.getColumnText(position));
        refreshViews();
    }
    
    @Override
    public void onLongItemSelected(LongChoiceDialogFragment source, int choiceType, int which, long id, String item) {
        // Code 7 carries a group id to pick loader 2. Code 9 carries a phone-type id and its label
        // to pick loader 4. The id is narrowed to an int for loader 4.
        switch (choiceType) {
        case 7: { // /TODO/ Hardcoded ID
            showProgress(StringRes.loading_numbers);
            Bundle info = new Bundle();
            info.putLong("ContactGroupId", id);
            getLoaderManager().restartLoader(2, info, groupLoaderCallbacks).forceLoad();
            break;
        }
        case 9: { // /TODO/ Hardcoded ID
            showProgress(StringRes.loading_numbers);
            Bundle info = new Bundle();
            info.putInt("PhoneTypeId", (int) id);
            info.putString("PhoneTypeLabel", item);
            getLoaderManager().restartLoader(4, info, groupLoaderCallbacks).forceLoad(); // /TODO/ Hardcoded ID
            break;
        }
        }
    }

    @Override
    public void refresh() {
        // Rebuilds only when the channel's contact method changed since the last refresh. The new
        // adapter has no cursor, so the loaders restart even while another page is showing.
        final ContactMethod t = getTask().getChannel().phoneType;
        if (t != lastSourceType) {
            lastSourceType = t;
            rebuildAdapter();
            restartLoaders();
        }
    }

    @Override
    public void doNothing() {
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (ResourceIdMap.getMappedId(item.getItemId())) {
        // One handled item opens the list's context menu. The other asks for a phone number with
        // request code 6, which onDialogButton handles.
        case 269484047: {
            listView.showContextMenu();
            break;
        }
        case 269484034: {
            AlertDialogFragment dlg = new AlertDialogFragment();
            dlg.setMessageRes(StringRes.enter_phone_number);
            dlg.setInput("", InputType.TYPE_CLASS_PHONE);
            dlg.setNeutralButtonRes(StringRes.add);
            dlg.showForFragment(this, 6); // /TODO/ - Hardcoded ID
            break;
        }
        default:
            return false;
        }
        return true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("AdditionalNumbers", additionalNumbers);
        savedInstanceState.putInt("FilterType", filter.ordinal());
        savedInstanceState.putInt("LastContextMenuItem", lastContextMenuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, picking up changes made while it was hidden.
        restartLoaders();
    }
    
    /**
     * NONE uses loader 0 and PHONE uses loader 1. Any other contact method starts no loader.
     * Switching to loader 0 destroys list loader 1 and the group and phone-type loaders 2 to 5.
     * Loader 6, used for file import, is left alone.
     */
    final void restartLoaders() {
        int loaderId = -1;
        switch (getTask().getChannel().phoneType) {
        case NONE:  loaderId = 0; break;
        case PHONE: loaderId = 1; break;
        }
        if (loaderId >= 0) {
            if (loaderId != 1) {
                getLoaderManager().destroyLoader(1);
                getLoaderManager().destroyLoader(3);
                getLoaderManager().destroyLoader(2);
                getLoaderManager().destroyLoader(5);
                getLoaderManager().destroyLoader(4);
            }
            getLoaderManager().restartLoader(loaderId, null, cursorLoaderCallbacks).forceLoad();
        }
    }
    
    /**
     * Requires a non-null adapter. Menu state is touched only while this is the current page.
     */
    final void refreshViews() {
        adapter.notifyDataSetChanged();
        updateCountText();
        if (isCurrentPage())
            updateMenuState();
    }
    
    private void updateMenuState() {
        // Saving is allowed with any tag, or when the channel has no contact source.
        final boolean noSource = getTask().getChannel().phoneType == ContactMethod.NONE;
        getTaskActivity().setSaveItemVisible(getTask().hasTags() || noSource);
        // Search, add and select are shown only on flipper page 3, which is the list with results,
        // and only when a contact source exists.
        final boolean addSourceItem = (flipper.getDisplayedChild() == 3) && !noSource;
        getTaskActivity().setSearchVisible(addSourceItem); 
        if (addMenuItem != null)
            addMenuItem.setVisible(addSourceItem);
        if (selectMenuItem != null)
            selectMenuItem.setVisible(addSourceItem);
    }
    
    private void updateCountText() {
        // For example, 40 listed rows and 3 selected tags format as the counts 40 and 3.
        countText.setText(getString(StringRes.count_format, Integer.valueOf(adapter.getCount()),
                Integer.valueOf(getTask().tagCount())));
    }
}
