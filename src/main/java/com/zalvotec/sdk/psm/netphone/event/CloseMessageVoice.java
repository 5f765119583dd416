/*
 * A class with no fields whose no-argument constructor does nothing, so its instances carry no
 * data.
 */
package com.zalvotec.sdk.psm.netphone.event;

public class CloseMessageVoice {

     public CloseMessageVoice(){

     }
}
