/*
 * Both canvas views implement this by switching their drawer's selection frame and redrawing.
 */
package com.cyrolia.spruchfeder.widget;

/**
 * A canvas item that shows whether it is selected for modification.
 */
public interface Selectify {
    void setModifyable(boolean modifyable);
}
