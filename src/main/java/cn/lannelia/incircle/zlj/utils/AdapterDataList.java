package cn.lannelia.incircle.zlj.utils;

import androidx.databinding.ObservableArrayList;

import java.util.List;

/**
 * List behind an adapter: every change reaches the adapter through its OnListChangedCallback
 * (AdapterChangedNotifier / QuickAdapterChangedNotifier).
 */
public class AdapterDataList<T> extends ObservableArrayList<T> {

    /**
     * Replaces the contents, reported as the removal of the old items and the insertion of the new.
     */
    public void changeAllData(List<T> data) {
        clear();
        addAll(data);
    }
}
