/*
 * Translates resource ids from Ids and ExtraIds into fixed integer ids through a map built once at
 * class load; any id not in the map translates to 0.
 */
package goodluck;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint would suggest SparseArray for Integer keys; this table stays a HashMap and is wrapped as
 * unmodifiable instead.
 */
@SuppressLint("UseSparseArrays")
public final class ResourceIdMap {
    private static final Map<Integer, Integer> idMap;

    /**
     * Boxes both ints. A repeated oldId replaces the earlier entry, so if two constants share a
     * value, the later line wins.
     */
    private static final void putEntry(final HashMap<Integer, Integer> map,
            final int oldId, final int newId) {
        map.put(Integer.valueOf(oldId), Integer.valueOf(newId));
    }

    static {
        final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        putEntry(map, Ids.menu_about, 269484033);
        putEntry(map, Ids.add_number, 269484034);
        putEntry(map, Ids.composer_templates, 269484035);
        putEntry(map, Ids.menuFilterUnknown, 269484036);
        putEntry(map, Ids.menuFilterSms, 269484037);
        putEntry(map, Ids.menuFilterFlash, 269484038);
        putEntry(map, Ids.menuFilterTest, 269484039);
        putEntry(map, Ids.menuFilterUssd, 269484040);
        putEntry(map, Ids.menu_settings, 269484041);
        putEntry(map, Ids.composer_preview, 269484042);
        putEntry(map, Ids.menuSearch, 269484043);
        putEntry(map, Ids.menuDelete, 269484044);
        putEntry(map, Ids.menu_view_log, 269484045);
        putEntry(map, Ids.menuSelectAll, 269484046);
        putEntry(map, Ids.select, 269484047);
        putEntry(map, Ids.MENU_SAVE, 269484048);
        putEntry(map, Ids.menuBuy, 269484049);
        putEntry(map, Ids.menu_moderator_link, 269484050);
        putEntry(map, Ids.unused_1010_13, 269484051);
        putEntry(map, Ids.menuTaskAdd, 269484052);
        putEntry(map, Ids.menuCopyToClipboardItem, 269484053);
        putEntry(map, Ids.menuTaskDetails, 269484054);
        putEntry(map, Ids.menuTaskEdit, 269484055);
        putEntry(map, Ids.menuTaskCopy, 269484056);
        putEntry(map, Ids.menuTaskReschedule, 269484057);
        putEntry(map, Ids.menuTaskSkipNext, 269484058);
        putEntry(map, Ids.unused_1010_1b, 269484059);
        putEntry(map, Ids.insert_field_menu, 273678337);
        putEntry(map, Ids.field_group_all, 273678338);
        putEntry(map, Ids.field_group_contact, 273678339);
        putEntry(map, Ids.field_group_date, 273678340);
        putEntry(map, Ids.field_group_time, 273678341);
        putEntry(map, Ids.field_group_presets, 273678342);
        putEntry(map, Ids.field_group_location, 273678343);
        putEntry(map, Ids.field_group_address, 273678344);
        putEntry(map, Ids.field_group_lat, 273678345);
        putEntry(map, Ids.field_group_lon, 273678346);
        putEntry(map, Ids.unused_1060_01, 274726913);
        putEntry(map, Ids.ctx_add_visible, 288358401);
        putEntry(map, Ids.add_group, 288358402);
        putEntry(map, Ids.add_phone_type, 288358403);
        putEntry(map, Ids.ctx_add_file, 288358404);
        putEntry(map, Ids.clear_selection, 288358405);
        putEntry(map, Ids.ctx_remove_group, 288358406);
        putEntry(map, Ids.ctx_remove_phone_type, 288358407);
        putEntry(map, Ids.ctx_remove_file, 288358408);
        putEntry(map, Ids.ctx_export, 288358409);
        putEntry(map, Ids.toggle_visible, 288358410);
        putEntry(map, ExtraIds.mainPrefs, 553648129);
        putEntry(map, ExtraIds.betaPrefs, 553648130);
        putEntry(map, ExtraIds.adminPrefs, 553648131);
        putEntry(map, ExtraIds.defaultsPrefs, 553648132);
        putEntry(map, ExtraIds.servicesPrefs, 553648133);
        putEntry(map, ExtraIds.uiPrefs, 553648134);
        // Wrapping after all puts means that callers cannot alter the table.
        idMap = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the stored id, or 0 when oldId has no entry; for example, Ids.menuSearch gives
     * 269484043 and an unlisted id gives 0.
     */
    public static final int getMappedId(final int oldId) {
        final Integer result = idMap.get(Integer.valueOf(oldId));

        if (result != null) {
            return result.intValue();
        }

        return 0;
    }

}
