/*
 * One selectable option inside an expand panel: it inflates its item view, shows its label, and
 * colours it red or grey by selection. A click plays a scale animation and reports the option to
 * its owning panel only after the animation ends.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.anim.AnimUtils;

public class MenuSubViewHolder implements View.OnClickListener {

    public String label;

    public String key;

    public String value;

    public boolean selected = false;

    public View rootView;

    public TextView nameView;

    private Context context;

    private FilterMenuExpandView owner;


    /**
     * The key argument is stored as value and the value argument as label, which is the text
     * shown; the key field stays null until the caller sets it.
     */
    MenuSubViewHolder(Context context, String key, String value) {
        this.context = context;
        this.label = value;
        this.value = key;
        this.rootView = LayoutInflater.from(context).inflate(
                getItemLayoutId(), null);
        this.nameView = rootView.findViewById(R.id.tv_name);
        this.nameView.setText(label);
        this.rootView.setOnClickListener(this);
        setSelected(false);
    }

    public void setOwner(FilterMenuExpandView owner) {
        this.owner = owner;
    }

    public void setSelected(boolean state) {
        this.selected = state;
        nameView.setTextColor(context.getResources().getColor(this.selected ?
                R.color.colorRed : R.color.color_ff666666));
    }

    protected int getItemLayoutId() {
        return R.layout.filter_menu_expand_view_item;
    }

    @Override
    public void onClick(View view) {
        AnimUtils.scaleIn(view, new AnimUtils.AnimListener() {
            @Override
            public void onEnd(View view) {
                // Without an owner, the click only plays the animation.
                if (owner != null)
                    owner.onSubItemSelected(MenuSubViewHolder.this);
            }
        });
    }
}
