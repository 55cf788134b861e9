/*
 * Callback that receives a changed binder along with the nodes already visited.
 */
package com.cyrolia.spruchfeder.util.binding.core;

import java.util.Collection;

public interface BinderVisitor {
    void accept(Binder<?> binder, Collection<Object> visited);
}
