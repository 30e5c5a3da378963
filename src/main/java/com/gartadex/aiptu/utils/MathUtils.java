package com.gartadex.aiptu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gartadex.lib_base.utils.SPUtil;

import java.util.UUID;

public class MathUtils {

    /** A stable id of this install: made on first use, then kept. */
    public static String getBlueId(Context context) {
        String id = SPUtil.getString(context, "blue_id", "blue_id_key");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPUtil.save(context, "blue_id", "blue_id_key", id);
        }
        return id;
    }
}
