/*
 * Callback interface notified through a single no-argument onChanged.
 */
package com.galdevik.tvgamepad;

public interface StateListener
{
   public abstract void onChanged();
}
