// Stand-in for the maker's MobGuard, which no registry serves: an id made once for this install.
package com.mob.guard;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.UUID;

public class MobGuard {

    public static synchronized String getGuardId() {
        SharedPreferences sp = MobSDK.getContext().getSharedPreferences("mob_guard", Context.MODE_PRIVATE);
        String id = sp.getString("guardId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("guardId", id).commit();
        }
        return id;
    }
}
