// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): settings of a floating view that lives in one activity.
package com.petterp.floatingx.assist.helper;

public class ScopeHelper extends BasisHelper {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BasisHelper.Builder<Builder, ScopeHelper> {
        @Override
        protected ScopeHelper buildHelper() {
            return new ScopeHelper();
        }
    }
}
