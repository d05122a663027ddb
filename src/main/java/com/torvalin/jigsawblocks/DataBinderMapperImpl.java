/*
 * Data binding mapper for a module with no binding layouts of its own. It defers to the base
 * adapters mapper, maps no layout tags and knows only the "_all" binding id. The getDataBinder
 * overloads never build a binding: they return null, or throw when a layout is marked as needing a
 * tag and the view has none.
 */
package com.torvalin.jigsawblocks;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray tagRequiredLayouts;

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The returned mapper is consulted alongside this one, so bindings from the base adapters
        // library are still found.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // With the lookup table created empty, get yields its default 0 for any layout id, so this
        // returns null without inspecting the tag.
        if (tagRequiredLayouts.get(layoutId) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, meaning no layout; with the empty table every tag does.
        int i;
        if (tag != null) {
            Integer num = InnerLayoutIdLookup.layoutIds.get(tag);
            if (num != null) {
                i = num.intValue();
                return i;
            }
        }
        i = 0;
        return i;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The tag check looks only at the first view of the array.
        if (views != null && views.length != 0 && tagRequiredLayouts.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localizedId) {
        // Id 0 gives "_all"; any other id gives null.
        return InnerBrLookup.brNames.get(localizedId);
    }

    static {
        tagRequiredLayouts = new SparseIntArray(0);
    }

    public static class InnerBrLookup {
        public static final SparseArray<String> brNames = new SparseArray(1);

        static {
            brNames.put(0, "_all");
        }
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> layoutIds = new HashMap(0);
    }
}
