/*
 * Shows a list of locations (provinces, states or cities) as selectable rows and remembers which
 * row is picked for each of the three location types. setItemChecked moves the selection inside
 * one type by clearing the last picked row of that type and marking the new one, and convert
 * redraws each row from its item's checked flag. getCheckedItem then reads the remembered index
 * for the requested level back out of the current data.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.BaseLocation;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Province;
import cn.lannelia.incircle.zlj.bean.State;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 筛选条件地址适配器
 */
public class FilterLocationAdapter<T extends BaseLocation> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Index of the last checked Province row, or -1 when none is picked; the State and City fields
     * below work the same way for their types.
     */
    private int lastCountryCheckedItem = -1;
    private int lastStateCheckedItem = -1;
    private int lastCityCheckedItem = -1;

    public FilterLocationAdapter(List<T> data) {
        super(R.layout.item_filter_location, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // Checked rows get purple text on a tinted background; unchecked rows are reset to dark
        // text on a transparent background so a recycled row does not keep an old highlight.
        if (item.isChecked()) {
            holder.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.C_974DFF));
            holder.setBackgroundColor(R.id.mLocationCl, ContextCompat.getColor(getContext(), R.color.C_1A974DFF));
        } else {
            holder.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.C_262626));
            holder.setBackgroundColor(R.id.mLocationCl, ContextCompat.getColor(getContext(), R.color.transparent));
        }
        holder.setText(R.id.mLocationTv, item.getName());
    }

    /**
     * 选中子项
     *
     * @param position 选中的索引
     */
    public void setItemChecked(int position) {
        // Only Province, State and City items are handled; any other BaseLocation subtype leaves
        // the selection unchanged.
        BaseLocation location = getItem(position);

        if (location instanceof Province) {
            // Tapping the row that is already picked does nothing, so a pick can be replaced but
            // never cleared from here.
            if (position == lastCountryCheckedItem) {
                return;
            }

            // The old row is unchecked and redrawn before the new one flips its flag, so at most
            // one row per type stays highlighted.
            if (lastCountryCheckedItem != -1) {
                getData().get(lastCountryCheckedItem).setChecked(false);
                notifyItemChanged(lastCountryCheckedItem);
            }

            location.setChecked(!location.isChecked());
            notifyItemChanged(position);

            lastCountryCheckedItem = position;
        } else if (location instanceof State) {
            if (position == lastStateCheckedItem) {
                return;
            }

            if (lastStateCheckedItem != -1) {
                getData().get(lastStateCheckedItem).setChecked(false);
                notifyItemChanged(lastStateCheckedItem);
            }
            location.setChecked(!location.isChecked());
            notifyItemChanged(position);

            lastStateCheckedItem = position;
        } else if (location instanceof City) {
            if (position == lastCityCheckedItem) {
                return;
            }

            if (lastCityCheckedItem != -1) {
                getData().get(lastCityCheckedItem).setChecked(false);
                notifyItemChanged(lastCityCheckedItem);
            }
            location.setChecked(!location.isChecked());
            notifyItemChanged(position);

            lastCityCheckedItem = position;
        }
    }

    /**
     * 获取指定级别中选中的地址
     *
     * @param level 当前需要获取的地址级别
     */
    public T getCheckedItem(String level) {
        // Returns null for an empty list, for a level with no pick, or when the stored index is
        // past the end of the list (for example index 5 with only 3 items). Any level other than
        // "Country" or "State" reads the city index.
        List<T> data = getData();
        if (data.isEmpty()) {
            return null;
        }

        switch (level) {
            case "Country":
                if (lastCountryCheckedItem != -1 && lastCountryCheckedItem <= data.size() - 1) {
                    return data.get(lastCountryCheckedItem);
                }
                return null;
            case "State":
                if (lastStateCheckedItem != -1 && lastStateCheckedItem <= data.size() - 1) {
                    return getData().get(lastStateCheckedItem);
                }
                return null;
            default:
                if (lastCityCheckedItem != -1 && lastCityCheckedItem <= data.size() - 1) {
                    return getData().get(lastCityCheckedItem);
                }
                return null;
        }
    }
}
