/*
 * Callback interface that reports, through one boolean, that some progress has finished.
 */
package com.belneno.financialdictionary.interfaces;

public interface OnProgressFinishedListener{
    public void onProgressFinished(boolean status);
}
