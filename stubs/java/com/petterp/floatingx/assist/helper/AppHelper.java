// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): settings of the app-wide floating view, including the activities it
// must not appear in (or, with enableAll false, the only ones it may appear in).
package com.petterp.floatingx.assist.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppHelper extends BasisHelper {

    public boolean enableAllInstall = true;
    public final List<Class<?>> blackList = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public boolean isAllowed(Class<?> activityClass) {
        return enableAllInstall != blackList.contains(activityClass);
    }

    public static class Builder extends BasisHelper.Builder<Builder, AppHelper> {
        private boolean enableAllInstall = true;
        private final List<Class<?>> blackList = new ArrayList<>();

        public Builder setEnableAllBlackClass(boolean enableAll, Class<?>... classes) {
            this.enableAllInstall = enableAll;
            if (classes != null) {
                for (Class<?> c : Arrays.asList(classes)) {
                    if (c != null) {
                        blackList.add(c);
                    }
                }
            }
            return this;
        }

        @Override
        protected AppHelper buildHelper() {
            AppHelper helper = new AppHelper();
            helper.enableAllInstall = enableAllInstall;
            helper.blackList.addAll(blackList);
            return helper;
        }
    }
}
