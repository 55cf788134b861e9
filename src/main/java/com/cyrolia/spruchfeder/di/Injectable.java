/*
 * Empty marker interface with no methods, so a class can implement it without adding any code.
 */
package com.cyrolia.spruchfeder.di;

@SuppressWarnings("unused")
public interface Injectable {

}
