/*
 * Empty marker interface with no members; Goal implements it.
 */
package com.valtadex.nexigoal.ui.models;

public interface Item {
}
