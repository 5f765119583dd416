/*
 * Returned by onBind so bound clients can reach the service instance directly through getService.
 */
package com.drarilor.bean;

import android.os.Binder;

import com.drarilor.service.CommunicationService;

public class CommunicationBinder extends Binder {
    private CommunicationService service;

    public CommunicationBinder(CommunicationService service) {
        this.service = service;
    }

    public CommunicationService getService() {
        return service;
    }

}
