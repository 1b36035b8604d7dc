/*
 * Binds MainNavBean tabs into RecyclerView items and tracks a single selected index, starting at
 * 0. A tap forwards the tab's adapter position to the listener without changing the selection
 * itself. The owner then calls updata, which rebinds every item so the old and new tabs swap
 * icons. Item size is fixed at creation from the screen size and the tab count.
 */
package com.raldeto.maiysdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeto.maiysdk.bean.MainNavBean;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/**
 * The personal centre's tabs, one per bean (icon over title). A tap calls back with the tab's
 * index; updata(index) marks it selected. The selected tab shows the bean's yellow, blue or red
 * icon by DataUtil.getAgentFlag (0, 1, other), the others their gray one. In landscape (a side
 * rail) each tab takes 1/num of the screen height, in portrait (a grid row) 1/num of its width.
 */
public class MLMainNavAdapter extends RecyclerView.Adapter<MLMainNavAdapter.NavHolder> {
    private final Context context;
    private final List<MainNavBean> list;
    /**
     * land picks which dimension each item is sized on; num is the tab count the screen is divided
     * by, and 0 would throw ArithmeticException.
     */
    private final boolean land;
    private final int num;
    private final OnCallBackListener listener;
    private int selected = 0;

    public MLMainNavAdapter(Context context, List<MainNavBean> list, boolean land, int num, OnCallBackListener listener) {
        this.context = context;
        this.list = list;
        this.land = land;
        this.num = num;
        this.listener = listener;
    }

    /**
     * Any index is accepted; one outside the list leaves no tab shown as selected.
     */
    public void updata(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout's own params exist and only the
        // sized dimension is overridden.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ml_item_main_nav"), parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (land) {
            // E.g. a screen 1080 pixels high with 5 tabs gives 216 per tab. Integer division drops
            // the remainder, so 7 tabs get 154 each and 2 pixels stay unused.
            lp.height = DisplayUtil.getScreenHeight(context) / num;
        } else {
            lp.width = DisplayUtil.getScreenWidth(context) / num;
        }
        return new NavHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NavHolder holder, int position) {
        MainNavBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        // The selected state drives both the icon and the item view's selected flag, so selector
        // backgrounds in the layout follow the same index.
        holder.icon.setImageResource(position == selected ? selectedIcon(bean) : bean.getGray());
        holder.itemView.setSelected(position == selected);
        // getAdapterPosition is read at tap time, not bind time, so the index stays correct after
        // items move; it is NO_POSITION (-1) while a layout is pending.
        holder.itemView.setOnClickListener(v -> listener.callBack(holder.getAdapterPosition()));
    }

    private int selectedIcon(MainNavBean bean) {
        // The meta-data is read on every bind of the selected tab, e.g. flag 1 gives the blue
        // icon, and 2 or -1 gives the red one.
        int flag = DataUtil.getAgentFlag(context);
        if (flag == 0) {
            return bean.getYellow();
        } else if (flag == 1) {
            return bean.getBlue();
        }
        return bean.getRed();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the icon and title views, looked up by resource name once per inflated item.
     */
    static class NavHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        NavHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "ml_img_nav"));
            title = itemView.findViewById(ResourceUtil.getId(itemView.getContext(), "ml_tv_nav"));
        }
    }
}
