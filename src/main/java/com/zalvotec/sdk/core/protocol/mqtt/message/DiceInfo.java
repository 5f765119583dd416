/*
 * Dice message that holds one diceNumber; its format code is 6.
 */
package com.zalvotec.sdk.core.protocol.mqtt.message;

/**
 * Dice chat message.
 *
 */
public class DiceInfo extends MessageInfo {
    public int diceNumber;

    @Override
    public int getFormat() {
        return 6;
    }

}
