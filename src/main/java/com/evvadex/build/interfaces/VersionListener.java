/*
 * Version-check callbacks, where onEnd carries the result text, the force-update flag and the
 * parsed items.
 */
package com.evvadex.build.interfaces;

import com.evvadex.build.item.ItemUserDetails;

import java.util.ArrayList;

public interface VersionListener {
    void onStart();
    void onEnd(String success, String is_force_update, ArrayList<ItemUserDetails> arrayList);
}
