package goodluck;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only map from resource ids to fixed integers, built once at class load.
 */
@SuppressLint("UseSparseArrays")
public final class ResourceIdMap {
    private static final Map<Integer, Integer> idMap;

    private static final void putEntry(final HashMap<Integer, Integer> map,
            final int oldId, final int newId) {
        // A repeated key replaces the earlier entry, so each source id must be distinct.
        map.put(Integer.valueOf(oldId), Integer.valueOf(newId));
    }

    static {
        final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        putEntry(map, Ids.a, 269484033);
        putEntry(map, Ids.b, 269484034);
        putEntry(map, Ids.c, 269484035);
        putEntry(map, Ids.d, 269484036);
        putEntry(map, Ids.e, 269484037);
        putEntry(map, Ids.f, 269484038);
        putEntry(map, Ids.g, 269484039);
        putEntry(map, Ids.h, 269484040);
        putEntry(map, Ids.k, 269484041);
        putEntry(map, Ids.l, 269484042);
        putEntry(map, Ids.m, 269484043);
        putEntry(map, Ids.n, 269484044);
        putEntry(map, Ids.o, 269484045);
        putEntry(map, Ids.q, 269484046);
        putEntry(map, Ids.r, 269484047);
        putEntry(map, Ids.s, 269484048);
        putEntry(map, Ids.t, 269484049);
        putEntry(map, Ids.u, 269484050);
        putEntry(map, Ids.v, 269484051);
        putEntry(map, Ids.w, 269484052);
        putEntry(map, Ids.x, 269484053);
        putEntry(map, Ids.y, 269484054);
        putEntry(map, Ids.z, 269484055);
        putEntry(map, Ids.A, 269484056);
        putEntry(map, Ids.B, 269484057);
        putEntry(map, Ids.C, 269484058);
        putEntry(map, Ids.D, 269484059);
        putEntry(map, Ids.U, 273678337);
        putEntry(map, Ids.V, 273678338);
        putEntry(map, Ids.W, 273678339);
        putEntry(map, Ids.X, 273678340);
        putEntry(map, Ids.Y, 273678341);
        putEntry(map, Ids.Z, 273678342);
        putEntry(map, Ids.aa, 273678343);
        putEntry(map, Ids.ab, 273678344);
        putEntry(map, Ids.ac, 273678345);
        putEntry(map, Ids.ad, 273678346);
        putEntry(map, Ids.ah, 274726913);
        putEntry(map, Ids.ba, 288358401);
        putEntry(map, Ids.bb, 288358402);
        putEntry(map, Ids.bc, 288358403);
        putEntry(map, Ids.bd, 288358404);
        putEntry(map, Ids.be, 288358405);
        putEntry(map, Ids.bf, 288358406);
        putEntry(map, Ids.bg, 288358407);
        putEntry(map, Ids.bi, 288358408);
        putEntry(map, Ids.bj, 288358409);
        putEntry(map, Ids.bk, 288358410);
        putEntry(map, ExtraIds.a, 553648129);
        putEntry(map, ExtraIds.b, 553648130);
        putEntry(map, ExtraIds.c, 553648131);
        putEntry(map, ExtraIds.d, 553648132);
        putEntry(map, ExtraIds.e, 553648133);
        putEntry(map, ExtraIds.f, 553648134);
        // Wrapping the map makes the table impossible to change after class initialisation.
        idMap = Collections.unmodifiableMap(map);
    }

    /**
     * An id with no entry maps to 0.
     */
    public static final int getMappedId(final int oldId) {
        final Integer result = idMap.get(Integer.valueOf(oldId));

        if (result != null) {
            return result.intValue();
        }

        return 0;
    }

}
