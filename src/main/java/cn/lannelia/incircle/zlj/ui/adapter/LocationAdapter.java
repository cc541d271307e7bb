/*
 * Lists countries, states or cities, highlights the checked entry, and keeps at most one checked
 * entry per level. setItemChecked flips the item flags that convert reads and records the position
 * in one of three per-level indices. getCheckedItem reads those indices back by level name, and
 * clearCheckedIndex resets one of them.
 */
package cn.lannelia.incircle.zlj.ui.adapter;

import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.BaseLocation;
import cn.lannelia.incircle.zlj.bean.City;
import cn.lannelia.incircle.zlj.bean.Country;
import cn.lannelia.incircle.zlj.bean.State;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LocationAdapter<T extends BaseLocation> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * -1 means nothing is tracked for that level. Each index is a position in the current data
     * list, not an id.
     */
    private int lastCountryCheckedItem = -1;

    private int lastStateCheckedItem = -1;

    private int lastCityCheckedItem = -1;

    public LocationAdapter(List<T> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // The highlight follows the item's own checked flag, not the tracked indices.
        if(item.isChecked()){
            holder.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.C_974DFF));
            holder.setBackgroundColor(R.id.mLocationCl,ContextCompat.getColor(getContext(), R.color.C_1A974DFF));
        }else{
            holder.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.C_262626));
            holder.setBackgroundColor(R.id.mLocationCl,ContextCompat.getColor(getContext(), R.color.transparent));
        }
        holder.setText(R.id.mLocationTv, item.getName());
    }

    public void setItemChecked(int index){
        // The item's subtype picks which index is used; an item of none of the three subtypes is
        // ignored.
        T t = getItem(index);
        if(t instanceof Country){
            // Selecting the already-tracked position returns at once, so a second tap does not
            // uncheck it.
            if(index == lastCountryCheckedItem)return;
            // The previous entry of the same level is unchecked and redrawn first. For example,
            // moving from 2 to 5 redraws both rows.
            if(lastCountryCheckedItem!=-1){
                getData().get(lastCountryCheckedItem).setChecked(false);
                notifyItemChanged(lastCountryCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(index);
            lastCountryCheckedItem = index;
        }else if(t instanceof State){
            if(index == lastStateCheckedItem)return;
            if(lastStateCheckedItem!=-1){
                getData().get(lastStateCheckedItem).setChecked(false);
                notifyItemChanged(lastStateCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(index);
            lastStateCheckedItem = index;
        }else if(t instanceof City){
            if(index == lastCityCheckedItem)return;
            if(lastCityCheckedItem!=-1){
                getData().get(lastCityCheckedItem).setChecked(false);
                notifyItemChanged(lastCityCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(index);
            lastCityCheckedItem = index;
        }
    }

    /**
     * Only the index is reset; item flags stay as they are, and an unknown name changes nothing.
     */
    public void clearCheckedIndex(String name){
        switch (name){
            case "Country":lastCountryCheckedItem = -1;break;
            case "State":lastStateCheckedItem = -1;break;
            case "City":lastCityCheckedItem = -1;break;
        }
    }

    /**
     * Returns null for an empty list, an untracked index, or an index past the end; with 3 items,
     * an index of 3 yields null. Any name other than "Country" or "State" reads the city index.
     */
    public T getCheckedItem(String name){
        List<T> ts = getData();
        if(ts.isEmpty()){
            return null;
        }
        switch (name){
            case "Country":return lastCountryCheckedItem!=-1&&lastCountryCheckedItem<=(ts.size()-1)?ts.get(lastCountryCheckedItem):null;
            case "State":return lastStateCheckedItem!=-1&&lastStateCheckedItem<=(ts.size()-1)?getData().get(lastStateCheckedItem):null;
            default:return lastCityCheckedItem!=-1&&lastCityCheckedItem<=(ts.size()-1)?getData().get(lastCityCheckedItem):null;
        }
    }

}
