/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.quatalix.item;

public class VIEW_PARAM {
}
