/*
 * Marker type for a bindable value of type T; it declares no members.
 */
package com.cyrolia.spruchfeder.util.binding.core;

public interface Binder<T> {


}
