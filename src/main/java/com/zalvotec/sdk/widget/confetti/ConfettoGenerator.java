package com.zalvotec.sdk.widget.confetti;

import java.util.Random;

/** Creates each new {@link Confetto}. */
public interface ConfettoGenerator {
    Confetto generateConfetto(Random random);
}
