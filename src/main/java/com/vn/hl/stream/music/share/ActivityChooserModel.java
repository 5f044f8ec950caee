package com.vn.hl.stream.music.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that can receive a shared text (ACTION_SEND of text/plain), each with its icon and
 * label, in the order the PackageManager lists them.
 */
public class ActivityChooserModel {

    /**
     * One share target: the resolved activity with its icon and label.
     */
    public static class ActivityResolveInfo {
        public final ResolveInfo resolveInfo;
        public final Drawable icon;
        public final CharSequence label;

        public ActivityResolveInfo(ResolveInfo resolveInfo, Drawable icon, CharSequence label) {
            this.resolveInfo = resolveInfo;
            this.icon = icon;
            this.label = label;
        }
    }

    private final ArrayList<ActivityResolveInfo> activities = new ArrayList<>();

    /**
     * Queries the installed apps that accept a shared text.
     */
    public ActivityChooserModel(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null) {
            for (ResolveInfo info : infos) {
                activities.add(new ActivityResolveInfo(info, info.loadIcon(pm), info.loadLabel(pm)));
            }
        }
    }

    public int getActivityCount() {
        return activities.size();
    }

    public ActivityResolveInfo getActivity(int index) {
        return activities.get(index);
    }
}
