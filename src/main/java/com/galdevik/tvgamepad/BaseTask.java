/*
 * Declares an abstract task whose single execute method subclasses implement.
 */
package com.galdevik.tvgamepad;

public abstract class BaseTask {
    public abstract void execute();
}
