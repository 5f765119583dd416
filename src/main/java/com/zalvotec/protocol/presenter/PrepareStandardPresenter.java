package com.zalvotec.protocol.presenter;

/**
 * Presenter of the standard (free seating) prepare screen: the shared countdown and room refresh
 * of PreparePresenter.
 */
public class PrepareStandardPresenter extends PreparePresenter {
}
