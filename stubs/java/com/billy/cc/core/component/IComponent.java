// Stand-in for CC (billy.cc component bus, not served here): a component answering calls by action name.
// onCall returns true when it will send its result later through CC.sendCCResult, false when it has sent
// it already (or sends none).
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    boolean onCall(CC cc);
}
