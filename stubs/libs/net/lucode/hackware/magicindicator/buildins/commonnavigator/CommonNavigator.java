// Stands in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (MagicIndicator library).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles made by the adapter, the selected one told so. In adjust mode the titles share
 * the width evenly; otherwise each keeps its own width. The adapter's indicator is not drawn.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    private void build() {
        titleContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
        }
        if (selected >= count) selected = 0;
        for (int i = 0; i < count; i++) {
            if (i == selected) titleAt(i).onSelected(i, count);
            else titleAt(i).onDeselected(i, count);
        }
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count) return;
        if (selected != position && selected < count) titleAt(selected).onDeselected(selected, count);
        selected = position;
        titleAt(position).onSelected(position, count);
    }

    public void onPageScrolled(int position, float positionOffset) {
        int count = titleContainer.getChildCount();
        if (positionOffset <= 0f || position + 1 >= count) return;
        titleAt(position).onLeave(position, count, positionOffset, true);
        titleAt(position + 1).onEnter(position + 1, count, positionOffset, true);
    }
}
