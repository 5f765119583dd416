// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): the settings shared by app-wide and activity floating views.
package com.petterp.floatingx.assist.helper;

import com.petterp.floatingx.assist.Direction;

public class BasisHelper {

    public int layoutId;
    public boolean enableLog;
    /**
     * FxControl in this stub never reads enableLog or enableEdgeAdsorption, so neither setting
     * changes anything here, unlike FloatingX, where edge adsorption snaps the dragged view to the
     * nearest screen edge.
     */
    public boolean enableEdgeAdsorption = true;
    public Direction gravity = Direction.RIGHT_OR_BOTTOM;

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T, B>, B extends BasisHelper> {
        protected int layoutId;
        protected boolean enableLog;
        protected boolean enableEdgeAdsorption = true;
        protected Direction gravity = Direction.RIGHT_OR_BOTTOM;

        public T setLayout(int layoutId) {
            this.layoutId = layoutId;
            return (T) this;
        }

        public T setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return (T) this;
        }

        public T setEnableEdgeAdsorption(boolean enable) {
            this.enableEdgeAdsorption = enable;
            return (T) this;
        }

        public T setGravity(Direction gravity) {
            this.gravity = gravity;
            return (T) this;
        }

        protected abstract B buildHelper();

        public B build() {
            B helper = buildHelper();
            helper.layoutId = layoutId;
            helper.enableLog = enableLog;
            helper.enableEdgeAdsorption = enableEdgeAdsorption;
            helper.gravity = gravity;
            return helper;
        }
    }
}
