// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): shows, hides and removes a floating view, and gives access to it.
package com.petterp.floatingx.listener.control;

import android.view.View;

import com.petterp.floatingx.view.FxViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IFxControl {

    void show();

    void hide();

    void cancel();

    boolean isShow();

    View getView();

    void updateView(Function1<FxViewHolder, Unit> action);
}
