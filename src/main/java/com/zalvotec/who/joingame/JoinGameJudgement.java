/*
 * Contract for starting or abandoning a game join after checks.
 */
package com.zalvotec.who.joingame;

public interface JoinGameJudgement {
    void startJoinGame();
    void cancelJoinGame();
}
