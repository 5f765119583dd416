// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): the inflated floating view.
package com.petterp.floatingx.view;

import android.view.View;

public class FxViewHolder {

    private final View itemView;

    public FxViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }
}
