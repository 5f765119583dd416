/*
 * A lazily created singleton whose creation is synchronized. Its choseGame hook does nothing, so
 * all matching behavior comes from JoinGameMatchBase.
 */
package com.zalvotec.who.joingame;

public class JoinGameByMatch4Team extends JoinGameMatchBase {


	private static JoinGameByMatch4Team joinGameMatch4Team;
	public static synchronized JoinGameByMatch4Team getInstance() {
		if (null == joinGameMatch4Team) {
			joinGameMatch4Team = new JoinGameByMatch4Team();
		}
		return joinGameMatch4Team;
	}

	private JoinGameByMatch4Team(){

	}

	@Override
	protected void choseGame() {
	}
}
