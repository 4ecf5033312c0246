/*
 * Declares a category type with no fields or methods of its own.
 */
package com.dorrotra.tvbgiptvbox.model;

public class CategoryItem {
}
